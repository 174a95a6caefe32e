/*
 * Holds a user's body and display profile as ints behind getters and setters: weight, height,
 * stride, gender, the birth date split into year, month and day, and the metric, time-mode and
 * language settings. Only stride, metric, time_mode and lang have explicit starting values, and
 * the others start at 0.
 */
package com.syvovio.smarthome.phone.bracelet.bean;

public class UserInfo {

    int weight;
    int height;
    /**
     * Starts at 50 until setStride replaces it.
     */
    int stride =50;
    int gender;
    /**
     * The birth date is kept as three separate ints, so nothing here checks that they form a real
     * calendar date.
     */
    int birthday_YY;
    int birthday_MM;
    int birthday_DD;
    int metric =0;
    int time_mode = 0;
    /**
     * The language setting starts at 1, while metric and time_mode start at 0.
     */
    int lang = 1;

    public UserInfo() {
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getBirthday_YY() {
        return birthday_YY;
    }

    public void setBirthday_YY(int birthday_YY) {
        this.birthday_YY = birthday_YY;
    }

    public int getBirthday_MM() {
        return birthday_MM;
    }

    public void setBirthday_MM(int birthday_MM) {
        this.birthday_MM = birthday_MM;
    }

    public int getBirthday_DD() {
        return birthday_DD;
    }

    public void setBirthday_DD(int birthday_DD) {
        this.birthday_DD = birthday_DD;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public int getMetric() {
        return metric;
    }

    public void setMetric(int metric) {
        this.metric = metric;
    }

    public int getTime_mode() {
        return time_mode;
    }

    public void setTime_mode(int time_mode) {
        this.time_mode = time_mode;
    }

    public int getLang() {
        return lang;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

}
