/*
 * Parameterless callback; EMPTY is a shared no-op for callers that must pass one.
 */
package com.syvovio.smarthome.phone.base;

/**
 * 接口回调定义
 * 
 */
public interface Callback {
	public static Callback EMPTY = new Callback() {
		@Override
		public void execute() {
		}
	};

	/**
	 * 回调方法
	 */
	public void execute();
}
