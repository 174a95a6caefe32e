package com.syvovio.smarthome.phone.ec.bean;

/**
 * A ware in the shopping cart: the ware, and the quantity put in the cart.
 */
public class ShoppingCartWareInfo extends Commodities {

    private Integer volume;

    public Integer getVolume() {
        return volume;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }
}
