/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which is not served from Maven
 * Central: the options of a LocationClient.
 */
package com.baidu.location;

public class LocationClientOption {
    // "gcj02" gives China's GCJ-02 coordinates; anything else gives WGS-84 as the system has it
    String coorType = "gcj02";
    // milliseconds between fixes; 0 means one fix per start()
    int scanSpan = 0;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /**
     * Any span above 0 repeats here; Baidu treats spans under 1000 ms as a single fix.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
