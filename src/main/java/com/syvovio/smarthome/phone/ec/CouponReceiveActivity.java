/*
 * Lists coupons fetched by one request and lets the user mark each as received. loadCoupons shows
 * a progress dialog, sends the request stamped with the current time and records that stamp;
 * onRequestSuccess acts only on tasks whose stamp was recorded, replaces the coupons list with the
 * task data and creates or refreshes the inner adapter. Each row's button toggles the bean's
 * received flag and label locally.
 */
package com.syvovio.smarthome.phone.ec;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.ec.bean.CouponReceiveBean;
import com.syvovio.smarthome.phone.ec.request.CouponReceiveRequests;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CouponReceiveActivity extends TitleBarActivity {

    /**
     * Null until the first successful response; the adapter reads it by position on every call.
     */
    private List<CouponReceiveBean> coupons;
    private ListView listView;
    private CouponReceiveRequests request;
    private CouponReceiveAdapter adapter;

    /**
     * Stamps of requests sent by this activity, checked in onRequestSuccess.
     */
    private Set<Long> requestTimestamps = new HashSet<Long>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_coupon_receive_activity);

        showTitleWithLeftIcon(getString(R.string.ec_coupon_receive),R.drawable.title_btn_back_selector);

        loadCoupons();
    }

    private void loadCoupons(){
        listView = (ListView) findViewById(R.id.listview);
        showProgressDialog("");
        request = new CouponReceiveRequests();
        long timestamp = System.currentTimeMillis();
        // Sends the request under event code 130011, the code matched in onRequestSuccess.
        request.requestCouponReceive(130011,timestamp);
        requestTimestamps.add(timestamp);

    }


    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        request.clearRequestingSet();
        super.onDestroy();
    }

    @Override
    protected void onRequestSuccess(BaseTask baseTask) {
        if(!requestTimestamps.contains(baseTask.getTimestamp())){
            Log.i("CouponReceiveActivity","It is not this time launching request,Ignore!");
        }else{
            // A stamp match is required first; a task stamped with anything not recorded is logged
            // and skipped.
            switch (baseTask.getEvent()) {
                case 130011:
                    if(coupons==null){
                        coupons = new ArrayList<CouponReceiveBean>();
                    }else{
                        coupons.clear();
                    }
                    coupons = (List<CouponReceiveBean>)baseTask.getData();
                    // A null or empty result leaves the adapter unchanged and goes straight to
                    // dismissing the dialog.
                    if(coupons==null||coupons.size()==0){
                        break;
                    }
                    // The first non-empty result builds the adapter; later ones only notify it,
                    // since it reads the coupons field directly.
                    if(adapter==null){
                        adapter = new CouponReceiveAdapter();
                        listView.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                default:
            }
            dismissProgressDialog();
        }
    }

    @Override
    protected void onRequestFailed(BaseTask baseTask) {
        // Runs for every failed task, without the stamp check used on success.
        dismissProgressDialog();
        DialogUtils.showLongToast(CouponReceiveActivity.this,"加载失败");
    }

    @Override
    protected void onRequestError(BaseTask baseTask) {
        dismissProgressDialog();
        DialogUtils.showLongToast(CouponReceiveActivity.this,"加载失败");
    }

    class CouponReceiveAdapter extends BaseAdapter{

        @Override
        public Object getItem(int position) {
            return getBean(position);
        }

        @Override
        public int getCount() {
            return coupons.size();
        }

        public CouponReceiveBean getBean(int position){
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, so row 4 has id 4.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView==null){
                convertView =
                        LayoutInflater.from(CouponReceiveActivity.this)
                                .inflate(R.layout.ec_coupon_receive_item,null);
                holder = new ViewHolder();
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.background = (RelativeLayout) convertView.findViewById(R.id.background);
                holder.receiveButton = (Button) convertView.findViewById(R.id.receive);
                // Keeps the button's label from the layout so a recycled row can restore it when
                // its new bean is not received.
                holder.receiveText = holder.receiveButton.getText();
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            final CouponReceiveBean bean = getBean(position);
            // The price is shown with its fractional part.
            holder.price.setText(StringUtils.formatNumber(bean.getPrice()));
            holder.name.setText(bean.getName());
            holder.date.setText(bean.getStartDate()+"—"+bean.getEndDate());
            holder.background.setBackgroundResource(R.drawable.ec_coupon_available);
            // Without restoring the saved label, a recycled row that showed the received text
            // would keep it for a coupon not yet received.
            holder.receiveButton.setText(bean.isReceive() ? "已领取" : holder.receiveText);
            // The holder is copied to a final local so the listener can change this row's button.
            final ViewHolder holderRef = holder;
            // A new listener replaces the old one on each bind, so a recycled button always acts
            // on the bean now shown.
            holder.receiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(bean.isReceive()){
                        DialogUtils.showLongToast(CouponReceiveActivity.this,"您已经领取过了");
                    }else{
                        DialogUtils.showLongToast(CouponReceiveActivity.this,"领取成功");
                        // The flag is set on the bean in the list, so the row keeps its received
                        // label when it scrolls out and back; the click only updates the bean and
                        // button and sends no request here.
                        bean.setReceive(true);
                        holderRef.receiveButton.setText("已领取");
                    }
                }
            });



            return convertView;
        }

        /**
         * Caches the row's child views plus the button's layout label.
         */
        class ViewHolder{
            TextView price;
            TextView date;
            TextView name;
            RelativeLayout background;
            Button receiveButton;
            CharSequence receiveText;
        }
    }

}
