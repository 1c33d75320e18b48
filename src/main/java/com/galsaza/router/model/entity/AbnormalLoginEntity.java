/*
 * Holds two text fields, a time and a device, both starting as empty strings rather than null; the
 * setters store whatever they get, null included.
 */
package com.galsaza.router.model.entity;

import com.galsaza.common.BaseEntity;

public class AbnormalLoginEntity extends BaseEntity {
    private String abnormalTime = "";
    private String abnormalDevice = "";

    public String getAbnormalDevice() {
        return abnormalDevice;
    }

    public String getAbnormalTime() {
        return abnormalTime;
    }

    public void setAbnormalDevice(String abnormalDevice) {
        this.abnormalDevice = abnormalDevice;
    }

    public void setAbnormalTime(String abnormalTime) {
        this.abnormalTime = abnormalTime;
    }
}
