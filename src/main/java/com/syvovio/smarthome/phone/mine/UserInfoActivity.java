/*
 * Lets the signed-in user view and edit their nickname, sex and avatar, change their password or
 * bound phone number, and log out. Values load from UserInfoDao in onCreate and are edited
 * locally; back, the title-bar left button and the exit button all go through submitChanges, which
 * uploads a newly cropped avatar first (event 30011), then asks whether to save and sends the
 * profile change (event 30006). The saveThenExit flag decides whether a finished save ends in a
 * logout request (event 30004) or just closes the page. Network callbacks are filtered by the
 * timestamps kept in requests, so results from other screens are ignored.
 */
package com.syvovio.smarthome.phone.mine;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bracelet.SmartBraceletProxy;
import com.syvovio.smarthome.phone.bridge.MessageManager;
import com.syvovio.smarthome.phone.entrance.logic.EntranceBleManager;
import com.syvovio.smarthome.phone.entrance.logic.OfflineDoorController;
import com.syvovio.smarthome.phone.mine.bean.ModifyUser;
import com.syvovio.smarthome.phone.mine.bean.ModifyUserInfoVo;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.mine.bean.UserInfoModify;
import com.syvovio.smarthome.phone.network.PhotoUploadTask;
import com.syvovio.smarthome.phone.parking.ParkingController;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.SmartImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 用户信息页面 with 修改头像 ,修改基本信息
 */
public class UserInfoActivity extends TitleBarActivity implements View.OnClickListener {


    /**
     * Tag used when logging callbacks that were not started from this screen.
     */
    private static final String logTag = UserInfoActivity.class.getSimpleName();

    /**
     * Local path of the last cropped avatar saved by saveBitmap; null or empty means there is no
     * new avatar waiting to be uploaded.
     */
    private String newHeadPath;
    /**
     * 头像名称
     */
    private static String headFileName = "CH_SmartHome_Head.jpg";

    /**
     * 用于保存新的头像Bitmap
     */
    private Bitmap avatarBitmap;

    /**
     * Remote avatar URL compared against the stored user in checkAndSaveInfo; after a successful
     * upload it is replaced by the URL the server returned.
     */
    private String headUrl;

    /**
     * Bottom panel with the gallery, camera and cancel buttons; it is shown when the avatar row is
     * tapped and hidden on resume and after each picture result.
     */
    private LinearLayout headPopup;
    private Button choosePhotoButton;
    private Button takePhotoButton;
    private Button cancelButton;

    private LinearLayout iconLayout;
    /**
     * 1 shows the man label and 2 the woman label; any other value leaves the sex label as the
     * layout set it.
     */
    private int sex;
    private LinearLayout sexLayout;
    private TextView sexText;
    private LinearLayout passwordLayout;
    private LinearLayout phoneLayout;
    private TextView phoneText;
    private EditText nicknameInput;
    private Button exitButton;

    private SmartImageView headIcon;// 头像

    /**
     * Filled in onCreate with a folder under the app's internal files directory; it stays empty
     * until then, so saveBitmap must not run before onCreate.
     */
    private String headDir = "";
    private String nickName;
    private UserInfo userInfo;


    /**
     * Shared external-storage folder where the camera writes its picture, so the crop step can
     * read it back from a known path.
     */
    private static String cameraDir = Environment.getExternalStorageDirectory().getPath() + "/myCameraPath/";// SD卡中文件夹路径




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        headDir = this.getFilesDir() + "/myHead/";
        showTitleWithLeftIcon(getString(R.string.title_activity_user_info), R.drawable.title_btn_back_selector);

        requester = new UserBridge(this);

        // With no signed-in user the page still opens, with sex 0 and an empty nickname and avatar
        // URL.
        userInfo = UserInfoDao.getCurrentUser();
        if (userInfo != null) {
            // A missing avatar URL, or the text "null", is turned into an empty string on the
            // in-memory user, so later comparisons with headUrl see an empty value on both sides.
            if (userInfo.getHeadUrl() == null
                    || "null".equalsIgnoreCase(userInfo.getHeadUrl())) {
                userInfo.setHeadUrl("");
            }
            sex = userInfo.getSex();
            // An empty or "null" nickname falls back to the phone number on the in-memory user as
            // well, so showing the phone as the nickname does not count as an unsaved change.
            if (userInfo.getNickName() == null
                    || userInfo.getNickName().equalsIgnoreCase("")
                    || userInfo.getNickName().equalsIgnoreCase("null")) {
                userInfo.setNickName(userInfo.getCellPhone());
                nickName = userInfo.getCellPhone();
            } else {
                nickName = userInfo.getNickName();
            }

            headUrl = userInfo.getHeadUrl();
        } else {
            sex = 0;
            nickName = "";
            headUrl = "";
        }

        this.initViews();
    }


    /**
     * 初始化页面
     */
    private void initViews() {
        // Any exception while binding the views is only printed, so a missing view leaves the page
        // partly wired rather than closing it.
        try {

            iconLayout = (LinearLayout) findViewById(R.id.changed_icon);
            iconLayout.setOnClickListener(this);

            headIcon = (SmartImageView) findViewById(R.id.user_icon);
            nicknameInput = (EditText) findViewById(R.id.nickname);
            nicknameInput.setText(nickName);
            /**  EditText获得焦点,同时光标可能会出现在文本头部,需要手动使它移动到末端 */
            if (nicknameInput.getText() != null) {
                // Places the cursor after the preset nickname; for "Tom" the selection is set to
                // 3.
                nicknameInput.setSelection(nicknameInput.getText().length());
            }
            nicknameInput.addTextChangedListener(nicknameWatcher);
            sexLayout = (LinearLayout) findViewById(R.id.choose_sex);
            sexLayout.setOnClickListener(this);
            sexText = (TextView) findViewById(R.id.user_sex);
            if (sex == 1) {
                sexText.setText(getResources().getString(R.string.sex_man));
            } else if (sex == 2) {
                sexText.setText(getResources().getString(R.string.sex_woman));
            }

            passwordLayout = (LinearLayout) findViewById(R.id.layout_modifypassword);
            passwordLayout.setOnClickListener(this);
            phoneLayout = (LinearLayout) findViewById(R.id.layout_exchange_phone);

            phoneLayout.setOnClickListener(this);
            phoneText = (TextView) findViewById(R.id.user_phone);
            // The phone number is shown masked, and only when a user was loaded.
            if (userInfo != null) {
                phoneText.setText(StringUtils.maskPhoneNumber(userInfo.getCellPhone()));
            }

            exitButton = (Button) findViewById(R.id.exit);
            exitButton.setOnClickListener(this);

            headPopup = (LinearLayout) findViewById(R.id.exchange_head_icon_pop);
            choosePhotoButton = (Button) findViewById(R.id.btn_photos);
            takePhotoButton = (Button) findViewById(R.id.btn_takephoto);
            cancelButton = (Button) findViewById(R.id.btn_cancel);
            choosePhotoButton.setOnClickListener(this);
            takePhotoButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            // 加载头像
            headIcon.setDefultDownLoadAndFailureImage(R.drawable.default_usericon, R.drawable.default_usericon)
                    .loadImage(headUrl, 50 * ScreenUtils.getDensity() * 2);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * The avatar panel is hidden each time the page comes back, for example after returning from
     * the camera or the password screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (headPopup != null) {
            headPopup.setVisibility(View.GONE);
        }
    }

    /**
     * The first four branches compare view ids with fields set in initViews, so a click before
     * initViews finishes would fail; the popup buttons are matched by resource id in the switch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == iconLayout.getId()) {// 点击了头像 隐藏键盘 显示popup
            // peekDecorView returns null if the window has no decor yet; the keyboard is only
            // hidden when there is a window token to use.
            View tView = getWindow().peekDecorView();
            if (tView != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tView.getWindowToken(), 0);
            }
            headPopup.setVisibility(View.VISIBLE);
        } else if (v.getId() == passwordLayout.getId()) {// 点击了密码修改
            Intent passwordModify = new Intent(this, ModifyPasswordActivity.class);// 跳转页面
            startActivity(passwordModify);
        } else if (v.getId() == phoneLayout.getId()) {// 点击了电话按钮
            Intent intent = new Intent(this, MobilePhoneExChangeActivity.class);
            // Request code 5 is handled in onActivityResult, which takes the new number from the
            // returned intent.
            startActivityForResult(intent, 5);
        } else if (v.getId() == exitButton.getId()) {// 退出了当前用户登录
            // The exit button only logs out straight away when nothing changed; otherwise it saves
            // first and applyModifiedInfo or onHeadUploaded sends the exit request afterwards.
            nickName = nicknameInput.getText().toString();
            if (!nickName.equals(userInfo.getNickName()) || sex != userInfo.getSex()
                    || (newHeadPath != null && !newHeadPath.isEmpty())) {
                saveThenExit = true;
                submitChanges();
                return;
            } else {
                // 没有改变
                exitButton.setEnabled(false);
                // The timestamp is recorded before the request is sent, so the callback handlers
                // accept the reply to this exit request.
                Long timestamp = System.currentTimeMillis();
                requests.add(timestamp);
                requester.exit(timestamp);
            }

        } else if (v.getId() == sexLayout.getId()) {// 点击修改性别
            Intent sexChoosed = new Intent(this, UserSexChoosedActivity.class);
            sexChoosed.putExtra("user_sex", sex);
            startActivityForResult(sexChoosed, 4);
        } else {
            switch (v.getId()) {
                case R.id.btn_takephoto:
                    // Without the camera permission only a toast is shown and no capture intent is
                    // started.
                    boolean ret = getPackageManager().checkPermission(Manifest.permission.CAMERA, "com.syvovio.smarthome.phone") == PackageManager.PERMISSION_GRANTED;
                    if (!ret) {// 授权失败
                        DialogUtils.showShortToast(this, getResources().getString(R.string.have_not_permission_camera));
                    } else {
                        try {
                            // 照相
                            File pathFile = new File(cameraDir); // 存放照相的照片
                            // The folder has to exist before the camera app is asked to write into
                            // it.
                            pathFile.mkdirs();
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            // The camera writes its picture to the fixed file in cameraDir, so
                            // case 2 of onActivityResult reads that file instead of the returned
                            // intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(cameraDir, headFileName)));
                            startActivityForResult(intent, 2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case R.id.btn_photos:// 从相册选择
                    // Gallery pick; request code 1 returns the chosen image's Uri in the result
                    // data.
                    Intent photoPicker = new Intent(Intent.ACTION_PICK, null);
                    photoPicker.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(photoPicker, 1);
                    break;
                case R.id.btn_cancel:// 取消
                    headPopup.setVisibility(View.GONE);
                    break;

                default:
                    break;

            }
        }

    }

    /**
     * Request codes come from this class: 1 gallery and 2 camera both lead to a crop started with
     * code 3, 3 returns the cropped bitmap, 4 the chosen sex and 5 the new phone number.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri;

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    // 连接到相册
                    headPopup.setVisibility(View.GONE);
                    uri = data.getData();
                    // The picked image goes to a square crop 150 pixels on each side.
                    startCrop(uri, 150, 150);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    headPopup.setVisibility(View.GONE);
                    // 接收到相机传递过来的图片数据uri
                    File tempFile = new File(cameraDir + headFileName);
                    uri = Uri.fromFile(tempFile);
                    startCrop(uri, 150, 150);
                }
                break;
            case 3:
                if (resultCode == RESULT_OK && data != null) {
                    // startCrop asked for the bitmap to come back in the result extras, so it is
                    // read from the "data" extra rather than from a file.
                    Bundle extras = data.getExtras();
                    if (extras != null && !extras.isEmpty()) {
                        // 拿到裁剪后的图片数据data
                        avatarBitmap = extras.getParcelable("data");
                        if (avatarBitmap != null) {
                            String isSavePath = saveBitmap(avatarBitmap);// 保存数据到本地
                            LogUtils2.info("1", isSavePath);
                            // saveBitmap returns an empty string when the file could not be
                            // opened; only a successful save sets newHeadPath, which marks the
                            // avatar for upload.
                            if (!isSavePath.isEmpty()) {
                                newHeadPath = isSavePath;// 沙盒头像路径

                                // Every crop is written to the same path, so the memory cache is
                                // cleared to keep the image loader from showing an earlier avatar
                                // cached under that same URI; the size is 50 × density × 2, e.g.
                                // 300 for a density of 3.
                                ImageLoader.getInstance().clearMemoryCache();
                                headIcon.loadImageWithoutCache("file://" + isSavePath
                                        , 50 * ScreenUtils.getDensity() * 2);
                            } else {
                                // 保存图片不成功
                                DialogUtils.showShortToast(this, getResources().getString(
                                        R.string.icon_upload_failure));
                            }

                            headPopup.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 4:
                if (resultCode == RESULT_OK && data != null) {// 设置性别
                    // A missing extra becomes 0, which leaves the sex label unchanged but still
                    // counts as a change against the stored sex when saving.
                    sex = data.getIntExtra("sex_type", 0);
                    if (sex == 1) {
                        sexText.setText(getResources().getString(R.string.sex_man));
                    } else if (sex == 2) {
                        sexText.setText(getResources().getString(R.string.sex_woman));
                    }
                }
                break;
            case 5:
                if (resultCode == RESULT_OK && data != null) {// 改变手机绑定

                    String ch = data.getStringExtra("new_cellPhone");
                    if (ch != null && !ch.isEmpty()) {
                        // The current user is reloaded before the new number is stored, and the
                        // change is saved at once through saveToken rather than waiting for the
                        // profile save.
                        userInfo = UserInfoDao.getCurrentUser();
                        userInfo.setCellPhone(ch);
                        UserInfoDao.getInstance().saveToken(userInfo);


                        phoneText.setText(StringUtils.maskPhoneNumber(ch));
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪矫正图片
     */
    public void startCrop(Uri mUri, int outputX, int outputY) {
        // The crop intent asks for a 1:1 aspect ratio at outputX by outputY pixels and for the
        // result to come back as data, which case 3 of onActivityResult reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mUri, "image/*");
        intent.putExtra("crop", "true");


        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);


        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 保存被截取的图片
     */
    private String saveBitmap(Bitmap bm) {
        // Returns the full saved path, or an empty string when the file cannot be opened. The
        // JPEG is written at quality 100.
        String isSavePath = "";

        // The result of mkdirs is ignored; if the folder cannot be made, opening the stream fails
        // and the empty path is returned.
        File file = new File(headDir);
        file.mkdirs();// 创建文件夹
        // A fixed file name means each new crop overwrites the previous local avatar.
        isSavePath = headDir + headFileName;

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(isSavePath);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {

            isSavePath = "";
            e.printStackTrace();
        } finally {
            // An IOException from flush or close is only printed, and the path is still returned
            // as saved.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return isSavePath;
    }

    /**
     * Timestamps of the requests started from this screen; each callback checks its result's
     * timestamp against this set. saveThenExit, declared below, is true only when the exit button
     * started the save.
     */
    private Set<Long> requests = new HashSet<Long>();
    private UserBridge requester;
    /**
     * 是否退出当前账户
     */
    private boolean saveThenExit = false;


    /**
     * Nickname whitelist: digits, Latin letters, common Chinese characters and the listed ASCII
     * and full-width punctuation, one or more of them; spaces and anything not listed are
     * rejected.
     */
    private String nameRegex = "^[0-9a-zA-Z\u4e00-\u9fa5.，,。？?_\"\":;'!@#$%&*()+\\-=*！@#￥%&*（）~“”/、]+$";
    private Pattern nicknamePattern = Pattern.compile(nameRegex);

    /**
     * Rolls back any insertion that makes the nickname fail nicknamePattern, keeping the cursor
     * within the restored text.
     */
    private TextWatcher nicknameWatcher = new TextWatcher() {

        private int selectionPos;
        private String previousText;
        // Set while the watcher puts the old text back, so the callbacks fired by that setText
        // neither take a new snapshot nor check the text again.
        private boolean restoringText;// 是否是恢复操作

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Editable editable = nicknameInput.getText();
            // Only insertions (count > 0) are checked; deletions always pass. For example, typing
            // a space after "ab" gives "ab ", which does not match, so the text is put back to
            // "ab".
            if (!restoringText && count > 0) {
                if (!nicknamePattern.matcher(s.toString()).matches()) {// 不匹配昵称规则
                    // setText fires this watcher again; with the flag set, the nested
                    // onTextChanged takes the else branch and clears it.
                    restoringText = true;

                    // 恢复为原先的text
                    nicknameInput.setText(previousText);
                    // The cursor position read here is clamped to the length of the restored text,
                    // e.g. 3 becomes 2 when "ab " is rolled back to "ab".
                    int tempSelection = Selection.getSelectionEnd(editable);
                    nicknameInput.setText(previousText);
                    editable = nicknameInput.getText();
                    int texts_len = editable.length();// 得到文本text的字符长度
                    if (tempSelection > texts_len) {// 超过文本的长度
                        tempSelection = texts_len;
                    }
                    Selection.setSelection(editable, tempSelection);
                    DialogUtils.showShortToast(UserInfoActivity.this,
                            getResources().getString(R.string.input_error));

                }
            } else {
                // Clearing the flag here ends the restore, so the next real edit is snapshotted
                // and checked again.
                restoringText = false;
            }
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Stores the text before the edit so onTextChanged has something to restore; it is
            // skipped during a restore so the snapshot is not replaced by the rejected text.
            if (!restoringText) {
                selectionPos = nicknameInput.getSelectionEnd();
                previousText = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 保存改变
     */
    private void submitChanges() {
        // A new avatar is uploaded before anything else; its result goes to onHeadUploaded, which
        // then runs checkAndSaveInfo with the returned URL.
        if (newHeadPath != null && !newHeadPath.isEmpty()) {
            showProgressDialog(getString(R.string.its_saveing_icon), null, false);
            long timestamp = System.currentTimeMillis();
            requests.add(timestamp);
            // The event 30011 given here is the one the success, failure and error handlers match
            // to route the reply to onHeadUploaded.
            new PhotoUploadTask().uploadPhoto(30011, newHeadPath, timestamp);
        } else {
            checkAndSaveInfo();
        }
    }


    /**
     * 检查修改的信息并且保存到本地和服务器
     */
    private void checkAndSaveInfo() {
        // The nickname is read again here because the user may have edited it since the exit
        // button was pressed.
        nickName = nicknameInput.getText().toString();// 取出昵称
        // Counts as changed if the nickname or sex differs, headUrl is null, or headUrl matches
        // the stored URL neither directly nor as the pair of empty local and "null" stored; for
        // example "" against "" is unchanged and the page just finishes.
        if (!nickName.equals(userInfo.getNickName()) || sex != userInfo.getSex() ||
                (headUrl == null || !((headUrl.equalsIgnoreCase("") && userInfo.getHeadUrl().equalsIgnoreCase("null"))
                        || headUrl.equalsIgnoreCase(userInfo.getHeadUrl())))) {

            // An empty or "null" nickname stops the save with a toast and leaves the page open.
            if (!nickName.isEmpty() && !nickName.equalsIgnoreCase("null")) {// 不为空


                //保存修改到网络和本地
                DialogUtils.showAlertDialog(this, null,
                        getResources().getString(R.string.is_save),
                        getResources().getString(R.string.its_save),
                        getResources().getString(R.string.its_not_save),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                nickName = nicknameInput.getText().toString();// 取出昵称


                                // If no new URL was uploaded, the stored URL is sent unchanged, so
                                // a save that changes only the nickname or sex does not clear the
                                // avatar.
                                if (headUrl == null || headUrl.isEmpty()) {
                                    if (userInfo != null) {
                                        headUrl = userInfo.getHeadUrl();
                                    }
                                }
                                // Checked again because the text may have changed while the dialog
                                // was open; the true name is copied unchanged from the stored
                                // user.
                                if (!nickName.equals(userInfo.getNickName()) || sex != userInfo.getSex() ||
                                        (headUrl == null || !headUrl.equalsIgnoreCase(userInfo.getHeadUrl()))) {
                                    ModifyUser modifyUser = new ModifyUser(userInfo.getTrueName(),
                                            nickName, sex, headUrl);
                                    showProgressDialog(getString(R.string.its_saveing), null);

                                    long timestamp = System.currentTimeMillis();
                                    requests.add(timestamp);
                                    // modifyUserInfo returns false when the request was not sent;
                                    // the progress dialog is then closed because no callback will
                                    // come.
                                    if (!requester.modifyUserInfo(modifyUser, timestamp)) {
                                        dismissProgressDialog();
                                    }
                                } else {
                                    finish();
                                }
                            }
                        }, new DialogInterface.OnClickListener() {// 不保存修改的信息

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining the save still logs out if the exit button started
                                // this save; otherwise the page closes and the edits are dropped.
                                if (saveThenExit) {
                                    long timestamp = System.currentTimeMillis();
                                    requests.add(timestamp);
                                    requester.exit(timestamp);
                                } else {
                                    finish();
                                }
                            }
                        });

            } else {// 用户名为空
                DialogUtils.showShortToast(this, R.string.its_nickname_isnull);
            }
        } else {// 没有修改
            finish();
        }
    }


    @Override
    protected void onLeftClick() {
        saveThenExit = false;
        submitChanges();

    }

    @Override
    public void onBackPressed() {
        saveThenExit = false;
        submitChanges();
    }


    @Override
    protected void onRequestSuccess(BaseTask result) {
        // Replies whose timestamp is not in requests are logged and dropped before the base class
        // sees them.
        if (!requests.contains(result.getTimestamp())) {
            LogUtils2.info(logTag, "It is not this time launching request,Ignore!");
            return;
        }
        super.onRequestSuccess(result);
        switch (result.getEvent()) {
            case 30004:// 成功退出

                // The current user and the cached device state are cleared in logoutAndExit.
                logoutAndExit();

                break;
            case 30006: {// 修改用户信息
                dismissProgressDialog();
                // The success data for 30006 is cast to ModifyUserInfoVo, and its user fields
                // overwrite the stored ones.
                ModifyUserInfoVo vo = (ModifyUserInfoVo) result.getData();
                DialogUtils.showShortToast(this, R.string.modify_userinfo_success);
                this.applyModifiedInfo(vo);
                break;
            }
            case 30011: // 上传头像后的回调
                dismissProgressDialog();
                // The upload reply's data, as a string, is taken as the new avatar URL.
                onHeadUploaded(result.getData().toString());
                break;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask result) {
        // Failures outside this screen's requests are ignored; each handled event calls the base
        // handler only after that check.
        if (!requests.contains(result.getTimestamp())) {
            LogUtils2.info(logTag, "It is not this time launching request,Ignore!");
            return;
        }
        switch (result.getEvent()) {
            case 30004:// 退出失败的动作

                super.onRequestFailed(result);

                // 需要 跳转页面
                logoutAndExit();
                return;
            case 30006: {// 修改用户信息

                super.onRequestFailed(result);

                dismissProgressDialog();

                // A failed profile save still returns RESULT_OK and closes the page, and no logout
                // follows even when saveThenExit is set.
                setResult(RESULT_OK, new Intent());
                finish();
                return;
            }
            case 30011: // 上传头像后的回调

                super.onRequestFailed(result);

                dismissProgressDialog();
                DialogUtils.showShortToast(this, R.string.upload_usericon_img_failed);
                // An empty URL makes onHeadUploaded skip the profile save and go straight to
                // finishing or logging out.
                onHeadUploaded("");
                return;
        }
    }

    @Override
    protected void onRequestError(BaseTask result) {
        // Errors follow the same routing as failures, except that the avatar upload error shows no
        // toast here.
        if (!requests.contains(result.getTimestamp())) {
            LogUtils2.info(logTag, "It is not this time launching request,Ignore!");
            return;
        }
        switch (result.getEvent()) {
            case 30004:// 退出失败的动作

                super.onRequestError(result);

                dismissProgressDialog();
                // 需要 跳转页面
                logoutAndExit();
                return;
            case 30006: {// 修改用户信息

                super.onRequestError(result);

                dismissProgressDialog();

                setResult(RESULT_OK, new Intent());
                finish();
                return;
            }
            case 30011: // 上传头像后的回调


                super.onRequestError(result);

                dismissProgressDialog();

                // The same empty-URL path as a failed upload, so the nickname and sex edits are
                // not sent.
                onHeadUploaded("");
                return;
        }
    }

    /**
     * Runs whether or not the server confirmed the logout, clearing local session state and
     * returning result code 11 to the calling page.
     */
    protected void logoutAndExit() {
        UserInfo userInfo = UserInfoDao.getCurrentUser();
        if (userInfo != null) {
            UserInfoDao.getInstance().delete(new UserInfo[]{userInfo});
        }
        // 清除门禁控制器的缓存口令
        try {
            // These four steps share one try block that swallows every exception, so a failure in
            // one skips the rest of the block but not the cleanup after it.
            OfflineDoorController.getInstance(CHApplication.getInstance()).clearUserPasswords();
            EntranceBleManager.getInstance().logout();
            SmartBraceletProxy.getInstance().disconnect();
            SmartBraceletProxy.lastSyncTime = 0l;
        } catch (Exception e) {
            // Ignore this.
        }

        // Unread counts are refreshed and notifications cancelled after the user record is
        // deleted.
        MessageManager.getInstance().refreshUnreadCounts();
        MessageManager.getInstance().cancelAllNotifications();

        // 清理Token相关的各种状态数据
        ParkingController.getInstance(this).reset();
        AppState.getInstance().setStartTime(null);
        AppState.getInstance().setEndTime(null);
        AppState.getInstance().setCarAuthState(AppState.CarAuthState.NOT_INIT);

        // Result code 11 lets the caller tell a logout apart from the RESULT_OK sent after a save.
        setResult(11, new Intent());
        finish();//直接退出
    }

    /**
     * 保存修改的信息入库,并且刷新前一个页面
     */
    protected void applyModifiedInfo(ModifyUserInfoVo vo) {
        // The values from the server reply are written into the reloaded current user and saved
        // through saveToken.
        UserInfoModify infoModify = vo.getUser();
        userInfo = UserInfoDao.getCurrentUser();
        userInfo.setNickName(infoModify.getNickName());
        userInfo.setSex(infoModify.getSex());
        userInfo.setTrueName(infoModify.getTrueName());
        userInfo.setHeadUrl(infoModify.getHeadUrl());
        UserInfoDao.getInstance().saveToken(userInfo);

        // RESULT_OK tells the previous page to refresh; when the save was started by the exit
        // button, the logout request follows, and its reply ends in logoutAndExit.
        setResult(RESULT_OK, new Intent());//  这个页面需要刷新
        if (saveThenExit) {
            long timestamp = System.currentTimeMillis();
            requests.add(timestamp);
            requester.exit(timestamp);
        } else {
            finish();
        }

    }

    /**
     * Receives the uploaded avatar URL, or an empty string after a failed or erroneous upload.
     */
    protected void onHeadUploaded(String url) {

        // With a URL, the normal save flow runs with headUrl replaced, so checkAndSaveInfo sees an
        // avatar change and shows the save dialog.
        if (!url.isEmpty()) {
            headUrl = url;
            checkAndSaveInfo();
        } else {
            setResult(RESULT_OK, new Intent());// 结果成功  需要前一个页面刷新了
            if (saveThenExit) {
                long timestamp = System.currentTimeMillis();
                requests.add(timestamp);
                requester.exit(timestamp);
            } else {
                finish();
            }
        }

    }

}
