/*
 * Mutable bean with device identifiers (IMEI, IMSI, MAC address) and a file path.
 * ClientSDK.transmitInfoNative takes an instance of it, so this is the object handed to native
 * code for transmission.
 */
package com.renlelio.wlan;

/**
 * deviceInfo class
 */
public class DeviceInfo {
    /**
     * strImei
     */
    private String strImei;
    /**
     * strImsi
     */
    private String strImsi;
    /**
     * strMac
     */
    private String strMac;
    /**
     * filePath
     */
    private String filePath;

    /**
     * get IMEI
     */
    public String getStrImei() {
        return strImei;
    }

    /**
     * set IMEI
     */
    public void setStrImei(String strImei) {
        this.strImei = strImei;
    }

    /**
     * get IMSI
     */
    public String getStrImsi() {
        return strImsi;
    }

    /**
     * set IMSI
     */
    public void setStrImsi(String strImsi) {
        this.strImsi = strImsi;
    }

    /**
     * get mac
     */
    public String getStrMac() {
        return strMac;
    }

    /**
     * Setters store values with no validation or normalisation, so null, empty or malformed
     * strings pass straight to whatever reads them.
     */
    public void setStrMac(String strMac) {
        this.strMac = strMac;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

}
