package com.syvovio.smarthome.phone.base;

/**
 * Implementations receive the event ID and whatever object was sent with it.
 */
public interface EventListener {
    /**
     * 事件处理的接口
     *
     * @param event 事件ID
     * @param o     传递的对象
     */
    public void onEvent(int event, Object o);
}
