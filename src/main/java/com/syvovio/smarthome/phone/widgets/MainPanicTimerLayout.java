/*
 * Shows a countdown to a target time as zero-padded day, hour, minute and second text that is
 * refreshed once a second. A daemon Timer runs MyTask, which works out the remaining parts under
 * lock from the current clock plus offsetTime. It then posts to the Handler, which formats those
 * parts and writes them into the four TextViews given to init. Visibility changes start or stop
 * the timer, and update supplies new times and starts the timer if it is stopped. When the
 * countdown reaches zero after it has been running, the listener is told once.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MainPanicTimerLayout extends LinearLayout {

	private String defaultEndString;	//默认不显示的标志

	private long endTime;
	private TextView panicDayTv;
	private TextView panicHourTv;
	private TextView panicMinuteTv;
	private TextView panicSecondTv;

	private long leftDay;
	private long leftHour;
	private long leftMinute;
	private long leftSecond;

	/**
	 * Guards the countdown fields, which the timer thread (MyTask) writes and the Handler's thread
	 * reads.
	 */
	private Object lock = new Object();
	private long nowTime = 0;
	/**
	 * Milliseconds added to System.currentTimeMillis(), so endTime is compared against an adjusted
	 * clock rather than the device's own time.
	 */
	private long offsetTime = 0;

	/**
	 * Works out the result on the caller's thread, without the timer. The comparison is in whole
	 * seconds, so less than one second left already counts as ended.
	 */
	public boolean isEnd() {
		nowTime = System.currentTimeMillis() + offsetTime;
		long lefttime = (endTime - nowTime) / 1000;
		return lefttime <= 0;
	}

	private boolean isEnd = true;
	private Timer timer;
	private TimerTask timerTask;
	private Context context;
	private boolean isRunning = false;
	private OnStatusChangedListener listener;
	/**
	 * Set only after a running tick has been shown, so the end listener fires on the change from
	 * running to ended and not on every tick after that.
	 */
	private boolean isCanChanged = false;

	private static final long EACH_DAY = 24 * 3600;
	private static final long EACH_HOUR = 3600;
	private static final long EACH_MINUTE = 60;

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		Log.d("TimerView", "onWindowVisibilityChanged1" + "visibility=" + visibility);
		// Each visible event restarts the timer, and startRefresh cancels the old one first, so
		// repeated events still leave a single timer.
		if (visibility == View.VISIBLE) {
			startRefresh(true);
		} else {
			startRefresh(false);
		}

	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		Log.d("TimerView", "onWindowVisibilityChanged2" + "visibility=" + visibility);
		if (visibility == View.VISIBLE) {
			startRefresh(true);
		} else {
			startRefresh(false);
		}

	}

	public MainPanicTimerLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private void refresh(String leftDay, String leftHour, String leftMinute, String leftSecond) {
		if (panicDayTv != null) {
			panicDayTv.setText(leftDay);
		}
		if (panicHourTv != null) {
			panicHourTv.setText(leftHour);
		}
		if (panicMinuteTv != null) {
			panicMinuteTv.setText(leftMinute);
		}
		if (panicSecondTv != null) {
			panicSecondTv.setText(leftSecond);
		}
	}

	/**
	 * New values take effect on the next tick even when the timer is already running, because
	 * MyTask reads these fields on every run.
	 */
	public void update(long offsetTime, long endTime) {
		synchronized (lock) {
			this.offsetTime = offsetTime;
			this.endTime = endTime;
			if (!isRunning) {
				startRefresh(true);
			}
		}

	}

	class MyTask extends TimerTask {

		@Override
		public void run() {
			synchronized (lock) {
				nowTime = System.currentTimeMillis() + offsetTime;

				// Example: 90,061,000 ms left gives 90,061 s, which is 1 day with 3,661 s left
				// over, then 1 hour with 61 s, then 1 minute and 1 second.
				long lefttime = endTime - nowTime;
				if (lefttime > 0) {
					isEnd = false;
					long leftlong = lefttime / 1000;
					leftDay = leftlong / EACH_DAY;
					leftHour = (leftlong - leftDay * EACH_DAY) / EACH_HOUR;
					leftMinute = (leftlong - leftDay * EACH_DAY - leftHour * EACH_HOUR) / EACH_MINUTE;
					leftSecond = (leftlong - leftDay * EACH_DAY - leftHour * EACH_HOUR - leftMinute * EACH_MINUTE);
				} else {
					isEnd = true;
					leftDay = 0;
					leftHour = 0;
					leftMinute = 0;
					leftSecond = 0;
				}

			}
			// Sent after the lock is released; the Handler takes the same lock on its own thread,
			// because the TextViews must be updated there.
			hanlder.sendEmptyMessage(0);
		}

	}

	/**
	 * True cancels any existing Timer and task, then starts a fresh daemon timer that ticks at
	 * once and every 1000 ms after that; false only cancels. isRunning is changed outside the
	 * lock.
	 */
	public void startRefresh(boolean refresh) {
		if (refresh) {
			isRunning = true;
			if (timer != null) {
				timer.purge();
				timer.cancel();
				timer = null;
			}
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}

			timer = new Timer(true);
			timerTask = new MyTask();
			timer.scheduleAtFixedRate(timerTask, 0, 1000);
		} else {
			isRunning = false;
			if (timer != null) {
				timer.purge();
				timer.cancel();
				timer = null;
			}
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this view, so
	 * handleMessage runs there.
	 */
	private Handler hanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			synchronized (lock) {
				if (isEnd) {
					if (StringUtils.isBlank(defaultEndString)) {
						if (isCanChanged) {
							refresh("00", "00", "00", "00");
						}
					} else {
						refresh("00", "00", "00", "00");
					}
					// Clearing the flag makes the listener fire once per finish; a new running
					// tick sets it again.
					if (listener != null && isCanChanged) {
						listener.OnStatusChanged();
						isCanChanged = false;
					}
				} else {
					String day = "";
					String hour = "";
					String minute = "";
					String second = "";
					// Values up to 9 get a leading zero, so 5 becomes "05" and 12 stays "12"; a
					// day count above 99 shows three digits.
					if (leftDay > 9) {
						day += leftDay;
					} else {
						day = "0" + leftDay;
					}
					if (leftHour > 9) {
						hour += leftHour;
					} else {
						hour = "0" + leftHour;
					}
					if (leftMinute > 9) {
						minute += leftMinute;
					} else {
						minute = "0" + leftMinute;
					}
					if (leftSecond > 9) {
						second += leftSecond;
					} else {
						second = "0" + leftSecond;
					}
					refresh(day, hour, minute, second);
					isCanChanged = true;
				}
			}

		}

	};

	public void init(TextView panicDayTv, TextView panicHourTv, TextView panicMinuteTv,
			TextView panicSecondTv) {
		this.panicDayTv = panicDayTv;
		this.panicHourTv = panicHourTv;
		this.panicMinuteTv = panicMinuteTv;
		this.panicSecondTv = panicSecondTv;
	}

	public OnStatusChangedListener getListener() {
		return listener;
	}

	public void setListener(OnStatusChangedListener listener) {
		this.listener = listener;
	}

	public interface OnStatusChangedListener {
		public void OnStatusChanged();
	}
}
