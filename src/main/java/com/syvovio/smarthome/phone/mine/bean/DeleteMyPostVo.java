package com.syvovio.smarthome.phone.mine.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * Reply of deleting one of my posts: the id of the deleted post.
 */
public class DeleteMyPostVo extends BaseResponse {

    private long blogId;

    public long getBlogId() {
        return blogId;
    }

    public void setBlogId(long blogId) {
        this.blogId = blogId;
    }
}
