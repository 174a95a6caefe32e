package com.syvovio.smarthome.phone;

import android.content.Intent;
import android.os.Bundle;

import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.bean.AppInfo;
import com.syvovio.smarthome.phone.utils.AppUpgradeManager;
import com.syvovio.smarthome.phone.utils.LogUtils2;

/**
 * app升级及安装等待页面，便于升级结果的回调处理
 */
public class UpgradeActivity extends BaseActivity {
    private AppUpgradeManager upgrader;
    private boolean forceUpgrade = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_layout);

        upgrader = new AppUpgradeManager();
        upgrader.register();

        startUpgradeCheck();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (upgrader != null) {
            upgrader.unregister();
            upgrader.reset();
        }
        super.onDestroy();
    }

    private void startUpgradeCheck() {
        do {
            if (AppState.getInstance().isDataReady()) {
                //进入完所有的初始化数据后，才进行自动升级检查
                upgrader.checkUpgrade(this, new AppUpgradeManager.UpgradeListener() {
                    @Override
                    public boolean shouldUpgrade(AppInfo appInfo) {
                        boolean upgrade = false;
                        do {
                            if (appInfo == null) {
                                //已经是最新版本，直接关闭此页面
                                finish();
                                break;
                            }

                            if (!AppUpgradeManager.isNewerVersion(appInfo)) {
                                //已经是最新版本，直接关闭此页面
                                finish();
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
                            //直接关闭程序
                            CHApplication.getInstance().exitApp();
                        } else {
                            //取消升级，直接关闭此页面
                            finish();
                        }
                    }
                });

                break;
            }
        } while (false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        do {
            if (58879 != requestCode) {
                //不是app安装页面返回
                break;
            }

            LogUtils2.debug("UpgradeActivity", "return form app install");
            if (forceUpgrade) {
                CHApplication.getInstance().exitApp();
                break;
            }

            finish();
        } while (false);
    }
}
