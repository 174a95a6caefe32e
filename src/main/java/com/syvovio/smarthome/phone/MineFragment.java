/*
 * Builds the profile tab: a header with name, phone and score, a set of entries that open other
 * screens, and red dots for unread messages and for a newer app version. onCreateView binds the
 * views and registers an upgrade checker, which onDestroyView unregisters and resets. Each
 * refresh, on resume or after a login change, redraws the header, recomputes the dots and, when
 * data is ready, starts an upgrade check whose callback stores any newer version in newVersion.
 * Screens whose results matter are started through the host activity so that the activity receives
 * them, and checkForceUpgrade later reads newVersion.
 */
package com.syvovio.smarthome.phone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.bean.AppInfo;
import com.syvovio.smarthome.phone.bridge.MessageManager;
import com.syvovio.smarthome.phone.bridge.MessageManager.MessageType;
import com.syvovio.smarthome.phone.coupon.MyCouponActivity;
import com.syvovio.smarthome.phone.ec.MyOrderActivity;
import com.syvovio.smarthome.phone.ec.WareCollectActivity;
import com.syvovio.smarthome.phone.entrance.EntranceActivity;
import com.syvovio.smarthome.phone.member.MembersManageActivity;
import com.syvovio.smarthome.phone.mine.AboutUsActivity;
import com.syvovio.smarthome.phone.mine.FeedBackSuggestionActivity;
import com.syvovio.smarthome.phone.mine.MyMessageActivity;
import com.syvovio.smarthome.phone.mine.MySettingActivity;
import com.syvovio.smarthome.phone.mine.PostManagerActivity;
import com.syvovio.smarthome.phone.mine.ShareCodeActivity;
import com.syvovio.smarthome.phone.mine.UserInfoActivity;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.parking.ParkingLockMainActivity;
import com.syvovio.smarthome.phone.property.ChooseHousePropertyActivity;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.AppUpgradeManager;

/**
 * “我的”页：用户头部（未登录时进入登录），订单、优惠券、收藏、房产、车辆、家庭成员、车位锁、消息、帖子、邀请码、
 * 意见反馈、设置、关于等入口，未读消息与新版本的红点。
 * 需要结果的页面由 MainActivity 启动并处理结果（10 登录，11 个人信息，14 消息，58879 升级）。
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The header and dot views stay null until onCreateView runs; refreshHeader and updateRedDots
     * test nameView and messageDot for that reason.
     */
    private TextView nameView;
    private TextView phoneView;
    private TextView scoreView;
    private View messageDot;
    private View upgradeDot;

    /**
     * Created in onCreateView and used by checkNewVersion. A refresh before the view exists is
     * stopped by the getView guard, so the checker is never used while null.
     */
    private AppUpgradeManager upgradeChecker;
    /** 最近一次升级检查得到的新版本，没有新版本时为 null。 */
    private AppInfo newVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mobclickAgentPageName = "MineFragment";
        View root = inflater.inflate(R.layout.mine_fragment, container, false);
        nameView = (TextView) root.findViewById(R.id.mine_name);
        phoneView = (TextView) root.findViewById(R.id.mine_phone);
        scoreView = (TextView) root.findViewById(R.id.mine_score);
        messageDot = root.findViewById(R.id.mine_message_dot);
        upgradeDot = root.findViewById(R.id.mine_upgrade_dot);
        // Every id listed here must exist in mine_fragment, because setOnClickListener on a null
        // view would throw. All of these clicks are routed to onClick.
        int[] entries = {R.id.mine_header, R.id.my_order_layout, R.id.my_coupon_layou, R.id.my_ec_collect_layou,
                R.id.my_house_layout, R.id.my_car_layout, R.id.member_manage_layou, R.id.parking_lock_layout,
                R.id.mine_messages, R.id.mine_posts, R.id.min_invate, R.id.rl_suggestion_feed_back,
                R.id.mine_settings, R.id.mine_upgrade, R.id.mine_about};
        for (int id : entries) {
            root.findViewById(id).setOnClickListener(this);
        }
        // A new checker is made for each view. The register call here is paired with unregister
        // and reset in onDestroyView.
        upgradeChecker = new AppUpgradeManager();
        upgradeChecker.register();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up login, score and unread changes made on the screens
        // opened from this tab.
        refresh();
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView before the view goes away, then resets the
        // checker.
        upgradeChecker.unregister();
        upgradeChecker.reset();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // About, settings and upgrade are tested before the login check, so they open even when
        // the user is logged out. Every other entry first sends a logged-out user to login under
        // request code 10.
        if (id == R.id.mine_about) {
            startActivity(new Intent(getActivity(), AboutUsActivity.class));
        } else if (id == R.id.mine_settings) {
            startActivity(new Intent(getActivity(), MySettingActivity.class));
        } else if (id == R.id.mine_upgrade) {
            // The host activity receives the result under code 58879, the code the class comment
            // gives for upgrade.
            getActivity().startActivityForResult(new Intent(getActivity(), UpgradeActivity.class), 58879);
        } else if (!UserInfoDao.isLoggedIn()) {
            // The MainToLogin extra goes with the login request. The tapped entry is not
            // remembered, so the user taps it again after logging in.
            getActivity().startActivityForResult(new Intent(getActivity(), UserLoginActivity.class)
                    .putExtra("MainToLogin", true), 10);
        } else if (id == R.id.mine_header) {
            getActivity().startActivityForResult(new Intent(getActivity(), UserInfoActivity.class), 11);
        } else if (id == R.id.mine_messages) {
            getActivity().startActivityForResult(new Intent(getActivity(), MyMessageActivity.class), 14);
        } else if (id == R.id.mine_posts) {
            startActivity(new Intent(getActivity(), PostManagerActivity.class));
        } else if (id == R.id.min_invate) {
            startActivity(new Intent(getActivity(), ShareCodeActivity.class));
        } else if (id == R.id.my_order_layout) {
            startActivity(new Intent(getActivity(), MyOrderActivity.class));
        } else if (id == R.id.my_coupon_layou) {
            startActivity(new Intent(getActivity(), MyCouponActivity.class));
        } else if (id == R.id.my_ec_collect_layou) {
            startActivity(new Intent(getActivity(), WareCollectActivity.class));
        } else if (id == R.id.my_house_layout) {
            startActivity(new Intent(getActivity(), ChooseHousePropertyActivity.class));
        } else if (id == R.id.my_car_layout) {
            // The car entry reuses the entrance screen and picks the car variant through the
            // ENTRANCE_KEY extra.
            startActivity(new Intent(getActivity(), EntranceActivity.class)
                    .putExtra(SmartHardwareActivity.ENTRANCE_KEY, EntranceActivity.TYPE_CAR));
        } else if (id == R.id.member_manage_layou) {
            startActivity(new Intent(getActivity(), MembersManageActivity.class));
        } else if (id == R.id.parking_lock_layout) {
            startActivity(new Intent(getActivity(), ParkingLockMainActivity.class));
        } else if (id == R.id.rl_suggestion_feed_back) {
            startActivity(new Intent(getActivity(), FeedBackSuggestionActivity.class));
        }
    }

    /** 登录状态变了：重画头部、红点，并重新检查新版本。 */
    public void onLoginChanged() {
        refresh();
    }

    public void refresh() {
        // Before onCreateView, or after the view is gone, getView is null, so a call from the host
        // activity at that time does nothing.
        if (getView() == null) {
            return;
        }
        // The header and dots reflect stored state at once. The version check runs last because
        // its answer arrives through a callback that updates the upgrade dot again.
        refreshHeader();
        updateRedDots();
        checkNewVersion();
    }

    public void refreshHeader() {
        if (nameView == null) {
            return;
        }
        UserInfo user = UserInfoDao.getCurrentUser();
        // A stored user who is no longer logged in is shown as logged out. The phone and score
        // lines are cleared so old values do not stay on screen.
        if (user == null || !UserInfoDao.isLoggedIn()) {
            nameView.setText(R.string.mine_not_logged_in);
            phoneView.setText("");
            scoreView.setText("");
            return;
        }
        // Falls back to the phone number when the nickname is empty or null, so an empty nickname
        // shows the cell phone instead.
        nameView.setText(TextUtils.isEmpty(user.getNickName()) ? user.getCellPhone() : user.getNickName());
        phoneView.setText(user.getCellPhone());
        // The score comes from the UserInfoDao instance, not from the user object, and is
        // formatted through the mine_score string.
        scoreView.setText(getString(R.string.mine_score, UserInfoDao.getInstance().getScore()));
    }

    /** 消息入口的红点：当前用户有未读消息（弹窗消息除外）时显示。 */
    public void updateRedDots() {
        if (messageDot == null) {
            return;
        }
        UserInfo user = UserInfoDao.getCurrentUser();
        int unread = 0;
        if (user != null && UserInfoDao.isLoggedIn()) {
            MessageType[] all = MessageType.values();
            // The array has one slot fewer than values(), which fits because the loop below skips
            // TypePopup exactly once. For example, five types give four shown types.
            MessageType[] shown = new MessageType[all.length - 1];
            int n = 0;
            for (MessageType type : all) {
                if (type != MessageType.TypePopup) {
                    shown[n++] = type;
                }
            }
            // Counts unread messages of the listed types for this user id only.
            unread = MessageManager.getInstance().getUnreadCountByType(user.getUserId(), shown);
        }
        // Being logged out or having zero unread messages hides the dot.
        messageDot.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // The upgrade dot uses the last known newVersion, so it keeps its state until the next
        // check's callback changes it.
        upgradeDot.setVisibility(newVersion != null ? View.VISIBLE : View.GONE);
    }

    /** 从升级页返回后：已知的新版本为强制升级时退出应用。 */
    public void checkForceUpgrade() {
        // With no known newer version nothing happens, even after returning from the upgrade
        // screen.
        if (newVersion != null && AppUpgradeManager.isForceUpgrade(newVersion)) {
            CHApplication.getInstance().exitApp();
        }
    }

    private void checkNewVersion() {
        // No check runs while AppState marks data as not ready, a flag that ConnectivityReceiver
        // maintains. newVersion and the dot keep their last values.
        if (!AppState.getInstance().isDataReady()) {
            return;
        }
        // The listener is anonymous, so it reads and writes this fragment's newVersion and
        // upgradeDot when the checker calls back.
        upgradeChecker.checkUpgrade(getActivity(), new AppUpgradeManager.UpgradeListener() {
            @Override
            public boolean shouldUpgrade(AppInfo appInfo) {
                // Each answer replaces the stored version. An answer that is not newer clears
                // newVersion, which also keeps checkForceUpgrade from exiting.
                newVersion = AppUpgradeManager.isNewerVersion(appInfo) ? appInfo : null;
                if (upgradeDot != null) {
                    upgradeDot.setVisibility(newVersion != null ? View.VISIBLE : View.GONE);
                }
                // 这里只标出新版本，升级在升级页进行。
                return false;
            }

            @Override
            public void onDialogDismissed(boolean forceUpgrade) {
            }
        });
    }
}
