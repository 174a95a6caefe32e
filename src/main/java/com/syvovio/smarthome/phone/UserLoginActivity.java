package com.syvovio.smarthome.phone;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.bridge.MessageManager;
import com.syvovio.smarthome.phone.bridge.SmsCodeReader;
import com.syvovio.smarthome.phone.community.CitySelectActivity;
import com.syvovio.smarthome.phone.community.CommunityRequester;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.community.bean.CommunityVo;
import com.syvovio.smarthome.phone.entrance.bean.AcsAuthCodeResponse;
import com.syvovio.smarthome.phone.entrance.bean.AcsAuthCodeVo;
import com.syvovio.smarthome.phone.entrance.logic.EntranceAuthBridge;
import com.syvovio.smarthome.phone.entrance.logic.EntranceBleManager;
import com.syvovio.smarthome.phone.entrance.logic.OfflinePasswordUploader;
import com.syvovio.smarthome.phone.mine.UserBridge;
import com.syvovio.smarthome.phone.mine.bean.LoginUserVo;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.parking.ParkingController;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DeviceInfo;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 用户登录页面
 */
public class UserLoginActivity extends TitleBarActivity implements
        View.OnClickListener
{

    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private TextView findPasswordView;
    private TextView registerView;
    private TextView guestView;

    private Set<Long> requestTimes = new HashSet<Long>();

    private UserBridge loginRequest;
    private CommunityRequester communityRequest;
    private EntranceAuthBridge entranceRequest;
    private LoginUserVo loginUser;

    private String passwordRegex = "^[0-9a-zA-Z_]+$";
    private Pattern passwordPattern = Pattern.compile(passwordRegex);
    private boolean fromMain = false;

    private boolean firstSelect = false;

    private boolean justRegistered = false;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                autoLoginFromSms();
            }
        }
    };

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Editable etable = passwordEdit.getText();
            if (!isRestoring && count > 0) {
                Matcher matcher = passwordPattern.matcher(s.toString());
                if (!matcher.matches()) {
                    isRestoring = true;
                    passwordEdit.setText(lastPassword);
                    int tempSelection = Selection.getSelectionEnd(etable);
                    passwordEdit.setText(lastPassword);
                    Editable ableST = passwordEdit.getText();
                    // 设置光标在最后
                    Selection.setSelection(ableST, tempSelection > ableST
                            .length() ? ableST.length() : tempSelection);
                    // 提示只支持数字字母下滑线
                    DialogUtils.showShortToast(UserLoginActivity.this,
                            getResources().getString(R.string.register_pwd_wrong));
                }
            } else {
                isRestoring = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before,
                                      int count) {
            if (!isRestoring) {
                passwordEdit.getSelectionEnd();
                lastPassword = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private boolean isRestoring;
    private String lastPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_login);
        this.showTitleWithLeftIcon(getString(R.string.activity_title_login),
                0);
        this.setLeftButtonVisible(false);

        loginRequest = new UserBridge(this);
        communityRequest = new CommunityRequester();
        entranceRequest = new EntranceAuthBridge();

        fromMain = getIntent().getBooleanExtra("MainToLogin", false);

        initViews();
        Intent intents = getIntent();
        if (intents != null) {
            firstSelect = intents.getBooleanExtra("FIRST_SEL", false);
        }
        if (firstSelect) {
            autoLoginFromSms();
        }

    }

    @Override
    protected void onDestroy() {
        loginRequest.clearRequestingSet();
        communityRequest.clearRequestingSet();
        entranceRequest.clearRequestingSet();

        super.onDestroy();
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {

        phoneEdit = (EditText) findViewById(R.id.login_phone);

        passwordEdit = (EditText) findViewById(R.id.password);
        passwordEdit.setSelection(0);
        passwordEdit.addTextChangedListener(passwordWatcher);

        loginButton = (Button) findViewById(R.id.btn_login);
        findPasswordView = (TextView) findViewById(R.id.tofind_password);
        registerView = (TextView) findViewById(R.id.to_register);
        guestView = (TextView) findViewById(R.id.do_not_login_to_look);

        loginButton.setOnClickListener(this);
        findPasswordView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        guestView.setOnClickListener(this);
    }

    private void autoLoginFromSms() {
        do {
            //在线获取短信网关及内容
            String config = OnlineConfigAgent.getInstance().getConfigParams(
                    this, "SMS_GATEWAY");
            if (config == null || config.isEmpty()) {
                OnlineConfigAgent.getInstance().setOnlineConfigListener(new UmengOnlineConfigureListener() {
                    @Override
                    public void onDataReceived(JSONObject toJson) {
                        String params = OnlineConfigAgent.getInstance().getConfigParams(
                                UserLoginActivity.this, "SMS_GATEWAY");
                        if (params != null && !params.isEmpty()) {
                            handler.sendEmptyMessage(1);
                        }

                    }
                });
                OnlineConfigAgent.getInstance().updateOnlineConfig(this);

                break;
            }

            int perReadSms = getPackageManager().checkPermission(
                    "android.permission.READ_SMS",
                    "com.syvovio.smarthome.phone");
            if (perReadSms != PackageManager.PERMISSION_GRANTED) {
                break;
            }

            try {
                String[] userInfo = SmsCodeReader.findLatestCode(this,
                        config.split(";"));
                if (userInfo == null || userInfo[0].equalsIgnoreCase("0")) {
                    //不存在对应短信
                    break;
                }

                String loginPhone = userInfo[0];
                String loginPassword = userInfo[1];

                phoneEdit.setText(loginPhone);
                passwordEdit.setText(loginPassword);

                if (!AppState.getInstance().isDataReady()) {
                    DialogUtils.showShortToast(this, getResources().getString(
                            R.string.msg_network_off));
                    break;
                }

                if (loginPhone.isEmpty() || loginPassword.isEmpty()) {
                    break;
                }

                if (loginPhone.length() != 11
                        || !StringUtils.isPhoneNumber(loginPhone)) {
                    break;
                }
                justRegistered = false;

                String passwordMD5 = StringUtils.md5(loginPassword);
                DeviceInfo.getInstance().setDeviceId(loginPhone);

                showProgressDialog(getString(R.string.login_ing), null);

                long reqTime = System.currentTimeMillis();
                requestTimes.add(reqTime);
                loginRequest.login(loginPhone, passwordMD5, reqTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);
    }

    @Override
    public void onClick(View v) {
        do {
            if (v.getId() == loginButton.getId()) {
                String loginPhone = phoneEdit.getText().toString();

                String loginPassword = passwordEdit.getText().toString();

                if (!AppState.getInstance().isDataReady()) {
                    DialogUtils.showShortToast(this, getResources().getString(
                            R.string.msg_network_off));
                    break;
                }

                if (loginPhone.isEmpty() || loginPassword.isEmpty()) {
                    DialogUtils
                            .showShortToast(
                                    this,
                                    getResources()
                                            .getString(
                                                    R.string.unlogin_phone_or_pwd_null));
                    break;
                }

                if (loginPhone.length() != 11
                        || !StringUtils.isPhoneNumber(loginPhone)) {
                    DialogUtils.showShortToast(this, getResources().getString(
                            R.string.unlogin_phone_error));
                    break;
                }

                String passwordMD5 = StringUtils.md5(loginPassword);
                DeviceInfo.getInstance().setDeviceId(loginPhone);

                showProgressDialog(getString(R.string.login_ing), null);

                loginButton.setClickable(false);
                justRegistered = false;

                long reqTime = System.currentTimeMillis();
                requestTimes.add(reqTime);
                loginRequest.login(loginPhone, passwordMD5, reqTime);
            } else if (v.getId() == findPasswordView.getId()) {

                Intent intent = new Intent(UserLoginActivity.this,
                        FindPasswordActivity.class);
                startActivity(intent);

            } else if (v.getId() == registerView.getId()) {

                Intent intent = new Intent(UserLoginActivity.this,
                        UserRegisterActivity.class);
                startActivityForResult(intent, 1);

            } else if (v.getId() == guestView.getId()) {
                // 游客
                Intent intent = new Intent(UserLoginActivity.this,
                        MainActivity.class);
                startActivity(intent);
                finish();
            }
        } while (false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                if (resultCode == RESULT_OK) {
                    justRegistered = true;

                    // 注册成功回来 自动登录
                    String phone = data.getStringExtra("register_phone");
                    String pwd = data.getStringExtra("register_pwd");
                    phoneEdit.setText(phone);
                    passwordEdit.setText(pwd);
                    String passwordMD5 = StringUtils.md5(pwd);
                    DeviceInfo.getInstance().setDeviceId(phone);
                    showProgressDialog(getString(R.string.login_ing), null);

                    long reqTime = System.currentTimeMillis();
                    requestTimes.add(reqTime);
                    loginRequest.login(phone, passwordMD5, reqTime);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        if (!requestTimes.contains(task.getTimestamp())) {
            LogUtils2.info("UserLoginActivity",
                    "It is not this time launching request,Ignore!");
            return;
        }

        switch (task.getEvent()) {
            case 30001:
                loginUser = (LoginUserVo) task.getData();
                requestCommunityForUser(loginUser.getUser());
                break;

            case 11002: {
                CommunityVo community = (CommunityVo) task.getData();
                AppState.getInstance().updateCommunities(this,
                        community.getMyComs());
                requestEntranceAuth();
            }
            break;

            case 11006:
                requestCommunities();
                break;

            case 12000: {
                UserInfoDao.getInstance().saveToken(loginUser.getUser());
                PreferencesUtil.setValue(this,
                        "KEY_WALLET_VALUE",
                        loginUser.getUser().getTotalMoney().toString(), true);

                MainActivity.setMainVisible(true);

                OfflinePasswordUploader.getInstance().uploadOfflinePasswords();

                OfflinePasswordUploader.getInstance().uploadOfflineShares();

                MessageManager.getInstance().syncAuthDoorState(true);

                ParkingController.getInstance(this).onLoginChanged(true);

                try {
                    //解析返回的门禁授权码
                    AcsAuthCodeResponse authCodeResponse = (AcsAuthCodeResponse) task.getData();
                    ArrayList<AcsAuthCodeVo> authCodeVos = authCodeResponse.getAcsAuthCodes();
                    initAccessCodes(authCodeVos);
                } catch (Exception ex) {
                    DialogUtils.showLongToast(this, R.string.entrance_init_failed);
                }

                MessageManager.restartPolling();

                dismissProgressDialog();
                if (passwordEdit.getText().toString()
                        .equalsIgnoreCase("111111")) {
                    DialogUtils.showAlertDialog(UserLoginActivity.this, null,
                            getString(R.string.unlogin_pwd_tip), null,
                            getString(R.string.common_dialog_btn_sure), null,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    showJoinHousePrompt();
                                }
                            });
                } else if (loginUser.getIsInvite() != null
                        && loginUser.getIsInvite().equals(1)) {
                    DialogUtils.showAlertDialog(UserLoginActivity.this, null,
                            getString(R.string.login_pwd_tip), null,
                            getString(R.string.common_dialog_btn_sure), null,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    showJoinHousePrompt();
                                }
                            });
                } else {
                    showJoinHousePrompt();
                }
            }
            break;
            default:
                break;
        }
    }

    private void showJoinHousePrompt() {
        do {
            if (!justRegistered) {
                finishLogin();
                break;
            }

            String title = null;
            String message = getResources().getString(R.string.to_join_house);
            String okText = getString(R.string.common_dialog_btn_sure);
            String cancelText = getString(R.string.common_dialog_btn_cancel);
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finishLogin();

                    Intent intent = new Intent(UserLoginActivity.this, CitySelectActivity.class);
                    intent.putExtra("is_register_enter", true);
                    intent.putExtra("is_add_building", true);
                    startActivity(intent);
                }
            };
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finishLogin();
                }
            };
            DialogUtils.showAlertDialog(UserLoginActivity.this, title,
                    message, okText, cancelText, okListener, cancelListener);
        } while (false);

        justRegistered = false;
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if (!requestTimes.contains(task.getTimestamp())) {
            LogUtils2.info("UserLoginActivity",
                    "It is not this time launching request,Ignore!");
            return;
        }

        switch (task.getEvent()) {
            case 30001:
            case 11002:
            case 12000:
                super.onRequestError(task);
                loginButton.setClickable(true);
                break;

            case 11006:
                requestCommunities();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if (!requestTimes.contains(task.getTimestamp())) {
            LogUtils2.info("UserLoginActivity",
                    "It is not this time launching request,Ignore!");
            return;
        }

        switch (task.getEvent()) {
            case 30001:
            case 11002:
                super.onRequestFailed(task);
                loginButton.setClickable(true);
                break;

            case 12000:
                dismissProgressDialog();
                DialogUtils.showShortToast(this,
                        R.string.login_faild_data_faild);
                loginButton.setClickable(true);
                break;

            case 11006:
                requestCommunities();
                break;
            default:
                break;
        }
    }

    private void requestCommunityForUser(UserInfo user) {
        Community community = PreferencesUtil.getCurCommunity(this);
        if (null != community) {
            long reqTime = System.currentTimeMillis();
            requestTimes.add(reqTime);
            communityRequest.addCommunityWithUser(community.getComId(), user,
                    true, 11006,
                    reqTime);
        }
    }

    private void requestCommunities() {
        long reqTime = System.currentTimeMillis();
        requestTimes.add(reqTime);
        communityRequest.getUserCommunityList(loginUser.getUser(),
                11002, reqTime);
    }

    protected void requestEntranceAuth() {
        long reqTime = System.currentTimeMillis();
        requestTimes.add(reqTime);
        entranceRequest.getAuthCodeForUser(loginUser.getUser(),
                12000,
                loginUser.getUser().getUserId(), "", 0, reqTime);
    }

    private void initAccessCodes(ArrayList<AcsAuthCodeVo> authCodeVos) {
        EntranceBleManager.getInstance().updateAuthCodes(authCodeVos);
        if (EntranceBleManager.getInstance().isSdkUseable()) {
            boolean autoBt = PreferencesUtil.getBlueState(this);
            EntranceBleManager.getInstance().setAutoReqBt(autoBt);
            EntranceBleManager.getInstance().startScan();
        }

        DialogUtils.showShortToast(UserLoginActivity.this,
                getResources().getString(R.string.login_success));
    }

    private void finishLogin() {
        if (fromMain) {
            setResult(RESULT_OK, new Intent());
        } else {
            Intent intent = new Intent(UserLoginActivity.this,
                    MainActivity.class);
            startActivity(intent);
        }
        loginButton.setClickable(true);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (firstSelect) {
            super.onBackPressed();
        } else {
            finishLogin();
        }

    }
}
