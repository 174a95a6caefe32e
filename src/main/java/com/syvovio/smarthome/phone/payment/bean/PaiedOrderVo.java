package com.syvovio.smarthome.phone.payment.bean;

import java.io.Serializable;

/**
 * The order a payment paid.
 */
public class PaiedOrderVo implements Serializable {
}
