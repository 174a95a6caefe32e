/*
 * Shows the stage-by-stage breakdown of an installment recharge. onCreate copies the stage list
 * from the serialized StageConfigureVo in the "dataList" extra into stageDetails, then initViews
 * binds StageAdapter to the list view. The adapter reads stageDetails directly, so that list is
 * the only data source and must be filled before the adapter is attached.
 */
package com.syvovio.smarthome.phone.carlife;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.carlife.bean.StageConfigureVo;
import com.syvovio.smarthome.phone.carlife.bean.StageDetailVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 分期充值详情界面activity
 */
public class CarOilCardRechargeDetailActivity extends TitleBarActivity {
    private static final String TAG=CarOilCardRechargeDetailActivity.class.getSimpleName();
    private ListView listView;
    private StageAdapter adapter;
    /**
     * Starts empty, so without a "dataList" extra the adapter reports zero rows instead of
     * failing.
     */
    private List<StageDetailVo> stageDetails=new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_oil_card_recharge_detail_activity);
        showTitleWithLeftIcon(getString(R.string.car_detail_recharge),R.drawable.title_btn_back_selector);

        if (getIntent()!=null){
            StageConfigureVo stageConfigureVo= (StageConfigureVo) getIntent().getSerializableExtra("dataList");
            if (stageConfigureVo!=null){
                // The stages are copied before initViews runs, so the first layout pass already
                // sees every row and no notifyDataSetChanged call is needed.
                stageDetails.addAll(stageConfigureVo.getStageConfList());
            }
        }
        initViews();
    }


    private void initViews(){
        listView=(ListView) findViewById(R.id.lv);
        adapter=new StageAdapter();
        listView.setAdapter(adapter);
    }

    private class StageAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return getStageDetail(position);
        }
        @Override
        public int getCount() {
            return stageDetails.size();
        }

        /**
         * Indexes stageDetails directly; the ListView only asks for positions below getCount, so
         * no range check is done here.
         */
        public StageDetailVo getStageDetail(int position){
            return stageDetails.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, because the stage objects carry no id used here.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows keep their ViewHolder in the view tag, so each row layout is inflated
            // and searched only once.
            if(convertView==null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(CarOilCardRechargeDetailActivity.this).inflate(R.layout.car_oil_card_recharge_detail_item,null);
                viewHolder.priceText= (TextView) convertView.findViewById(R.id.price);
                viewHolder.timeText= (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The amount gets the yuan suffix appended, e.g. a stage money of 100 shows as "100元".
            viewHolder.priceText.setText(stageDetails.get(position).getStageMoney()+"元");
            viewHolder.timeText.setText(stageDetails.get(position).getDescribe());
            return convertView;
        }

    }
    /**
     * Holds the two text views of one row so that getView can rebind recycled rows without calling
     * findViewById again.
     */
    private class ViewHolder {
        private TextView priceText;
        private TextView timeText;

    }

}
