package com.syvovio.smarthome.phone.convenience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.MapSearchServer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.sns.SnsTestSupport;
import com.syvovio.smarthome.phone.utils.LocationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ConvenienceTest {

    AppTestHost host;

    static void place(String uid, String name, String address, double lat, double lng) {
        PoiInfo place = new PoiInfo();
        place.uid = uid;
        place.name = name;
        place.address = address;
        place.phoneNum = "01060001111";
        place.location = new LatLng(lat, lng);
        MapSearchServer.addPlace(place);
    }

    @Before
    public void setUp() throws Exception {
        host = SnsTestSupport.start(SnsTestSupport.PHONE);
        AppState.getInstance().setDataReady(true);
        // A new start of the app, as in a new process: the locator has no client yet (its
        // singleton outlives a test here, with a client of an earlier test's application).
        Field locator = LocationHelper.class.getDeclaredField("instance");
        locator.setAccessible(true);
        locator.set(null, null);
        // The phone is near Beijing's Dongsi.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        place("u2", "中石油加油站", "东直门外大街8号", 39.92, 116.42);
        place("u1", "中石化加油站", "东四北大街1号", 39.905, 116.405);
        place("u3", "星巴克咖啡", "东四北大街9号", 39.901, 116.401);
    }

    @After
    public void tearDown() {
        MapSearchServer.clearPlaces();
        host.stop();
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The route the screen shows. */
    static Object route(PoiRoutePlanActivity screen) {
        try {
            Field route = PoiRoutePlanActivity.class.getDeclaredField("route");
            route.setAccessible(true);
            return route.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void categoryListsItsPlacesNearestFirstAndOpensTheirDetail() throws Exception {
        AppTestHost.openService("我的身边");
        PoiCategoryActivity categories = AppTestHost.showNext(PoiCategoryActivity.class);
        // The search screen locates the phone; back on the categories, the user picks one.
        categories.findViewById(R.id.title_btn_right_outer).performClick();
        AppTestHost.showNext(PoiSearchActivity.class);
        assertTrue(AppTestHost.waitFor(() -> AppState.getInstance().getLatitude() == 39.9));
        withText(categories.getWindow().getDecorView(), categories.getString(R.string.poi_near_gas_station)).performClick();
        PoiNearInformationListActivity list = AppTestHost.showNext(PoiNearInformationListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lv);
        assertTrue(AppTestHost.waitFor(() -> rows.getAdapter() != null
                && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2));
        int first = rows.getHeaderViewsCount();
        View row = rows.getAdapter().getView(first, null, rows);
        assertEquals("1.中石化加油站", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_distance)).getText().toString().matches("\\d{3}米"));
        View second = rows.getAdapter().getView(first + 1, null, rows);
        assertEquals("2.中石油加油站", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) second.findViewById(R.id.tv_distance)).getText().toString().matches("2\\.\\d千米"));

        row.findViewById(R.id.poi_detail).performClick();
        PoiNearInformationDetailActivity detail = AppTestHost.showNext(PoiNearInformationDetailActivity.class);
        assertTrue(AppTestHost.waitFor(() -> "中石化加油站".equals(((TextView) detail.findViewById(R.id.poi_detail_name)).getText().toString())));
        assertEquals("东四北大街1号", ((TextView) detail.findViewById(R.id.poi_detail_address)).getText().toString());
    }

    @Test
    public void searchSuggestsAPlaceAndOpensIt() throws Exception {
        PoiSearchActivity search = Robolectric.buildActivity(PoiSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.title_text_center)).setText("星巴克");
        ListView suggestions = (ListView) search.findViewById(R.id.suggest_listview);
        assertTrue(AppTestHost.waitFor(() -> suggestions.getAdapter().getCount() == 1));
        AppTestHost.tap(AppTestHost.row(suggestions, 0));
        Intent open = AppTestHost.nextStartedActivity();
        assertEquals(PoiNearInformationDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("u3", open.getStringExtra("KEY_UID"));

        // Search pressed before the suggestions for the new text came opens the place they name.
        ((EditText) search.findViewById(R.id.title_text_center)).setText("中石化");
        search.findViewById(R.id.title_btn_right_outer).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppTestHost.waitFor(() -> (next[0] = AppTestHost.nextStartedActivity()) != null));
        assertEquals("u1", next[0].getStringExtra("KEY_UID"));
    }

    @Test
    public void routeIsPlannedAgainToAPointPickedOnTheMap() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoiRoutePlanActivity.class)
                .putExtra("startlatitude", 39.9).putExtra("startlongitude", 116.4)
                .putExtra("endlatitude", 39.92).putExtra("endlongitude", 116.42);
        PoiRoutePlanActivity plan = Robolectric.buildActivity(PoiRoutePlanActivity.class, intent).setup().get();
        assertTrue(AppTestHost.waitFor(() -> route(plan) != null));
        assertTrue(((RouteLine) route(plan)).getDistance() > 2000);

        plan.findViewById(R.id.end_select).performClick();
        Intent asked = shadowOf(plan).getNextStartedActivityForResult().intent;
        PoiPointSelectActivity pick = (PoiPointSelectActivity) AppTestHost.show(asked);
        assertTrue(AppTestHost.waitFor(() -> pick.findViewById(R.id.select_address_layout).getVisibility() == View.VISIBLE));
        assertEquals("东直门外大街8号", ((TextView) pick.findViewById(R.id.select_address)).getText().toString());
        pick.findViewById(R.id.point_ok).performClick();
        assertTrue(pick.isFinishing());
        shadowOf(plan).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(AppTestHost.waitFor(() -> route(plan) != null));

        // A point next to the start is too near for driving.
        plan.findViewById(R.id.drive_layout).performClick();
        Intent near = new Intent().putExtra("latitude", 39.9005).putExtra("longitude", 116.4);
        plan.findViewById(R.id.end_select).performClick();
        shadowOf(plan).receiveResult(shadowOf(plan).getNextStartedActivityForResult().intent, -1, near);
        assertTrue(AppTestHost.waitFor(() -> plan.getString(R.string.poi_route_plan_too_near_error).equals(ShadowToast.getTextOfLatestToast())));
    }
}
