/*
 * Gathers the details for a Wi-Fi registration: MAC address, location (province, city, county),
 * bandwidth plan, operator and a PPPoE string. City, bandwidth and operator each carry an id
 * beside a display name, while province and county are kept by name only. All ten fields are plain
 * strings that start null and are stored as given.
 */
package com.galsaza.router.model.entity;

import com.galsaza.common.BaseEntity;

public class RegisterWiFiEntity extends BaseEntity {
    private String mac, provinceName, cityId, cityName, county;
    /**
     * bwName goes with bandwidthId and operatorName with operatorId; each half has its own setter,
     * so nothing keeps a pair in step.
     */
    private String bwName, bandwidthId, operatorId, operatorName;
    private String pppoe;

    public String getBandwidthId() {
        return bandwidthId;
    }

    public String getBwName() {
        return bwName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCounty() {
        return county;
    }

    public String getMac() {
        return mac;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getPppoe() {
        return pppoe;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setBandwidthId(String bandwidthId) {
        this.bandwidthId = bandwidthId;
    }

    public void setBwName(String bwName) {
        this.bwName = bwName;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setPppoe(String pppoe) {
        this.pppoe = pppoe;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
