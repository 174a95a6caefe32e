/*
 * Loads the current user's car authorizations and their sign-in state, shows them as a list
 * grouped by company, and lets the user act on each car through a popup menu. onCreateView calls
 * requestData, which sends the auth-list request (event 12023); a successful response chains into
 * the sign-in request (12027), and both results are merged into handledCars by rebuildHandledCars,
 * which refreshes the adapter and picks between the list and the empty layout. Each action
 * (sign-in check, pause, reuse, ETC bind and unbind) is sent through the shared requester with a
 * fresh timestamp, and its response reloads the data. All three response callbacks ignore any task
 * whose timestamp was not registered in pendingTimestamps.
 */
package com.syvovio.smarthome.phone.entrance;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.entrance.bean.AcsCarPolicyBean;
import com.syvovio.smarthome.phone.entrance.bean.AcsCarPolicyVo;
import com.syvovio.smarthome.phone.entrance.bean.CarAuthCarVo;
import com.syvovio.smarthome.phone.entrance.bean.CarAuthHandledVo;
import com.syvovio.smarthome.phone.entrance.bean.CarAuthListResponse;
import com.syvovio.smarthome.phone.entrance.bean.CarAuthListVo;
import com.syvovio.smarthome.phone.entrance.bean.CarPauseVo;
import com.syvovio.smarthome.phone.entrance.bean.CarSignInListResponse;
import com.syvovio.smarthome.phone.entrance.bean.CarSignInVo;
import com.syvovio.smarthome.phone.entrance.logic.EntranceAuthBridge;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.MenuListViewItemModel;
import com.syvovio.smarthome.phone.widgets.TitleRightBtnPopUp;
import com.google.zxing.client.android.camera.CaptureActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 车辆授权记录页面
 */
public class CarAuthFragment extends BaseFragment {
    /**
     * The empty-state layout and the list layout are shown one at a time, switched by
     * refreshEmptyState.
     */
    private LinearLayout nullLayout, existLayout;
    private Button askNowButton;
    private TextView nullTitle, nullContent;
    private ListView existListView;
    /**
     * Reads handledCars directly, so it must be told of changes through notifyDataSetChanged after
     * that list is rebuilt.
     */
    private HandledCarAdapter adapter;
    /**
     * One row per car, flattened from authListVos with sign-in data merged in; rebuildHandledCars
     * is the only code that fills it.
     */
    private ArrayList<CarAuthHandledVo> handledCars = new ArrayList<>();
    /**
     * One entry per company from the last successful 12023 response, each holding that company's
     * cars.
     */
    private ArrayList<CarAuthListVo> authListVos = new ArrayList<>();
    /**
     * Sign-in records from the last successful 12027 response, matched to cars by authCarId during
     * the rebuild.
     */
    private ArrayList<CarSignInVo> signInVos = new ArrayList<>();
    private View rootView;
    /**
     * A single popup is shared by every row, so its items are cleared and added again on each tap.
     */
    private TitleRightBtnPopUp titlePopUp;
    /**
     * Timestamps of requests sent from this fragment; a task whose timestamp is not here is
     * dropped by the success, failure and error callbacks. Because this is a set, two requests
     * started in the same millisecond share one entry.
     */
    private Set<Long> pendingTimestamps = new HashSet<Long>();
    /**
     * Only ever assigned true, inside requestData's auth-list branch, so once the first load
     * starts every successful 12023 response goes on to request sign-ins.
     */
    private boolean authListMode;
    /**
     * Holds the row whose bind item opened the scanner, so onActivityResult knows which car to
     * bind the scanned code to.
     */
    private CarAuthHandledVo selectedAuthCar;
    private ImageView nullImage;

    /**
     * Sends every request for this page; each call passes an event code and a timestamp that come
     * back on the BaseTask handled in the callbacks below.
     */
    private EntranceAuthBridge requester = new EntranceAuthBridge();

    public CarAuthFragment() {
        // Sets the page-name field inherited from BaseFragment.
        mobclickAgentPageName = "CarAuthFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_entrance_car_layout,
                container, false);
        // The popup's right margin is 7 dp converted to pixels; at a density of 3.0 that is 21 px.
        titlePopUp = new TitleRightBtnPopUp(getActivity()).setMarginRight((int) (7 * ScreenUtils.getDensity()));
        // Views must be bound and the adapter attached before requestData, because the responses
        // rebuild the list and toggle these layouts.
        initViews();
        // Asks for both lists; only the auth list is sent now, and the sign-in request follows
        // from its success handler.
        requestData(true, true);
        return rootView;
    }

    /**
     * Only one request is sent per call: the auth list (12023) when loadAuthList is true,
     * otherwise the sign-in list (12027) when loadSignIn is true. With both false nothing is sent,
     * though a timestamp is still registered. Passing loadAuthList true with loadSignIn false
     * still leads to a sign-in request, because the 12023 handler checks authListMode, not
     * loadSignIn.
     */
    public void requestData(boolean loadAuthList, boolean loadSignIn) {
        // The progress dialog is skipped when the fragment is not attached to an activity.
        if (getActivity() != null) {
            showProgressDialog(null);
        }
        UserInfo user = UserInfoDao.getCurrentUser();
        // With no current user the request goes out with user id 0.
        long currentUserId = 0L;
        if (user != null) {
            currentUserId = user.getUserId();
        }

        // The timestamp identifies this request; registering it before sending lets the callbacks
        // accept the response.
        long timestamp = System.currentTimeMillis();
        pendingTimestamps.add(timestamp);
        if (loadAuthList) {
            // Set before sending so the 12023 success handler chains into the sign-in request.
            authListMode = loadAuthList;
            requester.requestCarInfos(12023, currentUserId, timestamp);
        } else if (loadSignIn) {
            requester.requestSignInInfos(12027, currentUserId, timestamp);
        }
    }

    /**
     * Counts company entries from the last auth-list response, not cars; it is 0 before the first
     * response arrives.
     */
    public int getAuthListSize() {
        return authListVos.size();
    }

    /**
     * Binds the views from rootView, so it must run after inflation in onCreateView.
     */
    private void initViews() {
        adapter = new HandledCarAdapter();
        nullLayout = (LinearLayout) rootView.findViewById(R.id.null_layout);
        nullImage = (ImageView) rootView.findViewById(R.id.null_layout_img);
        nullTitle = (TextView) rootView.findViewById(R.id.null_layout_title);
        nullContent = (TextView) rootView.findViewById(R.id.null_layout_content);
        existLayout = (LinearLayout) rootView.findViewById(R.id.exist_layout);
        existListView = (ListView) rootView.findViewById(R.id.exist_listview);
        existListView.setAdapter(adapter);
        askNowButton = (Button) rootView.findViewById(R.id.null_layout_ask_now_btn);
        // The host activity must be an EntranceActivity; the button hands the request to its
        // onRightClick.
        askNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EntranceActivity) getActivity()).onRightClick();
            }
        });
        String string;
        string = getString(R.string.entrance_car_hint_content);
        // Text of more than three characters is shown with its first three characters passed to
        // highlightKeywords as the keyword in main_red; for example a ten-character hint
        // highlights its leading three. Shorter text leaves the hint view as set in the layout.
        if (string != null && string.length() > 3) {
            string = string.substring(0, 3);
            SpannableStringBuilder highlightStyleBuilder = StringUtils
                    .highlightKeywords(getActivity(), getString(R.string.entrance_car_hint_content),
                            R.color.main_red, string);
            ((TextView) rootView.findViewById(R.id.entrance_car_hint))
                    .setText(highlightStyleBuilder);
        }
    }

    /**
     * Renders handledCars row by row, adding a company header where a new company starts and
     * wiring the per-car action menu.
     */
    private class HandledCarAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return handledCars.size();
        }

        @Override
        public Object getItem(int position) {
            return handledCars.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the ViewHolder in the tag, so every branch below sets
            // visibility both ways; a row left VISIBLE by an earlier car would otherwise show
            // stale views.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.fragment_auth_car_item, null);
                holder = new ViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.title);
                holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.title_l);
                holder.carNumText = (TextView) convertView.findViewById(R.id.car_num_tv);
                holder.signInIcon = (ImageView) convertView.findViewById(R.id.sign_in_v);
                holder.etcIcon = (ImageView) convertView.findViewById(R.id.etc_v);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.select_tv);
                holder.content1Text = (TextView) convertView.findViewById(R.id.content_1);
                holder.content2Text = (TextView) convertView.findViewById(R.id.content_2);
                holder.content3Text = (TextView) convertView.findViewById(R.id.content_3);
                holder.content4Text = (TextView) convertView.findViewById(R.id.content_4);
                holder.processingIcon = (ImageView) convertView.findViewById(R.id.processing_v);
                holder.stopingIcon = (ImageView) convertView.findViewById(R.id.stoping_v);
                holder.deadLineText = (TextView) convertView.findViewById(R.id.dead_line_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CarAuthHandledVo handledVo = handledCars.get(position);

            // The header is shown only on the first car of each company run; see
            // isNewCompanyGroup.
            if (isNewCompanyGroup(position)) {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.titleText.setText(handledVo.getComName());
            } else {
                holder.titleLayout.setVisibility(View.GONE);
            }

            holder.carNumText.setText(handledVo.getCarNum());
            if (handledVo.isSignIn()) {
                holder.signInIcon.setImageResource(R.drawable.car_auth_calendar_true);
            } else {
                holder.signInIcon.setImageResource(R.drawable.car_auth_calendar_false);
            }
            if (handledVo.isBindEtc()) {
                holder.etcIcon.setVisibility(View.VISIBLE);
            } else {
                holder.etcIcon.setVisibility(View.GONE);
            }

            // Copied to a final local so the click listener can anchor the popup on this row's
            // icon.
            final ImageView selectView = holder.selectIcon;
            // Only authorized cars get the action menu; other cars show the processing icon
            // instead.
            if (handledVo.isAuthed()) {
                if (handledVo.isStoped()) {
                    holder.stopingIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.stopingIcon.setVisibility(View.GONE);
                }
                selectView.setVisibility(View.VISIBLE);
                holder.processingIcon.setVisibility(View.GONE);
                selectView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Items from the last row tapped are removed before this row's items are
                        // added.
                        titlePopUp.clear();
                        // The last row drops the popup upward only when it is at index 2 or later:
                        // with four rows, tapping index 3 drops up, while with two rows index 1
                        // still drops down.
                        if (position == handledCars.size() - 1 && position > 1) {
                            titlePopUp.setDropUpView(selectView);
                        } else {
                            titlePopUp.setDropDownView(selectView);
                        }

                        // A stopped car offers only the reuse item (12030); a running car offers
                        // the sign-in check when not yet signed in, the pause item, and either
                        // unbind or bind depending on isBindEtc.
                        if (handledVo.isStoped()) {
                            titlePopUp.addItem(R.string.entrance_reuse,
                                    new MenuListViewItemModel.OnSubClickListener() {
                                        @Override
                                        public void onClick() {
                                            // The false argument is passed along with the progress
                                            // dialog for every action request in this menu; the
                                            // response to 12030 clears it in onRequestSuccess.
                                            showProgressDialog(null, false);
                                            UserInfo user = UserInfoDao.getCurrentUser();
                                            long currentUserId = 0L;
                                            if (user != null) {
                                                currentUserId = user.getUserId();
                                            }

                                            long timestamp = System.currentTimeMillis();
                                            pendingTimestamps.add(timestamp);
                                            requester.reUse(12030,
                                                    handledVo.getAuthCarId(), currentUserId, timestamp);
                                        }
                                    });
                        } else {
                            // The safety-check item is added only for cars not yet signed in; its
                            // request is event 12028.
                            if (!handledVo.isSignIn()) {
                                titlePopUp.addItem(R.string.entrance_safty_check,
                                        new MenuListViewItemModel.OnSubClickListener() {
                                            @Override
                                            public void onClick() {
                                                showProgressDialog(null, false);
                                                UserInfo user = UserInfoDao.getCurrentUser();
                                                long currentUserId = 0L;
                                                if (user != null) {
                                                    currentUserId = user.getUserId();
                                                }

                                                long timestamp = System.currentTimeMillis();
                                                pendingTimestamps.add(timestamp);
                                                requester.doSignIn(12028,
                                                        handledVo.getAuthCarId(), currentUserId, timestamp);
                                            }
                                        });
                            }

                            titlePopUp.addItem(R.string.entrance_pause,
                                    new MenuListViewItemModel.OnSubClickListener() {

                                        @Override
                                        public void onClick() {
                                            // Pausing goes through a confirmation dialog first;
                                            // see confirmStop.
                                            confirmStop(handledVo.getAuthCarId());
                                        }
                                    });
                            if (handledVo.isBindEtc()) {
                                titlePopUp.addItem(R.string.entrance_unbind_etc,
                                        new MenuListViewItemModel.OnSubClickListener() {
                                            @Override
                                            public void onClick() {
                                                // Unbinding asks for confirmation; only the perform
                                                // button sends event 12026, and the cancel listener
                                                // does nothing.
                                                DialogUtils
                                                        .showConfirmDialog(
                                                                getActivity(),
                                                                null,
                                                                getString(R.string.entrance_unbind_etc_hint),
                                                                getString(R.string.perform),
                                                                getString(R.string.cancel),
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        showProgressDialog(null, false);
                                                                        UserInfo user = UserInfoDao.getCurrentUser();
                                                                        long currentUserId = 0L;
                                                                        if (user != null) {
                                                                            currentUserId = user.getUserId();
                                                                        }
                                                                        long timestamp = System.currentTimeMillis();
                                                                        pendingTimestamps.add(timestamp);
                                                                        requester.unbindETC(12026,
                                                                                handledVo.getAuthCarId(), currentUserId, timestamp);
                                                                    }
                                                                },
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {

                                                                    }
                                                                });
                                            }
                                        });
                            } else {
                                titlePopUp.addItem(R.string.entrance_bind_etc,
                                        new MenuListViewItemModel.OnSubClickListener() {
                                            @Override
                                            public void onClick() {

                                                // With no ETC code, the scanner is opened and the
                                                // bind finishes in onActivityResult. Otherwise the
                                                // bind is sent at once with the car's ETC code.
                                                if (handledVo.getEtcCode().equals("")) {
                                                    // Remembered here because the scanner result arrives
                                                    // later in onActivityResult without any row
                                                    // reference.
                                                    selectedAuthCar = handledVo;
                                                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                                                    // Request code 201 is the one onActivityResult
                                                    // checks for.
                                                    startActivityForResult(intent, 201);
                                                } else {
                                                    showProgressDialog(null, false);
                                                    UserInfo user = UserInfoDao.getCurrentUser();
                                                    long currentUserId = 0L;
                                                    if (user != null) {
                                                        currentUserId = user.getUserId();
                                                    }

                                                    long timestamp = System.currentTimeMillis();
                                                    pendingTimestamps.add(timestamp);
                                                    requester.doBindETC(12025,
                                                            handledVo.getAuthCarId(), currentUserId, handledVo.getEtcCode(), timestamp);
                                                }
                                            }
                                        });
                            }
                        }
                        titlePopUp.show();
					}

				});
            } else {
                // Rows that are not authorized hide the select icon, so they have no menu.
                holder.selectIcon.setVisibility(View.GONE);
                holder.processingIcon.setVisibility(View.VISIBLE);
                holder.stopingIcon.setVisibility(View.GONE);
                if (!handledVo.isAuthed()) {
                    holder.processingIcon.setImageResource(R.drawable.car_auth_processing);
                }
            }

            // The cost line is hidden only when the cost is blank and the car is authorized; an
            // unauthorized car always shows the cost label.
            if (StringUtils.isBlank(handledVo.getCostDesc()) && handledVo.isAuthed()) {
                holder.content1Text.setVisibility(View.GONE);
            } else {
                holder.content1Text.setVisibility(View.VISIBLE);
                holder.content1Text.setText(getString(R.string.entrance_car_cost) + handledVo.getCostDesc());
            }

            // The parking line is hidden only when both name and lot are blank on an authorized
            // car; otherwise it shows the name and lot joined by one space.
            if ((StringUtils.isBlank(handledVo.getParkingName()) && StringUtils.isBlank(handledVo.getParkingLot()))
                    && handledVo.isAuthed()) {
                holder.content2Text.setVisibility(View.GONE);
            } else {
                holder.content2Text.setVisibility(View.VISIBLE);
                holder.content2Text.setText(getString(R.string.entrance_car_lot)
                        + handledVo.getParkingName() + " " + handledVo.getParkingLot());
            }

            // The validity line is always shown, with both dates cut to ten characters by
            // formatDate.
            holder.content3Text.setText(getString(R.string.entrance_valid_date)
                    + formatDate(handledVo.getStartTime()) + getString(R.string.entrance_to)
                    + formatDate(handledVo.getEndTime()));

            // The ETC number line needs both a non-empty ETC code and a bound ETC.
            if (!handledVo.getEtcCode().equals("") && handledVo.isBindEtc()) {
                holder.content4Text.setVisibility(View.VISIBLE);
                holder.content4Text.setText(getString(R.string.entrance_etc_num) + handledVo.getEtcCode());
            } else {
                holder.content4Text.setVisibility(View.GONE);
            }

            // The deadline comes from the matching sign-in record; when longer than ten characters
            // only its first ten are shown, and an empty value hides the line.
            if (!handledVo.getDeadlineTime().isEmpty()) {
                String date = handledVo.getDeadlineTime();
                if (date.length() > 10) {
                    date = handledVo.getDeadlineTime().substring(0, 10);
                }
                holder.deadLineText.setVisibility(View.VISIBLE);
                holder.deadLineText.setText(getString(R.string.entrance_dead_line_date) + date);
            } else {
                holder.deadLineText.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Caches the row's child views in the row's tag so recycled rows skip the findViewById
         * lookups.
         */
        class ViewHolder {
            TextView titleText;
            LinearLayout titleLayout;
            TextView carNumText;
            ImageView signInIcon, etcIcon, selectIcon;
            TextView content1Text, content2Text, content3Text, content4Text;
            ImageView processingIcon, stopingIcon;
            TextView deadLineText;
        }

        /**
         * Keeps the first ten characters of a longer value, so a 19-character timestamp becomes
         * its 10-character prefix; null and shorter values are returned unchanged.
         */
        private String formatDate(String date) {
            if (date != null && date.length() > 10) {
                date = date.substring(0, 10);
            }
            return date;
        }

        /**
         * Compares company codes with the row above: for codes A, A, B, positions 0 and 2 return
         * true and position 1 returns false. This relies on each company's cars being adjacent,
         * which rebuildHandledCars ensures by adding them company by company.
         */
        private boolean isNewCompanyGroup(int position) {
            if (position > 0) {
                if (handledCars.get(position).getComCode().equals(handledCars.get(position - 1).getComCode())) {
                    return false;
                }
            }
            return true;
        }

    }

    /**
     * Handles only tasks registered in pendingTimestamps and dismisses the progress dialog for
     * them before dispatching on the event code.
     */
    @Override
    protected void onRequestSuccess(BaseTask task) {
        long timeStamp = task.getTimestamp();
        if (pendingTimestamps.contains(timeStamp)) {
            dismissProgressDialog();
            switch (task.getEvent()) {
                case 12023:
                    // The old list is replaced, not merged, so a company missing from the new
                    // response disappears.
                    authListVos.clear();
                    CarAuthListResponse response = (CarAuthListResponse) task.getData();
                    authListVos.addAll(response.getAcsComAuthCars());
                    // Since authListMode stays true after the first load, this branch goes on to
                    // fetch sign-ins and the rebuild happens in the 12027 case.
                    if (authListMode) {
                        requestData(false, true);
                    } else {
                        rebuildHandledCars();
                    }
                    break;

                // The sign-in list is replaced, then merged with the current auth list into the
                // rows.
                case 12027:
                    signInVos.clear();
                    CarSignInListResponse signInListResponse = (CarSignInListResponse) task.getData();
                    signInVos.addAll(signInListResponse.getAcsCarPolicies());
                    rebuildHandledCars();
                    break;

                // After a bind or unbind, a full reload runs: the auth list first, then the
                // sign-ins through the 12023 chain.
                case 12025:
                    DialogUtils.showLongToast(getActivity(), R.string.car_bind_success);
                    requestData(true, false);
                    break;
                case 12026:
                    DialogUtils.showLongToast(getActivity(), R.string.car_unbind_success);
                    requestData(true, false);
                    break;
                // The success toast shows a score only when the returned policy has a positive
                // score; with no policy data no toast is shown. Only the sign-in list is reloaded,
                // since a sign-in check changes only that.
                case 12028:
                    AcsCarPolicyVo acsCarPolicyVo = (AcsCarPolicyVo) task.getData();
                    if (acsCarPolicyVo != null && acsCarPolicyVo.getAcsCarPolicy() != null) {
                        AcsCarPolicyBean bean = acsCarPolicyVo.getAcsCarPolicy();
                        if (bean != null && bean.getScore() > 0) {
                            DialogUtils.showScoreToast(getActivity(), "校验成功", bean.getScore());
                        } else {
                            DialogUtils.showLongToast(getActivity(), "校验成功");
                        }
                    }
                    requestData(false, true);
                    break;
                // Expects non-null CarPauseVo data; a positive score adds a score toast, then a
                // one-button dialog reloads the data only after the user acknowledges it.
                case 12029:
                    CarPauseVo pausebean = (CarPauseVo) task.getData();
                    if (pausebean.getScore() > 0) {
                        DialogUtils.showScoreToast(getActivity(), "暂停成功", pausebean.getScore());
                    }
                    DialogUtils.showConfirmDialog(getActivity(),
                            getString(R.string.entrance_car_stopped),
                            getString(R.string.entrance_car_stoped_hint),
                            null, getString(R.string.entrance_know), null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    requestData(true, false);
                                }
                            });
                    break;
                // Same flow as the pause case, with the reopened title and hint in the
                // acknowledgement dialog.
                case 12030:
                    CarPauseVo statebean = (CarPauseVo) task.getData();
                    if (statebean.getScore() > 0) {
                        DialogUtils.showScoreToast(getActivity(), "恢复成功", statebean.getScore());
                    }
                    DialogUtils.showConfirmDialog(getActivity(),
                            getString(R.string.entrance_car_reopened),
                            getString(R.string.entrance_car_reopened_hint),
                            null, getString(R.string.entrance_know), null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    requestData(true, false);
                                }
                            });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Failures for registered events are passed to BaseFragment's handler; events not listed are
     * ignored.
     */
    @Override
    protected void onRequestFailed(BaseTask task) {
        long timeStamp = task.getTimestamp();
        if (pendingTimestamps.contains(timeStamp)) {
            switch (task.getEvent()) {
                case 12023:
                    super.onRequestFailed(task);
                    break;
                case 12027:
                    // The rows are rebuilt even when the sign-in list fails, so cars from the auth
                    // list still appear using whatever sign-in records are already held.
                    rebuildHandledCars();
                    super.onRequestFailed(task);
                    break;
                case 12026:
                    super.onRequestFailed(task);
                    break;
                case 12025:
                    super.onRequestFailed(task);
                    break;
                case 12028:
                    super.onRequestFailed(task);
                    break;
                case 12029:
                    super.onRequestFailed(task);
                    break;
                case 12030:
                    super.onRequestFailed(task);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Mirrors onRequestFailed for request errors, including the rebuild on a 12027 error.
     */
    @Override
    protected void onRequestError(BaseTask task) {
        long timeStamp = task.getTimestamp();
        if (pendingTimestamps.contains(timeStamp)) {
            switch (task.getEvent()) {
                case 12023:
                    super.onRequestError(task);
                    break;
                case 12027:
                    rebuildHandledCars();
                    super.onRequestError(task);
                    break;
                case 12026:
                    super.onRequestError(task);
                    break;
                case 12025:
                    super.onRequestError(task);
                    break;
                case 12028:
                    super.onRequestError(task);
                    break;
                case 12029:
                    super.onRequestError(task);
                    break;
                case 12030:
                    super.onRequestError(task);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Flattens every company's cars into one row each, copying the company code and name onto each
     * row so the adapter can group them. Each row starts with sign-in false and takes sign-in
     * state and deadline from the first sign-in record with the same authCarId; for example, if
     * only car 7 has a record, car 7 gets its values and car 8 stays not signed in. With no auth
     * entries the list is cleared and the empty state is still refreshed.
     */
    private void rebuildHandledCars() {
        handledCars.clear();
        if (authListVos.size() > 0) {
            for (CarAuthListVo info : authListVos) {
                for (CarAuthCarVo carVo : info.getAuthCars()) {
                    CarAuthHandledVo authHandledVo = new CarAuthHandledVo();
                    authHandledVo.setSignIn(false);
                    authHandledVo.setAuthCarId(carVo.getAuthCarId());
                    authHandledVo.setAuthed(carVo.isAuthed());
                    authHandledVo.setBindEtc(carVo.isBindEtc());
                    authHandledVo.setCarNum(carVo.getCarNum());
                    authHandledVo.setComCode(info.getComCode());
                    authHandledVo.setComName(info.getComName());
                    authHandledVo.setCostDesc(carVo.getCostDesc());
                    authHandledVo.setEndTime(carVo.getEndTime());
                    // The row's ETC code is taken from the car's card QR code field.
                    authHandledVo.setEtcCode(carVo.getCardQrCode());
                    authHandledVo.setParkingLot(carVo.getParkingLot());
                    authHandledVo.setParkingName(carVo.getParkingName());
                    authHandledVo.setStartTime(carVo.getStartTime());
                    authHandledVo.setStoped(carVo.isStoped());
                    for (CarSignInVo signInVo : signInVos) {
                        if (carVo.getAuthCarId() == signInVo.getAuthCarId()) {
                            authHandledVo.setSignIn(signInVo.isSIgnIn());
                            authHandledVo.setDeadlineTime(signInVo.getDeadlineTime());
                            break;
                        }
                    }
                    handledCars.add(authHandledVo);
                }
            }
        }

        // The adapter must be notified after the list changes, and refreshEmptyState then decides
        // which layout is visible.
        adapter.notifyDataSetChanged();
        refreshEmptyState();
    }

    /**
     * Shows the empty layout when there are no rows, or when the only row is an unauthorized car.
     * That single-car case shows the processing image and texts with the ask-now button hidden;
     * the no-row case shows the empty image and texts with the button visible.
     */
    private void refreshEmptyState() {
        if (handledCars.size() < 1
                || (handledCars.size() == 1 && !handledCars.get(0).isAuthed())) {
            nullLayout.setVisibility(View.VISIBLE);
            existLayout.setVisibility(View.GONE);
            if (handledCars.size() == 1 && !handledCars.get(0).isAuthed()) {
                askNowButton.setVisibility(View.GONE);
                nullImage.setBackgroundResource(R.drawable.car_auth_null_processsing);
                nullTitle.setText(R.string.car_null_processing_title);
                nullContent.setText(R.string.car_null_processing_content);
            } else {
                askNowButton.setVisibility(View.VISIBLE);
                nullImage.setBackgroundResource(R.drawable.car_auth_null_null);
                nullTitle.setText(getString(R.string.car_null_title));
                nullContent.setText(getString(R.string.car_null_content));
            }
        } else {
            nullLayout.setVisibility(View.GONE);
            existLayout.setVisibility(View.VISIBLE);
        }
        // The host must be an EntranceActivity; its tab handling is run again for the page
        // currently shown, after the layouts have been switched.
        EntranceActivity activity = ((EntranceActivity) getActivity());
        activity.onTabSelected(activity.getViewPager().getCurrentItem());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 201 from the bind item, with result data present and a
        // remembered car; the scanned text is read from the "result" extra and sent as the ETC
        // code in a 12025 request.
        if (requestCode == 201 && data != null && selectedAuthCar != null) {
            showProgressDialog(null, false);
            UserInfo user = UserInfoDao.getCurrentUser();
            long currentUserId = 0L;
            if (user != null) {
                currentUserId = user.getUserId();
            }
            long timestamp = System.currentTimeMillis();
            pendingTimestamps.add(timestamp);
            requester.doBindETC(12025,
                    selectedAuthCar.getAuthCarId(), currentUserId, data.getStringExtra("result"), timestamp);
        }
    }

    /**
     * Asks for confirmation before pausing; continue sends event 12029 for the given authCarId
     * with a fresh timestamp, and cancel only closes the dialog.
     */
    private void confirmStop(final long authCarId) {
        DialogUtils.showConfirmDialog(getActivity(),
                getString(R.string.entrance_car_attention),
                getString(R.string.entrance_car_stop_hint),
                getString(R.string.entrance_continue),
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog(null, false);
                        UserInfo user = UserInfoDao.getCurrentUser();
                        long currentUserId = 0L;
                        if (user != null) {
                            currentUserId = user.getUserId();
                        }
                        long timestamp = System.currentTimeMillis();
                        pendingTimestamps.add(timestamp);
                        requester.stopUse(12029, authCarId, currentUserId, timestamp);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }
}
