/*
 * Shows every city service handed to this screen as a tappable icon grid and routes each tap to
 * the matching feature screen. The service list arrives once in onCreate from the launching intent
 * and is the shared state for both the adapter, which draws each cell's name, icon and badge
 * count, and the click listener, which looks up the same position. Taps are dispatched by numeric
 * service id: most ids first send logged-out users to the login screen, then open the feature when
 * its open flag is set, and otherwise show a coming-soon screen titled with that service. The city
 * code of the current community is kept for the screens that need it. Two helper presenters are
 * created with the activity, initialised in onCreate, given this activity just before use, and
 * released in onDestroy.
 */
package com.syvovio.smarthome.phone;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bean.CityServiceStatus;
import com.syvovio.smarthome.phone.bean.CityServiceStatusResponse;
import com.syvovio.smarthome.phone.carlife.CarServiceActivity;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.convenience.PoiCategoryActivity;
import com.syvovio.smarthome.phone.coupon.CouponCenterActivity;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.entrance.CarAuthStateCheckActivity;
import com.syvovio.smarthome.phone.housekeeping.ExpressDeliveryActivity;
import com.syvovio.smarthome.phone.housekeeping.HouseKeepingActivity;
import com.syvovio.smarthome.phone.property.ChooseHousePropertyActivity;
import com.syvovio.smarthome.phone.scoremall.SmMainActivity;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示全部服务
 */
public class ShowAllFunctionMenuActivity extends TitleBarActivity {

    /**
     * Grid holding one cell per entry in services; its adapter and click listener both index into
     * that list by position.
     */
    private GridView gridView;

    /**
     * Filled once in onCreate and never reordered, so a grid position is also an index here; the
     * express-delivery tap mutates an entry's count in place.
     */
    private List<CityServiceStatus> services = new ArrayList<CityServiceStatus>();
    private ServiceAdapter serviceAdapter;
    /**
     * Starts empty and stays empty when no current community is stored; the car-life and
     * city-service screens receive this value as an extra either way.
     */
    private String cityCode = "";
    /**
     * Created with the activity, initialised in onCreate, bound to this activity right before each
     * signIn call and released in onDestroy.
     */
    private CarSignInPresenter signInManager = new CarSignInPresenter();

    /**
     * Same lifecycle as signInManager: init in onCreate, setActivity before requestGroceryUrl,
     * release in onDestroy.
     */
    private GroceryManager groceryManager = new GroceryManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_all_function_menu_activity);
        showTitleWithLeftIcon("服务", R.drawable.title_btn_back_selector);
        // Both presenters are initialised before the click listener is attached, so no tap can
        // reach signIn or requestGroceryUrl on an uninitialised presenter.
        signInManager.init();
        groceryManager.init();
        // The launching intent must put the response under the key "data"; a missing extra or a
        // null service list leaves services empty and the grid blank.
        CityServiceStatusResponse response = (CityServiceStatusResponse)getIntent()
                .getSerializableExtra("data");
        if(response != null && response.getDdsServices() != null) {
            services.addAll(response.getDdsServices());
        }

        // The stored current community is read once here, so a community change made while this
        // screen is open is not picked up until it is recreated.
        Community community = PreferencesUtil.getCurCommunity(this);

        if(community != null)
            cityCode = community.getCityCode();

        gridView = (GridView)findViewById(R.id.gridView);
        serviceAdapter = new ServiceAdapter();
        gridView.setAdapter(serviceAdapter);
        // A ColorDrawable of colour 0 is fully transparent, which removes the default pressed
        // highlight from grid cells.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Guards against a position outside the list before calling get, which would
                // otherwise throw.
                if(i < services.size()) {

                    final CityServiceStatus service = services.get(i);
                    // Logs an analytics event whose label is the service name prefixed with "服务-",
                    // for example "服务-车生活".
                    onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "服务-"+service.getServiceName());
                    // Each case follows the same order: login check, then the open flag, then the
                    // coming-soon fallback. The break inside a login check leaves the whole
                    // switch, so the flag is never looked at for logged-out users.
                    switch (service.getServiceId()) {
                        case 1:  //家政服务
                            if (!UserInfoDao.isLoggedIn()) {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, UserLoginActivity.class);
                                startActivity(intent);
                                break;
                            }
                            if (service.isOpenFlag()) {
                                // Even with the service open, the housekeeping screen is only
                                // started once app data is ready; otherwise a network-off toast is
                                // shown and nothing opens.
                                if(AppState.getInstance().isDataReady()){
                                    Intent houseKeepingIntent = new Intent(ShowAllFunctionMenuActivity.this, HouseKeepingActivity.class);
                                    startActivity(houseKeepingIntent);
                                } else {
                                    DialogUtils.showShortToast(ShowAllFunctionMenuActivity.this, getResources().getString(R.string.msg_network_off));
                                }
                            }else {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, ComingSoonActivity.class);
                                intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "家政服务");
                                startActivity(intent);
                            }
                            break;
                        case 2:  //车生活
                            if (!UserInfoDao.isLoggedIn()) {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, UserLoginActivity.class);
                                startActivity(intent);
                                break;
                            }
                            if (service.isOpenFlag()) {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, CarServiceActivity.class);
                                // Passes the community city code, possibly the empty string, under
                                // the key this screen expects.
                                intent.putExtra("current_city_code", cityCode);
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, ComingSoonActivity.class);
                                intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "车生活");
                                startActivity(intent);
                            }
                            break;
                        case 23:  //周边游
                            if (!UserInfoDao.isLoggedIn()) {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, UserLoginActivity.class);
                                startActivity(intent);
                                break;
                            }
                            if (service.isOpenFlag()) {
                                // Same data-ready gate as housekeeping; without ready data the
                                // user only sees the network-off toast.
                                if(AppState.getInstance().isDataReady()){
                                    Intent travelIntent = new Intent(ShowAllFunctionMenuActivity.this, AroundTravelActivity.class);
                                    startActivity(travelIntent);
                                } else {
                                    DialogUtils.showShortToast(ShowAllFunctionMenuActivity.this, getResources().getString(R.string.msg_network_off));
                                }
                            }else {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, ComingSoonActivity.class);
                                intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "周边游");
                                startActivity(intent);
                            }
                            break;
                        // This case and the next have no login check, so logged-out users can open
                        // them or reach their coming-soon screen.
                        case 25:  //小区管家
                            if (service.isOpenFlag()) {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, CommunityHousekeeperActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, ComingSoonActivity.class);
                                intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "小区管家");
                                startActivity(intent);
                            }
                            break;
                        case 26:  //智能门禁
                            if (service.isOpenFlag()) {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, SmartHardwareActivity.class);
                                startActivity(intent);

                            }else {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, ComingSoonActivity.class);
                                intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "智能门禁");
                                startActivity(intent);
                            }
                            break;
                        case 27:  //积分商城
                            if (!UserInfoDao.isLoggedIn()) {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, UserLoginActivity.class);
                                startActivity(intent);
                                break;
                            }
                            if (service.isOpenFlag()) {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, SmMainActivity.class);
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, ComingSoonActivity.class);
                                intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "积分商城");
                                startActivity(intent);
                            }
                            break;

                        case 28:  //城市服务
                            if (!UserInfoDao.isLoggedIn()) {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, UserLoginActivity.class);
                                startActivity(intent);
                                break;
                            }
                            if (service.isOpenFlag()) {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, CityServerActivity.class);
                                // Same city code as for car life, sent under a different extra
                                // key.
                                intent.putExtra("KEY_CITY_CODE", cityCode);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, ComingSoonActivity.class);
                                intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "城市服务");
                                startActivity(intent);

						    }
                            break;

                        case 29:  //快递快收
                            if (!UserInfoDao.isLoggedIn()) {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, UserLoginActivity.class);
                                startActivity(intent);
                                break;
                            }
                            if (service.isOpenFlag()) {
                                // Clears the unread count before leaving, so the badge disappears
                                // here after notifyDataSetChanged and the home page is told to
                                // refresh its own copy when a listener is registered.
                                service.setCount(0);
                                serviceAdapter.notifyDataSetChanged();
                                if (HomeServiceMenu.getInstance().getListener() != null) {
                                    HomeServiceMenu.getInstance().getListener().refreshMainPage();
                                }
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, ExpressDeliveryActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, ComingSoonActivity.class);
                                intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "快递快收");
                                startActivity(intent);
                            }
                            break;
                        case 30:  //车行签到
                            if (!UserInfoDao.isLoggedIn()) {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, UserLoginActivity.class);
                                startActivity(intent);
                                break;
                            }
                            if (service.isOpenFlag()) {
                                // The presenter must be given this activity before signIn is
                                // called on it; nothing else in this screen starts a new screen
                                // for this case.
                                signInManager.setActivity(ShowAllFunctionMenuActivity.this);
                                signInManager.signIn();
                            } else {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, ComingSoonActivity.class);
                                intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "车行签到");
                                startActivity(intent);
                            }
                            break;
                        case 34:  //房屋租售
                            if (!UserInfoDao.isLoggedIn()) {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, UserLoginActivity.class);
                                startActivity(intent);
                                break;
                            }
                            // Both the open flag and a non-blank H5 URL are required; an open
                            // service with a blank URL still falls through to the coming-soon
                            // screen.
                            if (service.isOpenFlag() && !StringUtils.isBlank(service.getH5Url())) {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, CommonWebViewActivity.class);
                                intent.putExtra("Title", service.getServiceName());
                                intent.putExtra("WebUrl", service.getH5Url());
                                intent.putExtra("isNeedDealRedirec", true);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(ShowAllFunctionMenuActivity.this, ComingSoonActivity.class);
                                intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "房屋租售");
                                startActivity(intent);
                            }
                            break;
                        case 31:  //车行暂停/恢复
                            // Declared in this case but scoped to the whole switch block, so the
                            // later cases reuse this variable by assigning it and never redeclare
                            // it. Each case assigns it before any use.
                            Intent intent = null;
                            if (!UserInfoDao.isLoggedIn()) {
                                intent = new Intent(ShowAllFunctionMenuActivity.this, UserLoginActivity.class);
                                startActivity(intent);
                                break;
                            }
                            if (service.isOpenFlag()) {
                                // Handle type 1 selects the pause/resume flow in the shared
                                // auth-state check screen; the next case uses the same screen with
                                // type 2.
                                intent = new Intent(ShowAllFunctionMenuActivity.this, CarAuthStateCheckActivity.class).putExtra("carAuthHandleType", 1);
                                startActivity(intent);
                                // Called right after startActivity so the fade animations apply to
                                // this transition.
                                overridePendingTransition(android.R.anim.fade_in,
                                        android.R.anim.fade_out);
                            } else {
                                intent = new Intent(ShowAllFunctionMenuActivity.this, ComingSoonActivity.class);
                                intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "车行暂停/恢复");
                                startActivity(intent);
                            }
                            break;
                        case 32:  //车行安全校验
                            intent = null;
                            if (!UserInfoDao.isLoggedIn()) {
                                intent = new Intent(ShowAllFunctionMenuActivity.this, UserLoginActivity.class);
                                startActivity(intent);
                                break;
                            }
                            if (service.isOpenFlag()) {
                                // Type 2 selects the security-check flow in the same screen opened
                                // with type 1 above.
                                intent = new Intent(ShowAllFunctionMenuActivity.this, CarAuthStateCheckActivity.class).putExtra("carAuthHandleType", 2);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in,
                                        android.R.anim.fade_out);
                            } else {
                                intent = new Intent(ShowAllFunctionMenuActivity.this, ComingSoonActivity.class);
                                intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "车行安全校验");
                                startActivity(intent);
                            }

                            break;
                        case 33:  //我的身边
                            if (!UserInfoDao.isLoggedIn()) {
                                intent = new Intent(ShowAllFunctionMenuActivity.this, UserLoginActivity.class);
                                startActivity(intent);
                                break;
                            }
                            if (service.isOpenFlag()) {
                                intent = new Intent(ShowAllFunctionMenuActivity.this, PoiCategoryActivity.class);
                                startActivity(intent);
                            } else {
                                intent = new Intent(ShowAllFunctionMenuActivity.this, ComingSoonActivity.class);
                                intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "我的身边");
                                startActivity(intent);
                            }
                            break;
                        case 60:  //手环
                            if (!UserInfoDao.isLoggedIn()) {
                                intent = new Intent(ShowAllFunctionMenuActivity.this, UserLoginActivity.class);
                                startActivity(intent);
                                break;
                            }
                            if (service.isOpenFlag()) {
                                // The bracelet page is opened through a static helper given this
                                // activity as the context, not through an intent built here.
                                HomeServiceMenu.openBraceletPage((Context) ShowAllFunctionMenuActivity.this);
                            } else {
                                intent = new Intent(ShowAllFunctionMenuActivity.this, ComingSoonActivity.class);
                                intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "手环");
                                startActivity(intent);
                            }
                            break;
                        case 61:  //优惠券
                            if (!UserInfoDao.isLoggedIn()) {
                                intent = new Intent(ShowAllFunctionMenuActivity.this, UserLoginActivity.class);
                                startActivity(intent);
                                break;
                            }
                            if (service.isOpenFlag()) {
                                intent = new Intent(ShowAllFunctionMenuActivity.this, CouponCenterActivity.class);
                                startActivity(intent);
                            } else {
                                intent = new Intent(ShowAllFunctionMenuActivity.this, ComingSoonActivity.class);
                                intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "优惠券");
                                startActivity(intent);
                            }
                            break;
                        case 35:  //物业缴费
                            if (!UserInfoDao.isLoggedIn()) {
                                intent = new Intent(ShowAllFunctionMenuActivity.this, UserLoginActivity.class);
                                startActivity(intent);
                                break;
                            }
                            if (service.isOpenFlag()) {
                                intent = new Intent(ShowAllFunctionMenuActivity.this, ChooseHousePropertyActivity.class);
                                startActivity(intent);
                            } else {
                                intent = new Intent(ShowAllFunctionMenuActivity.this, ComingSoonActivity.class);
                                intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "物业缴费");
                                startActivity(intent);
                            }
                            break;
                        case 62:  //购食汇
                            if (!UserInfoDao.isLoggedIn()) {
                                intent = new Intent(ShowAllFunctionMenuActivity.this, UserLoginActivity.class);
                                startActivity(intent);
                                break;
                            }
                            if (service.isOpenFlag()) {
                                // As with sign-in, the activity is attached first, then the
                                // presenter requests the URL and handles what happens next.
                                groceryManager.setActivity(ShowAllFunctionMenuActivity.this);
                                groceryManager.requestGroceryUrl();
                            } else {
                                intent = new Intent(ShowAllFunctionMenuActivity.this, ComingSoonActivity.class);
                                intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "购食汇");
                                startActivity(intent);
                            }
                            break;
                        // Any id not listed above, including a new one sent by the server, goes to
                        // the coming-soon screen titled with the service's own name, with no login
                        // check.
                        default:
                            intent = new Intent(ShowAllFunctionMenuActivity.this, ComingSoonActivity.class);
                            intent.putExtra(ComingSoonActivity.EXTRA_TITLE, service.getServiceName());
                            startActivity(intent);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Request failures and errors reported through the base activity are ignored on this screen.
     */
    @Override
    protected void onRequestFailed(BaseTask task) {

    }

    @Override
    protected void onRequestError(BaseTask task) {

    }

    /**
     * Both presenters are released before the parent's teardown runs.
     */
    @Override
    protected void onDestroy() {
        signInManager.release();
        groceryManager.release();
        super.onDestroy();
    }

    /**
     * Only delegates to the parent implementation and changes no behaviour.
     */
    @Override
    public void dismissProgressDialog() {
        super.dismissProgressDialog();
    }

    /**
     * Caches the three child views of a grid cell so recycled cells skip findViewById; stored as
     * the cell's tag.
     */
    private class ViewHolder {
        private SmartImageView icon;
        private TextView nameView;
        /**
         * Shows the service's count as a badge when it is not zero.
         */
        private TextView countView;//信息数
    }

    /**
     * Reads straight from the activity's services list, so a change to that list shows after
     * notifyDataSetChanged.
     */
    private class ServiceAdapter extends BaseAdapter {

        @Override
        public Object getItem(int i) {
            return getServiceAt(i);
        }

        @Override
        public int getCount() {
            return services.size();
        }

        /**
         * Fails with IndexOutOfBoundsException for an index outside services; getItem relies on
         * the grid passing only valid positions.
         */
        public CityServiceStatus getServiceAt(int index) {
            return services.get(index);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id, which holds because the list order never changes
            // while shown.
            return i;
        }

        @Override
        public View getView(final int i, View root, ViewGroup parent) {
            // A cell is inflated and its holder built only when the grid has no recycled view to
            // offer; otherwise the holder saved in the view's tag is reused.
            ViewHolder holder = null;
            if (root == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so the layout's root parameters are not applied
                // from the grid.
                root = LayoutInflater.from(ShowAllFunctionMenuActivity.this).inflate(R.layout.main_function_menu_item_layout, null);
                holder.icon = (SmartImageView) root.findViewById(R.id.img);
                holder.nameView = (TextView) root.findViewById(R.id.name);
                holder.countView = (TextView) root.findViewById(R.id.count);
                root.setTag(holder);
            } else {
                holder = (ViewHolder) root.getTag();
            }
            // Every field is set on each call, because a recycled cell still shows the previous
            // service's name, icon and badge.
            holder.nameView.setText(services.get(i).getServiceName());
            holder.icon.loadImage(services.get(i).getIcon());
            // Both branches set visibility so a reused cell does not keep an old badge; a count of
            // 0 hides it, and a count of 3 shows the text "3".
            if(services.get(i).getCount() == 0){
            	holder.countView.setVisibility(View.GONE);
            }else{
            	holder.countView.setVisibility(View.VISIBLE);
            	// Prepending an empty string turns the int count into its decimal text for
            	// setText.
            	holder.countView.setText(""+services.get(i).getCount());
            }
            return root;
        }
    }

}
