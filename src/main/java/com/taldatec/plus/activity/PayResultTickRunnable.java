package com.taldatec.plus.activity;

/**
 * Posted to the UI thread on each second of the result screen's countdown.
 */
final class PayResultTickRunnable implements Runnable {
    private PayResultCountdownTask task;

    PayResultTickRunnable(PayResultCountdownTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.timingView.setText(task.activity.countdownSeconds + "秒后自动退出");
    }
}
