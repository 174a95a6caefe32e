/*
 * Carries one city entry of the list returned inside AdministrativeRegionVo. It holds the code,
 * name, full code, full name, parent code, level and use flag, with plain accessors and no
 * validation.
 */
package com.syvovio.smarthome.phone.ec.bean;

public class AdministrativeRegionCityVo {
	/** 城市编码 */
	private String cityCode;
	/** 城市名称 */
	private String cityName;
	/** 全城市编码 */
	private String cityFullCode;
	/** 城市全称 */
	private String cityFullName;
	/**
	 * Stored as given; no check ties it to any other entry in the list.
	 */
	private String cityParentCode;
	/**
	 * Integer rather than int, so an unset value is null and unboxing it to an int throws
	 * NullPointerException; isUse below behaves the same way.
	 */
	private Integer levelNumber;
	private Integer isUse;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityFullCode() {
		return cityFullCode;
	}

	public void setCityFullCode(String cityFullCode) {
		this.cityFullCode = cityFullCode;
	}

	public String getCityFullName() {
		return cityFullName;
	}

	public void setCityFullName(String cityFullName) {
		this.cityFullName = cityFullName;
	}

	public String getCityParentCode() {
		return cityParentCode;
	}

	public void setCityParentCode(String cityParentCode) {
		this.cityParentCode = cityParentCode;
	}

	public Integer getLevelNumber() {
		return levelNumber;
	}

	public void setLevelNumber(Integer levelNumber) {
		this.levelNumber = levelNumber;
	}

	public Integer getIsUse() {
		return isUse;
	}

	public void setIsUse(Integer isUse) {
		this.isUse = isUse;
	}
}
