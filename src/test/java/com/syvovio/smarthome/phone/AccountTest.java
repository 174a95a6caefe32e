package com.syvovio.smarthome.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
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

/** The account: register, log in, find the password, and the logout a dead token brings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String PHONE = "13912345678";
    private AppTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppTestHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Registers PHONE with the server as the register screen does (the password hashed). */
    private void register(String password) throws Exception {
        PhoneApiClient.getInstance().requestAuthCode(PHONE, 1, 0);
        PhoneApiClient.getInstance().register(PHONE, StringUtils.md5(password), host.server.smsCode(PHONE), null);
    }

    @Test
    public void registeringFromTheLoginScreenLogsTheUserIn() throws Exception {
        assertFalse(UserInfoDao.isLoggedIn());
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.to_register).performClick();
        UserRegisterActivity register = AppTestHost.showNext(UserRegisterActivity.class);
        type(register, R.id.register_phone, PHONE);
        register.findViewById(R.id.send_verification_code).performClick();
        assertTrue(AppTestHost.waitFor(() -> host.server.smsCode(PHONE) != null));
        type(register, R.id.verification_code, host.server.smsCode(PHONE));
        type(register, R.id.register_password, "abc123");
        register.findViewById(R.id.commit_register).performClick();
        assertTrue(AppTestHost.waitFor(register::isFinishing));

        // The host hands the register screen's result back; the login screen logs in with it.
        shadowOf(login).receiveResult(register.getIntent(), shadowOf(register).getResultCode(),
                shadowOf(register).getResultIntent());
        assertTrue(AppTestHost.waitFor(UserInfoDao::isLoggedIn));
        assertEquals(PHONE, UserInfoDao.getCurrentUser().getCellPhone());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndTheRightOneLogsIn() throws Exception {
        register("abc123");
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, R.id.login_phone, PHONE);
        type(login, R.id.password, "abc999");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppTestHost.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserInfoDao.isLoggedIn());

        type(login, R.id.password, "abc123");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppTestHost.waitFor(UserInfoDao::isLoggedIn));
        AppTestHost.showNext(MainActivity.class);
    }

    @Test
    public void findPasswordSetsTheNewPassword() throws Exception {
        register("abc123");
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(find, R.id.login_phone, PHONE);
        find.findViewById(R.id.send_verification_code).performClick();
        assertTrue(AppTestHost.waitFor(() -> host.server.smsCode(PHONE) != null));
        type(find, R.id.verification_code, host.server.smsCode(PHONE));
        type(find, R.id.new_password, "xyz789");
        find.findViewById(R.id.send_password).performClick();
        assertTrue(AppTestHost.waitFor(find::isFinishing));

        assertEquals("1000", PhoneApiClient.getInstance().login(PHONE, StringUtils.md5("xyz789")).getCode());
    }

    /** Opens the main screen with the user's token spoilt; the app logs out and says why. */
    private void assertLoggedOutWith(int messageId) throws Exception {
        assertTrue(UserInfoDao.isLoggedIn());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppTestHost.waitFor(() -> !UserInfoDao.isLoggedIn()));
        assertTrue(AppTestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(main.getString(messageId))));
        // Its button takes the user to the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        AppTestHost.showNext(UserLoginActivity.class);
    }

    @Test
    public void expiredTokenLogsTheUserOut() throws Exception {
        host.logIn(PHONE, "abc123");
        host.server.expireSessions(PHONE);
        assertLoggedOutWith(R.string.message_token_timeout);

        // The app starts again: its user store, made anew, finds no logged user and has none current.
        java.lang.reflect.Field store = UserInfoDao.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        assertNull(UserInfoDao.getCurrentUser());
    }

    @Test
    public void invalidTokenAndLoginElsewhereLogTheUserOut() throws Exception {
        UserInfo user = host.logIn(PHONE, "abc123");
        user.setToken("not-a-token");
        UserInfoDao.getInstance().saveToken(user);
        assertLoggedOutWith(R.string.message_token_invalid);

        UserInfoDao.getInstance().saveToken(PhoneApiClient.getInstance().login(PHONE, "abc123").getUser());
        PhoneApiClient.getInstance().login(PHONE, "abc123");
        assertLoggedOutWith(R.string.message_token_logged_on);
    }
}
