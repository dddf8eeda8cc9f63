/*
 * One recording inside a folder of the doorbell's SD card: the file name, its type and how long it
 * lasts in seconds, each as the text the device lists.
 */
package com.ixretro.entity;

public class VideoChildEntity {
    public String file;
    public String type;
    public String last;

    public void setFile(String file) {
        this.file = file;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLast(String last) {
        this.last = last;
    }
}
