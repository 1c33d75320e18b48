/*
 * Describes a router's update state by status, new version, name, online, info and device id, all
 * stored as strings, and makes it Parcelable on top of BaseEntity. writeToParcel first lets
 * BaseEntity write its own part and then writes the six strings; the Parcel constructor reads the
 * six strings in that same order, and CREATOR builds instances through that constructor.
 */
package com.galsaza.router.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsaza.common.BaseEntity;

public class RouterUpdateEntity extends BaseEntity {
    private String status, newVersion, name, online, info, deviceId;

    /**
     * Leaves all six strings null; used when the fields are filled through setters.
     */
    public RouterUpdateEntity() {
    }

    public RouterUpdateEntity(Parcel in) {
        this.status = in.readString();
        this.newVersion = in.readString();
        this.name = in.readString();
        this.online = in.readString();
        this.info = in.readString();
        this.deviceId = in.readString();
    }

    @Override
    public int describeContents() {
        // Defers to BaseEntity rather than returning a fixed value.
        return super.describeContents();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getInfo() {
        return info;
    }

    public String getName() {
        return name;
    }

    public String getNewVersion() {
        return newVersion;
    }

    /**
     * Online is a string here, not a boolean as in DeviceEntity, so callers compare its text.
     */
    public String getOnline() {
        return online;
    }

    public String getStatus() {
        return status;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.status);
        dest.writeString(this.newVersion);
        dest.writeString(this.name);
        dest.writeString(this.online);
        dest.writeString(this.info);
        dest.writeString(this.deviceId);
    }

    public static final Parcelable.Creator<RouterUpdateEntity> CREATOR = new Parcelable.Creator<RouterUpdateEntity>() {
        @Override
        public RouterUpdateEntity createFromParcel(Parcel source) {
            return new RouterUpdateEntity(source);
        }

        @Override
        public RouterUpdateEntity[] newArray(int size) {
            return new RouterUpdateEntity[size];
        }
    };
}
