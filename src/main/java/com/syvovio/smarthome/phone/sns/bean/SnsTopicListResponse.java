/*
 * Adds to BaseResponse a list of joined topic entries, which stays null until setTopicJoined is
 * called.
 */
package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.ArrayList;

/**
 * 话题列表数据响应
 */
public class SnsTopicListResponse extends BaseResponse {
	private ArrayList<TopicJoinedBean> topicJoined; // 返回数据

	public ArrayList<TopicJoinedBean> getTopicJoined() {
		return topicJoined;
	}

	public void setTopicJoined(ArrayList<TopicJoinedBean> topicJoined) {
		this.topicJoined = topicJoined;
	}

}
