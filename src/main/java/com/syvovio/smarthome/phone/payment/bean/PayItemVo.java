/*
 * Holds one payable item with its bills and answers selection questions over them: mark all bills,
 * test whether all or none are chosen, and add up the chosen prices as decimal strings.
 */
package com.syvovio.smarthome.phone.payment.bean;

import com.syvovio.smarthome.phone.utils.AppUtils;

import java.util.List;

/**
 * 代缴费分类列表
 *
 */
public class PayItemVo {
	private int itemId;//账单分类ID
	private String itemName;//账单名称
	private String lastPayMonth;//上家缴纳月份
	private List<PayBillVo> billList;//账单列表
	private List<Long> billIds;
	public static final int TYPE_PROPERTY = 1;
	public static final int TYPE_CLEAN = 2;
	public static final int TYPE_PARK = 3;
	public static final int TYPE_PLACE = 4;
	
	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getLastPayMonth() {
		return lastPayMonth;
	}
	public void setLastPayMonth(String lastPayMonth) {
		this.lastPayMonth = lastPayMonth;
	}
	public List<PayBillVo> getBillList() {
		return billList;
	}
	public void setBillList(List<PayBillVo> billList) {
		this.billList = billList;
	}
	
	public void setBillIds(List<Long> billIds) {
		this.billIds = billIds;
	}
	
	public void setBillChoosed(boolean choosed) {
		// Sets the same flag on every bill; billList must be non-null here or the loop throws
		// NullPointerException.
		for (PayBillVo bill : billList) {
			bill.setChoose(choosed);
		}
	}
	
	/**
	 * 是否所有账单都被选中了
	 * @return
	 */
	public boolean isAllBillChecked() {
		// A null or empty bill list counts as not all checked, so the result is false rather than
		// true.
		if (billList != null && billList.size() > 0) {
			for (PayBillVo bill : billList) {
				if (!bill.isChoose()) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 是否所有账单都没有被选中
	 * @return
	 */
	public boolean isAllBillUnchecked() {
		// Unlike isAllBillChecked there is no null test here: billList must be set, and an empty
		// list returns true.
		for (PayBillVo bill : billList) {
			if (bill.isChoose()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 所有选中账单总金额
	 * @return
	 */
	public String getChoosedBillAmount() {
		//累加选中账单金额
		String amount = "0";
		for (PayBillVo bill : billList) {
			if(bill.isChoose()){
				// Prices are added as strings through AppUtils.addDecimal, starting from "0";
				// chosen prices "12.5" and "3.2" give their sum 15.7 in addDecimal's format, and
				// with nothing chosen "0" is returned unchanged.
				amount=AppUtils.addDecimal(amount, bill.getPrice());
			}
		}
		return amount;
	}
}
