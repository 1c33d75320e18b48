/*
 * Carries a username and password that can travel between Android components as a Parcel, both
 * defaulting to empty strings.
 */
package com.galsaza.router.manager.netconfigure;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PppoeEntityCreator;

public class NetTypePPPoEEntity extends NetTypeEntity {
    private String username = "";
    private String password = "";

    public NetTypePPPoEEntity() {
    }

    /**
     * Reads username then password, the same order writeToParcel writes them; swapping either side
     * would put each value in the other field.
     */
    public NetTypePPPoEEntity(Parcel in) {
        this.username = in.readString();
        this.password = in.readString();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);
        dest.writeString(this.password);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<NetTypePPPoEEntity> CREATOR = new PppoeEntityCreator();
}
