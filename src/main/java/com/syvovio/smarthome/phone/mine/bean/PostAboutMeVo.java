package com.syvovio.smarthome.phone.mine.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.util.List;

/**
 * Reply of the posts that others commented on, one entry per reply comment.
 */
public class PostAboutMeVo extends BaseResponse {

    private List<PostAboutMeCommentVo> replyComments;

    public List<PostAboutMeCommentVo> getReplyComments() {
        return replyComments;
    }

    public void setReplyComments(List<PostAboutMeCommentVo> replyComments) {
        this.replyComments = replyComments;
    }
}
