/*
 * Describes one client device by host name, IPv4 address, MAC, corporation and URL, plus a mod
 * string. Only mod has a default, "lan"; the other five stay null until set, so callers should
 * expect null there.
 */
package com.galsaza.router.model.entity;

import com.galsaza.common.BaseEntity;

public class ClientDeviceEntity extends BaseEntity {
    private String mod = "lan";
    private String hostName, ipv4, mac, corporation, url;

    public String getCorporation() {
        return corporation;
    }

    public String getHostName() {
        return hostName;
    }

    public String getIpv4() {
        return ipv4;
    }

    public String getMac() {
        return mac;
    }

    public String getMod() {
        return mod;
    }

    public String getUrl() {
        return url;
    }

    public void setCorporation(String corporation) {
        this.corporation = corporation;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setIpv4(String ipv4) {
        this.ipv4 = ipv4;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Passing null replaces the "lan" default, so getMod may then return null.
     */
    public void setMod(String mod) {
        this.mod = mod;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
