/*
 * Pairs a province name with its list of ProvinceCityEntity cities; both are null until set.
 */
package com.galsaza.router.model.entity;

import com.galsaza.common.BaseEntity;

import java.util.ArrayList;

public class WiFiRegisterProvinceEntity extends BaseEntity {
    private String provinceName;
    private ArrayList<ProvinceCityEntity> cityList;

    /**
     * Returns the stored list itself, so changes made by the caller show up in this entity.
     */
    public ArrayList<ProvinceCityEntity> getCityList() {
        return cityList;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setCityList(ArrayList<ProvinceCityEntity> cityList) {
        this.cityList = cityList;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
