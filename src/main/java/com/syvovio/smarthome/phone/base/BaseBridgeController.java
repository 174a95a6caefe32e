package com.syvovio.smarthome.phone.base;

/**
 * 桥接请求控制器：即 BaseController（同一个任务池与去重规则）。
 */
public class BaseBridgeController extends BaseController {
}
