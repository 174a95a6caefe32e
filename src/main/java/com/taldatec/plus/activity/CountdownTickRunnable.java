package com.taldatec.plus.activity;

/**
 * Posted to the UI thread on each second of the send-code countdown: shows the seconds left on
 * the get-code button.
 */
final class CountdownTickRunnable implements Runnable {
    private CountdownTask task;

    CountdownTickRunnable(CountdownTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.getCodeButton.setText(task.activity.expireTime + "秒后重新获取");
    }
}
