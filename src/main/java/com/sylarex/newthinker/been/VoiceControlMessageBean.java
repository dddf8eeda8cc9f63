/*
 * One line of the voice control chat: type 1 is what the user said, type 2 a reply or prompt.
 */
package com.sylarex.newthinker.been;

public class VoiceControlMessageBean {
    public int type;
    public String message;

    public VoiceControlMessageBean(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
