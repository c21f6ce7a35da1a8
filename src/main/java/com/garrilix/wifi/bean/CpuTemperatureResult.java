/*
 * Pairs a file path with an integer temperature; the constructor sets both and the setters may
 * replace either later.
 */
package com.garrilix.wifi.bean;

public class CpuTemperatureResult {
    private String filePath;
    private int temp;

    public CpuTemperatureResult(String filePath, int temp) {
        this.filePath = filePath;
        this.temp = temp;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getTemp() {
        return temp;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }
}
