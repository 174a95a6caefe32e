/*
 * Adds to BaseResponse one SnsVotingVo, created up front so getVo is non-null until replaced.
 */
package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class SnsVotingResponse extends BaseResponse {
	private SnsVotingVo vo = new SnsVotingVo();

	public SnsVotingVo getVo() {
		return vo;
	}

	public void setVo(SnsVotingVo vo) {
		this.vo = vo;
	}
}
