/*
 * Builds the home screen's service grid from a city service status response and sends each tile
 * tap to the matching screen. updateServices fills a shared list with up to nine services and a
 * trailing "More" tile. The click listener it installs reads that same list at tap time, so a tap
 * position always indexes the list left by the latest update. One shared instance holds the
 * activity, grid, fragment and two helpers. setActivity and setMenuGridView must run before
 * updateServices, and startServices must run before a sign-in or grocery tap.
 */
package com.syvovio.smarthome.phone;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.syvovio.smarthome.phone.bean.CityServiceStatus;
import com.syvovio.smarthome.phone.bean.CityServiceStatusResponse;
import com.syvovio.smarthome.phone.bracelet.BraceletBindActivity;
import com.syvovio.smarthome.phone.bracelet.BraceletBindProgressBarActivity;
import com.syvovio.smarthome.phone.bracelet.BraceletChooseSexActivity;
import com.syvovio.smarthome.phone.bracelet.SmartBraceletProxy;
import com.syvovio.smarthome.phone.bracelet.SportDataUploader;
import com.syvovio.smarthome.phone.carlife.CarServiceActivity;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.convenience.PoiCategoryActivity;
import com.syvovio.smarthome.phone.coupon.CouponCenterActivity;
import com.syvovio.smarthome.phone.entrance.CarAuthStateCheckActivity;
import com.syvovio.smarthome.phone.housekeeping.ExpressDeliveryActivity;
import com.syvovio.smarthome.phone.housekeeping.HouseKeepingActivity;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.property.ChooseHousePropertyActivity;
import com.syvovio.smarthome.phone.scoremall.SmMainActivity;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.FunctionMenuGridView;

import java.util.ArrayList;
import java.util.List;

public class HomeServiceMenu {
    private static final String TAG = HomeServiceMenu.class.getSimpleName();
    /**
     * Created lazily by getInstance and shared by every caller, so the activity, grid and listener
     * it holds are whatever the last caller set.
     */
    private static HomeServiceMenu instance;
    private Activity activity;
    private HomeFragment listener;
    private FunctionMenuGridView menuGrid;
    /**
     * Kept whole, not trimmed to nine, so the More screen and the courier count update can reach
     * every service.
     */
    private CityServiceStatusResponse statusResponse;
    /**
     * Starts empty and changes only when updateServices finds a stored community. It is passed to
     * the car life and city service screens.
     */
    private String cityCode = "";
    /**
     * The grid contents: at most nine services followed by the More tile. It is cleared and
     * refilled on each update and read by the click listener.
     */
    private List<CityServiceStatus> services = new ArrayList<CityServiceStatus>();

    // 车行签到
    private CarSignInPresenter carCheckInHelper;

    // 购食汇
    private GroceryManager groceryHelper;

    private HomeServiceMenu() {

    }

    /**
     * Creates the instance on the first call, with no locking. Each later call returns the same
     * object.
     */
    public static HomeServiceMenu getInstance() {
        if (instance == null)
            instance = new HomeServiceMenu();

        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(HomeFragment listener) {
        this.listener = listener;
    }

    public HomeFragment getListener() {
        return listener;
    }

    public void setMenuGridView(FunctionMenuGridView view) {
        menuGrid = view;
    }

    /**
     * Example: a response with 12 services shows indexes 0 to 8 and puts More at position 9. A
     * response with 4 services shows positions 0 to 3 and More at 4. A null response, null list or
     * empty list hides the grid and leaves services empty, yet the click listener is still
     * installed.
     */
    public void updateServices(CityServiceStatusResponse response) {
        Community curCommunity = PreferencesUtil.getCurCommunity(activity);
        // If no community is stored, cityCode keeps its previous value, which may belong to an
        // earlier city or still be empty.
        if (curCommunity != null)
            cityCode = curCommunity.getCityCode();

        statusResponse = response;
        // Cleared before the emptiness check, so a hidden grid's list holds no tiles from an older
        // response.
        services.clear();
        if (statusResponse == null || statusResponse.getDdsServices() == null || statusResponse.getDdsServices().isEmpty()) {
            menuGrid.setVisibility(View.GONE);
        } else {
            menuGrid.setVisibility(View.VISIBLE);

            // 首页最多显示9个服务，最后追加一个“更多”入口用于展开
            CityServiceStatus status = new CityServiceStatus();
            // The More tile is a bare status with only its name set. The listener tells it apart
            // by its position, not by its service id.
            status.setServiceName("更多");
            // With nine or fewer services all of them are added. The other branch copies only the
            // first nine.
            if (statusResponse.getDdsServices().size() <= 9) {
                services.addAll(statusResponse.getDdsServices());
                services.add(status);
            } else { // 大于9个则隐藏后面的服务，显示一个“更多”服务用于展开
                List<CityServiceStatus> temp = new ArrayList<CityServiceStatus>();
                // Copies indexes 0 to 8. Later services are reachable only through the More
                // screen, which receives the full response.
                for (int i = 0; i < 9; i++) {
                    temp.add(statusResponse.getDdsServices().get(i));
                }

                services.addAll(temp);
                services.add(status);
            }
            // update is called only on the non-empty path. On the empty path the grid is just
            // hidden.
            menuGrid.update(services);
        }

        // A new listener replaces the old one on every update. It reads services, statusResponse
        // and cityCode from the fields when a tap happens, not when the listener is created.
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both filling branches append More last, so whenever the list is non-empty its
                // final position is the More tile.
                if (position == services.size() - 1) {
                    Intent intent = new Intent(activity, ShowAllFunctionMenuActivity.class);
                    // Sends the whole untrimmed response as an extra, so its type must be
                    // Serializable or Parcelable for this putExtra call to compile.
                    intent.putExtra("data", statusResponse);
                    activity.startActivity(intent);

                    trackEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "工具栏-更多");
                } else {
                    CityServiceStatus model = services.get(position);
                    // The event is reported before the switch, so every tap is counted, including
                    // taps that end at the login or coming-soon screen.
                    trackEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "服务-" + model.getServiceName());
                    Intent intent;
                    // Dispatch is by the numeric service id from the response, not by grid
                    // position. Most cases open the login screen when the user is not logged in. A
                    // logged-in user opens the service if its open flag is set, otherwise a
                    // coming-soon page with a fixed title.
                    switch (model.getServiceId()) {
                        case 1:// 家政服务
                            if (!UserInfoDao.isLoggedIn()) {
                                activity.startActivity(new Intent(activity, UserLoginActivity.class));
                            } else {
                                if (model.isOpenFlag()) {
                                    // This gate applies only to ids 1 and 23. When app data is not
                                    // ready, only the network-off toast is shown and no screen
                                    // opens.
                                    if (AppState.getInstance().isDataReady()) {
                                        intent = new Intent(activity, HouseKeepingActivity.class);
                                        activity.startActivity(intent);
                                    } else {
                                        DialogUtils.showShortToast(activity, activity
                                                .getResources().getString(R.string.msg_network_off));
                                    }
                                } else {
                                    intent = new Intent(activity, ComingSoonActivity.class);
                                    intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "家政服务");
                                    activity.startActivity(intent);
                                }
                            }
                            break;
                        case 2:// 车生活
                            if (!UserInfoDao.isLoggedIn()) {
                                activity.startActivity(new Intent(activity, UserLoginActivity.class));
                            } else {

                                if (model.isOpenFlag()) {
                                    intent = new Intent(activity, CarServiceActivity.class);
                                    // Passes the city code captured at the last update, which may
                                    // be empty if no community was ever stored.
                                    intent.putExtra("current_city_code", cityCode);
                                    activity.startActivity(intent);
                                } else {
                                    intent = new Intent(activity, ComingSoonActivity.class);
                                    intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "车生活");
                                    activity.startActivity(intent);
                                }
                            }
                            break;
                        case 35:// 物业缴费
                            if (!UserInfoDao.isLoggedIn()) {
                                activity.startActivity(new Intent(activity, UserLoginActivity.class));
                            } else {

                                if (model.isOpenFlag()) {
                                    intent = new Intent(activity, ChooseHousePropertyActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    intent = new Intent(activity, ComingSoonActivity.class);
                                    intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "物业缴费");
                                    activity.startActivity(intent);
                                }
                            }

                            break;
                        case 25:// 小区管家
                            // Ids 25 and 26 skip the login check and look only at the open flag.
                            if (model.isOpenFlag()) {
                                intent = new Intent(activity, CommunityHousekeeperActivity.class);
                                activity.startActivity(intent);
                            } else {
                                intent = new Intent(activity, ComingSoonActivity.class);
                                intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "小区管家");
                                activity.startActivity(intent);
                            }

                            break;
                        case 26:// 智能门禁
                            if (model.isOpenFlag()) {
                                intent = new Intent(activity, SmartHardwareActivity.class);
                                activity.startActivity(intent);
                            } else {
                                intent = new Intent(activity, ComingSoonActivity.class);
                                intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "智能门禁");
                                activity.startActivity(intent);
                            }
                            break;
                        case 28:// 城市服务
                            if (!UserInfoDao.isLoggedIn()) {
                                activity.startActivity(new Intent(activity, UserLoginActivity.class));
                            } else {
                                if (model.isOpenFlag()) {
                                    intent = new Intent(activity, CityServerActivity.class);
                                    // Each target screen reads its own extra key, so this key
                                    // differs from the one sent to the car life screen.
                                    intent.putExtra("KEY_CITY_CODE", cityCode);
                                    activity.startActivity(intent);
                                } else {
                                    intent = new Intent(activity, ComingSoonActivity.class);
                                    intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "城市服务");
                                    activity.startActivity(intent);
                                }
                            }

                            break;
                        case 23:// 周边游
                            if (!UserInfoDao.isLoggedIn()) {
                                activity.startActivity(new Intent(activity, UserLoginActivity.class));
                            } else {
                                if (model.isOpenFlag()) {
                                    if (AppState.getInstance().isDataReady()) {
                                        intent = new Intent(activity, AroundTravelActivity.class);
                                        activity.startActivity(intent);
                                    } else {
                                        DialogUtils.showShortToast(activity, activity
                                                .getResources().getString(R.string.msg_network_off));
                                    }
                                } else {
                                    intent = new Intent(activity, ComingSoonActivity.class);
                                    intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "周边游");
                                    activity.startActivity(intent);
                                }
                            }

                            break;
                        case 29:// 快递快收
                            if (!UserInfoDao.isLoggedIn()) {
                                activity.startActivity(new Intent(activity, UserLoginActivity.class));
                            } else {
                                if (model.isOpenFlag()) {
                                    if (listener != null) {
                                        // Runs only if a fragment was set with setListener.
                                        // Without one, the courier screen still opens.
                                        listener.refreshMainPage();
                                    }
                                    intent = new Intent(activity, ExpressDeliveryActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    intent = new Intent(activity, ComingSoonActivity.class);
                                    intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "快递快收");
                                    activity.startActivity(intent);
                                }
                            }
                            break;
                        case 27: // 积分商城
                            if (!UserInfoDao.isLoggedIn()) {
                                activity.startActivity(new Intent(activity, UserLoginActivity.class));
                            } else {
                                if (model.isOpenFlag()) {
                                    intent = new Intent(activity, SmMainActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    intent = new Intent(activity, ComingSoonActivity.class);
                                    intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "积分商城");
                                    activity.startActivity(intent);
                                }
                            }

                            break;
                        case 62: // 购食汇
                            if (!UserInfoDao.isLoggedIn()) {
                                activity.startActivity(new Intent(activity, UserLoginActivity.class));
                            } else {
                                if (model.isOpenFlag()) {
                                    // The activity is handed to the helper right before each
                                    // request, so the helper uses the activity held at tap time.
                                    groceryHelper.setActivity(activity);
                                    groceryHelper.requestGroceryUrl();
                                } else {
                                    intent = new Intent(activity, ComingSoonActivity.class);
                                    intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "购食汇");
                                    activity.startActivity(intent);
                                }
                            }

                            break;
                        case 30: // 车行签到
                            if (!UserInfoDao.isLoggedIn()) {
                                activity.startActivity(new Intent(activity, UserLoginActivity.class));
                            } else {
                                if (model.isOpenFlag()) {
                                    // Same pattern as the grocery case: the current activity is
                                    // set on the helper before signIn is called.
                                    carCheckInHelper.setActivity(activity);
                                    carCheckInHelper.signIn();
                                } else {
                                    intent = new Intent(activity, ComingSoonActivity.class);
                                    intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "车行签到");
                                    activity.startActivity(intent);
                                }
                            }

                            break;
                        case 32: // 车行安全校验
                            if (!UserInfoDao.isLoggedIn()) {
                                activity.startActivity(new Intent(activity, UserLoginActivity.class));
                            } else {
                                if (model.isOpenFlag()) {
                                    // Ids 32 and 31 open the same check screen and differ only in
                                    // carAuthHandleType: 2 for id 32 and 1 for id 31. The fade
                                    // pair replaces the default activity transition.
                                    activity.startActivity(new Intent(activity, CarAuthStateCheckActivity.class)
                                            .putExtra("carAuthHandleType", 2));
                                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                } else {
                                    intent = new Intent(activity, ComingSoonActivity.class);
                                    intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "车行安全校验");
                                    activity.startActivity(intent);
                                }
                            }

                            break;
                        case 31: // 车行暂停/恢复
                            if (!UserInfoDao.isLoggedIn()) {
                                activity.startActivity(new Intent(activity, UserLoginActivity.class));
                            } else {
                                if (model.isOpenFlag()) {
                                    activity.startActivity(new Intent(activity, CarAuthStateCheckActivity.class)
                                            .putExtra("carAuthHandleType", 1));
                                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                } else {
                                    intent = new Intent(activity, ComingSoonActivity.class);
                                    intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "车行暂停/恢复");
                                    activity.startActivity(intent);
                                }
                            }

                            break;
                        case 33: // 我的身边
                            if (!UserInfoDao.isLoggedIn()) {
                                activity.startActivity(new Intent(activity, UserLoginActivity.class));
                            } else {
                                if (model.isOpenFlag()) {
                                    // The screen is started without an extra, unlike the car life
                                    // and city service cases.
                                    activity.startActivity(new Intent(activity, PoiCategoryActivity.class));
                                } else {
                                    intent = new Intent(activity, ComingSoonActivity.class);
                                    intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "我的身边");
                                    activity.startActivity(intent);
                                }
                            }

                            break;
                        case 61: // 优惠券
                            if (!UserInfoDao.isLoggedIn()) {
                                activity.startActivity(new Intent(activity, UserLoginActivity.class));
                            } else {
                                if (model.isOpenFlag()) {
                                    intent = new Intent(activity, CouponCenterActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    intent = new Intent(activity, ComingSoonActivity.class);
                                    intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "优惠券");
                                    activity.startActivity(intent);
                                }
                            }

                            break;
                        case 60: // 手环
                            if (!UserInfoDao.isLoggedIn()) {
                                activity.startActivity(new Intent(activity, UserLoginActivity.class));
                            } else {
                                if (model.isOpenFlag()) {
                                    openBraceletPage(activity);
                                } else {
                                    intent = new Intent(activity, ComingSoonActivity.class);
                                    intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "手环");
                                    activity.startActivity(intent);
                                }
                            }

                            break;
                        case 34:// 房屋租售
                            if (!UserInfoDao.isLoggedIn()) {
                                activity.startActivity(new Intent(activity, UserLoginActivity.class));
                            } else {
                                // Only this case also needs a non-blank web URL. A missing URL
                                // leads to the coming-soon page even when the service is open.
                                if (model.isOpenFlag() && !StringUtils.isBlank(model.getH5Url())) {
                                    intent = new Intent(activity, CommonWebViewActivity.class);
                                    intent.putExtra("Title", model.getServiceName());
                                    intent.putExtra("WebUrl", model.getH5Url());
                                    // The title comes from the response's service name, not a
                                    // fixed string, while the coming-soon fallback below keeps a
                                    // fixed title.
                                    intent.putExtra("isNeedDealRedirec", true);
                                    activity.startActivity(intent);
                                } else {
                                    intent = new Intent(activity, ComingSoonActivity.class);
                                    intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "房屋租售");
                                    activity.startActivity(intent);
                                }
                            }

                            break;
                        default:
                            // Any id not listed here opens coming-soon titled with the response's
                            // own service name, with no login check.
                            intent = new Intent(activity, ComingSoonActivity.class);
                            intent.putExtra(ComingSoonActivity.EXTRA_TITLE, model.getServiceName());
                            activity.startActivity(intent);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 事件上报
     */
    private void trackEvent(HomeTabs.HomeTab tab, String label) {
        // Every home tile event goes through this single call with the given tab and label.
        CHApplication.reportFunctionUsed(tab, label);
    }

    /**
     * Pushes the courier count to the grid badge, then stores it on the first service with id 29
     * in the full response. addAll put the same objects into services, so the grid's list and the
     * More screen's response both see the new count. A null response or null list changes only the
     * badge.
     */
    public void updateKuaiDiCount(int count) {
        menuGrid.refreshKuaiDiCount(count);

        if (statusResponse != null) {
            if (statusResponse.getDdsServices() != null) {
                for (CityServiceStatus status : statusResponse.getDdsServices()) {
                    if (status.getServiceId() == 29) {
                        status.setCount(count);
                        break;
                    }
                }
            }
        }
    }

    public void startServices() {
        // Each helper is created only if absent, then started. Repeated calls reuse the helpers
        // but call start on them again.
        if (carCheckInHelper == null) {
            carCheckInHelper = new CarSignInPresenter();
        }

        carCheckInHelper.start();

        if (groceryHelper == null) {
            groceryHelper = new GroceryManager();
        }

        groceryHelper.start();
    }

    public void stopServices() {
        // startServices must have run first. After this call the sign-in and grocery taps need
        // another startServices.
        carCheckInHelper.stop();
        carCheckInHelper = null;

        groceryHelper.stop();
        groceryHelper = null;
    }

    /**
     * 打开手环页面
     */
    public static void openBraceletPage(Context context) {
        // Being static, this uses only the given context and no instance state. The order is: set
        // up the SDK, persist the device under the user id, read the stored user and bound MAC,
        // then upload pending sport data for that MAC, all before a screen is chosen.
        SmartBraceletProxy.getInstance().initSdkManager();
        UserInfo userInfo = UserInfoDao.getCurrentUser();
        // With no current user the id becomes -1 and is passed on as the string "-1".
        long userId = (userInfo != null) ? userInfo.getUserId() : -1L;
        SmartBraceletProxy.getInstance().persistDevice(context, "" + userId);
        com.syvovio.smarthome.phone.bracelet.bean.UserInfo user = SmartBraceletProxy.getInstance().getUserInfo();
        String mac = SmartBraceletProxy.getInstance().getBoundMac();
        // Runs for both bound and unbound cases, so mac may be null here.
        SportDataUploader.getInstance().uploadPendingData(mac);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        // A non-null MAC counts as bound. With Bluetooth not off, the progress screen opens with
        // the MAC and both stored names. With Bluetooth off, only a toast is shown.
        if (mac != null) {// 已经绑定
            // A device with no adapter counts as off. Only STATE_OFF blocks; the turning-on,
            // turning-off and on states all go through.
            int bluetoothStatus = (adapter != null) ? adapter.getState() : BluetoothAdapter.STATE_OFF;
            if (bluetoothStatus == BluetoothAdapter.STATE_OFF) {
                DialogUtils.showShortToast(context, context.getResources().getString(R.string.bluetooth_off_tips));
            } else {
                Intent it = new Intent(context, BraceletBindProgressBarActivity.class);
                it.putExtra("fromWhere", 2);
                it.putExtra("deviceId", mac);
                it.putExtra("fromHome", true);
                // The nickname and the original name come from two separate stored lookups keyed
                // by the same MAC.
                it.putExtra("nickName", SmartBraceletProxy.getInstance().loadStoredValue(mac));
                it.putExtra("origName", SmartBraceletProxy.getInstance().loadStoredText(mac));
                context.startActivity(it);
            }
        } else {// 未绑定
            // For an unbound user, a stored profile with a positive birth year goes straight to
            // binding, subject to the same Bluetooth check. A missing profile or a zero birth year
            // starts setup at the sex chooser.
            if (user != null && user.getBirthday_YY() > 0) {
                int bluetoothStatus = (adapter != null) ? adapter.getState() : BluetoothAdapter.STATE_OFF;
                if (bluetoothStatus == BluetoothAdapter.STATE_OFF) {
                    DialogUtils.showShortToast(context, context.getResources().getString(R.string.bluetooth_off_tips));
                } else {
                    context.startActivity(new Intent(context, BraceletBindActivity.class));
                }
            } else {
                context.startActivity(new Intent(context, BraceletChooseSexActivity.class));
            }
        }
    }
}
