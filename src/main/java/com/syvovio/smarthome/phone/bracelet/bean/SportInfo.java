package com.syvovio.smarthome.phone.bracelet.bean;

/**
 * 设备的运动信息，由 BraceletDataStore 以 JSON 存取。Like BraceletDataStore.ClockInfo it has no
 * fields, so its stored JSON carries no data.
 */
public class SportInfo {

}
