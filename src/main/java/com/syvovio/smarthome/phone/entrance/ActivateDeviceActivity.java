/*
 * Shows the activated door devices carried by the offlineEntrancePwdBean in the "KEY_DEVICE_DATA"
 * extra, one row per device. When there are no devices, the list shows an empty-state message
 * instead. Tapping a row's change icon opens EntranceDeviceUpdateNameActivity for a result and
 * records the tapped row in clickedPosition. onActivityResult then writes the returned name into
 * that device bean and redraws the list. Renames only update the beans held here; nothing is sent
 * from this screen.
 */
package com.syvovio.smarthome.phone.entrance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.entrance.bean.offlineEntranceDeviceBean;
import com.syvovio.smarthome.phone.entrance.bean.offlineEntrancePwdBean;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivateDeviceActivity extends TitleBarActivity {
    private offlineEntrancePwdBean entrancePwdBean;        //门锁信息
    private DeviceAdapter adapter;
    private ListView listView;
    private TextView emptyText;
    private View emptyHint;
    /**
     * Starts empty, so the adapter has a valid list even when the extra is absent.
     */
    private List<offlineEntranceDeviceBean> devices = new ArrayList<offlineEntranceDeviceBean>();
    /**
     * Written by the row click listener just before the rename screen starts, and read in
     * onActivityResult to know which bean to rename.
     */
    private int clickedPosition;  //更改门锁名点击的位置
    /**
     * Tags the rename request so onActivityResult can match its result.
     */
    private int requestCode = 123456;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entrance_activate_device_activity);

        showTitleWithLeftIcon("已激活设备", R.drawable.title_btn_back_selector);

        // 获取传递信息
        entrancePwdBean = (offlineEntrancePwdBean) getIntent().getSerializableExtra("KEY_DEVICE_DATA");
        // Without the extra or its device list, devices stays empty and only the empty text shows.
        // Rows exist only when entrancePwdBean is non-null, so the click handler can read its
        // community code.
        if (entrancePwdBean != null) {
            if (entrancePwdBean.getDeviceList() != null) {
                devices.addAll(entrancePwdBean.getDeviceList());
            }
        }
        emptyHint = findViewById(R.id.hint);
        listView = (ListView) findViewById(R.id.lv);
        adapter = new DeviceAdapter();
        listView.setAdapter(adapter);

        emptyText = (TextView) emptyHint.findViewById(R.id.empty);
        emptyText.setText("您当前还没有已激活的设备，赶快去使用手机通行激活门禁设备吧！");
        // ListView hides itself and shows this text whenever the adapter count is 0.
        listView.setEmptyView(emptyText);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
    }
    @Override
    protected void onRequestError(BaseTask task) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the rename request is applied. Any other result leaves the list
        // unchanged.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            String devName = data.getStringExtra("KEY_UPDATE_NAME");
            // Indexes with the position saved at click time. The bean is changed in place, so the
            // next getView shows the new name.
            devices.get(clickedPosition).setDevName(devName);
            adapter.notifyDataSetChanged();
        }
    }

    private class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return devices == null ? 0 : devices.size();
        }

        @Override
        public Object getItem(int position) {
            return getDevice(position);
        }

        public offlineEntranceDeviceBean getDevice(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row only when no recycled view is offered. Otherwise it reuses the
            // ViewHolder stored in the view's tag.
            if (v == null) {
                v = LayoutInflater.from(ActivateDeviceActivity.this).inflate(
                        R.layout.activate_device_item_layout, null);
                viewHolder = new ViewHolder(v);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            // A blank name falls back to the UUID. For example, a device with name "" shows its
            // devUuid.
            if (!StringUtils.isBlank(devices.get(position).getDevName())) {
                viewHolder.nameView.setText(devices.get(position).getDevName());
            } else {
                viewHolder.nameView.setText(devices.get(position).getDevUuid());
            }
            // The listener is set again on every bind so that a recycled view captures this row's
            // position, not the one it showed before.
            viewHolder.changeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivateDeviceActivity.this, EntranceDeviceUpdateNameActivity.class);
                    intent.putExtra("comCode", entrancePwdBean.getComCode());
                    intent.putExtra("devUuid", devices.get(position).getDevUuid());
                    intent.putExtra("devMajor", devices.get(position).getDevMajor());
                    intent.putExtra("devName", devices.get(position).getDevName());
                    clickedPosition = position;
                    startActivityForResult(intent, requestCode);
                }
            });
            return v;
        }

        class ViewHolder {
            TextView nameView;
            ImageView changeView;

            public ViewHolder(View v) {
                nameView = (TextView) v.findViewById(R.id.tv_door_name);
                changeView = (ImageView) v.findViewById(R.id.iv_change);
            }
        }
    }
}
