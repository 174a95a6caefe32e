/*
 * A single Handler, reached through getInstance, passes each message it receives to at most one
 * MessageListener. setCallback replaces the current listener, and messages that arrive while none
 * is set are dropped. Its methods are synchronized, so a listener change cannot interleave with
 * handleMessage's check and call.
 */
package com.syvovio.smarthome.phone.payment;

import android.os.Handler;
import android.os.Message;

/**
 * 支付结果消息处理器.
 */
public final class PayResultHandler extends Handler {
	
	private static final String TAG = PayResultHandler.class.getName();


    /**
     * 静态实例
     */
    private static PayResultHandler instance = null;

    /**
     * 支付结果消息监听器
     */
    private MessageListener callback = null;

    /**
     * 构造函数.私有方法
     */
    private PayResultHandler() { }

    /**
     * 获取静态实例.
     * @return 线程处理器(实例)
     */
    public synchronized static PayResultHandler getInstance() {
        if (instance == null) {
            instance = new PayResultHandler();
        }

        return instance;
    }

    /**
     * 设置支付结果消息回调
     * @param callback 监听器实例
     */
    public synchronized void setCallback(MessageListener callback) {
		this.callback = callback;
	}

    /**
     * 清楚支付结果消息回调
     * @param callback 监听器实例
     */
	public synchronized void clearCallback(MessageListener callback) {
		  // The listener is cleared only if it is still the given one, so a stale caller cannot
		  // remove a listener registered after it.
		  if (this.callback == callback) {
			  this.callback = null;
		  }
	  }

    /**
     * 处理消息
     * 收到消息并传递给回调监听器
     * @param message 消息
     */
    @Override
	public synchronized void handleMessage(Message message) {
		if(callback != null) {
			callback.onMessage(message);
		}
	}
}
