/*
 * Decrements the result activity's countdownSeconds on each run, posting a tick runnable to the UI
 * thread while positive and calling closeActivity when it reaches exactly zero.
 */
package com.taldatec.plus.activity;

import java.util.TimerTask;

//每秒执行一次的侦听器
final class PayResultCountdownTask extends TimerTask {

	MBPPayResultActivity activity;

	PayResultCountdownTask(MBPPayResultActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.countdownSeconds--;
		if (activity.countdownSeconds > 0) {
			activity.runOnUiThread(new PayResultTickRunnable(this));
		} else if (activity.countdownSeconds == 0) {
			activity.closeActivity();
		}
	}
}
