/*
 * Holds relay settings and state: network name, BSSID, password, signal and status strings, plus
 * connected and encryption flags.
 */
package com.galsaza.router.model.entity;

import com.galsaza.common.BaseEntity;

/**
 * 无线中继
 */
public class WirelessRelayEntity extends BaseEntity {

    /**
     * pass starts empty and status starts "0", while bssid, name and signal start null, so only
     * those first two can be read without a null check.
     */
    private String pass = "", bssid, name, status = "0", signal;
    /**
     * isConnected and status are separate fields and the setters never update one from the other.
     */
    private boolean isConnected = false, encryptionEnabled;

    public String getBssid() {
        return bssid;
    }

    public String getName() {
        return name;
    }

    public String getPass() {
        return pass;
    }

    public String getSignal() {
        return signal;
    }

    public String getStatus() {
        return status;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setEncryptionEnabled(boolean encryptionEnabled) {
        this.encryptionEnabled = encryptionEnabled;
    }

    public void setIsConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
