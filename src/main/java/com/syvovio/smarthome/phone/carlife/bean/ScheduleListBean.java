package com.syvovio.smarthome.phone.carlife.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * The server's answer on the progress of an oil-card application.
 */
public class ScheduleListBean extends BaseResponse {
}
