/*
 * Settings of a ProgressTool: how long success/failure tips stay (longTimeout, shortTimeout, in
 * ms), after how many ms a waiting dialog times out (waitingTimeout, 0 = never), the failure text
 * shown on that timeout and whether the dialogs show the image.
 */
package com.sylarex.newthinker.widget.progress;

public class ProgressToolOption {
    public int longTimeout;
    public int shortTimeout;
    public int waitingTimeout;
    public String timeoutText;
    public boolean showImage;
}
