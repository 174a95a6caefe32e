/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package com.syvovio.smarthome.phone.ec.bean;

public class ProvinceIsVisibleVo {

}
