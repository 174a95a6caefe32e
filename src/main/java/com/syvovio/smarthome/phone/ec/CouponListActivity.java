/*
 * Shows a list of coupons fetched by a single request and returns the coupon the user taps to the
 * calling activity. onCreate sets the layout and title, then loadCoupons shows a progress dialog,
 * sends the request stamped with the current time and stores that stamp in requestTimestamps. The
 * overridden request callbacks act only on tasks whose timestamp is in that set. On success the
 * task data becomes the coupons list that the inner adapter reads, and tapping an available row
 * sets RESULT_OK with name, id and price extras and finishes.
 */
package com.syvovio.smarthome.phone.ec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.ec.bean.CouponListBean;
import com.syvovio.smarthome.phone.ec.request.CouponListRequests;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CouponListActivity extends TitleBarActivity{

    /**
     * Stays null until the first successful response, then is replaced by the task data; the
     * adapter and the item click listener both index into it by position.
     */
    private List<CouponListBean> coupons;
    private ListView listView;
    private CouponListRequests request;
    private CouponListAdapter adapter;

    /**
     * Holds the timestamps of requests this activity launched, so callbacks can tell its own tasks
     * from others delivered to it.
     */
    private Set<Long> requestTimestamps = new HashSet<Long>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_coupon_list_activity);

        showTitleWithLeftIcon(getString(R.string.ec_coupon_list),R.drawable.title_btn_back_selector);

        loadCoupons();
    }

    /**
     * Must run after setContentView, since it looks up the list view from the inflated layout.
     */
    private void loadCoupons(){
        listView = (ListView) findViewById(R.id.listview);
        showProgressDialog("");
        request = new CouponListRequests();
        long timestamp = System.currentTimeMillis();
        // The stamp is recorded before the request is sent, so a reply that arrives at once still
        // matches.
        requestTimestamps.add(timestamp);
        // Defaults to 0 when the extra is absent; a value other than 0 or 1 sends no request.
        int couponUseType = getIntent().getIntExtra("couponUseType",0);
        if(couponUseType==0){
            request.requestCouponList(130011,timestamp);
        }else if(couponUseType==1){
            request.requestCouponList(130011,timestamp);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes coupons directly, matching the adapter's getBean order.
                if(!coupons.get(position).isAvailable()){
                    DialogUtils.showLongToast(CouponListActivity.this,"该优惠券不可用");
                }else{
                    Intent intent = new Intent();
                    // The caller reads these three extras from the result intent.
                    intent.putExtra("name",coupons.get(position).getName());
                    intent.putExtra("id",coupons.get(position).getId());
                    intent.putExtra("price",coupons.get(position).getPrice());
                    CouponListActivity.this.setResult(Activity.RESULT_OK,intent);
                    CouponListActivity.this.finish();
                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        // Clears the set kept by the request object when the activity goes away.
        request.clearRequestingSet();
        super.onDestroy();
    }

    @Override
    protected void onRequestSuccess(BaseTask baseTask) {
        // A task stamped 1000 is handled only if 1000 was added in loadCoupons; any other stamp is
        // logged and dropped, leaving the dialog as it is.
        if(!requestTimestamps.contains(baseTask.getTimestamp())){
            Log.i("CouponListActivity","It is not this time launching request,Ignore!");
        }else{
            switch (baseTask.getEvent()) {
                case 130011:
                    if(coupons==null){
                        coupons = new ArrayList<CouponListBean>();
                    }else{
                        coupons.clear();
                    }
                    coupons = (List<CouponListBean>)baseTask.getData();
                    // A null or empty result skips the adapter step and leaves whatever the list
                    // showed before.
                    if(coupons==null||coupons.size()==0){
                        break;
                    }
                    // The first non-empty result creates the adapter; later ones only notify it,
                    // since it reads the coupons field on every call.
                    if(adapter==null){
                        adapter = new CouponListAdapter();
                        listView.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                default:
            }
            // Runs for every task with a matching stamp, whatever its event.
            dismissProgressDialog();
        }
    }

    @Override
    protected void onRequestFailed(BaseTask baseTask) {
        // Failures carrying a stamp this activity did not record are ignored without a message.
        if(requestTimestamps.contains(baseTask.getTimestamp())){
            dismissProgressDialog();
            DialogUtils.showLongToast(CouponListActivity.this,"获取优惠券失败");
        }
    }

    @Override
    protected void onRequestError(BaseTask baseTask) {
        if(requestTimestamps.contains(baseTask.getTimestamp())){
            dismissProgressDialog();
            DialogUtils.showLongToast(CouponListActivity.this,"获取优惠券失败");
        }
    }

    /**
     * Reads the outer coupons field on every call rather than keeping its own copy.
     */
    class CouponListAdapter extends BaseAdapter{

        @Override
        public Object getItem(int position) {
            return getBean(position);
        }

        @Override
        public int getCount() {
            return coupons.size();
        }

        public CouponListBean getBean(int position){
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so row 2 has id 2.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is given; its child views are
            // cached in a holder on the tag so reuse skips the lookups.
            if(convertView==null){
                convertView =
                        LayoutInflater.from(CouponListActivity.this)
                                .inflate(R.layout.ec_coupon_list_item,null);
                holder = new ViewHolder();
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.condition = (TextView) convertView.findViewById(R.id.condition);
                holder.background = (RelativeLayout) convertView.findViewById(R.id.background);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            CouponListBean bean = getBean(position);
            // The price is shown with its fractional part.
            holder.price.setText(StringUtils.formatNumber(bean.getPrice()));
            holder.name.setText(bean.getName());
            holder.date.setText(bean.getStartDate()+"——"+bean.getEndDate());
            holder.condition.setText(bean.getCondition());
            // Unavailable coupons still appear, only with a different background; the click
            // listener blocks choosing them.
            if(bean.isAvailable()){
                holder.background.setBackgroundResource(R.drawable.ec_coupon_available);
            }else{
                holder.background.setBackgroundResource(R.drawable.ec_coupon_not_available);
            }
            return convertView;
        }

        class ViewHolder{
            TextView price;
            TextView date;
            TextView name;
            TextView condition;
            RelativeLayout background;
        }
    }

}
