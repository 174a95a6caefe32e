/*
 * Shows bracelet health data in two swipeable pages, sport first and sleep second, with a tab
 * image that tracks the current page. On resume, if more than 30 minutes have passed since
 * SmartBraceletProxy.lastSyncTime and a user is logged in, it starts a health sync and waits for
 * onEvent id 101008. Otherwise it only turns the sport page's refresh timer back on. The sync
 * reply updates lastSyncTime, refreshes the sport duration and feeds cached sleep data to the
 * sleep page, and the right title icon opens bracelet settings.
 */
package com.syvovio.smarthome.phone.bracelet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarBaseActivity;
import com.syvovio.smarthome.phone.bracelet.bean.SmartBraceletResult;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.CacheManager;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.model.TimedRecord;
import com.syvovio.smarthome.phone.utils.AppUtils;
import com.syvovio.smarthome.phone.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

/**
 * 健康数据
 */
public class HealthDataActivity extends TitleBarBaseActivity {
    private ViewPager viewPager;
    private ImageView tabImage;
    private ArrayList<Fragment> fragments = new ArrayList();
    private SleepFragment sleepFragment;
    private SportFragment dayFragment;
    /**
     * Read from the KEY_DEVICE_ID extra, and null if the launching intent lacks it. It is used
     * both for the sync call and as the key for the sleep cache.
     */
    private String deviceId = "";
    /**
     * Static, so it is shared by every instance of this screen. onPause cancels it and clears the
     * field.
     */
    private static Timer syncTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_data_layout);

        showTitleWithIcons(getString(R.string.health_data), R.drawable.title_btn_back_selector, R.drawable.mine_setting);

        deviceId = getIntent().getStringExtra("KEY_DEVICE_ID");

        tabImage = (ImageView) findViewById(R.id.tab_img);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        dayFragment = new SportFragment();
        sleepFragment = new SleepFragment();

        // This list fixes the page order: index 0 is sport and index 1 is sleep.
        fragments.add(dayFragment);
        fragments.add(sleepFragment);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

        };
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Even pages show the first tab image and odd pages the second; with two pages,
                // that means page 0 and page 1.
                if ((position) % 2 == 0) {
                    tabImage.setBackgroundResource(R.drawable.health_tab_first);
                } else {
                    tabImage.setBackgroundResource(R.drawable.health_tab_second);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void onRightClick() {
        startActivity(new Intent(HealthDataActivity.this, BraceletSettingActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 30 * 60 * 1000 is 1,800,000 ms. Refresh on the sport page is off during a sync. It is
        // switched back on, with its timer started, either here when no sync runs or in the 101008
        // reply. The isRefreshEnabled check stops startTimer from running again while refresh is
        // already on.
        if (System.currentTimeMillis() - SmartBraceletProxy.lastSyncTime > 30 * 60 * 1000) {
            UserInfo user = UserInfoDao.getCurrentUser();
            if (user != null) {
                long userId = user.getUserId();
                // The dialog stays up until the 101008 reply dismisses it.
                showProgressDialog("正在同步数据......", false);
                dayFragment.setRefreshEnabled(false);
                SmartBraceletProxy.getInstance().syncHealthData(userId, deviceId, 101008);
            } else {
                if (!dayFragment.isRefreshEnabled()) {
                    dayFragment.setRefreshEnabled(true);
                    dayFragment.startTimer();
                }
            }
        } else {
            if (!dayFragment.isRefreshEnabled()) {
                dayFragment.setRefreshEnabled(true);
                dayFragment.startTimer();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (syncTimer != null) {
            syncTimer.cancel();
            syncTimer = null;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {

    }

    @Override
    protected void onRequestFailed(BaseTask task) {

    }

    @Override
    public void onEvent(int eventId, Object eventData) {
        switch (eventId) {
            case 101008: {
                dismissProgressDialog();
                // Refresh is restored whatever the result, so a failed sync still restarts the
                // sport timer.
                if (!dayFragment.isRefreshEnabled()) {
                    dayFragment.setRefreshEnabled(true);
                    dayFragment.startTimer();
                }
                SmartBraceletResult result = (SmartBraceletResult) eventData;

                if (result.isSuccess2()) {
                    // Only a successful sync moves lastSyncTime forward, so after a failure the
                    // next onResume syncs again.
                    SmartBraceletProxy.lastSyncTime = System.currentTimeMillis();
                    dayFragment.showDuration();
                    // 取出缓存的睡眠数据，只显示当天的记录
                    TimedRecord record = CacheManager.getInstance().getConfig(4, deviceId, TimedRecord.class);
                    if (record == null) {
                        sleepFragment.showSleepData(null);
                    } else {
                        Calendar current = Calendar.getInstance(); // 判断当前日期是否是同一天
                        // Truncates the current time to local midnight, so 14:25:10.123 today
                        // becomes 00:00:00.000 today. The record is shown only when
                        // AppUtils.isAtOrAfter accepts this midnight and the record's code;
                        // otherwise the page is cleared.
                        current.set(Calendar.HOUR_OF_DAY, 0);
                        current.set(Calendar.MINUTE, 0);
                        current.set(Calendar.SECOND, 0);
                        current.set(Calendar.MILLISECOND, 0);
                        if (AppUtils.isAtOrAfter(current.getTimeInMillis(), record.getCode())) {
                            sleepFragment.showSleepData(record);
                        } else {
                            sleepFragment.showSleepData(null);
                        }
                    }
                } else {
                    DialogUtils.showLongToast(HealthDataActivity.this, result.message);
                    sleepFragment.showSleepData(null);
                }

                break;
            }
            default:
                // Other event ids go to the base class. 101008 is handled only here and is not
                // passed on.
                super.onEvent(eventId, eventData);
                break;
        }
    }

    public String getBraceletDeviceId() {
        return deviceId;
    }
}
