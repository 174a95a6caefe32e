/*
 * Wraps one SnsSelfSupportDetailVo on top of BaseResponse; the field starts as an empty instance
 * and is package-private, so same-package code can reach it directly.
 */
package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class SnsSelfDetailResponse extends BaseResponse {

	SnsSelfSupportDetailVo snsProduct=new SnsSelfSupportDetailVo();

	public SnsSelfSupportDetailVo getSnsProduct() {
		return snsProduct;
	}

	public void setSnsProduct(SnsSelfSupportDetailVo snsProduct) {
		this.snsProduct = snsProduct;
	}
	
}
