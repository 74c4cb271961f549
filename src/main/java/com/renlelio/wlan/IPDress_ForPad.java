/*
 * Plain bean with three strings, two server addresses and a device name setting, each with a
 * getter and setter.
 */
package com.renlelio.wlan;

/**
 * IPDress_ForPad
 */
public class IPDress_ForPad {

    /**
     * All three fields are null until set and are stored as given, with no format check on the
     * address strings.
     */
    private String strApplySecCertIP;
    private String strDeviceOuthIp;
    private String strGetDeviceName;


    public String getStrApplySecCertIP() {
        return strApplySecCertIP;
    }

    public void setStrApplySecCertIP(String strApplySecCertIP) {
        this.strApplySecCertIP = strApplySecCertIP;
    }

    public String getStrDeviceOuthIp() {
        return strDeviceOuthIp;
    }

    public void setStrDeviceOuthIp(String strDeviceOuthIp) {
        this.strDeviceOuthIp = strDeviceOuthIp;
    }

    public String getStrGetDeviceName() {
        return strGetDeviceName;
    }

    public void setStrGetDeviceName(String strGetDeviceName) {

        this.strGetDeviceName = strGetDeviceName;
    }
}
