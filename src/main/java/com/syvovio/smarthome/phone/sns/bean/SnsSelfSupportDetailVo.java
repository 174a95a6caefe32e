/*
 * Holds the detail of one product listing: name, content, remark, price and unit text, pictures,
 * seller, counts, category, type and sell-range ids, creation time and a favor flag. Accessors
 * only read and write fields, with every String preset to "" and the picture list and seller
 * preset to fresh objects, so reads return non-null values until a setter stores null.
 */
package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SnsSelfSupportDetailVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private long gid;
	/**
	 * Declared as List, unlike the ArrayList in SnsPostDetailVo, so any List implementation can be
	 * set; the getter returns the stored list, not a copy.
	 */
	private List<SnsPicVo> detailPics = new ArrayList<SnsPicVo>();

	private long createTime;
	private int collect;
	private int favorCount;
	private int commentCount;
	private long catId;
	private int classTypeId;
	/**
	 * sellRange is a bare int with no values defined here; it defaults to 0.
	 */
	private int sellRange;
	private String productName = "";
	private String productContent = "";
	private String productRemark = "";// 产品详细描述
	/**
	 * Price is kept as text, so nothing here parses or checks it as a number; callers doing
	 * arithmetic must parse it themselves.
	 */
	private String productPrice = "";
	private String productUnit = "";
	/**
	 * Preset to an empty SnsUserVo so getProductSeller returns an object before a seller is set.
	 */
	private SnsUserVo productSeller = new SnsUserVo();
	private int lookCount;

	public int getClassTypeId() {
		return classTypeId;
	}

	public void setClassTypeId(int classTypeId) {
		this.classTypeId = classTypeId;
	}

	public int getCollect() {
		return collect;
	}

	public void setCollect(int collect) {
		this.collect = collect;
	}

	public int getLookCount() {
		return lookCount;
	}

	public void setLookCount(int lookCount) {
		this.lookCount = lookCount;
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public List<SnsPicVo> getDetailPics() {
		return detailPics;
	}

	public void setDetailPics(List<SnsPicVo> detailPics) {
		this.detailPics = detailPics;
	}

	public long getCatId() {
		return catId;
	}

	public void setCatId(long catId) {
		this.catId = catId;
	}

	public int getFavorCount() {
		return favorCount;
	}

	public void setFavorCount(int favorCount) {
		this.favorCount = favorCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getSellRange() {
		return sellRange;
	}

	public void setSellRange(int sellRange) {
		this.sellRange = sellRange;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductContent() {
		return productContent;
	}

	public void setProductContent(String productContent) {
		this.productContent = productContent;
	}

	public String getProductRemark() {
		return productRemark;
	}

	public void setProductRemark(String productRemark) {
		this.productRemark = productRemark;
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

	public SnsUserVo getProductSeller() {
		return productSeller;
	}

	public void setProductSeller(SnsUserVo productSeller) {
		this.productSeller = productSeller;
	}

	/**
	 * 1 zan
	 * 0  cancel zan
	 */
	private int favorFlag;

	public int getFavorFlag() {
		return favorFlag;
	}

	/**
	 * Stores any int; the 1 and 0 meanings above are not enforced.
	 */
	public void setFavorFlag(int favorFlag) {
		this.favorFlag = favorFlag;
	}

}
