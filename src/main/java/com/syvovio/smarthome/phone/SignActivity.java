/*
 * Shows a monthly sign-in calendar and a list of daily tasks, lets the user sign in by tapping
 * today's cell, and reflects the server's answers in the header views. onCreate builds the header
 * and footer, then sends a calendar request (160001, via signCalendar) and a task request (160003,
 * via signTask) under one shared timestamp. The sign request made from today's cell uses 160002.
 * The three request callbacks act only on timestamps recorded in pendingTimestamps and branch on
 * these event codes. Calendar results go through bindSignInfo, which sets gridCount, daysInMonth,
 * today and signFlags before it creates the calendar adapter that reads those fields. A successful
 * sign asks for a fresh calendar, marks the first task finished and opens
 * SignSucessDialogActivity.
 */
package com.syvovio.smarthome.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bean.SignBeanResponse;
import com.syvovio.smarthome.phone.bean.SignTaskResponse;
import com.syvovio.smarthome.phone.bean.SignUserTaskBean;
import com.syvovio.smarthome.phone.bridge.SignBridge;
import com.syvovio.smarthome.phone.scoremall.SmMainActivity;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.widgets.LineGridView;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SignActivity extends TitleBarActivity {
    private PullRefreshListView missionList;
    private SignTaskAdapter taskAdapter;
    private View headerView;
    private View footView;

    /**
     * Number of calendar cells: 28 for a non-leap February, otherwise 35. Cells at positions from
     * daysInMonth upward are drawn blank.
     */
    private int gridCount;
    private int daysInMonth;
    /**
     * Day of month of the current date, 1-based, so today's cell sits at position today - 1.
     */
    private int today;
    /**
     * Sign state taken from the calendar response. A value of 1 hides the reminder icon on today's
     * cell and turns a tap on that cell into a toast instead of a sign request. The calendar
     * failure and error handlers also set it to 1.
     */
    private int signStatus;
    private int signedDays;
    /**
     * Rows for the task adapter. It is replaced by the server list on success, or given one null
     * entry when the task request fails.
     */
    private List<SignUserTaskBean> taskList = new ArrayList<SignUserTaskBean>();
    /**
     * Timestamps of requests sent by this screen. Callbacks whose task timestamp is not in this
     * set are ignored.
     */
    private Set<Long> pendingTimestamps = new HashSet<Long>();
    /**
     * One flag per day of the month, indexed by day - 1: 1 means signed, 0 means not signed, and
     * -1 means unknown because the calendar request did not succeed.
     */
    private List<Integer> signFlags = new ArrayList<Integer>();
    private SignBridge requestSender;
    private TextView taskView;

    private TextView myScoreView;
    private TextView signScoreView;
    private TextView signDaysView;
    private LineGridView calendarGrid;
    private SignCalendarAdapter calendarAdapter;

    private TextView signMessageView;

    private TextView signTipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_sign);
        showTitleWithLeftIcon("签到", R.drawable.title_back_white);
        headerView = LayoutInflater.from(this).inflate(R.layout.sign_header_view, null);
        taskView = (TextView) headerView.findViewById(R.id.task);
        myScoreView = (TextView) headerView.findViewById(R.id.my_score);
        signScoreView = (TextView) headerView.findViewById(R.id.sign_score);
        signDaysView = (TextView) headerView.findViewById(R.id.sign_days);
        calendarGrid = (LineGridView) headerView.findViewById(R.id.calendar);
        missionList = (PullRefreshListView) findViewById(R.id.sign_mission);

        signMessageView = (TextView) headerView.findViewById(R.id.signmessage1);
        signTipView = (TextView) headerView.findViewById(R.id.signmessage2);

        missionList.addSubHeadView(headerView);

        footView = LayoutInflater.from(this).inflate(R.layout.sign_task_footview, null);
        Button goecBtn = (Button) footView.findViewById(R.id.goec_btn);

        goecBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignActivity.this, SmMainActivity.class);
                startActivity(intent);
            }
        });

        missionList.addFooterView(footView);
        taskAdapter = new SignTaskAdapter(SignActivity.this);
        // Both initial requests carry this one timestamp, so a single set entry lets all of their
        // callbacks through.
        Long timestamp = System.currentTimeMillis();
        pendingTimestamps.add(timestamp);
        requestSender = new SignBridge();
        // Dismissed when the calendar request succeeds or errors, or in onDestroy.
        showProgressDialog("", true);
        requestSender.signCalendar(160001, timestamp);
        requestSender.signTask(160003, timestamp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    /**
     * Fills the header texts and the calendar state, then installs a new calendar adapter so the
     * grid redraws from gridCount, daysInMonth, today and signFlags. On success, the date comes
     * from systemDate in yyyyMMdd form, and the score and day count appear only when signStatus is
     * not 0. Callers must therefore set signStatus first. On failure, signDates and systemDate are
     * ignored, the device clock supplies the date and every day is flagged -1.
     */
    private void bindSignInfo(List<String> signDates, int score, int day, int totalScore, String systemDate, boolean isLoadSucessful) {
        if (isLoadSucessful) {
            if (signStatus == 0) {
                signMessageView.setText("今日未签到");
                signTipView.setText("");
                signScoreView.setText("");
                signDaysView.setText("");
            } else {
                signMessageView.setText("您已累计");
                signTipView.setText("天签到");
                signScoreView.setText("+" + score);
                signDaysView.setText(day + "");
            }
            myScoreView.setText(totalScore + "");
            int year = parseDate(systemDate).getYear();
            int month = parseDate(systemDate).getMonth();
            today = parseDate(systemDate).getDay();

            // Only a non-leap February fits in four rows of seven. Every other month, including a
            // 29-day February, gets 35 cells; for example, a 30-day month leaves positions 30 to
            // 34 blank.
            if (!isLeapYear(year) && month == 2) {
                gridCount = 28;
            } else {
                gridCount = 35;
            }

            daysInMonth = getDaysInMonth(year, month);
            if (signDates != null) {
                signFlags = buildSignFlags(signDates);
            } else {
                // With no sign dates, a 0 (not signed) flag is appended for each day of the month.
                for (int i = 0; i < daysInMonth; i++) {
                    signFlags.add(0);
                }
            }
        } else {
            signMessageView.setText("您已累计");
            signTipView.setText("天签到");
            signScoreView.setText("+" + score);
            signDaysView.setText(day + "");
            myScoreView.setText(totalScore + "");
            Time time = new Time();
            time.setToNow();
            int year = time.year;
            // Time.month is zero-based, so 1 is added to match the 1-based month that
            // getDaysInMonth expects.
            int month = time.month + 1;
            today = time.monthDay;
            if (!isLeapYear(year) && month == 2) {
                gridCount = 28;
            } else {
                gridCount = 35;
            }
            // A fresh list is built here, so every day gets exactly one -1 flag.
            signFlags = new ArrayList<Integer>();
            daysInMonth = getDaysInMonth(year, month);
            for (int i = 0; i < daysInMonth; i++) {
                signFlags.add(-1);
            }
        }
        calendarAdapter = new SignCalendarAdapter(SignActivity.this);
        calendarGrid.setAdapter(calendarAdapter);
    }

    /**
     * Turns the signed dates into one flag per day: day n gets 1 when any date's day part equals
     * n, otherwise 0. Only the day part is compared; year and month are not checked. For example,
     * dates on days 1 and 3 with daysInMonth = 4 give [1, 0, 1, 0]. daysInMonth must be set before
     * this is called.
     */
    private List<Integer> buildSignFlags(List<String> signDates) {
        List<Integer> signedDays = new ArrayList<Integer>();
        List<Integer> realFlags = new ArrayList<Integer>();
        for (int i = 0; i < signDates.size(); i++) {
            SignActivity.SignDate date = parseDate(signDates.get(i));
            signedDays.add(date.getDay());
        }
        for (int i = 0; i < daysInMonth; i++) {
            if (signedDays.contains(i + 1)) {
                realFlags.add(1);
            } else {
                realFlags.add(0);
            }
        }
        return realFlags;
    }

    private boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * Takes a 1-based month and converts it to Calendar's zero-based MONTH. Setting the date to 1
     * and then rolling DATE back by one wraps to the last day of the same month, because roll
     * leaves larger fields unchanged. For month 2 of a leap year this gives 29.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DATE, 1);
        cal.roll(Calendar.DATE, -1);
        return cal.get(Calendar.DATE);
    }

    /**
     * Reads the string by position: characters 0 to 3 are the year, 4 to 5 the month and 6 to 7
     * the day. A string shorter than eight characters throws StringIndexOutOfBoundsException, and
     * non-digits throw NumberFormatException.
     */
    private SignActivity.SignDate parseDate(String date) {
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(4, 6));
        int day = Integer.parseInt(date.substring(6, 8));
        SignActivity.SignDate signDate = new SignActivity.SignDate();
        signDate.setDay(day);
        signDate.setMonth(month);
        signDate.setYear(year);
        return signDate;
    }

    /**
     * Shows finished/total, counting the tasks whose isFinish is 1; three tasks with one finished
     * give 1/3. When loading failed, the counter reads 0/0 whatever the list holds, so the null
     * placeholder is never dereferenced.
     */
    private void updateTaskText(List<SignUserTaskBean> taskList, boolean isLoadSucessful) {
        int size = taskList.size();

        if (!isLoadSucessful) {
            taskView.setText("每日任务0/0");
        } else {
            int complete = 0;
            for (int i = 0; i < size; i++) {
                SignUserTaskBean entity = taskList.get(i);
                if (entity.getIsFinish() == 1) {
                    complete++;
                }
            }
            taskView.setText("每日任务" + complete + "/" + size);
        }

    }

    /**
     * Reads the activity's taskList field on every call, so a replaced list shows on the next
     * setAdapter or notifyDataSetChanged.
     */
    class SignTaskAdapter extends BaseAdapter {

        private class TaskViewHolder {
            SmartImageView icon;
            TextView titleText;
            TextView scoreText;

            TaskViewHolder(View view) {
                icon = (SmartImageView) view.findViewById(R.id.mission_img);
                titleText = (TextView) view.findViewById(R.id.mission_title);
                scoreText = (TextView) view.findViewById(R.id.mission_score);
            }
        }

        private LayoutInflater inflater;

        public SignTaskAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return taskList.size();
        }

        @Override
        public Object getItem(int position) {
            return taskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TaskViewHolder holder;
            // A null entry comes from the failure placeholder and is drawn as an invisible row.
            SignUserTaskBean item = (SignUserTaskBean) getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_sign_mission_item, parent, false);
                holder = new TaskViewHolder(convertView);
            } else {
                // Recycled rows carry their holder as the view tag, which is set on every pass at
                // the end of this method.
                holder = (TaskViewHolder) convertView.getTag();
            }

            if (item == null) {
                holder.icon.setVisibility(View.INVISIBLE);
                holder.titleText.setVisibility(View.INVISIBLE);
                holder.scoreText.setVisibility(View.INVISIBLE);
            } else {

                // Finished tasks share one icon and gray text. Unfinished tasks use black text and
                // an icon picked by task id 1 to 6.
                if (item.getIsFinish() == 1) {//判断任务是否已完成
                    holder.icon.setImageResource(R.drawable.icon_yiwancheng);
                    holder.titleText.setTextColor(getResources().getColor(R.color.gray2));
                    holder.scoreText.setTextColor(getResources().getColor(R.color.gray2));
                } else {
                    holder.titleText.setTextColor(getResources().getColor(R.color.app_main_black));
                    holder.scoreText.setTextColor(getResources().getColor(R.color.app_main_black));
                    if (item.getTaskId() == 1) {
                        holder.icon.setImageResource(R.drawable.icon_renwu1);
                    } else if (item.getTaskId() == 2) {
                        holder.icon.setImageResource(R.drawable.icon_renwu2);
                    } else if (item.getTaskId() == 3) {
                        holder.icon.setImageResource(R.drawable.icon_renwu3);
                    } else if (item.getTaskId() == 4) {
                        holder.icon.setImageResource(R.drawable.icon_renwu4);
                    } else if (item.getTaskId() == 5) {
                        holder.icon.setImageResource(R.drawable.icon_renwu5);
                    } else if (item.getTaskId() == 6) {
                        holder.icon.setImageResource(R.drawable.icon_renwu6);
                    }
                }
                holder.scoreText.setText("+" + item.getTaskScore());
                holder.titleText.setText(item.getTaskName() + "");

            }

            convertView.setTag(holder);
            return convertView;
        }


    }

    //日历适配器
    class SignCalendarAdapter extends BaseAdapter {

        private class CalendarViewHolder {
            SmartImageView icon;
            TextView dayText;

            CalendarViewHolder(View view) {
                icon = (SmartImageView) view.findViewById(R.id.image);
                dayText = (TextView) view.findViewById(R.id.num);
            }
        }

        private LayoutInflater inflater;

        public SignCalendarAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Can exceed daysInMonth; getView blanks the extra cells.
            return gridCount;
        }

        @Override
        public Object getItem(int position) {
            // Cells are drawn straight from the activity's fields by position, so no item object
            // is exposed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CalendarViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sign_grid_item, parent, false);
                holder = new CalendarViewHolder(convertView);
            } else {
                holder = (CalendarViewHolder) convertView.getTag();
            }

            // Position p stands for day p + 1, and days after today get no icon. The checks run in
            // order: a signed day shows the signed icon; otherwise today's cell shows the reminder
            // when not signed; otherwise a -1 flag hides the icon; any other day shows the
            // remaining icon. For example, with today = 10, position 9 is today and position 12 is
            // hidden.
            if (position < daysInMonth) {
                if (today - 1 < position) {
                    holder.icon.setVisibility(View.INVISIBLE);
                } else {
                    holder.icon.setVisibility(View.VISIBLE);
                }
                if (signFlags.get(position) == 1) {//已签到
                    holder.icon.setImageResource(R.drawable.icon_yijingqiandao);
                } else if (today - 1 == position && signStatus != 1) {//当前日期提醒签到
                    holder.icon.setImageResource(R.drawable.icon_tixingqiandao);
                } else if (signFlags.get(position) == -1) {
                    holder.icon.setVisibility(View.INVISIBLE);
                } else {
                    holder.icon.setImageResource(R.drawable.icon_yiqiandao);
                }
                holder.dayText.setText((position + 1) + "");
            } else {
                holder.dayText.setText("");
                holder.icon.setVisibility(View.INVISIBLE);
            }

            convertView.setTag(holder);
            // Every cell gets a listener, but only today's cell acts. When already signed it shows
            // a toast; otherwise it sends the sign request under a new tracked timestamp behind a
            // progress dialog, which the 160002 callbacks dismiss.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (today - 1 == position) {
                        if (signStatus == 1) {
                            DialogUtils.showLongToast(SignActivity.this, "今日已签到");
                        } else {
                            showProgressDialog("", false);
                            Long timestamp = System.currentTimeMillis();
                            pendingTimestamps.add(timestamp);
                            requestSender.sign(160002, timestamp);
                        }
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * Holder for the numbers parseDate reads; month is 1-based, as written in the string.
     */
    class SignDate {
        int year;
        int month;
        int day;

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask baseTask) {
        if (pendingTimestamps.contains(baseTask.getTimestamp())) {
            switch (baseTask.getEvent()) {
                case 160001:
                    dismissProgressDialog();
                    SignBeanResponse signResponse = (SignBeanResponse) baseTask.getData();
                    if (signResponse != null) {
                        // Stored before bindSignInfo is called, because the header text and
                        // today's cell depend on it.
                        signStatus = signResponse.getIsSign();
                        bindSignInfo(signResponse.getSignDates(), signResponse.getScore(), signResponse.getDays(), signResponse.getTotalScore(), signResponse.getSystemDate(), true);
                        signedDays = signResponse.getDays();
                    }
                    break;
                case 160002:
                    dismissProgressDialog();
                    SignBeanResponse signResponse2 = (SignBeanResponse) baseTask.getData();
                    if (signResponse2 != null) {
                        // A successful sign refreshes the whole calendar from the server under a
                        // new tracked timestamp.
                        Long timestamp = System.currentTimeMillis();
                        pendingTimestamps.add(timestamp);
                        requestSender.signCalendar(160001, timestamp);
                        // Marks the first task in the list as finished and redraws the counter and
                        // rows; an empty list is left untouched.
                        if (!taskList.isEmpty()) {
                            taskList.get(0).setIsFinish(1);
                            updateTaskText(taskList, true);
                            taskAdapter.notifyDataSetChanged();
                        }
                        // The success screen reads these two extras as ints and falls back to 0
                        // when either is missing.
                        Intent intent = new Intent(this, SignSucessDialogActivity.class);
                        intent.putExtra("SIGNDAY", signResponse2.getDays());
                        intent.putExtra("SIGNSCORE", signResponse2.getScore());
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                    break;
                case 160003:
                    SignTaskResponse taskResponse = (SignTaskResponse) baseTask.getData();
                    if (taskResponse != null) {
                        // The server list replaces taskList. The adapter is attached only when the
                        // list has rows, so an empty result leaves the task list without an
                        // adapter.
                        taskList = taskResponse.getSnsTask();
                        if (!taskList.isEmpty()) {
                            missionList.setAdapter(taskAdapter);
                            updateTaskText(taskList, true);
                        }
                    }
            }
        }
    }

    @Override
    protected void onRequestFailed(BaseTask baseTask) {
        if (pendingTimestamps.contains(baseTask.getTimestamp())) {
            switch (baseTask.getEvent()) {
                case 160001:
                    // Treating the day as signed stops today's cell from showing the reminder or
                    // sending a sign request while the calendar is unknown.
                    signStatus = 1;
                    bindSignInfo(null, 0, 0, 0, null, false);
                    super.onRequestFailed(baseTask);
                    break;
                case 160002:
                    dismissProgressDialog();
                    DialogUtils.showLongToast(this, "签到失败");
                    break;
                case 160003:
                    // One null entry gives the adapter a single row, which getView draws
                    // invisible, and the counter shows 0/0.
                    taskList.add(null);
                    missionList.setAdapter(taskAdapter);
                    updateTaskText(taskList, false);
            }
        }
    }

    @Override
    protected void onRequestError(BaseTask baseTask) {
        if (pendingTimestamps.contains(baseTask.getTimestamp())) {
            switch (baseTask.getEvent()) {
                case 160001:
                    signStatus = 1;
                    bindSignInfo(null, 0, 0, 0, null, false);
                // Case 160001 has no break, so a calendar error also dismisses the progress dialog
                // and runs the base error handling.
                case 160002:
                    dismissProgressDialog();
                    super.onRequestError(baseTask);
                    break;
                case 160003:
                    taskList.add(null);
                    missionList.setAdapter(taskAdapter);
                    updateTaskText(taskList, false);
                    super.onRequestError(baseTask);
            }
        }
    }

}
