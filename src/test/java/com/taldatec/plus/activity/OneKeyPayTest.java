/*
 * Drives the pay SDK through Robolectric, start to finish. Each test starts a MoboPayServer,
 * points SdkConfig.serverUrl at it and inits MBPPayService before anything else runs. A payment
 * begins with startOneKeyPay from a bare host activity. Its intent opens MBPSplash, which gets the
 * order and then starts MBPOneKeyPayActivity, whose SMS code, countdown, validation and pay task
 * are checked in turn. Results reach the test through the listener given to startOneKeyPay, which
 * appends to the shared results list. Each screen is built by hand from the intent its caller
 * recorded, since Robolectric records starts but does not launch them.
 */
package com.taldatec.plus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.taldatec.plus.MBPPayService;
import com.taldatec.plus.constant.PayMethod;
import com.taldatec.plus.exception.MoboException;
import com.taldatec.plus.network.ApiResult;
import com.taldatec.plus.network.SdkConfig;
import com.taldatec.plus.params.MBPPayRequstParams;
import com.taldatec.plus.params.MBPPayResultParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mobo.ndk.EncryptionException;
import mobo.server.MoboPayServer;

/** The pay plug-in as the app drives it: MBPPayService, the splash, the one-key pay screen and
 * the result screen, against the pay server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OneKeyPayTest {
    /**
     * Started fresh for every test; one test stops it early so that the order request fails.
     */
    private MoboPayServer server;
    /**
     * A plain activity, used only as the context that starts the payment; its shadow records the
     * intent the service fires.
     */
    private Activity app;
    /**
     * Each MBPPayResultParams the service hands to the listener from startPayment, in arrival
     * order; stays empty until a screen reports.
     */
    private final List<MBPPayResultParams> results = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        server = MoboPayServer.start(0);
        // Set before the service is used, so that every request in the test goes to this server.
        SdkConfig.serverUrl = server.url();
        // init takes the application and runs before any startOneKeyPay call in these tests.
        MBPPayService.getService().init(RuntimeEnvironment.getApplication());
        app = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Frees this test's server; the next test starts its own.
        server.stop();
    }

    /**
     * Polls done until it holds, or fails with "timed out" once 10 seconds of wall time pass. Each
     * pass runs everything queued on the main looper, then sleeps 10 ms to give other threads
     * time. An interrupt becomes an AssertionError, so the test fails instead of spinning on.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Without this idle, callbacks posted to the main thread would never run, and done
            // could stay false.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * peek leaves the recorded intent in place while waiting; get then removes it, so a later call
     * sees the next start and not this one again.
     */
    private static Intent started(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Starts one-key pay from app with a fixed request (trade T001, 12.5, 物业费) and results::add as
     * the listener. Returns the intent that start produced.
     */
    private Intent startPayment() {
        MBPPayRequstParams params = new MBPPayRequstParams();
        params.apiName = "WEB_PAY_B2C";
        params.merchNo = "210001";
        params.tradeNo = "T001";
        params.tradeDate = "20261216";
        params.amt = "12.5";
        params.tradeSummary = "物业费";
        MBPPayService.getService().startOneKeyPay(app, params, results::add);
        return started(app);
    }

    /**
     * The splash is built from startPayment's intent. The main looper's clock then moves 1500 ms
     * ahead, so posts the splash delayed up to then can run, and the test waits for the activity
     * the splash starts. By then the splash must be finishing; the pay screen is built from that
     * intent.
     */
    private MBPOneKeyPayActivity payScreen() {
        MBPSplash splash = Robolectric.buildActivity(MBPSplash.class, startPayment()).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent intent = started(splash);
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MBPOneKeyPayActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A null code leaves the security-code field as it is; sendCode relies on this to keep the
     * code typed on the keyboard.
     */
    private static void fill(MBPOneKeyPayActivity a, String card, String expire, String code, String mobile) {
        ((EditText) a.findViewById(R.id.mbp_one_key_pay_credit_card_no_edit)).setText(card);
        ((EditText) a.findViewById(R.id.mbp_one_key_pay_expire_date_edit)).setText(expire);
        if (code != null) {
            ((EditText) a.findViewById(R.id.mbp_one_key_pay_credit_secury_code_edit)).setText(code);
        }
        ((EditText) a.findViewById(R.id.mbp_one_key_pay_mobile_no_edit)).setText(mobile);
    }

    /** Types a valid card on the fields and the security code on the keyboard, sends the SMS
     * code, and returns once the session has come back. */
    private static void sendCode(MBPOneKeyPayActivity a) {
        // The security code goes in through keyboardHelper's keys, not setText; the field is
        // tapped first.
        AppTestHost.tap(a.findViewById(R.id.mbp_one_key_pay_credit_secury_code_edit));
        // Three keys of the top row give a three-digit code; validation accepts 3 digits and
        // rejects 2.
        for (int i = 0; i < 3; i++) {
            AppTestHost.tap(((ViewGroup) a.keyboardHelper.findViewById(R.id.mbp_LinearLayout_line1)).getChildAt(i));
        }
        AppTestHost.tap(a.findViewById(R.id.mbp_imgHide));
        fill(a, "6225880137001234", "1226", null, "13800138000");
        AppTestHost.tap(a.findViewById(R.id.mbp_one_key_pay_get_dynamic_code_btn));
        // The send finishes off the main thread; a non-null sessionId marks that the server's
        // reply was handled.
        waitFor(() -> a.sessionId != null);
        // Stops the countdown ticks from changing the get-code button while the test checks it.
        a.countdownTimer.cancel();
    }

    @Test
    public void startOneKeyPayOpensTheSplashWithTheRequest() {
        Intent intent = startPayment();
        assertEquals(MBPSplash.class.getName(), intent.getComponent().getClassName());
        // The request travels to the splash as a Serializable extra under
        // "mbp_pay_request_params".
        MBPPayRequstParams sent = (MBPPayRequstParams) intent.getSerializableExtra("mbp_pay_request_params");
        assertEquals("T001", sent.tradeNo);
    }

    @Test
    public void splashCreatesTheOrderThatThePayScreenShows() {
        MBPOneKeyPayActivity pay = payScreen();
        assertEquals("物业费", text(pay, R.id.mbp_one_key_pay_product_name_text));
        assertEquals("210001", text(pay, R.id.mbp_one_key_pay_merchent_name_text));
        // Order number and amount show the order the splash fetched; 元 is appended to the
        // request's 12.5.
        assertTrue(text(pay, R.id.mbp_one_key_pay_order_no_text).startsWith("MBP"));
        assertEquals("12.5元", text(pay, R.id.mbp_one_key_pay_amt_text));
        assertFalse(pay.payButton.isEnabled());
    }

    @Test
    public void splashHandsAServerFailureToTheListener() {
        Intent intent = startPayment();
        // The server goes down after the start but before the splash is built, so the splash's
        // order request fails.
        server.stop();
        MBPSplash splash = Robolectric.buildActivity(MBPSplash.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        waitFor(() -> !results.isEmpty());
        assertFalse(results.get(0).success);
        // The failure reaches the listener as errorCode -1, and the splash finishes without
        // starting the pay screen.
        assertEquals(-1, results.get(0).errorCode);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void sendCodeGetsASessionLocksTheButtonAndEnablesPay() {
        MBPOneKeyPayActivity pay = payScreen();
        sendCode(pay);
        assertFalse(pay.getCodeButton.isEnabled());
        assertTrue(pay.payButton.isEnabled());
        // The send task's reference is dropped once its reply is handled.
        assertNull(pay.sendCodeTask);
    }

    @Test
    public void aResendReusesTheSessionOnlyForTheSameCardAndMobile() {
        MBPOneKeyPayActivity pay = payScreen();
        sendCode(pay);
        String session = pay.sessionId;

        // Pay is switched off first, so pay coming back on marks the end of the resend.
        pay.payButton.setEnabled(false);
        MBPOneKeyPayActivity.sendDynamicCode(pay);
        pay.countdownTimer.cancel();
        // Same card and mobile: the resend path runs, and the session id stays the same.
        assertNull(pay.sendCodeTask);
        assertNotNull(pay.resendCodeTask);
        waitFor(() -> pay.payButton.isEnabled());
        assertEquals(session, pay.sessionId);

        // Only the mobile changes, 13800138000 to 13900139000, so the next send must bring a new
        // session.
        fill(pay, "6225880137001234", "1226", null, "13900139000");
        MBPOneKeyPayActivity.sendDynamicCode(pay);
        pay.countdownTimer.cancel();
        waitFor(() -> !session.equals(pay.sessionId));
    }

    @Test
    public void theCountdownTicksThenRestoresGetCode() {
        MBPOneKeyPayActivity pay = payScreen();
        // Sets the state of a running countdown: get-code off, a timer in place, 2 seconds left.
        pay.setGetCodeEnabled(false);
        pay.countdownTimer = new Timer();
        pay.expireTime = 2;
        CountdownTask task = new CountdownTask(pay);

        // First tick: 2 becomes 1, so the label reads "1秒后重新获取" and the button stays off.
        task.run();
        assertEquals("1秒后重新获取", pay.getCodeButton.getText().toString());
        assertFalse(pay.getCodeButton.isEnabled());

        // The second tick reaches 0: label back, button on, timer field cleared, expireTime reset
        // to 60 for the next send.
        task.run();
        assertEquals("获取验证码", pay.getCodeButton.getText().toString());
        assertTrue(pay.getCodeButton.isEnabled());
        assertNull(pay.countdownTimer);
        assertEquals(60, pay.expireTime);
    }

    @Test
    public void validationStopsAtTheFirstBadField() {
        MBPOneKeyPayActivity pay = payScreen();
        // Each row breaks one field and keeps the rest valid. The bad fields: empty card, 13- and
        // 20-digit cards, a 3-character expiry, month 13, "1232", a non-digit expiry, a 2-digit
        // code, a 10-digit mobile, a mobile with a letter.
        String[][] bad = {
                { "", "1226", "123", "13800138000" },
                { "6225880137001", "1226", "123", "13800138000" },
                { "62258801370012345678", "1226", "123", "13800138000" },
                { "6225880137001234", "122", "123", "13800138000" },
                { "6225880137001234", "1326", "123", "13800138000" },
                { "6225880137001234", "1232", "123", "13800138000" },
                { "6225880137001234", "12a6", "123", "13800138000" },
                { "6225880137001234", "1226", "12", "13800138000" },
                { "6225880137001234", "1226", "123", "1380013800" },
                { "6225880137001234", "1226", "123", "1380013800a" } };
        for (String[] f : bad) {
            fill(pay, f[0], f[1], f[2], f[3]);
            // The row joined with commas is the failure message, so a failing case names itself.
            assertFalse(String.join(",", f), pay.validateInputs());
        }
        // A 14-digit card with expiry "0031" passes.
        fill(pay, "62258801370012", "0031", "123", "13800138000");
        assertTrue(pay.validateInputs());
    }

    @Test
    public void payTaskKeepsTheServersCodeAndMarksIoFailures() {
        MBPOneKeyPayActivity pay = payScreen();
        ApiResult refused = new ApiResult();
        refused.error = new MoboException(2001, "未支付");
        // onPostExecute is called directly. Each call starts the result screen, with the outcome
        // under "mbp_pay_result_result". A MoboException keeps its code and message.
        new OneKeyPayTask(pay).onPostExecute(refused);
        MBPPayResultParams outcome = (MBPPayResultParams) shadowOf(pay).getNextStartedActivity().getSerializableExtra("mbp_pay_result_result");
        assertEquals(PayMethod.OneKeyPay, outcome.payMethod);
        assertEquals(2001, outcome.errorCode);
        assertEquals("未支付", outcome.error);

        ApiResult down = new ApiResult();
        down.error = new IOException("refused");
        new OneKeyPayTask(pay).onPostExecute(down);
        outcome = (MBPPayResultParams) shadowOf(pay).getNextStartedActivity().getSerializableExtra("mbp_pay_result_result");
        // An IOException becomes errorCode -1.
        assertEquals(-1, outcome.errorCode);

        ApiResult unencrypted = new ApiResult();
        unencrypted.error = new EncryptionException("unable to get encrypt data");
        new OneKeyPayTask(pay).onPostExecute(unencrypted);
        outcome = (MBPPayResultParams) shadowOf(pay).getNextStartedActivity().getSerializableExtra("mbp_pay_result_result");
        // An EncryptionException becomes errorCode -2.
        assertEquals(-2, outcome.errorCode);

        ApiResult paid = new ApiResult();
        paid.success = true;
        new OneKeyPayTask(pay).onPostExecute(paid);
        Intent intent = shadowOf(pay).getNextStartedActivity();
        assertTrue(((MBPPayResultParams) intent.getSerializableExtra("mbp_pay_result_result")).success);
        MBPPayResultActivity result = Robolectric.buildActivity(MBPPayResultActivity.class, intent).setup().get();
        // Cancels the auto-close timer so it cannot finish the screen mid-test.
        result.countdownTimer.cancel();
        assertEquals("支付成功", text(result, R.id.mbp_pay_result_tips_text));
    }

    @Test
    public void theResultScreenClosesWhenItsCountdownReachesZero() {
        MBPPayResultParams failed = new MBPPayResultParams();
        failed.payMethod = PayMethod.OneKeyPay;
        failed.error = "未支付";
        // Registers results::add with the service, which the result screen reports to when it
        // closes; the returned intent goes unused.
        startPayment();
        Intent intent = new Intent().putExtra("mbp_pay_result_result", failed);
        MBPPayResultActivity result = Robolectric.buildActivity(MBPPayResultActivity.class, intent).setup().get();
        result.countdownTimer.cancel();
        result.onBackPressed();
        // Back is ignored on this screen; it stays open.
        assertFalse(result.isFinishing());

        // With 2 seconds left, the first tick shows 1 and reports nothing; the second closes the
        // screen and hands failed to the listener.
        result.countdownSeconds = 2;
        PayResultCountdownTask task = new PayResultCountdownTask(result);
        task.run();
        assertEquals("1秒后自动退出", text(result, R.id.mbp_pay_result_timing_text));
        assertTrue(results.isEmpty());
        task.run();
        assertTrue(result.isFinishing());
        assertEquals("未支付", results.get(0).error);
    }
}
