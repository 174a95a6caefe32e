/*
 * Lets the user view and edit five bracelet alarm slots, each a row with a time label and an
 * on/off switch. On resume it asks SmartBraceletProxy for the current sleep alarm, and the reply
 * comes back through onEvent, which fills the five in-memory ClockData slots and their views.
 * Toggling a switch, or picking a new time in BraceletChooseAlarmClockActivity for a row whose
 * switch is on, updates the matching slot and sends a BSSleepAlarm to the proxy. That reply also
 * arrives in onEvent and toasts either the time left until the alarm or an error message. The
 * clocks array is the state shared by all these paths.
 */
package com.syvovio.smarthome.phone.bracelet;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevan.bsbandlib.sdk.BSSleepAlarm;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bracelet.bean.ClockData;
import com.syvovio.smarthome.phone.bracelet.bean.SmartBraceletResult;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.widgets.SwitchButton;

import java.util.Date;

/**
 * 闹钟设置界面
 */
public class BraceletSetAlarmClockActivity extends TitleBarActivity implements
        View.OnClickListener, SwitchButton.OnChangedListener {
    /* UI */
    private SwitchButton alarmSwitch1, alarmSwitch2, alarmSwitch3,
            alarmSwitch4, alarmSwitch5;
    private TextView clockText1, clockText2, clockText3, clockText4, clockText5;
    private RelativeLayout clockRow1, clockRow2, clockRow3, clockRow4,
            clockRow5;

    // 从设备读取的闹钟
    private BSSleepAlarm sleepAlarm;
    /**
     * 5个闹钟
     */
    private ClockData[] clocks = new ClockData[5];
    /**
     * The last clock passed to sendAlarmSetting. The set-alarm reply handler reads it to decide
     * whether to toast and to work out the time left.
     */
    private ClockData newAlarmClock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bracelet_set_alarm_clock);

        showTitleWithLeftIcon(getString(R.string.title_activity_bracelet_set_alarm_clock), R.drawable.title_btn_back_selector);

        // initViews must run after setContentView, because it looks up the rows, switches and
        // labels in that layout.
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // All five rows share this activity as their click listener, and onClick tells them apart
        // by view id.
        clockRow1 = (RelativeLayout) findViewById(R.id.set_clock_1);
        clockRow2 = (RelativeLayout) findViewById(R.id.set_clock_2);
        clockRow3 = (RelativeLayout) findViewById(R.id.set_clock_3);
        clockRow4 = (RelativeLayout) findViewById(R.id.set_clock_4);
        clockRow5 = (RelativeLayout) findViewById(R.id.set_clock_5);
        clockRow1.setOnClickListener(this);
        clockRow2.setOnClickListener(this);
        clockRow3.setOnClickListener(this);
        clockRow4.setOnClickListener(this);
        clockRow5.setOnClickListener(this);

        // The switches likewise share one change listener, and OnChanged tells them apart by view
        // id.
        alarmSwitch1 = (SwitchButton) findViewById(R.id.alarm_clock_1);
        alarmSwitch1.SetOnChangedListener(this);
        alarmSwitch2 = (SwitchButton) findViewById(R.id.alarm_clock_2);
        alarmSwitch2.SetOnChangedListener(this);
        alarmSwitch3 = (SwitchButton) findViewById(R.id.alarm_clock_3);
        alarmSwitch3.SetOnChangedListener(this);
        alarmSwitch4 = (SwitchButton) findViewById(R.id.alarm_clock_4);
        alarmSwitch4.SetOnChangedListener(this);
        alarmSwitch5 = (SwitchButton) findViewById(R.id.alarm_clock_5);
        alarmSwitch5.SetOnChangedListener(this);

        clockText1 = (TextView) findViewById(R.id.clock_1);
        clockText2 = (TextView) findViewById(R.id.clock_2);
        clockText3 = (TextView) findViewById(R.id.clock_3);
        clockText4 = (TextView) findViewById(R.id.clock_4);
        clockText5 = (TextView) findViewById(R.id.clock_5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // sleepAlarm stays null until a fetch succeeds. So the fetch runs on first show, and again
        // on each resume after a failed fetch. After a picked-time result, onActivityResult has
        // already run and no refetch overwrites the edited slots.
        if (sleepAlarm == null) {
            showProgressDialog("");
            // The number passed here is the event id that onEvent matches to handle the reply.
            SmartBraceletProxy.getInstance().fetchSleepAlarm(101013);
        }
    }

    /**
     * 显示设备闹钟
     *
     * @param sleepAlarm
     */
    private void applySleepAlarm(BSSleepAlarm sleepAlarm) {
        // All five slots are first reset to 08:30 and off. This way a missing or failed device
        // reading still leaves every slot filled for the click and switch handlers.
        ClockData clockData = new ClockData();
        clockData.setHour(8);
        clockData.setMinute(30);
        clockData.setOpen(false);
        clocks[0] = clockData;

        clockData = new ClockData();
        clockData.setHour(8);
        clockData.setMinute(30);
        clockData.setOpen(false);
        clocks[1] = clockData;

        clockData = new ClockData();
        clockData.setHour(8);
        clockData.setMinute(30);
        clockData.setOpen(false);
        clocks[2] = clockData;

        clockData = new ClockData();
        clockData.setHour(8);
        clockData.setMinute(30);
        clockData.setOpen(false);
        clocks[3] = clockData;

        clockData = new ClockData();
        clockData.setHour(8);
        clockData.setMinute(30);
        clockData.setOpen(false);
        clocks[4] = clockData;

        // Only slot 0 takes the device values; slots 1 to 4 keep the 08:30-off default.
        if (sleepAlarm != null) {
            clockData = new ClockData();
            clockData.setHour(sleepAlarm.getmSleepAlarmHour());
            clockData.setMinute(sleepAlarm.getmSleepAlarmMinute());
            clocks[0] = clockData;
            // clocks[0] already refers to this object, so setting the flag after storing it still
            // updates the slot.
            clockData.setOpen(sleepAlarm.isSleepAlarmOpen());
        }

        // The views are synced from the slots, so each row shows what clocks holds. For example,
        // the default gives the label 08:30 with the switch off.
        alarmSwitch1.setChecked(clocks[0].isOpen());
        alarmSwitch2.setChecked(clocks[1].isOpen());
        alarmSwitch3.setChecked(clocks[2].isOpen());
        alarmSwitch4.setChecked(clocks[3].isOpen());
        alarmSwitch5.setChecked(clocks[4].isOpen());

        clockText1.setText(formatTime(clocks[0].getHour(), clocks[0].getMinute()));
        clockText2.setText(formatTime(clocks[1].getHour(), clocks[1].getMinute()));
        clockText3.setText(formatTime(clocks[2].getHour(), clocks[2].getMinute()));
        clockText4.setText(formatTime(clocks[3].getHour(), clocks[3].getMinute()));
        clockText5.setText(formatTime(clocks[4].getHour(), clocks[4].getMinute()));
    }

    @Override
    public void OnChanged(boolean CheckState, View v) {
        // Maps the switch back to its 1-based slot number and its ClockData. clocks must already
        // be filled by applySleepAlarm, because the entry is passed on and changed in place.
        if (v.getId() == alarmSwitch1.getId()) {
            sendAlarmSetting(1, clocks[0], CheckState);
        } else if (v.getId() == alarmSwitch2.getId()) {
            sendAlarmSetting(2, clocks[1], CheckState);
        } else if (v.getId() == alarmSwitch3.getId()) {
            sendAlarmSetting(3, clocks[2], CheckState);
        } else if (v.getId() == alarmSwitch4.getId()) {
            sendAlarmSetting(4, clocks[3], CheckState);
        } else if (v.getId() == alarmSwitch5.getId()) {
            sendAlarmSetting(5, clocks[4], CheckState);
        }
    }

    /**
     * clockIndex is 1-based (1 to 5) and indexes clocks at clockIndex - 1. When Bluetooth is off,
     * only a toast is shown, and neither the slot nor the device is changed.
     */
    private void sendAlarmSetting(int clockIndex, ClockData clock, boolean isOpen) {
        //判断蓝牙信号是否打开,如果没有打开,提示用户打开蓝牙
        if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_OFF) {
            DialogUtils.showShortToast(BraceletSetAlarmClockActivity.this, getResources().getString(R.string.bluetooth_off_tips));
        } else {
            // The slot is updated before the device answers, and it keeps the new value even if
            // the reply reports failure.
            clock.setOpen(isOpen);
            clocks[clockIndex - 1] = clock;

            newAlarmClock = clock;

            // The alarm sent holds only the on flag, hour and minute, with all seven day flags
            // true; the slot number is not part of it.
            BSSleepAlarm sleepAlarm = new BSSleepAlarm(isOpen,
                    clock.getHour(), clock.getMinute(),
                    new boolean[]{true, true, true, true, true, true, true});

            // 显示进度框
            showProgressDialog("");

            // The reply is handled in onEvent under this same id.
            SmartBraceletProxy.getInstance().setSleepAlarm(sleepAlarm, 101004);
        }
    }

    /**
     * 选择时间 点击确定
     */
    protected void applyChosenTime(int clockIndex, TextView clockText, int hour, int minute) {
        // 判断蓝牙信号是否打开,如果没有打开,提示用户打开蓝牙
        if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_OFF) {
            DialogUtils.showShortToast(BraceletSetAlarmClockActivity.this, getResources().getString(R.string.bluetooth_off_tips));
        } else {
            // The label shows the picked time before sending; for example, hour 7 and minute 5
            // show as 07:05. sendAlarmSetting then repeats the Bluetooth check.
            clockText.setText(formatTime(hour, minute));
            ClockData clockData = new ClockData();
            clockData.setHour(hour);
            clockData.setMinute(minute);

            // A newly picked time is always sent with the alarm switched on.
            sendAlarmSetting(clockIndex, clockData, true);
        }

    }

    /* 计算闹钟小时和分钟 */
    protected String describeRemaining(ClockData alarmClockInfo) {
        // Returns an empty string for a null clock or for a clock that is off.
        String time = "";
        Date currentTime = new Date();

        // 判断当前是否有闹钟 是否开启
        boolean isOpen = false;
        if (alarmClockInfo != null) {
            isOpen = alarmClockInfo.isOpen();
        } else {
            return time;
        }
        if (isOpen) {
            // 计算显示闹钟时间
            int minute = 0, hour = 0;
            // Borrows an hour when the alarm minute is earlier than the current minute. For
            // example, now 22:40 with alarm 06:30 gives hour 6 - 22 - 1 = -17 and minute 30 - 40 +
            // 60 = 50.
            if (alarmClockInfo.getMinute() >= currentTime.getMinutes()) {
                minute = alarmClockInfo.getMinute() - currentTime.getMinutes();
                hour = alarmClockInfo.getHour() - currentTime.getHours();
            } else {
                hour = alarmClockInfo.getHour() - currentTime.getHours() - 1;
                minute = alarmClockInfo.getMinute() - currentTime.getMinutes()
                        + 60;
            }
            // The numbers are joined with the hour, minute and min string resources, and a zero
            // minute is left out. For example, now 08:10 with alarm 09:20 gives hour 1 and minute
            // 10.
            if (hour > 0) {
                if (minute > 0) {
                    time = hour + getResources().getString(R.string.hour) + minute + getResources().getString(R.string.minute) + getResources().getString(R.string.min);
                } else {
                    time = hour + getResources().getString(R.string.hour) + getResources().getString(R.string.min);
                }
            } else if (hour == 0) {
                if (minute > 0) {
                    time = minute + getResources().getString(R.string.minute) + getResources().getString(R.string.min);
                } else {
                    // An alarm set to the current minute (hour 0, minute 0) is reported as 24
                    // hours away.
                    time = 24 + getResources().getString(R.string.hour) + getResources().getString(R.string.min);
                }
            } else {
                // A negative hour means the alarm falls on the next day, so 24 is added. In the
                // 22:40 example, -17 becomes 7, giving 7 hours 50 minutes.
                if (minute > 0) {
                    time = (hour + 24) + getResources().getString(R.string.hour) + minute + getResources().getString(R.string.minute) + getResources().getString(R.string.min);
                } else {
                    time = (hour + 24) + getResources().getString(R.string.hour) + getResources().getString(R.string.min);
                }
            }
        }
        return time;
    }

    /**
     * 格式化时间显示
     *
     * @param hour
     * @param minute
     * @return
     */
    protected String formatTime(int hour, int minute) {
        String time = "";
        // Pads both parts to two digits: (7, 5) gives 07:05 and (12, 30) gives 12:30. The values
        // are not range-checked.
        if (hour < 10) {
            time = "0" + hour;
        } else {
            time = hour + "";
        }
        if (minute < 10) {
            time = time + ":0" + minute;
        } else {
            time = time + ":" + minute;
        }

        return time;
    }

    @Override
    public void onClick(View view) {
        // A row opens the time picker only while its switch is on. The current hour and minute are
        // passed as strings, and the request code is the 0-based slot index.
        if (view.getId() == clockRow1.getId()) {
            if (alarmSwitch1.isChecked()) {
                Intent intent = new Intent(this, BraceletChooseAlarmClockActivity.class);
                intent.putExtra("now_hour", "" + clocks[0].getHour());
                intent.putExtra("now_minute", "" + clocks[0].getMinute());
                startActivityForResult(intent, 0);
            }

        } else if (view.getId() == clockRow2.getId()) {
            if (alarmSwitch2.isChecked()) {
                Intent intent = new Intent(this, BraceletChooseAlarmClockActivity.class);
                intent.putExtra("now_hour", "" + clocks[1].getHour());
                intent.putExtra("now_minute", "" + clocks[1].getMinute());
                startActivityForResult(intent, 1);
            }

        } else if (view.getId() == clockRow3.getId()) {
            if (alarmSwitch3.isChecked()) {
                Intent intent = new Intent(this, BraceletChooseAlarmClockActivity.class);
                intent.putExtra("now_hour", "" + clocks[2].getHour());
                intent.putExtra("now_minute", "" + clocks[2].getMinute());
                startActivityForResult(intent, 2);
            }

        } else if (view.getId() == clockRow4.getId()) {
            if (alarmSwitch4.isChecked()) {
                Intent intent = new Intent(this, BraceletChooseAlarmClockActivity.class);
                intent.putExtra("now_hour", "" + clocks[3].getHour());
                intent.putExtra("now_minute", "" + clocks[3].getMinute());
                startActivityForResult(intent, 3);
            }

        } else if (view.getId() == clockRow5.getId()) {
            if (alarmSwitch5.isChecked()) {
                Intent intent = new Intent(this, BraceletChooseAlarmClockActivity.class);
                intent.putExtra("now_hour", "" + clocks[4].getHour());
                intent.putExtra("now_minute", "" + clocks[4].getMinute());
                startActivityForResult(intent, 4);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0 to 4 map back to slot numbers 1 to 5 and the matching label, and a
        // cancelled picker changes nothing. Missing extras default to 0, which gives 00:00.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    int hour = data.getIntExtra("choose_hour", 0);
                    int minute = data.getIntExtra("choose_minute", 0);
                    applyChosenTime(1, clockText1, hour, minute);
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    int hour = data.getIntExtra("choose_hour", 0);
                    int minute = data.getIntExtra("choose_minute", 0);
                    applyChosenTime(2, clockText2, hour, minute);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    int hour = data.getIntExtra("choose_hour", 0);
                    int minute = data.getIntExtra("choose_minute", 0);
                    applyChosenTime(3, clockText3, hour, minute);
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    int hour = data.getIntExtra("choose_hour", 0);
                    int minute = data.getIntExtra("choose_minute", 0);
                    applyChosenTime(4, clockText4, hour, minute);
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    int hour = data.getIntExtra("choose_hour", 0);
                    int minute = data.getIntExtra("choose_minute", 0);
                    applyChosenTime(5, clockText5, hour, minute);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {

    }

    @Override
    protected void onRequestError(BaseTask task) {

    }

    /**
     * 刷新UI
     *
     * @param eventId
     * @param eventData
     */
    @Override
    public void onEvent(int eventId, Object eventData) {
        super.onEvent(eventId, eventData);

        switch (eventId) {
            case 101013: {
                // Closes the progress dialog opened in onResume, whatever the outcome.
                dismissProgressDialog();
                SmartBraceletResult result = (SmartBraceletResult) eventData;
                LogUtils2.info("", "getSleepAlarmSetting=" + result.status2);

                // Storing a successful reading in sleepAlarm stops onResume from fetching again.
                // On failure the defaults are shown and the field stays null, so the next resume
                // retries.
                if (result.isSuccess2() && result.data != null) {
                    sleepAlarm = (BSSleepAlarm) result.data;
                    applySleepAlarm(sleepAlarm);
                } else {
                    // 获取失败
                    applySleepAlarm(null);
                    DialogUtils.showShortToast(BraceletSetAlarmClockActivity.this, result.message);
                }

                break;
            }
            case 101004: {// 设置成功 可以提示 还有多少分钟的时间就响
                // Closes the progress dialog opened by sendAlarmSetting.
                dismissProgressDialog();

                // Any exception inside, such as eventData not being a SmartBraceletResult, is
                // caught and shown as a generic failure toast.
                try {
                    SmartBraceletResult result = (SmartBraceletResult) eventData;
                    if (result.isSuccess2()) {
                        // A time-left toast appears only when the last sent clock is on, so
                        // switching an alarm off succeeds without any message.
                        if (newAlarmClock != null) {
                            // 显示闹钟时间
                            if (newAlarmClock.isOpen()) {
                                String alarmLabel = describeRemaining(newAlarmClock);
                                DialogUtils.showShortToast(BraceletSetAlarmClockActivity.this, alarmLabel);
                            }
                        }
                    } else {
                        // 打开或关闭闹钟失败
                        DialogUtils.showShortToast(BraceletSetAlarmClockActivity.this, result.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 数据解析错误
                    DialogUtils.showShortToast(BraceletSetAlarmClockActivity.this, R.string.bracelet_set_alarm_clock_faild);
                }
                break;
            }
            default:
                break;
        }
    }
}
