package com.syvovio.smarthome.phone.ec.bean;

/**
 * A ware of the hot-sale and hot-recommend lists, as the server sends it.
 */
public class SaleDetailInfoVo extends Commodities {

}
