/*
 * Holds a list of shopping cart items in one Serializable object so the whole list can be passed
 * where a single serializable value is needed; serializing it succeeds only if the list and every
 * item are serializable.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.ec.ShoppingCartAdapter;

import java.io.Serializable;
import java.util.List;

public class WareInfosSerializable implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ShoppingCartAdapter.ShoppingCartItem> wareList;

	public WareInfosSerializable(List<ShoppingCartAdapter.ShoppingCartItem> wareList) {
		this.wareList = wareList;
	}

	public List<ShoppingCartAdapter.ShoppingCartItem> getWareList() {
		return wareList;
	}

	public void setWareList(List<ShoppingCartAdapter.ShoppingCartItem> wareList) {
		this.wareList = wareList;
	}

}
