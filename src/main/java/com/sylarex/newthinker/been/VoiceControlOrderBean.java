/*
 * A spoken command sent to the voice control server: its text, the home it is for and the
 * language ("CN" or "EN").
 */
package com.sylarex.newthinker.been;

public class VoiceControlOrderBean {
    public String txt;
    public String home_id;
    public String language_type;

    public VoiceControlOrderBean(String txt, String home_id, String language_type) {
        this.txt = txt;
        this.home_id = home_id;
        this.language_type = language_type;
    }
}
