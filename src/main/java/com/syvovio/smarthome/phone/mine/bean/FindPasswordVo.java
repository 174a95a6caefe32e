package com.syvovio.smarthome.phone.mine.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * Reply of the password reset.
 */
public class FindPasswordVo extends BaseResponse {

}
