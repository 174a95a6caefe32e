package com.syvovio.smarthome.phone.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.community.Views;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.entrance.bean.CarAuthHandledVo;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.google.zxing.client.android.camera.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Car entry: the owner applies for a car, the property office grants it, the daily security check signs it in. */
@RunWith(RobolectricTestRunner.class)
public class CarAuthTest {

    static final String PHONE = "13800000031";
    AppTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppTestHost();
        host.logIn(PHONE, "secret1");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The user's car carNum in 北京阳光花园, applied for through the app's client and granted by the property office. */
    public static void grantedCar(AppTestHost host, String carNum) throws Exception {
        PhoneApiClient.getInstance().applyCarAuth(UserInfoDao.getCurrentUser().getUserId(), carNum, "", DoorAuthTest.COM_CODE);
        assertTrue(host.server.entrance.reviewCar(carNum, true));
    }

    /** The car tab's list, once it shows count cars. */
    static ListView cars(EntranceActivity doors, int count) {
        ListView list = (ListView) doors.findViewById(R.id.exist_listview);
        assertTrue(AppTestHost.waitFor(() -> list.getAdapter().getCount() == count));
        return list;
    }

    /** Taps the ▾ of the car at position, then its menu's item of that text. */
    static void menu(ListView cars, int position, String item) {
        AppTestHost.tap(AppTestHost.row(cars, position).findViewById(R.id.select_tv));
        AppTestHost.tap(Views.withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item));
    }

    /** Waits for the app's dialog to offer that button and taps it. */
    static void press(String button) {
        assertTrue(button, AppTestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button) != null));
        AppTestHost.tap(Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button));
    }

    /** Fills the two steps of the application screen and sends it; returns the screen. */
    EntranceAuthCarActivity apply(EntranceAuthCarActivity screen, String carNum) {
        Fragment place = screen.getSupportFragmentManager().getFragments().get(0);
        // What the city and community pickers hand back.
        place.onActivityResult(203, Activity.RESULT_OK, new Intent().putExtra("cityName", "北京"));
        place.onActivityResult(204, Activity.RESULT_OK, new Intent().putExtra("comName", "北京阳光花园")
                .putExtra("comeCode", DoorAuthTest.COM_CODE).putExtra("comeId", 101));
        place.getView().findViewById(R.id.btn).performClick();
        assertEquals(1, screen.getViewPager().getCurrentItem());
        View car = screen.getSupportFragmentManager().getFragments().get(1).getView();
        ((EditText) car.findViewById(R.id.carNum_edit)).setText(carNum);
        car.findViewById(R.id.btn).performClick();
        return screen;
    }

    @Test
    public void appliedCarIsReviewedThenSignedInByTheSecurityCheck() {
        EntranceAuthCarActivity screen = apply(Robolectric.buildActivity(EntranceAuthCarActivity.class).setup().get(), "京a 12345");
        assertTrue(AppTestHost.waitFor(screen::isFinishing));
        assertEquals(604, shadowOf(screen).getResultCode());
        Map<String, Object> car = host.server.entrance.cars.get(0);
        assertEquals("京A12345", car.get("carNum"));
        assertEquals(1, car.get("authState"));

        assertTrue(host.server.entrance.reviewCar("京A12345", true));
        CarAuthSecurityCheckListActivity check = Robolectric.buildActivity(CarAuthSecurityCheckListActivity.class).setup().get();
        ListView list = (ListView) check.findViewById(R.id.car_auth_list);
        assertTrue(AppTestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        int before = UserInfoDao.getInstance().getScore();
        list.getAdapter().getView(0, null, list).findViewById(R.id.security_check_btn).performClick();
        assertTrue(AppTestHost.waitFor(() -> UserInfoDao.getInstance().getScore() == before + 5));
        // The row shows the car checked once the states are reloaded.
        assertTrue(AppTestHost.waitFor(() -> !list.getAdapter().getView(0, null, list).findViewById(R.id.security_check_btn).isEnabled()));
    }

    @Test
    public void invalidCarNumberIsRefused() {
        EntranceAuthCarActivity screen = apply(Robolectric.buildActivity(EntranceAuthCarActivity.class).setup().get(), "京A-12345");
        assertEquals(screen.getString(R.string.entrance_car_num_error_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSecondCarOfACommunityIsPausedResumedAndBoundToAnEtcCardByItsOwnMenu() throws Exception {
        grantedCar(host, "京A11111");
        grantedCar(host, "京A22222");
        EntranceActivity doors = DoorAuthTest.openDoors(R.id.car_entrance);
        ListView list = cars(doors, 2);
        Map<String, Object> first = host.server.entrance.cars.get(0), second = host.server.entrance.cars.get(1);
        menu(list, 1, "暂停使用");
        press("继续");
        assertTrue(AppTestHost.waitFor(() -> second.get("lockState").equals(1)));
        assertEquals(0, first.get("lockState"));
        press("我知道了");
        assertTrue(AppTestHost.waitFor(() -> ((CarAuthHandledVo) list.getAdapter().getItem(1)).isStoped()));

        menu(list, 1, "恢复使用");
        assertTrue(AppTestHost.waitFor(() -> second.get("lockState").equals(0)));
        press("我知道了");
        assertTrue(AppTestHost.waitFor(() -> !((CarAuthHandledVo) list.getAdapter().getItem(1)).isStoped()));
        menu(list, 1, "绑定ETC");
        CaptureActivity scan = AppTestHost.showNext(CaptureActivity.class);
        scan.handleDecode("ETC2026120001");
        Views.returnResult(doors, scan);
        assertTrue(AppTestHost.waitFor(() -> "ETC2026120001".equals(second.get("cardQrCode"))));
        assertEquals("", first.get("cardQrCode"));
    }

    @Test
    public void withACarGrantedTheTitleButtonAppliesForAnother() throws Exception {
        grantedCar(host, "京A11111");
        EntranceActivity doors = DoorAuthTest.openDoors(R.id.car_entrance);
        cars(doors, 1);
        TextView button = (TextView) doors.findViewById(R.id.title_btn_right);
        assertEquals("申请", button.getText().toString());
        AppTestHost.tap(button);
        EntranceAuthCarActivity screen = apply(AppTestHost.showNext(EntranceAuthCarActivity.class), "京A22222");
        assertTrue(AppTestHost.waitFor(screen::isFinishing));
        Views.returnResult(doors, screen);
        cars(doors, 2);
    }

    @Test
    public void theSecurityCheckNamesTheCarStillUnderReview() throws Exception {
        long userId = UserInfoDao.getCurrentUser().getUserId();
        PhoneApiClient.getInstance().applyCarAuth(userId, "京A11111", "", DoorAuthTest.COM_CODE);
        assertTrue(host.server.entrance.reviewCar("京A11111", false));
        PhoneApiClient.getInstance().applyCarAuth(userId, "京A22222", "", DoorAuthTest.COM_CODE);
        Community community = new Community();
        community.setComId(101);
        community.setCityCode("110100");
        PreferencesUtil.saveCurCommunity(RuntimeEnvironment.getApplication(), community);
        AppTestHost.openService("车行安全校验");
        AppTestHost.showNext(CarAuthStateCheckActivity.class);
        assertTrue(AppTestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "您申请的车牌号为【京A22222】的车辆授权正在审核中，暂时不能进行安全校验哦！") != null));
    }
}
