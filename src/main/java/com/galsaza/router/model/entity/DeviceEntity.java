/*
 * Records one device: its id, name, MAC and version strings, and whether it is registered and
 * online. Every string starts empty rather than null and both flags start false, so a freshly
 * built instance reads as an unregistered, offline device with blank details.
 */
package com.galsaza.router.model.entity;

import com.galsaza.common.BaseEntity;

public class DeviceEntity extends BaseEntity {
    
    private String deviceId = "";
    private String deviceName = "";
    private String deviceMac = "";
    /**
     * Read and written only through getDeviceVersion and setDeviceVersion.
     */
    private String deviveVersion = "";
    private boolean register = false;
    private boolean online = false;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * The field keeps its spelling: the device is stored by its field names (IConfig.setConfig).
     */
    public String getDeviceVersion() {
        return deviveVersion;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isRegister() {
        return register;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviveVersion = deviceVersion;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * The two flags are independent: setting one never changes the other.
     */
    public void setRegister(boolean register) {
        this.register = register;
    }
}
