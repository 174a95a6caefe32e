/*
 * Shows the users a parking lock is shared with, and lets the owner invite a phone number or
 * cancel a share. Requests go through ParkingController and come back asynchronously by event code
 * to onRequestSuccess, onRequestFailed or onRequestError. A successful share or cancel triggers a
 * fresh fetch, and the fetch result replaces the shared shareDetails list read by ShareAdapter.
 * Each shown fetch result sets the activity result to the share count. The invite dialog is held
 * in shareDialog while open, and every path that closes it resets that field.
 */
package com.syvovio.smarthome.phone.parking;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.parking.bean.ParkingLockShareDetail;
import com.syvovio.smarthome.phone.parking.bean.ParkingLockShareDetailResponse;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DateUtils;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.JsonUtil;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.CustomDialog;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as click listener only for the invite dialog's three views; row cancel buttons use
 * ShareItemHolder instead.
 */
public class ParkingLockShareManageActivity extends TitleBarActivity implements View.OnClickListener {

    private TextView shareCountText;
    private ListView shareListView;
    private ShareAdapter shareAdapter;

    /**
     * Comes from the response's own count field, not from the list size, and stays 0 until a
     * response is shown.
     */
    private int shareCount = 0;
    /**
     * Stays null until a response arrives and is then replaced whole; the adapter and
     * updateEmptyState treat null as an empty list.
     */
    private ArrayList<ParkingLockShareDetail> shareDetails;

    /**
     * Non-null exactly while the invite dialog exists, so onRightClick can refuse to open a second
     * one.
     */
    private CustomDialog shareDialog = null;

    /**
     * Defaults to 0 when the extra is absent and is passed unchanged to every controller call.
     */
    private long lockId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parking_share_activity);

        lockId = getIntent().getLongExtra("PlockID", 0L);
        String detailJson = getIntent().getStringExtra("ShareDetail");

        initViews();
        // A non-empty JSON extra is parsed and shown without a network request; otherwise the list
        // is fetched. If parsing gives null, showShareDetails does nothing and both panels stay
        // hidden.
        if (detailJson == null || detailJson.isEmpty()) {
            loadShareDetails();
        } else {
            ParkingLockShareDetailResponse response = JsonUtil.fromJson(detailJson, ParkingLockShareDetailResponse.class);
            showShareDetails(response);
        }
    }

    private void initViews() {

        showTitleWithRightText(getString(R.string.lock_share_title), R.drawable.title_btn_back_selector,
                getString(R.string.lock_share_invite));

        shareCountText = (TextView)findViewById(R.id.lock_share_count);
        shareListView = (ListView)findViewById(R.id.lock_share_list);

        shareAdapter = new ShareAdapter();
        shareListView.setAdapter(shareAdapter);

        shareCountText.setText(getString(R.string.lock_share_count, shareCount));

        // Both panels start hidden and updateEmptyState later picks one once data or an error
        // arrives.
        findViewById(R.id.parking_empty_panel).setVisibility(View.GONE);
        findViewById(R.id.lock_share_panel).setVisibility(View.GONE);
    }

    private void loadShareDetails() {

        UserInfo user = UserInfoDao.getCurrentUser();
        // No request without a logged-in user; with shareDetails still null, this shows the empty
        // panel.
        if (user == null || !user.isLogged()) {
            updateEmptyState();
            return;
        }

        // Share and cancel leave their progress dialog showing into this reload, so a new one
        // opens only if none is visible.
        if (progressDialog == null || !progressDialog.isShowing()) {
            showProgressDialog(null);
        }
        // The result returns later as event 50006.
        ParkingController.getInstance(this).fetchShareInfo(user.getUserId(), lockId);
    }

    @Override
    protected void onRightClick() {

        // Taps while the dialog exists do nothing.
        if (shareDialog == null) {
            //首先根据当前活动实例化一个Dialog
            shareDialog = new CustomDialog(this, R.style.custom_dialog);
            //为它加载布局资源，需要注意，这里实例化的内容在下面才会使用。
            shareDialog.setContentView(R.layout.parking_lock_share_dialog);
            // Only the two buttons reset shareDialog to null, so the dialog cannot be closed any
            // other way.
            shareDialog.setCancelable(false);
            shareDialog.findViewById(R.id.negativeButton).setOnClickListener(this);
            shareDialog.findViewById(R.id.positiveButton).setOnClickListener(this);
            shareDialog.findViewById(R.id.lock_share_time_edit).setOnClickListener(this);
            shareDialog.show();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View v) {

        // Every branch checks that the dialog is still showing, so clicks arriving after it closed
        // are ignored.
        if (R.id.negativeButton == v.getId()) {

            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
                shareDialog = null;
            }
        } else if (R.id.positiveButton == v.getId()) {

            if (shareDialog != null && shareDialog.isShowing()) {

                String phone = ((TextView)shareDialog.findViewById(R.id.lock_share_phone_edit)).getText().toString();
                String dateString = ((TextView)shareDialog.findViewById(R.id.lock_share_time_edit)).getText().toString();

                // With no date picked, the far-future sentinel is sent, meaning the share never
                // ends. A picked date D becomes "D 23:59:59", so the share lasts through the end
                // of that day.
                String endTime;
                if (dateString == null || dateString.isEmpty()) {
                    endTime = "2099-01-01 23:59:59";
                } else {
                    endTime = dateString + " 23:59:59";
                }

                // Exactly 11 characters and isPhoneNumber must both pass; a 10-digit entry fails
                // on length alone. The dialog stays open with focus on the phone field.
                if (phone == null || phone.isEmpty() || phone.length() != 11 || !StringUtils.isPhoneNumber(phone)) {
                    DialogUtils.showShortToast(this, getResources().getString(R.string.lock_share_phone_format_error));
                    shareDialog.findViewById(R.id.lock_share_phone_edit).requestFocus();
                    return;
                }

                UserInfo user = UserInfoDao.getCurrentUser();
                // Without a user, the dialog simply stays open with no message.
                if (user == null || !user.isLogged()) {
                    return;
                }

                // Closed before sending; success arrives as event 50003, which reloads the list.
                shareDialog.dismiss();
                shareDialog = null;
                showProgressDialog(null);
                ParkingController.getInstance(this).shareLock(user.getUserId(), lockId, phone, endTime);
            }
        } else if (R.id.lock_share_time_edit == v.getId()) {

            if (shareDialog != null && shareDialog.isShowing()) {

                // The current moment supplies both the picker's initial day and its lower bound.
                Calendar calendar = Calendar.getInstance();
                final DatePickerDialog shareDatePickerDialog = new DatePickerDialog(
                        this,
                        R.style.date_picker_dialog_style,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Only the date part is set, and only the date is formatted, so
                                // the leftover time of day has no effect.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(year, monthOfYear, dayOfMonth);
                                String dateString = DateUtils.dateFormat.format(calendar.getTime());
                                ((TextView)shareDialog.findViewById(R.id.lock_share_time_edit)).setText(dateString);
                            }
                        }, //需要传入一个OnDateSetListener对象
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                        // getDatePicker needs API 11, so the minimum date is skipped on older
                        // systems.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // The minimum is now, so days before today cannot be picked.
                            shareDatePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis()); //设置picker中可以使用的时间
                        }

                shareDatePickerDialog.show();
            }
        }
    }

    /**
     * The request is sent only after the user confirms; the null listener lets the cancel button
     * just close the alert.
     */
    private void cancelShare(final long sharedUserId) {

        DialogUtils.showAlertDialog(this,
                getString(R.string.lock_share_cancel_dlg_title),
                getString(R.string.lock_share_cancel_dlg_message),
                getString(R.string.lock_share_cancel_dlg_submit),
                getString(R.string.lock_share_cancel_dlg_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        UserInfo user = UserInfoDao.getCurrentUser();
                        if (user == null || !user.isLogged()) {
                            // The alert is left open and nothing is sent.
                            LogUtils2.error(this.getClass().getSimpleName(), "Error, Lost User Data");
                            return;
                        }
                        dialog.dismiss();

                        showProgressDialog(null);
                        // Success arrives as event 50004, which reloads the list.
                        ParkingController.getInstance(ParkingLockShareManageActivity.this)
                                .cancelShare(user.getUserId(), lockId, sharedUserId);
                    }
                },null);
    }

    private void updateEmptyState() {

        // Null and empty lists both count as empty.
        if (shareDetails == null || shareDetails.size() <=0 ) {
            findViewById(R.id.lock_share_panel).setVisibility(View.GONE);
            findViewById(R.id.parking_empty_panel).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.parking_empty_panel).setVisibility(View.GONE);
            findViewById(R.id.lock_share_panel).setVisibility(View.VISIBLE);
        }
    }

    private void showShareDetails(ParkingLockShareDetailResponse response) {

        if (response != null) {

            shareCount = response.getShareCount();
            shareDetails = response.getShareDetails();
            shareCountText.setText(getString(R.string.lock_share_count, shareCount));
            shareAdapter.notifyDataSetChanged();
            updateEmptyState();

            // The result is replaced on every shown response, so the caller receives the count
            // from the last fetch.
            Intent intent = new Intent();
            intent.putExtra("ShareCount", shareCount);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {

        // The codes pair with the controller calls per the comments below: 50003 shareLock, 50004
        // cancelShare, 50006 fetchShareInfo.
        switch (task.getEvent()) {

            // share lock
            case 50003:
                // The progress dialog is deliberately left up here; loadShareDetails sees it
                // showing and the 50006 branch dismisses it.
                DialogUtils.showShortToast(this, R.string.lock_share_notice_share_success);
                loadShareDetails();
                break;
            // cancel share
            case 50004:
                DialogUtils.showShortToast(this, R.string.lock_share_notice_cancel_success);
                loadShareDetails();
                break;
            // fetch share details
            case 50006:
                dismissProgressDialog();
                showShareDetails((ParkingLockShareDetailResponse)task.getData());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {

        // For these three events the base handling runs, then panel visibility is recomputed from
        // the list as it stands; other events are ignored here.
        switch (task.getEvent()) {
            case 50003:
            case 50004:
            case 50006:
                super.onRequestFailed(task);
                updateEmptyState();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {

        // Mirrors onRequestFailed for the error path.
        switch (task.getEvent()) {
            case 50003:
            case 50004:
            case 50006:
                super.onRequestError(task);
                updateEmptyState();
                break;
            default:
                break;
        }
    }

    private class ShareAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // A null list yields zero rows.
            return shareDetails != null ? shareDetails.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            if(shareDetails !=null && shareDetails.size() > position) {
                return shareDetails.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {

            // The position doubles as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ParkingLockShareDetail detail = (ParkingLockShareDetail) getItem(position);
            // A holder is made once per inflated row and kept in its tag; recycled rows are
            // rebound to the new position's detail.
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext()).inflate(
                        R.layout.parking_lock_share_item, parent, false);

                ShareItemHolder holder = new ShareItemHolder(convertView);
                holder.bind(detail);

                convertView.setTag(holder);
            } else {
                ShareItemHolder holder = (ShareItemHolder) convertView.getTag();
                holder.bind(detail);
            }
            return convertView;
        }

    }

    /**
     * Caches one row's views and handles that row's cancel button.
     */
    private class ShareItemHolder implements View.OnClickListener {

        SmartImageView headImage;
        TextView nameText;
        TextView endTimeText;
        Button cancelButton;

        private ShareItemHolder(View itemView) {

            headImage = (SmartImageView) itemView.findViewById(R.id.share_user_head);
            nameText = (TextView) itemView.findViewById(R.id.share_user_name);
            endTimeText = (TextView) itemView.findViewById(R.id.share_end_time);
            cancelButton = (Button) itemView.findViewById(R.id.share_cancel);
        }

        private void bind(ParkingLockShareDetail information) {

            nameText.setText(information.getSharedUserName());

            if (information.getHeadLargeIcon() != null && information.getHeadLargeIcon().length() > 0) {
                headImage.loadCircleImage(information.getHeadLargeIcon());
            }

            endTimeText.setText(information.getEndTime());

            // "2099-01-01" is the same sentinel date sent when an invite has no end date, so it is
            // shown as a permanent share; any other end time is shown in the remaining-time text.
            if ("2099-01-01".equals(information.getEndTime())) {
                endTimeText.setText(R.string.lock_share_constant);
            } else {
                endTimeText.setText(getString(R.string.lock_share_time_remain, information.getEndTime()));
            }

            // The tag is reset on every bind, so a recycled row cancels the user it currently
            // shows.
            cancelButton.setTag(information);
            cancelButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // A row whose tag was never set sends nothing.
            if (v.getTag() != null) {
                ParkingLockShareDetail comm = (ParkingLockShareDetail) v.getTag();
                cancelShare(comm.getSharedUserId());
            }
        }
    }
}
