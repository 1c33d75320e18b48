/*
 * One selectable entry, an id with its display name. It is Parcelable so it can travel in an
 * Intent, as CityItemClickListener does with its "result" extra.
 */
package com.galsaza.router.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 省、市、区县、运营商或带宽的一项：id与名称
 */
public class ProvinceCityEntity implements Parcelable {
    private String id;
    private String name;

    public ProvinceCityEntity() {
    }

    /**
     * Reads id, then name, the order writeToParcel writes them; the two must change together
     * because Parcel values are read back by position.
     */
    protected ProvinceCityEntity(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    /**
     * Unparcels through the protected constructor and builds typed arrays when a list of entries
     * is parcelled.
     */
    public static final Parcelable.Creator<ProvinceCityEntity> CREATOR = new Parcelable.Creator<ProvinceCityEntity>() {
        @Override
        public ProvinceCityEntity createFromParcel(Parcel source) {
            return new ProvinceCityEntity(source);
        }

        @Override
        public ProvinceCityEntity[] newArray(int size) {
            return new ProvinceCityEntity[size];
        }
    };
}
