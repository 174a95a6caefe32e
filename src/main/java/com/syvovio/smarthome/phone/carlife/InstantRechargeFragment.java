/*
 * Lets the user pick one instant top-up option for a fuel card and place an order for it. The card
 * arrives through setCardInfo. Each onResume asks RechargeTasks for the options for that card type
 * (event 180000), and the grid shows them. Tapping an option marks it checked, stores its conId
 * and prices, and enables the commit button, which requests an order (event 180006). On success,
 * the order and the chosen prices go to the confirmation activity. Each request is tagged with a
 * millisecond timestamp kept in pendingRequests, and the callbacks act only on tasks whose
 * timestamp is in that set.
 */
package com.syvovio.smarthome.phone.carlife;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.carlife.bean.CarOilRechargeOrderVo;
import com.syvovio.smarthome.phone.carlife.bean.CarOrderPayTypeVo;
import com.syvovio.smarthome.phone.carlife.bean.InstantConfigureListVo;
import com.syvovio.smarthome.phone.carlife.bean.InstantConfigureVo;
import com.syvovio.smarthome.phone.carlife.bean.OilCardInfoBean;
import com.syvovio.smarthome.phone.carlife.oil.RechargeTasks;
import com.syvovio.smarthome.phone.widgets.EcGridView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 加油卡即时充值fragment
 */
public class InstantRechargeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    private EcGridView gridView;
    private GridAdapter gridAdapter;
    private LinearLayout cardDetailLayout;
    private TextView cardText;
    private TextView discountPriceText;
    private TextView paidPriceText;
    private Button commitButton;
    private List<InstantConfigureVo> configures = new ArrayList<>();
    private RechargeTasks carOilApi = new RechargeTasks();
    /**
     * Timestamps of the requests this fragment started; it grows by one entry per request, and any
     * task whose timestamp is absent is logged and ignored.
     */
    private Set<Long> pendingRequests = new HashSet<>();
    private int cardId;
    private String cardType;
    /**
     * Id of the option last tapped in the grid; it is sent with the order and stays 0 until a tap.
     */
    private int conId;
    /**
     * Never reassigned here; it is passed to the confirmation screen as rechargeType.
     */
    private int rechargeType = CarOilCardRechargeActivity.TYPE_INSTANT;
    private String rechargePrice,paidPrice,cardNo;
    /**
     * Recharge money minus pay money for the chosen option, in whole units.
     */
    private int discountPrice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.instant_recharge_fragment, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        /** 显示加载框 */
        showProgressDialog("");
        // The request time is the key that a returning task's getTimestamp is matched against.
        long timestamp = System.currentTimeMillis();
        pendingRequests.add(timestamp);
        // cardType comes from setCardInfo and is still null if that has not been called before the
        // first resume.
        carOilApi.requestInstantConfigure(180000, cardType,timestamp);
        super.onResume();
    }

    private void initViews(View rootView) {
        gridView = (EcGridView) rootView.findViewById(R.id.instant_recharge_gridview);
        gridAdapter = new GridAdapter();
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);

        cardDetailLayout = (LinearLayout) rootView.findViewById(R.id.card_detail);
        cardDetailLayout.setOnClickListener(this);

        cardText = (TextView) rootView.findViewById(R.id.card);
        // The card may be handed in (setCardInfo) before this view exists.
        cardText.setText(cardNo);
        discountPriceText = (TextView) rootView.findViewById(R.id.discount_price);
        paidPriceText = (TextView) rootView.findViewById(R.id.paid_price);

        commitButton = (Button) rootView.findViewById(R.id.instant_commit);
        commitButton.setOnClickListener(this);
        // Stays disabled until an option is tapped, so an order is never committed without a
        // chosen conId.
        commitButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_detail:
                Intent carOilRecharge = new Intent(getActivity(), CarBindOilCardActivity.class);
                carOilRecharge.putExtra("DATA", 1);
                startActivity(carOilRecharge);
                break;
            case R.id.instant_commit:
                /** 显示加载框 */
                showProgressDialog("");
                long timestamp = System.currentTimeMillis();
                pendingRequests.add(timestamp);
                // The order pairs cardId from setCardInfo with conId from the last tapped option.
                carOilApi.createOilRechargeOrder(180006, cardId, conId, CarOilCardRechargeActivity.TYPE_INSTANT,timestamp);
                break;
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // Only this fragment's own requests are handled here; the same check guards the failure
        // and error callbacks.
        if (pendingRequests.contains(task.getTimestamp())) {
            switch (task.getEvent()) {
                case 180000:
                    InstantConfigureListVo result = (InstantConfigureListVo) task.getData();
                    // The list is replaced as a whole and the button is disabled again, because a
                    // previous tap no longer points at a shown option; conId keeps its old value
                    // until the next tap.
                    configures.clear();
                    commitButton.setEnabled(false);
                    if(result != null && result.getConfigureList() != null) {
                        configures.addAll(result.getConfigureList());
                    }
                    gridAdapter.notifyDataSetChanged();
                    dismissProgressDialog();
                    break;
                case 180006:
                    CarOilRechargeOrderVo orderResult= (CarOilRechargeOrderVo) task.getData();
                    Intent intent = new Intent(getActivity(),CarOilRechargeConfirmationOfOrderActivity.class);
                    // orderResult and its order are used without a null check, unlike the config
                    // result above.
                    intent.putExtra("orderId", orderResult.getOrder().getOrderId());
                    intent.putExtra("orderNo", orderResult.getOrder().getOrderNo());
                    List<CarOrderPayTypeVo> list = orderResult.getOrderPayTypes();
                    if(list != null) {
                        //only an enabled alipay pay type is passed on
                        for (CarOrderPayTypeVo payType : list) {
                            // If no entry is alipay with status 1, no payTypeCode extra is added
                            // at all.
                            if(payType.getPayTypeCode().equals("alipay") && payType.getStatus() == 1)
                                intent.putExtra("payTypeCode", payType.getPayTypeCode());
                        }
                    }
                    // Prices come from the last onItemClick, so the screen shows what the user
                    // chose, not values from the order response.
                    intent.putExtra("KEY_CARD_NO",cardNo);
                    intent.putExtra("rechargeType",rechargeType);
                    intent.putExtra("rechargePrice",rechargePrice);
                    intent.putExtra("discountPrice",discountPrice);
                    intent.putExtra("paidPrice",paidPrice);
                    intent.putExtra("cardId",cardId);
                    startActivity(intent);
                    dismissProgressDialog();
                    break;
            }
        } else {
            Log.i("InstantRechargeFragment", "It is not this time launching request,Ignore!");
            return;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if (pendingRequests.contains(task.getTimestamp())) {
            switch (task.getEvent()) {
                case 180000:
                    // Both events fall through to BaseFragment's default failure handling.
                    super.onRequestFailed(task);
                    break;
                case 180006:
                    super.onRequestFailed(task);
                    break;
            }
        } else {
            Log.i("InstantRechargeFragment", "It is not this time launching request,Ignore!");
            return;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if (pendingRequests.contains(task.getTimestamp())) {
            switch (task.getEvent()) {
                case 180000:
                    // As with failures, both events use BaseFragment's default error handling.
                    super.onRequestError(task);
                    break;
                case 180006:
                    super.onRequestError(task);
                    break;
            }
        } else {
            Log.i("InstantRechargeFragment", "It is not this time launching request,Ignore!");
            return;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The loop checks only the tapped index and clears the rest, so at most one option is
        // checked; with three options and position 1, option 1 is checked and options 0 and 2 are
        // cleared.
        for (int i = 0; i < configures.size(); i++) {
            if (i == position) {
                configures.get(i).setChecked(true);
                conId = configures.get(i).getConId();
                commitButton.setEnabled(true);
                paidPrice = configures.get(i).getPayMoney();
                // For a recharge of "100" and a pay of "98", discountPrice is 2 and the label
                // shows "￥2"; Integer.valueOf throws NumberFormatException if either string is not
                // a plain integer, such as "98.5".
                discountPrice = Integer.valueOf(configures.get(i).getRechargeMoney())
                            - Integer.valueOf(configures.get(i).getPayMoney());
                paidPriceText.setText("￥"+paidPrice);
                discountPriceText.setText("￥"+discountPrice);
                rechargePrice = configures.get(i).getRechargeMoney();
            } else {
                configures.get(i).setChecked(false);
            }
        }
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the card; its number shows in cardText now or, before onCreateView, once it is bound.
     */
    public void setCardInfo(OilCardInfoBean cardInfo) {
        // All three values are read later: cardType by onResume, and cardId and cardNo by the
        // order and the confirmation intent.
        cardId = cardInfo.getCardId();
        cardType = cardInfo.getCardType();
        cardNo = cardInfo.getCardNo();
        if (cardText != null) cardText.setText(cardNo);
    }


    /**
     * Caches a grid cell's two text views in the cell's tag, so recycled cells skip findViewById.
     */
    private class ViewHolder {
        private TextView priceText;
        private TextView discountText;
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount(){
            return configures.size();
        }

        @Override
        public Object getItem(int position){
            return getConfigure(position);
        }

        /**
         * Typed form of getItem, reading the same configures list that the fragment fills.
         */
        public InstantConfigureVo getConfigure(int position){
            return configures.get(position);
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means a new cell is inflated and its holder is attached;
            // otherwise the holder is taken from the tag.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate( R.layout.instant_recharge_grid_item, null);
                holder.priceText = (TextView) convertView.findViewById(R.id.recharge_price);
                holder.discountText = (TextView) convertView.findViewById(R.id.recharge_discount);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both branches set a background, so a recycled cell never keeps the highlight of the
            // option it showed before.
            if (configures.get(position).isChecked()) {
                convertView.setBackgroundResource(R.drawable.recharge_checked);
            } else {
                convertView.setBackgroundResource(R.drawable.recharge_unchecked);
            }

            // A recharge money of "100" is shown as "100元".
            holder.priceText.setText(configures.get(position).getRechargeMoney()+"元");
            holder.discountText.setText(configures.get(position).getDescribe());
            return convertView;
        }
    }

}
