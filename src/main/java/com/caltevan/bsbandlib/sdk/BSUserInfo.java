package com.caltevan.bsbandlib.sdk;

/**
 * The wearer's data that the band uses to count distance and calories: height in cm, weight in
 * kg, age in years, sex, walking and running stride in cm.
 */
public class BSUserInfo {
    private int height;
    private int weight;
    private int age;
    private int sex;
    private int strideLength;
    private int strideLengthRunning;

    public BSUserInfo(int height, int weight, int age, int sex, int strideLength, int strideLengthRunning) {
        this.height = height;
        this.weight = weight;
        this.age = age;
        this.sex = sex;
        this.strideLength = strideLength;
        this.strideLengthRunning = strideLengthRunning;
    }

    public int getmHeight() {
        return height;
    }

    public int getmWeight() {
        return weight;
    }

    public int getmAge() {
        return age;
    }

    public int getmSex() {
        return sex;
    }

    public int getmStrideLength() {
        return strideLength;
    }

    public int getmStrideLengthRunning() {
        return strideLengthRunning;
    }
}
