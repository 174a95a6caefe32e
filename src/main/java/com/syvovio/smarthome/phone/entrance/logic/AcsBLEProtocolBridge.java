package com.syvovio.smarthome.phone.entrance.logic;

/**
 * 门禁蓝牙协议配置的请求桥：HomeFragment 用它请求手机的蓝牙门禁配置（requestBLEconfigs），
 * 请求本身由 EntranceAuthBridge 完成。
 */
public class AcsBLEProtocolBridge extends EntranceAuthBridge {

}
