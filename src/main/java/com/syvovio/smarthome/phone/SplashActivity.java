package com.syvovio.smarthome.phone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;

import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.bean.AppInfo;
import com.syvovio.smarthome.phone.community.CommunityRequester;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.community.bean.CommunityVo;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.AppUpgradeManager;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 应用开屏启动页面
 */
public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();

    private SmartImageView splashImage;

    private CommunityRequester communityRequest = new CommunityRequester();
    private UserInfo userInfo;

    private Set<Long> launchRequestTimes = new HashSet<Long>();

    private boolean isFirstIn = false;
    private AppUpgradeManager appUpgrader;
    private long startTime;
    private boolean forceUpgrade = false;
    private boolean skipUpgrade = true;  //在开屏界面如果已经进行了自动升级检查，那么如果跳转到主页，就无需初始化时再次检查更新

    //析构标志
    private boolean destroyed = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    checkAndRequestCommunity();
                    break;

                case 1001:
                    openGuideActivity();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        if (!isTaskRoot()) {
            finish();
        } else {
            startTime = System.currentTimeMillis();
            splashImage = (SmartImageView) findViewById(R.id.splash_img);
            splashImage.setBackgroundResource(R.drawable.starting);

            appUpgrader = new AppUpgradeManager();
            appUpgrader.register();

            startLaunchFlow();
        }
    }

    @Override
    protected void onDestroy() {
        if (appUpgrader != null) {
            appUpgrader.unregister();
            appUpgrader.reset();
        }

        super.onDestroy();
        destroyed = true;
        LogUtils2.info(TAG, "===SplashActivity onDestroy===");
        //清除请求队列
        communityRequest.clearRequestingSet();
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        if (launchRequestTimes.contains(task.getTimestamp())) {
            if (task.getEvent() == 11002) {
                CommunityVo community = (CommunityVo) task.getData();
                if (!community.getMyComs().isEmpty()) {
                    AppState.getInstance().updateCommunities(null, community.getMyComs());

                    int curId = PreferencesUtil.getCurCommunity(SplashActivity.this).getComId();
                    List<Community> communities = AppState.getInstance().getCommunities();
                    for (Community communit : communities) {
                        if (curId == communit.getComId()) {
                            PreferencesUtil.saveCurCommunity(SplashActivity.this, communit);
                        }
                    }
                    PreferencesUtil.setValue(this, "KEY_VERSION_CODE", getVersionCode(), false);
                    openMainActivity();
                } else {
                    openGuideActivity();
                }
            }
        } else {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if (launchRequestTimes.contains(task.getTimestamp())) {
            if (task.getEvent() == 11002) {
                if (mActivityShowing && AppState.getInstance().isDataReady()) {
                    DialogUtils.showLongToast(getBaseContext(), R.string.msg_request_failed);
                }

                if (!task.isBaseCommonCode()) {
                    fallbackToMain();
                }
            }
        } else {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if (launchRequestTimes.contains(task.getTimestamp())) {
            if (task.getEvent() == 11002) {
                super.onRequestError(task);
                fallbackToMain();
            }
        } else {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
        }
    }

    private void fallbackToMain() {
        openMainActivity();
    }

    private void startLaunchFlow() {
        isFirstIn = PreferencesUtil.getBooleanValue(SplashActivity.this, "isFirstIn", true, false);
        if (AppState.getInstance().isDataReady()) {
            skipUpgrade = false;
            startTime = System.currentTimeMillis();
            appUpgrader.checkUpgrade(this, new AppUpgradeManager.UpgradeListener() {
                @Override
                public boolean shouldUpgrade(AppInfo appInfo) {
                    boolean upgrade = false;
                    do {
                        if (appInfo == null) {
                            //无需升级，继续启动流程
                            waitMinimumSplash();
                            break;
                        }

                        if (!AppUpgradeManager.isNewerVersion(appInfo)) {
                            //已经是最新版本，继续启动流程
                            waitMinimumSplash();
                            break;
                        }

                        upgrade = true;
                        forceUpgrade = AppUpgradeManager.isForceUpgrade(appInfo);
                    } while (false);

                    return upgrade;
                }

                @Override
                public void onDialogDismissed(boolean exitApp) {
                    if (exitApp) {
                        CHApplication.getInstance().exitApp();
                    } else {
                        continueLaunch();
                    }
                }
            });
        } else if (isFirstIn) {
            handler.sendEmptyMessageDelayed(1001, 3000);
        } else {
            handler.sendEmptyMessageDelayed(1000, 3000);
        }
    }

    private void checkAndRequestCommunity() {
        int newVersionCode = getVersionCode();
        int oldVersionCode = PreferencesUtil.getIntValue(this, "KEY_VERSION_CODE", 0, false);
        if (newVersionCode > oldVersionCode) {
            userInfo = UserInfoDao.getCurrentUser();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
                    long requestTime = System.currentTimeMillis();
                    launchRequestTimes.add(requestTime);
                    communityRequest.getUserCommunityList(userInfo, 11002, requestTime);
                    return;
                }
            }
        }
        openMainActivity();
    }

    private void openMainActivity() {
        if (!isFinishing() && !destroyed) {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            intent.putExtra("AppLaunch", true);
            intent.putExtra("SkipUpgrade", skipUpgrade);
            startActivity(intent);
            SplashActivity.this.finish();
        } else {
            LogUtils2.info(TAG, "===SplashActivity onDestroy===");
        }
    }

    private void openGuideActivity() {
        if (!isFinishing() && !destroyed) {
            PreferencesUtil.setValue(this, "KEY_VERSION_CODE", getVersionCode(), false);
            startActivity(new Intent(SplashActivity.this, GuideActivity.class));
            SplashActivity.this.finish();
        } else {
            LogUtils2.info(TAG, "===SplashActivity onDestroy===");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        do {
            if (58879 != requestCode) {
                //不是app安装页面返回
                break;
            }

            LogUtils2.debug(TAG, "return form app install");
            if (forceUpgrade) {
                CHApplication.getInstance().exitApp();
                break;
            }

            continueLaunch();
        } while (false);
    }

    private void continueLaunch() {
        if (!isFinishing() && !destroyed) {
            if (isFirstIn) {
                openGuideActivity();
            } else {
                checkAndRequestCommunity();
            }
        } else {
            LogUtils2.info(TAG, "===SplashActivity onDestroy===");
        }
    }

    private void waitMinimumSplash() {
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < 3000L) {
            if (isFirstIn) {
                handler.sendEmptyMessageDelayed(1001, 3000L - elapsed);
            } else {
                handler.sendEmptyMessageDelayed(1000, 3000L - elapsed);
            }
        } else {
            continueLaunch();
        }
    }

    /**
     * 获取当前应用的版本号
     *
     * @return 应用的版本号
     */
    private int getVersionCode() {
        int serviceCode = 0;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            serviceCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serviceCode;
    }
}
