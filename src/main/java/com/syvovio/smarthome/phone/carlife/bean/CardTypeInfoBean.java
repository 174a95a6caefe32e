package com.syvovio.smarthome.phone.carlife.bean;

import java.io.Serializable;

/**
 * One kind of oil card.
 */
public class CardTypeInfoBean implements Serializable {
}
