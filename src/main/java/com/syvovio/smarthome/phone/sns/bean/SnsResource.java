package com.syvovio.smarthome.phone.sns.bean;

/**
 * One item of the car life list: the same resource as a community circle post.
 */
public class SnsResource extends PostsItemVo {

    private static final long serialVersionUID = 1L;
}
