/*
 * Sign-in state reply layered on BaseResponse. The dates, including systemDate, come back as
 * strings, so any comparison between them is left to the caller. Fields are package-private and
 * set through plain setters or direct access.
 */
package com.syvovio.smarthome.phone.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:签到完整实体类----封装从服务器获取到的信息(包括当月签到的日期)             
 *                                 
 */
public class SignBeanResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	List<String> signDates; //当月签到的日期列表
	int score ;//当天签到获得的积分
	int days ;//已连续签到天数 
	int totalScore ;//已获得的当月总积分
	/**
	 * An int flag rather than a boolean, so check it against 1.
	 */
	int isSign ;//1已签到，0未签到
	String systemDate ;//系统当前日期
	public List<String> getSignDates() {
		return signDates;
	}
	public void setSignDates(List<String> signDates) {
		this.signDates = signDates;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getDays() {
		return days;
	}
	public void setDays(int days) {
		this.days = days;
	}
	public int getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}
	public int getIsSign() {
		return isSign;
	}
	public void setIsSign(int isSign) {
		this.isSign = isSign;
	}
	public String getSystemDate() {
		return systemDate;
	}
	public void setSystemDate(String systemDate) {
		this.systemDate = systemDate;
	}
	
	
	
}
