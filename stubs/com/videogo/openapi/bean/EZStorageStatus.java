// Stand-in for the Ezviz open SDK's storage-medium bean: index, name, status (0 normal … 3 formatting) and format progress.
package com.videogo.openapi.bean;

public class EZStorageStatus {
    private final int index;
    private final String name;
    private int status;
    private int formatRate;

    public EZStorageStatus(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public int getFormatRate() {
        return formatRate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFormatRate(int formatRate) {
        this.formatRate = formatRate;
    }
}
