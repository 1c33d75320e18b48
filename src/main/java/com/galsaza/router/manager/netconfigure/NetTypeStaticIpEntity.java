/*
 * Parcelable holder for a static-IP network setup as four strings. The Parcel constructor and
 * writeToParcel must stay in step, and rebuilding from a Parcel goes through
 * StaticIpEntityCreator.
 */
package com.galsaza.router.manager.netconfigure;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.StaticIpEntityCreator;

public class NetTypeStaticIpEntity extends NetTypeEntity {
    /**
     * All four fields start as empty strings, so an instance from the no-argument constructor
     * returns "" rather than null from its getters.
     */
    private String ipAddress = "";
    private String netMask = "";
    private String gateWay = "";
    private String dnsFirst = "";

    public NetTypeStaticIpEntity() {
    }

    /**
     * Values come back by position alone, in the order ipAddress, netMask, gateWay, dnsFirst; a
     * Parcel stores no field names, so swapping two reads silently swaps those two values.
     */
    public NetTypeStaticIpEntity(Parcel in) {
        this.ipAddress = in.readString();
        this.netMask = in.readString();
        this.gateWay = in.readString();
        this.dnsFirst = in.readString();
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddr(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getNetMask() {
        return netMask;
    }

    public void setNetmask(String netMask) {
        this.netMask = netMask;
    }

    public String getGateWay() {
        return gateWay;
    }

    public void setGateway(String gateWay) {
        this.gateWay = gateWay;
    }

    public String getDnsFirst() {
        return dnsFirst;
    }

    public void setDns(String dnsFirst) {
        this.dnsFirst = dnsFirst;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four fields in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ipAddress);
        dest.writeString(this.netMask);
        dest.writeString(this.gateWay);
        dest.writeString(this.dnsFirst);
    }

    /**
     * Parcelable requires this public static CREATOR field, and Parcels are turned back into
     * instances through it.
     */
    public static final Parcelable.Creator<NetTypeStaticIpEntity> CREATOR = new StaticIpEntityCreator();
}
