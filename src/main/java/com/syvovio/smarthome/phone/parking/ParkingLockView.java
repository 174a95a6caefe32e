/*
 * Shows one community block: a name header above a list of parking locks, where each row shows the
 * lock's name, code, mode, status and Bluetooth connection state. Callers load the locks through
 * updateCommunity and push later changes with updateLockStatus or refreshLock; each of these
 * updates or rereads the lockList field and asks the adapter to redraw. Names, mode and connection
 * state come from ParkingController's per-code records at bind time, while status is kept on the
 * lock objects themselves. Lock and unlock taps on a row go to a listener that is held only
 * weakly, and a tap on the title opens ParkingLockManageActivity for that lock code.
 */
package com.syvovio.smarthome.phone.parking;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.parking.bean.LockNameInfo;
import com.syvovio.smarthome.phone.parking.bean.ParkingLockInfo;
import com.syvovio.smarthome.phone.parking.bean.SharedParkingLockInfo;
import com.syvovio.smarthome.phone.utils.LogUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

public class ParkingLockView extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;

    private View splitBegin;
    private View splitCenter;
    private View splitEnd;

    private View communityNamePanel;
    private View lockListPanel;
    private TextView communityNameText;
    private ListView lockListView;
    private LockListAdapter lockListAdapter;
    /**
     * The list object is created once; updateCommunity replaces its contents rather than the
     * reference, so the adapter always reads the same list.
     */
    private ArrayList<ParkingLockInfo> lockList;
    /**
     * Held weakly so this view doesn't keep the listener alive; once the listener has been
     * collected, lock operations are dropped without notice.
     */
    private WeakReference<LockOptDeviceListener> listenerRef = null;

    public interface LockOptDeviceListener {
        /**
         * optChoice is 0 for unlock and 1 for lock, as sent by the row buttons.
         */
        void onLockOperate (String lockId, int optChoice);
    }

    public ParkingLockView(Context context) {

        super(context);

        lockList = new ArrayList<>();

        init(context);
    }

    public void setLockOptDeviceListener(LockOptDeviceListener listener) {

        listenerRef = new WeakReference<>(listener);
    }

    private void dispatchLockOperate(String lockId, int optCode) {

        if (listenerRef != null) {
            LockOptDeviceListener listener = listenerRef.get();
            if (listener != null) {
                listener.onLockOperate(lockId, optCode);
            }
        }
    }

    private void init(Context context) {

        this.context = context;
        inflater = LayoutInflater.from(context);

        // The community layout is inflated without being attached, then added as the only child
        // after removeAllViews clears anything already present.
        View itemView = inflater.inflate(R.layout.parking_lock_main_community_item, this, false);
        removeAllViews();
        addView(itemView);

        splitBegin = itemView.findViewById(R.id.parking_split_begin);
        splitCenter = itemView.findViewById(R.id.parking_split_center);
        splitEnd = itemView.findViewById(R.id.parking_split_end);

        communityNamePanel = itemView.findViewById(R.id.parking_community_name_panel);
        lockListPanel = itemView.findViewById(R.id.parking_lock_list_panel);

        communityNameText = (TextView) itemView.findViewById(R.id.community_name);
        lockListView = (ListView) itemView.findViewById(R.id.lock_list);
        lockListAdapter = new LockListAdapter();
        lockListView.setAdapter(lockListAdapter);
    }

    /**
     * Copies the references from the incoming collection, then gives each lock whose code matches
     * a lock from the controller's getParkingLocks (ignoring case) that lock's status. Because
     * only references are copied, this also changes the objects the caller passed in.
     */
    public void updateCommunity(String communityName, Collection<ParkingLockInfo> lockList) {

        communityNameText.setText(communityName);

        this.lockList.clear();
        this.lockList.addAll(lockList);

        ArrayList<ParkingLockInfo> preKingLockList = ParkingController.getInstance(getContext()).getParkingLocks();
        if (preKingLockList != null && preKingLockList.size() > 0) {
            for (int i = 0; i < preKingLockList.size(); i++) {
                for (int j = 0; j < this.lockList.size(); j++) {
                    // Every lock in this list needs a non-null code here; for example, a
                    // controller lock coded "AB" with status 2 sets status 2 on a list lock coded
                    // "ab".
                    if (this.lockList.get(j).getPlockCode().equalsIgnoreCase(preKingLockList.get(i).getPlockCode()))
                    {
                        this.lockList.get(j).setStatus(preKingLockList.get(i).getStatus());
                    }
                }
            }
        }
        lockListAdapter.notifyDataSetChanged();

        updateVisibility();
    }

    /**
     * Redraws only when lockCode matches a lock in this list, and the match is case-sensitive,
     * unlike updateLockStatus. Rows read the connection state from the controller during bind, so
     * the redraw is what shows a new state; the lookup here only feeds the debug log.
     */
    public void refreshLock(String lockCode) {

        for (ParkingLockInfo lock : lockList) {
            if (lock.getPlockCode() != null && lock.getPlockCode().equals(lockCode)) {

                LockNameInfo info = ParkingController.getInstance(getContext()).getLockName(lockCode);
                if (info != null) {
                    LogUtils2.debug("ParkingLockView", "Lock:" + lockCode + " Connected:" + info.isConnected());
                }

                lockListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Compares codes ignoring case, updates every match, and then redraws even when nothing
     * matched.
     */
    public void updateLockStatus(String lockCode, int status)
    {
        if(lockList!=null) {

            for(int i=0; i < lockList.size(); i++) {

                if(lockList.get(i).getPlockCode().equalsIgnoreCase(lockCode)){
                    lockList.get(i).setStatus(status);
                }
            }

            lockListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The header is always shown, and the list panel only when there is at least one lock; the
     * split views always end in the same states.
     */
    private void updateVisibility() {

        splitBegin.setVisibility(VISIBLE);

        communityNamePanel.setVisibility(VISIBLE);

        if (lockList.size() > 0) {
            splitCenter.setVisibility(GONE);
            lockListPanel.setVisibility(VISIBLE);
        } else {
            splitCenter.setVisibility(GONE);
            lockListPanel.setVisibility(GONE);
        }

        splitEnd.setVisibility(GONE);
    }

    /**
     * Reads lockList on every call; a position beyond the list returns null.
     */
    private class LockListAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return lockList != null ? lockList.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            if(lockList !=null && lockList.size() > position) {
                return lockList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ParkingLockInfo lockInfo = (ParkingLockInfo) getItem(position);
            // Recycled rows keep their LockItemHolder in the view tag, so the click listeners
            // registered once in the holder's constructor act on whichever lock was bound last.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.parking_lock_list_item, parent, false);

                LockItemHolder holder = new LockItemHolder(convertView);
                holder.bind(lockInfo);

                convertView.setTag(holder);
            } else {
                LockItemHolder holder = (LockItemHolder) convertView.getTag();
                holder.bind(lockInfo);
            }
            return convertView;
        }
    }

    /**
     * Caches one row's views; lockCode is rewritten by every bind so that clicks act on the lock
     * currently shown.
     */
    private class LockItemHolder implements View.OnClickListener {

        View titlePanel;
        View buttonPanel;
        View ownerPanel;
        View goIcon;
        TextView titleText;
        TextView bleStatusText;
        TextView modeText;
        TextView codeText;
        TextView ownerText;
        TextView statusText;
        Button unlockButton;
        Button lockButton;
        String lockCode;

        private LockItemHolder(View itemView) {

            titlePanel = itemView.findViewById(R.id.lock_title_panel);
            buttonPanel = itemView.findViewById(R.id.lock_button_panel);
            ownerPanel = itemView.findViewById(R.id.lock_owner_panel);
            goIcon = itemView.findViewById(R.id.lock_title_go_icon);
            titleText = (TextView) itemView.findViewById(R.id.lock_title);
            bleStatusText = (TextView) itemView.findViewById(R.id.lock_ble_status);
            modeText = (TextView) itemView.findViewById(R.id.lock_mode);
            codeText = (TextView) itemView.findViewById(R.id.lock_code);
            ownerText = (TextView) itemView.findViewById(R.id.lock_owner);
            statusText = (TextView) itemView.findViewById(R.id.lock_status);
            unlockButton = (Button) itemView.findViewById(R.id.lock_unlock_button);
            lockButton = (Button) itemView.findViewById(R.id.lock_lock_button);

            titlePanel.setOnClickListener(this);
            unlockButton.setOnClickListener(this);
            lockButton.setOnClickListener(this);
        }

        private void bind(ParkingLockInfo lockInfo) {

            // Name, mode and connection state come from the controller's record for this code, and
            // mode, status and the button panel are only set when such a record exists; status
            // itself comes from lockInfo.
            LockNameInfo lockNameInfo = ParkingController.getInstance(getContext()).getLockName(lockInfo.getPlockCode());

            // A shared lock with no saved name falls back to its shared lock name and shows the
            // owner panel; an own lock falls back to a rename hint and hides the owner panel.
            if (lockInfo instanceof SharedParkingLockInfo) {

                // 锁标题
                SharedParkingLockInfo sharedLockInfo = (SharedParkingLockInfo)lockInfo;
                if (lockNameInfo != null && lockNameInfo.getLockName() != null && !lockNameInfo.getLockName().isEmpty()) {
                    titleText.setText(lockNameInfo.getLockName());
                } else {
                    titleText.setText(sharedLockInfo.getSharedLockName(getContext()));
                }

                goIcon.setVisibility(View.VISIBLE);
                titlePanel.setClickable(true);

                // 是否共享者: 我共享给他人锁、他人共享给我锁
                ownerPanel.setVisibility(View.VISIBLE);
                ownerText.setText(sharedLockInfo.getShareUserNameStr());
            } else {

                // 锁自定义名称
                if (lockNameInfo != null && lockNameInfo.getLockName() != null && !lockNameInfo.getLockName().isEmpty()) {
                    titleText.setText(lockNameInfo.getLockName());
                } else {
                    titleText.setText(getContext().getString(R.string.lock_rename_hint));
                }

                titlePanel.setClickable(true);
                goIcon.setVisibility(View.VISIBLE);

                // 是否共享者: 我共享给他人锁、他人共享给我锁
                ownerPanel.setVisibility(View.GONE);
            }

            // 锁编码
            codeText.setText(lockInfo.getPlockCode());

            // 锁闭合模式(自动 或 手动)
            if (lockNameInfo != null) {

                if (lockNameInfo.isAuto()) {
                    modeText.setText(R.string.lock_mode_auto);
                } else {
                    modeText.setText(R.string.lock_mode_manual);
                }

                // 锁状态(闭合、打开、故障)
                int status = lockInfo.getStatus();
                // Each known status code maps to a fixed display string; any code outside -1 to 6
                // shows the unknown text.
                if (status == 0) {
                    statusText.setText("已升起");
                } else if (status == 2) {
                    statusText.setText("已降下");
                } else if (status == 1) {
                    statusText.setText("正在运动中");
                } else if (status == 3) {
                    statusText.setText("被反向扳动");
                } else if (status == 4) {
                    statusText.setText("遇到阻碍");
                } else if (status == 5) {
                    statusText.setText("遇到阻碍后停止");
                } else if (status == 6) {
                    statusText.setText("被正向扳动");
                } else if (status == -1) {
                    statusText.setText("电量不足");
                } else {
                    statusText.setText("未知");
                }

                // 控制面板
                buttonPanel.setVisibility(View.VISIBLE);
                // When the lock isn't connected, both buttons are disabled and the status text is
                // replaced with the unknown text, so a lock that can't be reached shows no status.
                if (lockNameInfo.isConnected()) {
                    bleStatusText.setText(R.string.lock_ble_conn_status_connected);
                    unlockButton.setEnabled(true);
                    lockButton.setEnabled(true);
                } else {
                    bleStatusText.setText(R.string.lock_ble_conn_status_disconnected);
                    unlockButton.setEnabled(false);
                    lockButton.setEnabled(false);
                    statusText.setText("未知");
                }
            }

            lockCode = lockInfo.getPlockCode();
        }

        @Override
        public void onClick(View v) {

            // A title tap starts the manage screen from the inflater's context, which is the
            // context given to the constructor, passing the bound lock code.
            if (v.equals(titlePanel)) {

                Intent intent = new Intent(inflater.getContext(), ParkingLockManageActivity.class);
                intent.putExtra("LockCode", lockCode);
                inflater.getContext().startActivity(intent);
            } else if (v.equals(unlockButton)) {

                // 0: unlock
                dispatchLockOperate(lockCode, 0);
            } else if (v.equals(lockButton)) {

                // 1: lock
                dispatchLockOperate(lockCode, 1);
            }
        }
    }
}
