/*
 * Counts activity.expireTime down by one on each run, posting a tick runnable to the UI thread
 * while it stays positive, otherwise ending the countdown.
 */
package com.taldatec.plus.activity;

import java.util.TimerTask;

//每秒处理一次的任务
final class CountdownTask extends TimerTask {

	MBPOneKeyPayActivity activity;

	CountdownTask(MBPOneKeyPayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
			activity.expireTime--;
			if (activity.expireTime > 0) {
				activity.runOnUiThread(new CountdownTickRunnable(this));
			} else {
				// Reaching zero, e.g. from 1, restores 60 for the next countdown.
				activity.expireTime = 60;
				activity.countdownTimer.cancel();
				MBPOneKeyPayActivity.clearCountdownTimer(activity, null);
				activity.runOnUiThread(new ResendCodeRunnable(this));
			}
	}
}
