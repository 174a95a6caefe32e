/*
 * Wraps one SnsPostDetailVo on top of BaseResponse; it starts as an empty instance, so getSnsBlog
 * returns an object until a caller sets null.
 */
package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class SnsPostDetailResponse extends BaseResponse {

    private SnsPostDetailVo snsBlog = new SnsPostDetailVo();

    public SnsPostDetailVo getSnsBlog() {
        return snsBlog;
    }

    public void setSnsBlog(SnsPostDetailVo snsBlog) {
        this.snsBlog = snsBlog;
    }
}
