package com.syvovio.smarthome.phone.sns.bean;

/**
 * A page of the activities I joined: the same page of activities as the activity list.
 */
public class SnsMyActListResponse extends SnsActListResponse {
}
