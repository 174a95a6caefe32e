/*
 * Response wrapping one AuthUserVo beside the inherited BaseResponse fields; the value is null
 * until set.
 */
package com.syvovio.smarthome.phone.member.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class PropertyCharactorResponseVo extends BaseResponse {
	private AuthUserVo authUser;

	public AuthUserVo getAuthUser() {
		return authUser;
	}

	public void setAuthUser(AuthUserVo authUser) {
		this.authUser = authUser;
	}
	
}
