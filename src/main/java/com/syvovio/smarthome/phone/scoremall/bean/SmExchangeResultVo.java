package com.syvovio.smarthome.phone.scoremall.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class SmExchangeResultVo extends BaseResponse {
}
