/*
 * Serializable pair of a comment and the post it belongs to; AboutMePostAdapter reads the comment
 * for author, time and text and the post for picture and caption.
 */
package com.syvovio.smarthome.phone.mine.bean;

import com.syvovio.smarthome.phone.sns.bean.CommentBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;

import java.io.Serializable;

public class AboutMePostBean implements Serializable {

	private static final long serialVersionUID = 1298856498948620688L;
	private CommentBean commentBean;
	private SnsAdapterBean postBean;

	public CommentBean getCommentBean() {
		return commentBean;
	}

	public void setCommentBean(CommentBean commentBean) {
		this.commentBean = commentBean;
	}

	public SnsAdapterBean getPostBean() {
		return postBean;
	}

	public void setPostBean(SnsAdapterBean postBean) {
		this.postBean = postBean;
	}

}
