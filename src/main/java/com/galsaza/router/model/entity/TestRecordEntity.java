/*
 * Plain holder for one speed-test record, kept entirely as strings: nothing here parses, validates
 * or formats them, and each stays null until its setter runs.
 */
package com.galsaza.router.model.entity;

/**
 * 一条测速记录
 */
public class TestRecordEntity {
    private String operator;
    /**
     * The speed figure and its unit are separate strings; this class never combines or converts
     * them.
     */
    private String speed;
    private String unit;
    private String date;
    private String time;

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
