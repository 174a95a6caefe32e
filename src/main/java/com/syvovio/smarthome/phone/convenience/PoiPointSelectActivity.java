/*
 * Lets the user pick a location by panning a map under a fixed centre pin, then returns the chosen
 * coordinates to the caller. The map opens at zoom 16 on the latitude and longitude extras. Each
 * time a map move ends while the pin is not GONE, the map centre is reverse geocoded. A successful
 * reply fills the address panel and sets selectedLocation. pendingGeocodes and mapMoving work
 * together so that only the reply to the newest request, arriving while the map is still, updates
 * the screen. OK returns selectedLocation with RESULT_OK, and does nothing while it is unset.
 */
package com.syvovio.smarthome.phone.convenience;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.utils.DialogUtils;

public class PoiPointSelectActivity extends TitleBarActivity implements View.OnClickListener, OnGetGeoCoderResultListener {


    /**
     * These fields are filled only when OK is pressed. onCreate reads the extras into local
     * variables of the same names, not into these fields.
     */
    private double latitude;
    private double longitude;
    /**
     * Holds the point from the last accepted reply. It is cleared when a map move starts, so OK is
     * ignored until the new centre has been resolved.
     */
    private LatLng selectedLocation = null;
    /** Reverse geocode requests sent and not yet answered. */
    private int pendingGeocodes = 0;
    /** True between the start and the finish of a map move. */
    private boolean mapMoving = false;
    private MapView mapView;
    private BaiduMap baiduMap;
    private MapStatus mapStatus;

    private ImageView centerIcon;
    private TextView selectAddressView;
    private TextView nearNameView;
    private TextView locationView;
    private TextView okButton;
    private LinearLayout addressLayout;

    GeoCoder geoCoder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.poi_point_select_activity);
        showTitleWithLeftIcon(getString(R.string.poi_point_select_title), R.drawable.title_btn_back_selector);

        initViews();

        Intent intent = getIntent();
        // Missing extras default to 0, which centres the map at latitude 0, longitude 0.
        double latitude = intent.getDoubleExtra("latitude", 0);
        double longitude = intent.getDoubleExtra("longitude", 0);

        LatLng targetLatLng = new LatLng(latitude, longitude);
        // The request is counted before it is sent, so the reply handler can tell whether a newer
        // request is still outstanding.
        pendingGeocodes++;
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(targetLatLng));

        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        mapStatus = new MapStatus.Builder().target(targetLatLng).zoom(16).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.setMapStatus(mapStatusUpdate);

        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raises the pin by 25 pixels when the map is pressed and lowers it on
                        // release, each over 500 ms.
                        ObjectAnimator animDown = ObjectAnimator.ofFloat(centerIcon, "translationY", 0, -25f);
                        animDown.setDuration(500);
                        animDown.start();
                        break;
                    case MotionEvent.ACTION_UP:
                        ObjectAnimator animUp = ObjectAnimator.ofFloat(centerIcon, "translationY", -25, 0f);
                        animUp.setDuration(500);
                        animUp.start();
                        break;
                }
            }
        });

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // Clearing the selection here means OK cannot return a point the map has already
                // moved away from.
                mapMoving = true;
                selectedLocation = null;
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                mapMoving = false;
                if (centerIcon.getVisibility() != View.GONE) {
                    PoiPointSelectActivity.this.mapStatus = baiduMap.getMapStatus();
                    LatLng target = PoiPointSelectActivity.this.mapStatus.target;
                    // Re-applies the finished status's target as the map centre, and then geocodes
                    // that same point.
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(target));
                    pendingGeocodes++;
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(target));
                }
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                // While the map moves, the address panel stays hidden and the location text stays
                // shown until a reply arrives.
                addressLayout.setVisibility(View.GONE);
                locationView.setVisibility(View.VISIBLE);
            }
        });

    }

    private void initViews() {
        mapView = (MapView) findViewById(R.id.map);

        // 移除地图自带的第二个子控件
        mapView.removeViewAt(1);
        baiduMap = mapView.getMap();
        baiduMap.getUiSettings().setCompassEnabled(false);

        centerIcon = (ImageView) findViewById(R.id.center_icon);
        selectAddressView = (TextView) findViewById(R.id.select_address);
        nearNameView = (TextView) findViewById(R.id.select_address_near_name);
        locationView = (TextView) findViewById(R.id.select_address_location);
        okButton = (TextView) findViewById(R.id.point_ok);
        addressLayout = (LinearLayout) findViewById(R.id.select_address_layout);

        okButton.setOnClickListener(this);

        // The geocoder has to exist before onCreate sends its first reverse geocode, which is why
        // initViews, called first, creates it.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    @Override
    protected void onRequestFailed(BaseTask task) {

    }

    @Override
    protected void onRequestError(BaseTask task) {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // The map view follows the activity's pause and resume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The geocoder and the map view are both released, and the references are then dropped.
        geoCoder.destroy();
        mapView.onDestroy();
        geoCoder = null;
        mapView = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.point_ok:
                // A press of OK with no resolved point, such as during a pan or before any
                // successful reply, is ignored and the screen stays open.
                if (selectedLocation != null) {
                    latitude = selectedLocation.latitude;
                    longitude = selectedLocation.longitude;

                    Intent intent = new Intent();
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Replies that arrive during a move or before a newer request is answered are stale.
        if (pendingGeocodes > 0) {
            pendingGeocodes--;
        }
        // Example: two pans send requests A and B, so the count is 2. A's reply lowers it to 1 and
        // is discarded, and B's reply lowers it to 0 and is shown. The guard above keeps the count
        // from dropping below zero.
        if (mapMoving || pendingGeocodes > 0) {
            return;
        }
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

            // A failed or null reply leaves selectedLocation as it was. The toast tells a missing
            // data connection apart from a lookup that found nothing.
            if (!AppState.getInstance().isDataReady()) {
                DialogUtils.showLongToast(getBaseContext(), R.string.msg_network_off);
            } else {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.poi_point_location_result_not_found),
                        Toast.LENGTH_LONG).show();
            }

            addressLayout.setVisibility(View.GONE);
            locationView.setVisibility(View.INVISIBLE);
            return;
        }

        // OK hands back this point from the reply, not the raw map centre.
        selectedLocation = result.getLocation();
        addressLayout.setVisibility(View.VISIBLE);
        selectAddressView.setText(result.getAddress());
        // Only the first nearby POI is named. With none, the line is cleared so text from an
        // earlier reply does not stay on screen.
        if (result.getPoiList() != null && result.getPoiList().size() > 0) {
            nearNameView.setText(getString(R.string.poi_select_address_near_name, result.getPoiList().get(0).name));
        } else {
            nearNameView.setText("");
        }
        locationView.setVisibility(View.GONE);

    }
}
