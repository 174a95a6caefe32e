package com.syvovio.smarthome.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Parcel;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.syvovio.smarthome.phone.bean.CityServiceStatus;
import com.syvovio.smarthome.phone.mine.bean.LoginUserVo;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.network.BaseApi;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.network.ServerConfig;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.server.AppServer;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start need of the host: the server stand-in on 127.0.0.1 with the app
 * pointed at it, a user logged in through the app's own client, and the device's part of running
 * screens (the main looper, the screens the app starts).
 */
public final class AppTestHost {
    public final AppServer server = new AppServer();
    /** The screens the device runs, oldest first. */
    private static final List<Activity> screens = new ArrayList<>();
    private static final ActivityLifecycleCallback TRACK = (screen, stage) -> {
        if (stage == Stage.PRE_ON_CREATE) screens.add(screen);
        if (stage == Stage.DESTROYED) screens.remove(screen);
    };

    /** Starts the server and points ServerConfig, the app's setting, at it. */
    public AppTestHost() throws Exception {
        ServerConfig.host = "127.0.0.1";
        ServerConfig.port = server.start();
        ServerConfig.sslPort = server.sslPort();
        ServerConfig.useSsl = false;
        // The shop, score-mall and lottery services and the photo upload are on it too.
        ServerConfig.eshopHost = ServerConfig.ishopHost = ServerConfig.drawHost = "127.0.0.1";
        ServerConfig.uploadUrl = server.url("uploadfile");
        // BaseApi's constructor rewrites the base URLs from ServerConfig.
        new BaseApi();
        screens.clear();
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(TRACK);
        // The app's singletons and database outlive a test here: the users an earlier test left
        // are unknown to this server, which hands out their ids again. The app forgets them.
        UserInfoDao.getInstance().delete((UserInfo[]) UserInfoDao.getInstance().findAll().toArray(new UserInfo[0]));
        // FileProvider keeps the folders it found once a process; each test's device has folders of its own.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Lets the app's requests still on its pool end and their answers be handled in this test, as
     * a later one would otherwise get them while its own start runs; then stops the server.
     */
    public void stop() {
        try {
            java.lang.reflect.Field field = com.syvovio.smarthome.phone.base.BaseController.class.getDeclaredField("executor");
            field.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) field.get(null);
            long end = System.currentTimeMillis() + 5000;
            do {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            } while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        } finally {
            server.stop();
        }
    }

    /**
     * Registers phone with the code the server issued, logs in through PhoneApiClient and keeps
     * the user as the login screen does.
     */
    public UserInfo logIn(String phone, String password) throws Exception {
        PhoneApiClient client = PhoneApiClient.getInstance();
        client.requestAuthCode(phone, 1, 0);
        client.register(phone, password, server.smsCode(phone), null);
        LoginUserVo login = client.login(phone, password);
        UserInfoDao.getInstance().saveToken(login.getUser());
        return login.getUser();
    }

    /** Runs the main looper, with time passing, until done holds or ten seconds went by. */
    public static boolean waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return done.getAsBoolean();
    }

    /** The next screen the app started, or null. */
    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Builds and shows the screen an intent names with a parcelled copy of it, its window given the
     * focus, as the device does; a singleTask screen that runs gets it in onNewIntent instead, and
     * the screens above it close.
     */
    @SuppressWarnings("unchecked")
    public static Activity show(Intent intent) throws ClassNotFoundException {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityInfo info = copy.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
        boolean singleTask = info != null && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        for (int i = 0; singleTask && i < screens.size(); i++) {
            Activity screen = screens.get(i);
            if (screen.getClass() == type && !screen.isFinishing()) {
                screens.subList(i + 1, screens.size()).forEach(Activity::finish);
                InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(screen, copy);
                return screen;
            }
        }
        return Robolectric.buildActivity(type, copy).setup().windowFocusChanged(true).get();
    }

    /** Waits for the app to start a screen of the given class and shows it. */
    public static <T extends Activity> T showNext(Class<T> type) throws ClassNotFoundException {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStartedActivity()) != null);
        if (next[0] == null || !type.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", the app started "
                    + (next[0] == null ? "nothing" : next[0].getComponent().getClassName()));
        }
        return type.cast(show(next[0]));
    }

    /**
     * Opens the home page and taps the service tile of that name, or, where the home page keeps it
     * under 更多, taps 更多 and then the service on the full menu.
     */
    public static void openService(String name) throws ClassNotFoundException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView menu = (GridView) main.findViewById(R.id.function_menu);
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0);
        if (!tap(menu, name)) {
            tap(menu, "更多");
            GridView all = (GridView) showNext(ShowAllFunctionMenuActivity.class).findViewById(R.id.gridView);
            if (!tap(all, name)) throw new AssertionError("no service " + name);
        }
    }

    private static boolean tap(GridView menu, String name) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (name.equals(((CityServiceStatus) menu.getAdapter().getItem(i)).getServiceName())) {
                tap(row(menu, i));
                return true;
            }
        }
        return false;
    }

    /** Taps the main screen's bottom tab at index (0 home, 1 community, 2 shop, 3 me), as a user does. */
    public static void tapTab(MainActivity main, int index) {
        android.view.View tab = ((android.view.ViewGroup) main.findViewById(R.id.bottom_layout)).getChildAt(index);
        // A finger's tap puts the window in touch mode.
        tab.requestFocusFromTouch();
        tab.performClick();
        waitFor(() -> true);
    }

    /** Lets the pager slide to its current page frame by frame, as the device draws them. */
    public static boolean slide(ViewPager pager) {
        return waitFor(() -> {
            pager.computeScroll();
            return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
        });
    }

    /** The list scrolled to its row at position (headers not counted), as a finger does; that row's view. */
    public static View row(AbsListView list, int position) {
        int at = position + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        list.setSelection(at);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    /**
     * A finger's tap on the middle of v, once its scrolling parent brought it into sight: it
     * reaches whatever the window shows there, so a control of no size or out of the window gets
     * nothing.
     */
    public static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
            throw new AssertionError(v + " can't be tapped: " + v.getWidth() + "x" + v.getHeight());
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
