/*
 * Runs the car authorisation flow against the host's server. apply fills the place step by feeding
 * city and community results straight into the first fragment's onActivityResult. It then advances
 * the pager, types a plate on the second fragment and submits. The main test checks the stored
 * car, has the server's entrance grant it, then taps the security check on the list screen and
 * expects the score up by 5 and the button disabled. The second test only checks the toast for a
 * malformed plate.
 */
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

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.user.UserInfoDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Car entry: the owner applies for a car, the property office grants it, the daily security check signs it in. */
@RunWith(RobolectricTestRunner.class)
public class CarAuthTest {

    /**
     * A phone of its own, so this class's user differs from the ec and door tests.
     */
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

    /** Fills the two steps of the application screen and sends it; returns the screen. */
    EntranceAuthCarActivity apply(String carNum) {
        EntranceAuthCarActivity screen = Robolectric.buildActivity(EntranceAuthCarActivity.class).setup().get();
        // Fragments are read by index: 0 is the place step and, further down, 1 is the car step.
        Fragment place = screen.getSupportFragmentManager().getFragments().get(0);
        // What the city and community pickers hand back.
        place.onActivityResult(203, Activity.RESULT_OK, new Intent().putExtra("cityName", "北京"));
        // The extra keys are comeCode and comeId, as they stand. The code is
        // DoorAuthTest.COM_CODE, so both classes use the same code for community 101.
        place.onActivityResult(204, Activity.RESULT_OK, new Intent().putExtra("comName", "北京阳光花园")
                .putExtra("comeCode", DoorAuthTest.COM_CODE).putExtra("comeId", 101));
        place.getView().findViewById(R.id.btn).performClick();
        // Asserting the pager moved to item 1 stops the test before the car step if the place step
        // did not accept the results.
        assertEquals(1, screen.getViewPager().getCurrentItem());
        View car = screen.getSupportFragmentManager().getFragments().get(1).getView();
        ((EditText) car.findViewById(R.id.carNum_edit)).setText(carNum);
        car.findViewById(R.id.btn).performClick();
        return screen;
    }

    @Test
    public void appliedCarIsReviewedThenSignedInByTheSecurityCheck() {
        // The input has a lowercase letter and a space. The server stores "京A12345", so the plate
        // is uppercased and the space dropped on the way.
        EntranceAuthCarActivity screen = apply("京a 12345");
        assertTrue(AppTestHost.waitFor(screen::isFinishing));
        // 604 is checked as the result code the screen sets before finishing.
        assertEquals(604, shadowOf(screen).getResultCode());
        // Index 0 is this application's car, since setUp builds a fresh host for each test.
        Map<String, Object> car = host.server.entrance.cars.get(0);
        assertEquals("京A12345", car.get("carNum"));
        // authState 1 is the state before the property office reviews it.
        assertEquals(1, car.get("authState"));

        // The review is made by plate; true grants it, and the call must report a match.
        assertTrue(host.server.entrance.reviewCar("京A12345", true));
        CarAuthSecurityCheckListActivity check = Robolectric.buildActivity(CarAuthSecurityCheckListActivity.class).setup().get();
        ListView list = (ListView) check.findViewById(R.id.car_auth_list);
        assertTrue(AppTestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // The score is read first, so the test measures a gain of 5 rather than a fixed total.
        int before = UserInfoDao.getInstance().getScore();
        // A freshly built row is clicked here, not one on screen; it still reaches the check
        // through the adapter.
        list.getAdapter().getView(0, null, list).findViewById(R.id.security_check_btn).performClick();
        assertTrue(AppTestHost.waitFor(() -> UserInfoDao.getInstance().getScore() == before + 5));
        // The row shows the car checked once the states are reloaded.
        assertTrue(AppTestHost.waitFor(() -> !list.getAdapter().getView(0, null, list).findViewById(R.id.security_check_btn).isEnabled()));
    }

    @Test
    public void invalidCarNumberIsRefused() {
        // The hyphen makes the plate invalid. The toast is read right after apply with no wait, so
        // the refusal happens within the click.
        EntranceAuthCarActivity screen = apply("京A-12345");
        assertEquals(screen.getString(R.string.entrance_car_num_error_hint), ShadowToast.getTextOfLatestToast());
    }
}
