/*
 * A countdown text view. A background Timer ticks once a second; MyTask computes the remaining
 * days, hours, minutes and seconds from endTime and the device clock shifted by offsetTime; the
 * Handler formats them and sets the text. The update and updateText methods store the end time and
 * clock offset under lock and start the timer only if it is not already running; a running task
 * picks up the new values on its next tick. Visibility changes start and stop the timer. When the
 * countdown reaches zero, the end text is shown and the listener is told once.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 添加自己的倒计时TextView，继承自TextView，使用方法：<br>
 * {@link #update(long, long)}
 */
public class TimerView extends TextView {
    /**
     * Display styles: NORMAL shows days, hours, minutes and seconds; GROUP folds the days into the
     * hours.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int GROUP_TYPE = 1;
    private int showType = NORMAL_TYPE;
    /**
     * Lengths in seconds, used after MyTask turns milliseconds into seconds.
     */
    private static final long EACH_DAY = 60 * 60 * 24;
    private static final long EACH_HOUR = 60 * 60;
    private static final long EACH_MINUTE = 60;

    /**
     * Starts true, so until the first tick the handler treats the countdown as ended.
     */
    private boolean isEnd = true;
    /**
     * The left fields are written by MyTask on the timer thread and read by the handler, both
     * while holding lock.
     */
    private long leftDay, leftHour, leftMinute, leftSecond, endTime;
    private Timer timer;
    private TimerTask timerTask;
    private Object lock = new Object();
    /**
     * Added to the device clock to get the reference time, i.e. server clock minus device clock,
     * in milliseconds.
     */
    private long nowTime = 0;
    private long offsetTime = 0;
    private String defaultEndString;
    private boolean isRunning = false;
    /**
     * True once a running countdown has been shown. It lets the default end text and
     * OnStatusChanged fire only on the first tick after the countdown ends.
     */
    private boolean isCanChanged = false;
    private Context context;

    /**
     * Bound to the Looper of the thread that constructs the view, so setText runs there rather
     * than on the timer thread.
     */
    private Handler hanlder = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            synchronized (lock) {
                if (isEnd) {
                    // With no custom end string, the built-in end text is set only if a running
                    // countdown was shown before; otherwise the text is left as it was.
                    if (StringUtils.isBlank(defaultEndString)) {
                        if (isCanChanged) {
                            setText(context.getString(R.string.recommend_list_left_time_end));
                        }
                    } else {
                        setText(defaultEndString);
                    }
                    // Fires once per change to ended, then clears the flag until a running tick
                    // sets it again.
                    if (listener != null && isCanChanged) {
                        listener.OnStatusChanged();
                        isCanChanged = false;
                    }
                } else {
                    // Values below 10 get a leading zero, e.g. 5 becomes "05" and 12 stays "12".
                    String strDay = leftDay > 9 ? leftDay + "" : "0" + leftDay;
                    String strHour = leftHour > 9 ? leftHour + "" : "0" + leftHour;
                    String strMinute = leftMinute > 9 ? leftMinute + "" : "0" + leftMinute;
                    String strSecond = leftSecond > 9 ? leftSecond + "" : "0" + leftSecond;
                    String str = context.getString(R.string.recommend_list_left_time_day, strDay, strHour, strMinute, strSecond);
                    if (showType == GROUP_TYPE) {
                        // Overwrites leftHour, which MyTask recomputes on the next tick. E.g. 1
                        // day and 1 hour shows as 25 hours.
                        leftHour = leftHour + 24 * leftDay;
                        strHour = leftHour > 9 ? leftHour + "" : "0" + leftHour;
                        str = context.getString(R.string.recommend_list_left_time, strHour, strMinute, strSecond);
                    }
                    setText(str);
                    isCanChanged = true;
                }
            }
        }

        ;
    };

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 当不显示当前view时停止刷新
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Log.d("TimerView", "onWindowVisibilityChanged1visibility=" + visibility);
        // Visible starts a fresh timer and anything else stops it, so the countdown does not tick
        // while the view is hidden.
        if (visibility == View.VISIBLE) {
            startRefresh(true);
        } else {
            startRefresh(false);
        }
    }

    /**
     * 当不显示当前view时停止刷新
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Log.d("TimerView", "onWindowVisibilityChanged2visibility=" + visibility);
        // Applies the same rule when the whole window is shown or hidden.
        if (visibility == View.VISIBLE) {
            startRefresh(true);
        } else {
            startRefresh(false);
        }
    }

    /**
     * 设置显示样式
     *
     * @param type {@link #NORMAL_TYPE} 或 {@link #GROUP_TYPE}
     */
    public void setType(int type) {
        this.showType = type;
    }

    /**
     * 按日期字符串设置结束时间
     *
     * @param endTime 结束时间
     */
    @Deprecated
    public void updateText(String endTime) {
        synchronized (lock) {
            String endFormat = "yyyy-MM-dd";
            // Uses the date-time format only when a time with seconds follows the date; otherwise
            // only the date is parsed, giving the start of that day in the default time zone.
            Pattern p1 = Pattern.compile("\\d{4}-\\d{1,2}-\\d{1,2}\\s{1,}\\d{2}:\\d{2}:\\d{2}");
            Matcher m1 = p1.matcher(endTime);

            if (m1.find()) {
                endFormat = "yyyy-MM-dd HH:mm:ss";
            }
            DateFormat df1 = new SimpleDateFormat(endFormat);
            try {
                // On a parse failure, endTime keeps its previous value.
                this.endTime = df1.parse(endTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (!isRunning) {
                startRefresh(true);
            }
        }
    }

    /**
     * 按服务器时间和结束时间字符串设置倒计时
     *
     * @param serverTime 服务器时间
     * @param newTime    结束时间
     */
    @Deprecated
    public void updateText(String serverTime, String newTime) {
        synchronized (lock) {
            String endFormat = "yyyy-MM-dd";
            String serverTimeFormat = "yyyy-MM-dd";
            Pattern p1 = Pattern.compile("\\d{4}-\\d{1,2}-\\d{1,2}\\s{1,}\\d{2}:\\d{2}:\\d{2}");
            Matcher m1 = p1.matcher(newTime);
            Matcher m2 = p1.matcher(serverTime);

            if (m1.find()) {
                endFormat = "yyyy-MM-dd HH:mm:ss";
            }
            if (m2.find()) {
                serverTimeFormat = "yyyy-MM-dd HH:mm:ss";
            }
            DateFormat df1 = new SimpleDateFormat(endFormat);
            DateFormat df2 = new SimpleDateFormat(serverTimeFormat);
            try {
                this.endTime = df1.parse(newTime).getTime();
                // The offset is server time minus device time at the moment of the call, so later
                // ticks follow the server clock. If the end string fails to parse, the offset is
                // not updated either, since both are in the same try.
                offsetTime = df2.parse(serverTime).getTime() - System.currentTimeMillis();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (!isRunning) {
                startRefresh(true);
            }
        }
    }

    /**
     * 使用time时，要转换成绝对时间
     *
     * @param serverTimeAbsolute 绝对时间
     * @param newTime            结束时间
     */
    @Deprecated
    public void updateText(long serverTimeAbsolute, long newTime, String defaultEndString) {
        this.defaultEndString = defaultEndString;
        synchronized (lock) {
            // Turns an absolute server time into an offset from the device clock.
            this.offsetTime = serverTimeAbsolute - System.currentTimeMillis();
            this.endTime = newTime;
            if (!isRunning) {
                startRefresh(true);
            }
        }
    }

    /**
     * 使用time时，要转换成绝对时间
     *
     * @param offsetTime  相对时间
     * @param newTime     结束时间
     * @param emptyString 结束后显示的字符
     */
    @Deprecated
    public void update(long offsetTime, long newTime, String emptyString) {
        this.defaultEndString = emptyString;
        synchronized (lock) {
            // Takes offsetTime as given, already in milliseconds relative to the device clock.
            this.offsetTime = offsetTime;
            this.endTime = newTime;
            if (!isRunning) {
                startRefresh(true);
            }
        }
    }

    /**
     * 使用time时，要转换成绝对时间
     *
     * @param offsetTime 相对时间
     * @param newTime    结束时间
     */
    public void update(long offsetTime, long newTime) {
        synchronized (lock) {
            this.offsetTime = offsetTime;
            this.endTime = newTime;
            if (!isRunning) {
                startRefresh(true);
            }
        }
    }

    /**
     * 使用time时，要转换成绝对时间
     *
     * @param newTime 结束时间
     */
    public void updateText(long newTime) {
        synchronized (lock) {
            // Keeps the current offset, which is 0 unless another update call set it.
            this.endTime = newTime;
            if (!isRunning) {
                startRefresh(true);
            }
        }
    }

    /**
     * 开启或停止每秒刷新的定时器，停止时释放占用资源
     */
    public void startRefresh(boolean isOn) {
        // Any existing timer and task are cancelled first, so one timer ticks at a time. The new
        // daemon timer runs its first tick at once and then every 1000ms.
        if (isOn) {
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
            timer.scheduleAtFixedRate(timerTask, 0, 1 * 1000);
        } else {
            // Cancels and drops both the timer and the task so their thread ends.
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
     * Works in whole seconds with truncation, so it reports ended once less than a second remains.
     * E.g. 999ms left gives 0, while MyTask still shows a running countdown until 0ms.
     */
    public boolean isEnd() {
        nowTime = System.currentTimeMillis() + offsetTime;
        long offset = (endTime - nowTime) / 1000;
        return offset <= 0;
    }

    class MyTask extends TimerTask {
        @Override
        public void run() {
            synchronized (lock) {
                nowTime = System.currentTimeMillis() + offsetTime;
                // Example: 90061000ms left is 90061s, giving 1 day, 1 hour, 1 minute and 1 second.
                long mSecond = endTime - nowTime;
                if (mSecond <= 0) {
                    isEnd = true;
                    leftDay = 0;
                    leftHour = 0;
                    leftMinute = 0;
                    leftSecond = 0;
                } else {
                    isEnd = false;
                    // Truncates the remaining milliseconds to whole seconds.
                    mSecond = mSecond / 1000;
                    leftDay = mSecond / (EACH_DAY);
                    leftHour = (mSecond % EACH_DAY) / (EACH_HOUR);
                    leftMinute = ((mSecond % EACH_DAY) % EACH_HOUR) / EACH_MINUTE;
                    leftSecond = ((mSecond % EACH_DAY) % EACH_HOUR) % EACH_MINUTE;

                }
            }
            // Sent outside the lock on every tick, ended or not.
            hanlder.sendEmptyMessage(0);
        }
    }

    /**
     * Optional; read on the handler's thread when the countdown ends.
     */
    private OnStatusChangedListener listener;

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
