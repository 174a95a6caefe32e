/*
 * Callback that receives the bill list and a selection flag whenever the bill adapter changes
 * which bills are selected.
 */
package com.syvovio.smarthome.phone.property;

import com.syvovio.smarthome.phone.property.bean.PayBillVo;

import java.util.List;

interface OnSelectionChangedListener {

	void onSelectionChanged(boolean selected, List<PayBillVo> bills);
}
