package com.syvovio.smarthome.phone.ec.bean;

/**
 * A group-buying ware of the shop home; title marks the title row of the group list.
 */
public class GroupCommidity extends GroupPurchaseWareBean {

    private boolean title;

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }
}
