package com.syvovio.smarthome.phone.sns.bean;

/**
 * A page of one user's posts: the same page of post resources as the community circle lists.
 */
public class UserPostListVo extends SnsAdapterVo {
}
