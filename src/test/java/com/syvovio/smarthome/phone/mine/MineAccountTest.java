package com.syvovio.smarthome.phone.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.MainActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.UserLoginActivity;
import com.syvovio.smarthome.phone.mine.bean.ModifyUser;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.sns.SnsTestSupport;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MineAccountTest {

    AppTestHost host;

    @Before
    public void setUp() throws Exception {
        host = SnsTestSupport.start(SnsTestSupport.PHONE);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    ModifyPasswordActivity changePassword(String oldPassword, String newPassword) {
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.old_password)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.new_password)).setText(newPassword);
        screen.findViewById(R.id.commit_password).performClick();
        AppTestHost.waitFor(() -> screen.isFinishing() || screen.findViewById(R.id.commit_password).isEnabled());
        return screen;
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        assertTrue(changePassword(SnsTestSupport.PASSWORD, "newpass9").isFinishing());
        assertEquals(SnsTestSupport.PHONE, PhoneApiClient.getInstance()
                .login(SnsTestSupport.PHONE, StringUtils.md5("newpass9")).getUser().getCellPhone());
    }

    @Test
    public void wrongOldPasswordIsRefusedAndKeepsThePassword() throws Exception {
        ModifyPasswordActivity screen = changePassword("guessed1", "newpass9");
        assertFalse(screen.isFinishing());
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // Too short a new password never reaches the server.
        changePassword(SnsTestSupport.PASSWORD, "abc");
        assertEquals(screen.getString(R.string.register_pwd_wrong), ShadowToast.getTextOfLatestToast());
        PhoneApiClient.getInstance().login(SnsTestSupport.PHONE, StringUtils.md5(SnsTestSupport.PASSWORD));
    }

    @Test
    public void changedPhoneLogsIn() throws Exception {
        MobilePhoneExChangeActivity screen = Robolectric.buildActivity(MobilePhoneExChangeActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_password)).setText(SnsTestSupport.PASSWORD);
        ((EditText) screen.findViewById(R.id.new_phonenumber)).setText("13900000002");
        screen.findViewById(R.id.send_verification_code).performClick();
        assertTrue(AppTestHost.waitFor(() -> host.server.smsCode("13900000002") != null));
        ((EditText) screen.findViewById(R.id.verification_code)).setText(host.server.smsCode("13900000002"));
        screen.findViewById(R.id.commit_phonenumber).performClick();
        assertTrue(AppTestHost.waitFor(screen::isFinishing));
        assertEquals("13900000002", shadowOf(screen).getResultIntent().getStringExtra("new_cellPhone"));
        PhoneApiClient.getInstance().login("13900000002", StringUtils.md5(SnsTestSupport.PASSWORD));
    }

    @Test
    public void feedbackReachesTheServer() {
        FeedBackSuggestionActivity screen = Robolectric.buildActivity(FeedBackSuggestionActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_input)).setText("电梯经常坏");
        screen.findViewById(R.id.btn_commit).performClick();
        assertTrue(AppTestHost.waitFor(() -> !host.server.sns.feedback.isEmpty()));
        assertEquals("电梯经常坏", host.server.sns.feedback.get(0).get("feedBackMsg"));
        assertEquals(101, host.server.sns.feedback.get(0).get("comId"));
    }

    /** Logs the user in again from the Me tab's header, as a user does; returns the name it then shows. */
    String headerNameAfterLogin() throws Exception {
        UserInfoDao.getInstance().logout();
        MainActivity main = MineScreensTest.meTab();
        AppTestHost.tap(main.findViewById(R.id.mine_header));
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, asked).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(SnsTestSupport.PHONE);
        ((EditText) login.findViewById(R.id.password)).setText(SnsTestSupport.PASSWORD);
        AppTestHost.tap(login.findViewById(R.id.btn_login));
        assertTrue(AppTestHost.waitFor(login::isFinishing));
        shadowOf(main).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return ((TextView) main.findViewById(R.id.mine_name)).getText().toString();
    }

    @Test
    public void meHeaderShowsThePhoneUntilTheUserSetsANickName() throws Exception {
        assertEquals(SnsTestSupport.PHONE, headerNameAfterLogin());
        PhoneApiClient.getInstance().changeProfile(new ModifyUser(null, "老王", 0, null));
        assertEquals("老王", headerNameAfterLogin());
    }

    @Test
    public void nicknameAndSexAreSaved() {
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.nickname)).setText("老王");
        screen.findViewById(R.id.choose_sex).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        UserSexChoosedActivity sex = Robolectric.buildActivity(UserSexChoosedActivity.class, asked).setup().get();
        sex.findViewById(R.id.sex_choose_woman).performClick();
        shadowOf(screen).receiveResult(asked, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
        assertEquals(screen.getString(R.string.sex_woman), ((TextView) screen.findViewById(R.id.user_sex)).getText().toString());

        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertTrue(AppTestHost.waitFor(() -> "老王".equals(UserInfoDao.getCurrentUser().getNickName())));
        assertEquals(2, UserInfoDao.getCurrentUser().getSex());
    }

    @Test
    public void aCroppedAvatarIsUploadedAndSaved() throws Exception {
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().visible().get();
        AppTestHost.tap(screen.findViewById(R.id.changed_icon));
        AppTestHost.tap(screen.findViewById(R.id.btn_photos));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(SnsTestSupport.photo()))));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));

        screen.onBackPressed();
        // The avatar goes up first (a progress dialog), then the save is asked.
        assertTrue(AppTestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_left) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertTrue(AppTestHost.waitFor(() -> !UserInfoDao.getCurrentUser().getHeadUrl().isEmpty()));
    }
}
