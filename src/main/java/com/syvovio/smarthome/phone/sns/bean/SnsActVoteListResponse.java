/*
 * Wraps a list of vote entries on top of BaseResponse; the list starts empty, so
 * getSnsActivityVotes returns a list rather than null unless a caller sets null.
 */
package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class SnsActVoteListResponse extends BaseResponse {
	private List<SnsActVoteVo> snsActivityVotes = new ArrayList<SnsActVoteVo>();

	public List<SnsActVoteVo> getSnsActivityVotes() {
		return snsActivityVotes;
	}

	public void setSnsActivityVotes(List<SnsActVoteVo> snsActivityVotes) {
		this.snsActivityVotes = snsActivityVotes;
	}
}
