/*
 * Describes one billing request: pay code, trade id, app id, hashed imsi and imei, and sign view,
 * enabled and paid flags. setImsi and setImei replace a non-null value with IdentifyApp.md5 of its
 * bytes, so the getters return the hash, or null when null was set. AuthUtil builds its decryption
 * key and its field comparison from this hashed imsi.
 */
package com.zentezo.vending.core;

import com.zentezo.vending.fingerprint.IdentifyApp;
import com.zentezo.vending.network.LogProxy;
import com.renlelio.wlan.SignView;

public class PurchaseRequest {

    private SignView signView = null;
    /**
     * Boxed flag that starts as true.
     */
    private Boolean enabled = true;

    private String payCode;
    private String tradeId;
    private String appId;
    private String imsi;

    private String imei;

    private boolean signRequired = false;
    private boolean paid = false;

    public boolean isSignRequired() {
        return signRequired;
    }

    public void setSignRequired(boolean signRequired) {
        this.signRequired = signRequired;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public SignView getSignView() {
        return signView;
    }

    public void setSignView(SignView view) {
        this.signView = view;
    }

    /**
     * @return 消费码。表示一笔计费。
     */
    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    /**
     * @return 应用在MM系统里面的ID.
     */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * @return 计费用户的imsi（MD5值）
     */
    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
        // Null stays null. The hash is taken from the string's bytes in the platform default
        // encoding, and passing an already hashed value hashes it again.
        if (this.imsi != null) {
            this.imsi = IdentifyApp.md5(this.imsi.getBytes());
            LogProxy.log(0, "Request", "imsi--〉" + imsi);
        }
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
        if (this.imei != null) {
            this.imei = IdentifyApp.md5(this.imei.getBytes());
            LogProxy.log(0, "Request", "imei--〉" + imei);
        }
    }

}
