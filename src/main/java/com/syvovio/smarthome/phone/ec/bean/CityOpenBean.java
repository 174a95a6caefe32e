package com.syvovio.smarthome.phone.ec.bean;

/**
 * An open city as the shop keeps it (current city, saved city).
 */
public class CityOpenBean extends CityOpenVo {

}
