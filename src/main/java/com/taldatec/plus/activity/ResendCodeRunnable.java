/*
 * Posted to the UI thread after a countdown ends; it resets the get-code button label and calls
 * restoreGetCode with true.
 */
package com.taldatec.plus.activity;

final class ResendCodeRunnable implements Runnable {

	private CountdownTask task;

	ResendCodeRunnable(CountdownTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.activity.getCodeButton.setText("获取验证码");
		MBPOneKeyPayActivity.restoreGetCode(task.activity, true);
	}
}
