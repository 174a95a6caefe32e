/*
 * Shows the current user's authorized cars and lets the user pause or resume each car's passage
 * after a confirmation dialog. On each resume it reads the user id and requests the car list
 * through EntranceAuthBridge under event 12023. Each row's button sends event 12029 through
 * stopUse or 12030 through reUse, depending on the car's lock state. Every request first records
 * its timestamp in pendingTimestamps, and the three result callbacks drop any result whose
 * timestamp is not in that set. A successful pause or resume shows a toast and re-requests the
 * list, so the rows are redrawn from the server's new state.
 */
package com.syvovio.smarthome.phone.entrance;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.entrance.bean.CarAuthCarVo;
import com.syvovio.smarthome.phone.entrance.bean.CarAuthListResponse;
import com.syvovio.smarthome.phone.entrance.bean.CarAuthListVo;
import com.syvovio.smarthome.phone.entrance.bean.CarPauseVo;
import com.syvovio.smarthome.phone.entrance.logic.EntranceAuthBridge;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CarPauseStateListAvtivity extends TitleBarActivity {
    private static final String TAG = CarPauseStateListAvtivity.class.getSimpleName();
    private ListView listView;
    /**
     * Timestamps of the requests this screen has sent; a result whose timestamp is absent is
     * ignored by every callback. Entries are only added, never removed.
     */
    private Set<Long> pendingTimestamps = new HashSet<>();

    /**
     * The adapter is built with the activity, and its list stays null until the first successful
     * list result.
     */
    private PauseStateAdapter stateAdapter = new PauseStateAdapter();
    private EntranceAuthBridge requestLogic = new EntranceAuthBridge();
    /** 当前用户ID */
    private long userId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_pause_state_list_activity);
        showTitleWithLeftIcon("暂停恢复", R.drawable.title_btn_back_selector);
        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(stateAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfo user = UserInfoDao.getCurrentUser();
        // With no current user, userId keeps its previous value, which is 0 on the first resume,
        // and the list request still goes out with it.
        if (null != user) {
            userId = user.getUserId();
        }

        // Requesting here rather than in onCreate reloads the list every time the screen comes
        // back to the foreground.
        requestCarAuthList();
    }


    private void requestCarAuthList() {
        // 请求车辆授权列表
        long timestamp = System.currentTimeMillis();
        // The timestamp serves as the request's identity: it is passed to the bridge and read back
        // from BaseTask.getTimestamp() in the callbacks.
        pendingTimestamps.add(timestamp);
        showProgressDialog("");
        requestLogic.requestCarInfos(12023, userId, timestamp);
    }

    @Override
    protected void onRequestSuccess(BaseTask result) {
        // The filter runs before the event check, so results carrying an unknown timestamp never
        // reach any branch.
        if (!pendingTimestamps.contains(result.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        if (result.getEvent() == 12023) {
            dismissProgressDialog();
            CarAuthListResponse response = (CarAuthListResponse) result.getData();

            List<CarAuthCarVo> cars = new ArrayList<>();

            // A null response or null company list gives an empty list, which still reaches
            // setCars and clears the rows.
            if (null != response && null != response.getAcsComAuthCars()) {
                for (CarAuthListVo acsComAuthCar : response.getAcsComAuthCars()) {
                    String comName = acsComAuthCar.getComName();
                    List<CarAuthCarVo> authCars = acsComAuthCar.getAuthCars();
                    // Cars from all communities are flattened into one list, and each kept car is
                    // stamped with its community name for display. For example, a community whose
                    // cars have auth states 1, 0 and 2 contributes two rows.
                    for (CarAuthCarVo authCar : authCars) {
                        // 跳过授权状态为1的车辆
                        if (1 != authCar.getAuthState()) {
                            // 添加名称
                            authCar.setComName(comName);
                            cars.add(authCar);
                        }
                    }
                }
            }
            stateAdapter.setCars(cars);

            
        } else if (result.getEvent() == 12029) {
            dismissProgressDialog();
            CarPauseVo data = (CarPauseVo) result.getData();
            // A positive score uses the score toast; zero or a negative score falls back to the
            // plain toast with the same text.
            if (data.getScore() > 0) {
                DialogUtils.showScoreToast(this, "暂停成功", data.getScore());
            } else {
                DialogUtils.showLongToast(this, "暂停成功");
            }
            // Reloading after a state change is what flips the row's icon and button, since the
            // adapter only redraws from the car's lock state.
            requestCarAuthList();
        } else if (result.getEvent() == 12030) {
            dismissProgressDialog();
            CarPauseVo data = (CarPauseVo) result.getData();
            if (data.getScore() > 0) {
                DialogUtils.showScoreToast(this, "恢复成功", data.getScore());
            } else {
                DialogUtils.showLongToast(this, "恢复成功");
            }
            requestCarAuthList();
        }
    }
    @Override
    protected void onRequestFailed(BaseTask result) {
        if (!pendingTimestamps.contains(result.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        // Each of the three known events is passed to the base class handler; results for any
        // other event are dropped silently.
        if (result.getEvent() == 12023) {
           super.onRequestFailed(result);
        } else if (result.getEvent() == 12029) {
            super.onRequestFailed(result);
        } else if (result.getEvent() == 12030) {
            super.onRequestFailed(result);
        }
    }

    @Override
    protected void onRequestError(BaseTask result) {
        if (!pendingTimestamps.contains(result.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        if (result.getEvent() == 12023) {
            super.onRequestError(result);
        } else if (result.getEvent() == 12029) {
            super.onRequestError(result);
        } else if (result.getEvent() == 12030) {
            super.onRequestError(result);
        }
    }

    /**
     * Binds one row per car. The button's action and its confirmation text depend on the car's
     * lock state.
     */
    class PauseStateAdapter extends BaseAdapter {

        private List<CarAuthCarVo> cars;

        /**
         * The adapter keeps the caller's list itself rather than a copy. The list it held before
         * is cleared before being replaced.
         */
        public void setCars(List<CarAuthCarVo> cars) {
            if (null == this.cars) {
                this.cars = new ArrayList<>();
            }
            this.cars.clear();
            this.cars = cars;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns 0 until setCars has run, so the list is empty rather than failing before the
            // first result.
            return null == cars ? 0 : cars.size();
        }

        /**
         * There is no bounds check, so position must be below getCount().
         */
        public CarAuthCarVo getCar(int position) {
            return cars.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getCar(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The user id is captured when the row is bound, so a click uses the id current at
            // bind time.
            final long finalUserId = userId;

            ItemViewHolder viewHolder;
            // Views are recycled: a new row inflates the layout and stores its holder in the tag,
            // and a reused row reads the holder back.
            if (null == convertView) {
                convertView = LayoutInflater.from(CarPauseStateListAvtivity.this).inflate(R.layout.car_pause_state_item_layout, null);
                viewHolder = new ItemViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }

            // 锁定
            if (1 == getCar(position).getLockState()) {
                viewHolder.picView.setBackgroundResource(R.drawable.icon_jztx);
                viewHolder.stateView.setBackgroundResource(R.drawable.tag_yzt);
                viewHolder.actionButton.setText("恢复");
                // The listener is set again on every bind, so a recycled button acts on the car at
                // this position.
                viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showConfirmDialog(CarPauseStateListAvtivity.this, "恢复确认", "恢复车辆【" + getCar(position).getCarNum() + "】通行后，车辆可进出小区，确认要恢复车辆通行？", "确认", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                long timestamp = System.currentTimeMillis();
                                pendingTimestamps.add(timestamp);
                                showProgressDialog("", false);
                                // The resume result comes back as event 12030 in onRequestSuccess,
                                // which shows a toast and reloads the list.
                                requestLogic.reUse(12030, getCar(position).getAuthCarId(), finalUserId, timestamp);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ignore
                            }
                        });
                    }
                });
            } else if (0 == getCar(position).getLockState()) {
                viewHolder.picView.setBackgroundResource(R.drawable.icon_zctx);
                viewHolder.stateView.setBackgroundResource(R.drawable.tag_ktx);
                viewHolder.actionButton.setText("暂停");
                viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showConfirmDialog(CarPauseStateListAvtivity.this, "暂停确认", "暂停车辆【" + getCar(position).getCarNum() + "】通行后，车辆将不能进出小区，确认要暂停车辆通行？", "确认", "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        long timestamp = System.currentTimeMillis();
                                        pendingTimestamps.add(timestamp);
                                        showProgressDialog("", false);
                                        // The pause result comes back as event 12029 and is
                                        // handled the same way as a resume.
                                        requestLogic.stopUse(12029, getCar(position).getAuthCarId(), finalUserId, timestamp);
                                    }
                                }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ignore
                            }
                        });
                    }
                });
            }

            viewHolder.carNumView.setText(getCar(position).getCarNum());
            viewHolder.comNameView.setText(getCar(position).getComName());
            return convertView;
        }
        /**
         * Holds the row's child views so that findViewById runs once for each inflated row.
         */
        class ItemViewHolder {
            ImageView picView;
            TextView carNumView;
            TextView comNameView;
            ImageView stateView;
            Button actionButton;

            public ItemViewHolder(View view) {
                picView = (ImageView) view.findViewById(R.id.iv_left_pic);
                carNumView = (TextView) view.findViewById(R.id.tv_car_num);
                comNameView = (TextView) view.findViewById(R.id.tv_com_name);
                stateView = (ImageView) view.findViewById(R.id.iv_car_state);
                actionButton = (Button) view.findViewById(R.id.btn);
            }
        }
    }
}
