/*
 * Plain holder that pairs the points with the date text; the date is kept as a string and never
 * parsed here.
 */
package com.syvovio.smarthome.phone.bean;

/**
 * 一次签到得到的积分和签到日期（yyyyMMdd）。
 */
public class SignInPointsVo implements java.io.Serializable {

    private int score;
    private String date;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
