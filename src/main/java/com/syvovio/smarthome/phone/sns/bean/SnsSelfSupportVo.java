/*
 * Holds one product listing as a plain serializable bean: ids, picture, text, price and unit,
 * counters, a favor flag, timestamps and the seller. Each field is read and written only through
 * its getter and setter pair, with no checks or derived values. String fields start as "" and the
 * seller starts as an empty SnsUserVo, so a new instance returns non-null values until a setter is
 * given null.
 */
package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;

public class SnsSelfSupportVo implements Serializable{
	/**
	 * Fixed at 1L, so changing the fields relies on Java serialization's compatibility rules
	 * rather than a changed id.
	 */
	private static final long serialVersionUID = 1L;
	private long gid;
	private String listPic = "";
	private String productContent = "";
	/**
	 * The price is kept as text, so no arithmetic or rounding happens in this class.
	 */
	private String productPrice = "";
	private String productUnit = "";
	private long orderTime;
	private int favorCount;
	private long catId;
	private int classTypeId;
	private int lookCount;
	private int favorFlag;
	/**
	 * Serializing this bean also serializes the seller, so SnsUserVo must be Serializable at that
	 * point or writing throws NotSerializableException.
	 */
	private SnsUserVo productSeller = new SnsUserVo();
	private long createTime;

	

	public int getLookCount() {
		return lookCount;
	}

	public void setLookCount(int lookCount) {
		this.lookCount = lookCount;
	}

	public long getCatId() {
		return catId;
	}

	public void setCatId(long catId) {
		this.catId = catId;
	}

	public int getClassTypeId() {
		return classTypeId;
	}

	public void setClassTypeId(int classTypeId) {
		this.classTypeId = classTypeId;
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public String getListPic() {
		return listPic;
	}

	public void setListPic(String listPic) {
		this.listPic = listPic;
	}

	public String getProductContent() {
		return productContent;
	}

	public void setProductContent(String productContent) {
		this.productContent = productContent;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductUnit() {
		return productUnit;
	}

	public void setProductUnit(String productUnit) {
		this.productUnit = productUnit;
	}

	public int getFavorCount() {
		return favorCount;
	}

	public void setFavorCount(int favorCount) {
		this.favorCount = favorCount;
	}

	public SnsUserVo getProductSeller() {
		return productSeller;
	}

	public void setProductSeller(SnsUserVo productSeller) {
		this.productSeller = productSeller;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getFavorFlag() {
		return favorFlag;
	}

	public void setFavorFlag(int favorFlag) {
		this.favorFlag = favorFlag;
	}

	public long getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}
}
