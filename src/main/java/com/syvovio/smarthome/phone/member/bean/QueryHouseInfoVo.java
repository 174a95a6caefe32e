/*
 * Plain holder combining an AuthUserVo, a UserStatusVo and a cell phone string; unlike the
 * response classes it does not extend BaseResponse.
 */
package com.syvovio.smarthome.phone.member.bean;

public class QueryHouseInfoVo {

	private AuthUserVo authUser;
	private UserStatusVo userStatus;
	private String cellPhone;
	
	
	public AuthUserVo getAuthUser() {
		return authUser;
	}
	public void setAuthUser(AuthUserVo authUser) {
		this.authUser = authUser;
	}
	public UserStatusVo getUserStatus() {
		return userStatus;
	}
	public void setUserStatus(UserStatusVo userStatus) {
		this.userStatus = userStatus;
	}
	public String getCellPhone() {
		return cellPhone;
	}
	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}
	
	
	
}
