/*
 * Callback that hands a single string to its receiver.
 */
package com.syvovio.smarthome.phone.sns;

/**
 * 通过回调获取字符串
 * 
 *
 */
interface TextCallback {

	void accept(String text);
}
