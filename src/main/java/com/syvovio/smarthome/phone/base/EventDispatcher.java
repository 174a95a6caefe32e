package com.syvovio.smarthome.phone.base;

import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 事件派发器, 可直接添加EventListener接收消息
 */
public class EventDispatcher {

	// 监听器列表
	private List<SoftReference<EventListener>> listeners = null;

	public EventDispatcher() {
		// Soft references let a listener that no other code still holds be reclaimed under memory
		// pressure; dispatchMessage drops the cleared ones.
		listeners = new ArrayList<SoftReference<EventListener>>();
	}

	/**
	 * 尝试添加消息侦听器
	 * 
	 * @param listener
	 *            消息侦听器
	 */
	public synchronized void addListener(EventListener listener) {
		if (listener == null)
			return;
		// Compares by identity, so the same listener object is stored at most once.
		for (SoftReference<EventListener> ref : listeners) {
			if (ref.get() == listener)
				return;
		}
		listeners.add(new SoftReference<EventListener>(listener));

	}

	/**
	 * 尝试消除消息侦听器
	 * 
	 * @param listener
	 *            消息侦听器
	 */
	public synchronized void removeListener(EventListener listener) {
		if (listener == null)
			return;
		for (SoftReference<EventListener> ref : listeners) {
			if (ref.get() == listener) {
				// Returning right after remove means the for-each iterator is never advanced over
				// the changed list.
				listeners.remove(ref);
				return;
			}
		}
	}

	/**
	 * 消息派发
	 * 
	 * @param message
	 *            目标消息
	 */
	public synchronized void dispatchMessage(Message message) {
		if (message == null)
			return;
		// Runs under the lock. Iterates over a copy, so a listener that adds or removes listeners
		// inside onEvent changes only the live list, not the one being walked.
		Iterator<SoftReference<EventListener>> i = new ArrayList<SoftReference<EventListener>>(listeners).iterator();
		while (i.hasNext()) {
			SoftReference<EventListener> ref = i.next();
			EventListener l = ref.get();
			if (l == null) {
				listeners.remove(ref);
				continue;
			} else
				l.onEvent(message.what, message.obj);
		}
	}

}
