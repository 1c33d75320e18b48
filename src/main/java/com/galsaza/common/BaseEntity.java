/*
 * Parcelable base with no state: describeContents reports 0 and writeToParcel writes nothing, so
 * each subclass parcels its own fields.
 */
package com.galsaza.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 实体基类，本身不带字段，子类自行读写各自的字段
 */
public class BaseEntity implements Parcelable {

    public BaseEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
