/*
 * Shows the cars awaiting a security check and lets the user run the check on each one. On resume,
 * or when the network returns, while no cars are loaded, the screen requests the car list (event
 * 12023). Its success handler flattens every company's cars into cars and copies the auth-state-2
 * ones into securityItems. It then requests check states (event 12027) and merges them by auth car
 * id before the adapter shows the list. A row's button sends a check (event 12028), whose success
 * shows a toast and requests the states again. Each request's timestamp goes into
 * pendingTimestamps, and the three result callbacks act only on tasks whose timestamp is listed
 * there.
 */
package com.syvovio.smarthome.phone.entrance;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.ActivityStack;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.ec.WareShoppingCartActivity;
import com.syvovio.smarthome.phone.entrance.bean.AcsCarPolicyBean;
import com.syvovio.smarthome.phone.entrance.bean.AcsCarPolicyVo;
import com.syvovio.smarthome.phone.entrance.bean.CarAuthCarVo;
import com.syvovio.smarthome.phone.entrance.bean.CarAuthListResponse;
import com.syvovio.smarthome.phone.entrance.bean.CarAuthListVo;
import com.syvovio.smarthome.phone.entrance.bean.CarSignInListResponse;
import com.syvovio.smarthome.phone.entrance.bean.CarSignInVo;
import com.syvovio.smarthome.phone.entrance.logic.EntranceAuthBridge;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class CarAuthSecurityCheckListActivity extends TitleBarActivity {
    /**
     * Sends the three requests. Results arrive in the callbacks below as a BaseTask, which carries
     * the event number and the timestamp passed in.
     */
    private EntranceAuthBridge authBridge = new EntranceAuthBridge();
    private ListView listView;
    /**
     * Timestamps of requests sent from this screen. A callback ignores any task whose timestamp
     * was not recorded here.
     */
    private List<Long> pendingTimestamps = new ArrayList<>();
    private LinearLayout networkErrorLayout;
    private SecurityCheckAdapter adapter;
    /**
     * Every authorized car across all companies, each stamped with its company code and name. An
     * empty list is what triggers a reload in onResume and onNetworkON.
     */
    private ArrayList<CarAuthCarVo> cars = new ArrayList<>();
    /**
     * Only the auth-state-2 cars, as rows. After setItems the adapter holds this same list object,
     * so clearing or filling it here also changes the adapter's data.
     */
    private List<SecurityCheckItem> securityItems = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityStack.getInstance().finishActivity(WareShoppingCartActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_auth_security_list_activity);
        showTitleWithLeftIcon("安全校验", R.drawable.title_btn_back_selector);
        networkErrorLayout = (LinearLayout) findViewById(R.id.network_error);
        // The adapter starts with an empty list, so the ListView shows no rows until the
        // check-state response arrives.
        adapter = new SecurityCheckAdapter(this);
        listView = (ListView) findViewById(R.id.car_auth_list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When data is not ready, only the error layout and a toast are shown and no request is
        // sent. A later onNetworkON loads the list if cars is still empty.
        if (AppState.getInstance().isDataReady()) {
            // Data is fetched only while cars is empty. A car list response replaces cars and
            // securityItems rather than appending, so a second pending request does not list
            // every car twice.
            if (cars == null || cars.size() == 0) {
                UserInfo userInfo = UserInfoDao.getCurrentUser();
                // With no current user, the request is still sent, with user id 0.
                long userId = 0;
                if (userInfo != null)
                    userId = userInfo.getUserId();
                showProgressDialog("");
                Long timestamp = System.currentTimeMillis();
                pendingTimestamps.add(timestamp);
                authBridge.requestCarInfos(12023,userId,timestamp);
            }
        } else {
            listView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
            DialogUtils.showShortToast(this,R.string.msg_network_off);
        }
    }
    @Override
    protected void onNetworkON() {
        super.onNetworkON();
        // Unlike onResume, this does not check isDataReady. The error layout stays visible until a
        // check-state success hides it again.
        if (cars == null || cars.size() == 0) {
            UserInfo userInfo = UserInfoDao.getCurrentUser();
            long userId = 0;
            if (userInfo != null)
                userId = userInfo.getUserId();
            showProgressDialog("");
            Long timestamp = System.currentTimeMillis();
            pendingTimestamps.add(timestamp);
            authBridge.requestCarInfos(12023,userId,timestamp);
        }
    }
    @Override
    protected void onRequestSuccess(BaseTask task) {
        if (pendingTimestamps.contains(task.getTimestamp())) {
            // The dialog is dismissed for every matched task before dispatch. Handlers that chain
            // a further request show a new dialog.
            dismissProgressDialog();
            switch (task.getEvent()){
                case 12023:
                    cars.clear();
                    securityItems.clear();
                    List<CarAuthListVo> authCarVos = new ArrayList<>();
                    // The companies are copied into a fresh list. Each company carries its own
                    // list of authorized cars.
                    authCarVos.addAll(((CarAuthListResponse)task.getData()).getAcsComAuthCars());
                    // An empty company list shows a failure toast and skips the check-state
                    // request. securityItems has already been cleared, but the adapter is not
                    // notified.
                    if(authCarVos != null && authCarVos.size() > 0){
                        for(int i = 0; i < authCarVos.size(); i++){
                            String comCode = authCarVos.get(i).getComCode();
                            String comName = authCarVos.get(i).getComName();
                            ArrayList<CarAuthCarVo> tmpCars = authCarVos.get(i).getAuthCars();
                            if(tmpCars != null){
                                for(int j = 0; j < tmpCars.size(); j++){
                                    // The company is stamped onto each car so the flattened list
                                    // still knows where each car came from.
                                    tmpCars.get(j).setComCode(comCode);
                                    tmpCars.get(j).setComName(comName);
                                    cars.add(tmpCars.get(j));
                                    // Cars with auth state 2 go into the security check list
                                    if(tmpCars.get(j).getAuthState() == 2){
                                        // state and deadlineTime stay at 0 and null until the
                                        // check-state merge. A car with no matching entry keeps
                                        // state 0 and is drawn as unchecked.
                                        SecurityCheckItem item = new SecurityCheckItem();
                                        item.setAuthCarId(tmpCars.get(j).getAuthCarId());
                                        item.setAuthState(tmpCars.get(j).getAuthState());
                                        item.setCarNum(tmpCars.get(j).getCarNum());
                                        item.setComCode(comCode);
                                        item.setComName(comName);
                                        item.setEndTime(tmpCars.get(j).getEndTime());
                                        item.setParkingLot(tmpCars.get(j).getParkingLot());
                                        item.setStartTime(tmpCars.get(j).getStartTime());
                                        securityItems.add(item);
                                    }
                                }
                            }
                        }
                        UserInfo userInfo = UserInfoDao.getCurrentUser();
                        long userId = 0;
                        if (userInfo != null)
                            userId = userInfo.getUserId();
                        showProgressDialog("");
                        Long timestamp = System.currentTimeMillis();
                        pendingTimestamps.add(timestamp);
                        // The check-state request is sent only after securityItems is built,
                        // because the merge below matches against those items.
                        authBridge.requestSignInInfos(12027,userId,timestamp);
                    }else{
                        DialogUtils.showShortToast(CarAuthSecurityCheckListActivity.this,"获取车行授权失败");
                    }
                    break;
                case 12027:
                    CarSignInListResponse carSignInListResponse = (CarSignInListResponse)task.getData();
                    if(carSignInListResponse != null){
                        ArrayList<CarSignInVo> carSignInVos = carSignInListResponse.getAcsCarPolicies();
                        if(carSignInVos != null){
                            // Merge check state and deadline into the items by auth car id
                            for(int i = 0; i < securityItems.size(); i++){
                                for(int j = 0; j < carSignInVos.size(); j++){
                                    // If several entries share an id, the last one wins. For
                                    // example, entries for id 5 with states 0 then 1 leave the
                                    // item at state 1.
                                    if(securityItems.get(i).getAuthCarId() == carSignInVos.get(j).getAuthCarId()){
                                        securityItems.get(i).setState(carSignInVos.get(j).getState());
                                        securityItems.get(i).setDeadlineTime(carSignInVos.get(j).getDeadlineTime());
                                    }
                                }
                            }
                        }
                        // After a load failure, this is the only place the list becomes visible
                        // again.
                        listView.setVisibility(View.VISIBLE);
                        networkErrorLayout.setVisibility(View.GONE);
                        // Passes the same list object, so later clears of securityItems also empty
                        // the adapter's data.
                        adapter.setItems(securityItems);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 12028:
                    AcsCarPolicyVo acsCarPolicyVo = (AcsCarPolicyVo)task.getData();
                    if(acsCarPolicyVo != null && acsCarPolicyVo.getAcsCarPolicy() != null){
                        AcsCarPolicyBean acsCarPolicyBean = acsCarPolicyVo.getAcsCarPolicy();
                        // A positive score uses the score toast and anything else uses the plain
                        // toast. If the response or its policy is null, no toast is shown, but the
                        // states are still reloaded below.
                        if(acsCarPolicyBean != null && acsCarPolicyBean.getScore() > 0){
                            DialogUtils.showScoreToast(CarAuthSecurityCheckListActivity.this,"安全校验成功",acsCarPolicyBean.getScore());
                        }else{
                            DialogUtils.showShortToast(CarAuthSecurityCheckListActivity.this,"安全校验成功");
                        }
                    }

                    // Reload the check states after a check
                    UserInfo userInfo = UserInfoDao.getCurrentUser();
                    // The reload runs on every check success, so the row switches to the checked
                    // look once the server reports a nonzero state.
                    long userId = 0;
                    if (userInfo != null)
                        userId = userInfo.getUserId();
                    showProgressDialog("");
                    Long timestamp = System.currentTimeMillis();
                    pendingTimestamps.add(timestamp);
                    authBridge.requestSignInInfos(12027,userId,timestamp);
                    break;
            }
        }

    }
    @Override
    protected void onRequestFailed(BaseTask task) {
        // Events 12023 and 12027 swap the list for the error layout. Event 12028 leaves the list
        // visible and only calls the base handler.
        if (pendingTimestamps.contains(task.getTimestamp())) {
            dismissProgressDialog();
            switch (task.getEvent()) {
                case 12023:
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    super.onRequestFailed(task);
                    break;
                case 12027:
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    // Emptying cars makes the next onResume or onNetworkON fetch the whole list
                    // again, not just the check states.
                    cars.clear();
                    super.onRequestFailed(task);
                    break;
                case 12028:
                    super.onRequestFailed(task);
                    break;
            }
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        // Handles request errors the same way onRequestFailed handles failures, event by event.
        if (pendingTimestamps.contains(task.getTimestamp())) {
            dismissProgressDialog();
            switch (task.getEvent()) {
                case 12023:
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    super.onRequestError(task);
                    break;
                case 12027:
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    cars.clear();
                    super.onRequestError(task);
                    break;
                case 12028:
                    super.onRequestError(task);
                    break;
            }
        }
    }

    /**
     * One row of the security check list. The adapter reads the car number, company name, state
     * and auth car id.
     */
    public class SecurityCheckItem {
        private long authCarId;
        private String carNum = "";
        private String parkingLot = "";
        private String startTime = "";
        private String endTime = "";
        private int authState;
        private String comCode = "";
        private String comName = "";
        /**
         * 0 draws an enabled check button. Any other value draws a disabled, checked-looking
         * button.
         */
        private int state;
        private String deadlineTime;

        public long getAuthCarId() {
            return authCarId;
        }

        public void setAuthCarId(long authCarId) {
            this.authCarId = authCarId;
        }

        public String getCarNum() {
            return carNum;
        }

        public void setCarNum(String carNum) {
            this.carNum = carNum;
        }

        public void setParkingLot(String parkingLot) {
            this.parkingLot = parkingLot;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setAuthState(int authState) {
            this.authState = authState;
        }

        public void setComCode(String comCode) {
            this.comCode = comCode;
        }

        public String getComName() {
            return comName;
        }

        public void setComName(String comName) {
            this.comName = comName;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setDeadlineTime(String deadlineTime) {
            this.deadlineTime = deadlineTime;
        }
    }

    /**
     * Adapts securityItems to the ListView. Each row's button either starts a check for that item
     * or is disabled once checked.
     */
    public class SecurityCheckAdapter extends BaseAdapter {
        private Context context;
        private List<SecurityCheckItem> items = new ArrayList<>();
        public SecurityCheckAdapter(Context context) {
            this.context = context;
        }

        public void setItems(List<SecurityCheckItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id is not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SecurityCheckItem item = (SecurityCheckItem) getItem(position);
            if (item != null) {
                ViewHolder holder = null;
                // A new row view gets a new holder. Recycled rows reuse the holder stored in their
                // tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.car_auth_security_list_item, null);
                    holder = new ViewHolder(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Both branches set all five holder fields, so a recycled row never keeps the
                // previous item's text or images.
                if(item.getState() == 0){
                    holder.carNumText.setText(item.getCarNum());
                    holder.addressText.setText(item.getComName());
                    holder.carImage.setImageDrawable(context.getResources().getDrawable(R.drawable.car_auth_security_check_img));
                    holder.statusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.car_auth_security_unchecked));
                    holder.checkButton.setText("立即校验");
                    holder.checkButton.setTextColor(0xee666666);
                    holder.checkButton.setBackgroundResource(R.drawable.btn_black_stroke_seletor);
                    holder.checkButton.setEnabled(true);
                    // A new listener is set on each bind, so a recycled row's button acts on the
                    // item now shown, not the one it held before.
                    holder.checkButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserInfo userInfo = UserInfoDao.getCurrentUser();
                            long userId = 0;
                            if (userInfo != null)
                                userId = userInfo.getUserId();
                            showProgressDialog("");
                            Long timestamp = System.currentTimeMillis();
                            pendingTimestamps.add(timestamp);
                            // Sends the check for this row's auth car id. The success handler for
                            // event 12028 then reloads all the states.
                            authBridge.doSignIn(12028,item.authCarId,userId,timestamp);
                        }
                    });
                }else{
                    holder.carNumText.setText(item.getCarNum());
                    holder.addressText.setText(item.getComName());
                    holder.carImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_zctx));
                    holder.statusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.car_auth_security_checked));
                    holder.checkButton.setText("已校验");
                    holder.checkButton.setTextColor(0xeecccccc);
                    holder.checkButton.setBackgroundResource(R.drawable.entrance_car_auth_little_gray_bg);
                    // The button is disabled, so it takes no clicks even if a listener from an
                    // earlier bind is still attached.
                    holder.checkButton.setEnabled(false);
                }

                // The tag is set after binding on both paths, so a newly created holder is stored
                // for reuse.
                convertView.setTag(holder);
            }
            return convertView;
        }
        /**
         * Holds the row's child views, looked up once when the row is inflated, so binds avoid
         * repeated findViewById calls.
         */
        public class ViewHolder {
            ImageView carImage;
            ImageView statusImage;
            TextView carNumText;
            TextView addressText;
            Button checkButton;
            public ViewHolder(View view){
                this.carImage = (ImageView) view.findViewById(R.id.car_auth_img);
                this.statusImage = (ImageView) view.findViewById(R.id.car_auth_status_img);
                this.carNumText = (TextView) view.findViewById(R.id.car_auth_car_num);
                this.addressText = (TextView) view.findViewById(R.id.car_auth_address);
                this.checkButton = (Button) view.findViewById(R.id.security_check_btn);
            }
        }
    }
}
