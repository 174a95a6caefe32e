/*
 * Carries the result of a favor action on top of BaseResponse: a score, the updated favor count
 * and the gid and catId it applies to, each defaulting to 0 until set.
 */
package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class SnsFavorResponse extends BaseResponse {

	private int score;

	/**
	 * 点赞的数量
	 */
	private int favorCount;
	private long catId;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	private long gid;

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public int getFavorCount() {
		return favorCount;
	}

	public void setFavorCount(int favorCount) {
		this.favorCount = favorCount;
	}

	public long getCatId() {
		return catId;
	}

	public void setCatId(long catId) {
		this.catId = catId;
	}

}
