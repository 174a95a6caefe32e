/*
 * Holds a list of user addresses on top of the base response type. The outer object holds a
 * DataEntity and a service name, and DataEntity holds the list. Each UserAddressesEntity carries
 * one address with its contact and city fields. Every field has only a plain setter and getter
 * with no checks, so whatever is set, including null, is returned unchanged.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.List;

public class AddressVo extends BaseResponse {

	/**
	 * Null until setData is called, so callers must check it before reaching getUserAddresses.
	 */
	private DataEntity data;
	private String serviceName;

	public void setData(DataEntity data) {
		this.data = data;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public DataEntity getData() {
		return data;
	}

	public String getServiceName() {
		return serviceName;
	}

	public static class DataEntity {

		/**
		 * setUserAddresses stores the caller's own list reference, so later changes to that list
		 * show through getUserAddresses.
		 */
		private List<UserAddressesEntity> userAddresses;

		public void setUserAddresses(List<UserAddressesEntity> userAddresses) {
			this.userAddresses = userAddresses;
		}

		public List<UserAddressesEntity> getUserAddresses() {
			return userAddresses;
		}

		public static class UserAddressesEntity {

			private String userAddressId;
			private String userName;
			private String userPhone;
			private String userAddr;
			private String cityCode;
			private String cityName;
			private String cityFullName;
			/**
			 * An int rather than a boolean, so it reads 0 when never set and can hold any integer;
			 * no method here limits it.
			 */
			private int isChecked;

			public void setUserAddressId(String userAddressId) {
				this.userAddressId = userAddressId;
			}

			public void setUserName(String userName) {
				this.userName = userName;
			}

			public void setUserPhone(String userPhone) {
				this.userPhone = userPhone;
			}

			public void setUserAddr(String userAddr) {
				this.userAddr = userAddr;
			}

			public void setCityCode(String cityCode) {
				this.cityCode = cityCode;
			}

			public void setCityName(String cityName) {
				this.cityName = cityName;
			}

			public void setCityFullName(String cityFullName) {
				this.cityFullName = cityFullName;
			}

			public void setIsChecked(int isChecked) {
				this.isChecked = isChecked;
			}

			public String getUserAddressId() {
				return userAddressId;
			}

			public String getUserName() {
				return userName;
			}

			public String getUserPhone() {
				return userPhone;
			}

			public String getUserAddr() {
				return userAddr;
			}

			public String getCityCode() {
				return cityCode;
			}

			public String getCityName() {
				return cityName;
			}

			public String getCityFullName() {
				return cityFullName;
			}

			public int getIsChecked() {
				return isChecked;
			}
		}
	}
}
