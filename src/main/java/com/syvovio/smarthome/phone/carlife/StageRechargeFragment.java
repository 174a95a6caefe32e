/*
 * Lets the user choose a monthly recharge plan for the current card and place an order. Each
 * onResume shows a progress dialog and requests the plan list for cardType, which arrives as event
 * 180001. The reply refills the grid and clears any earlier choice. Tapping a cell marks that
 * plan, fills the price and detail texts, and enables commit. Commit sends an order request with
 * the plan's conId and the card's cardId. A successful 180006 reply opens
 * CarOilRechargeConfirmationOfOrderActivity, passing the order and the chosen prices. Replies are
 * matched to this fragment through requestTimestamps. setCardInfo may be called before or after
 * the views exist.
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
import com.syvovio.smarthome.phone.carlife.bean.OilCardInfoBean;
import com.syvovio.smarthome.phone.carlife.bean.StageConfigureListVo;
import com.syvovio.smarthome.phone.carlife.bean.StageConfigureVo;
import com.syvovio.smarthome.phone.carlife.bean.StageDetailVo;
import com.syvovio.smarthome.phone.carlife.oil.RechargeTasks;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.widgets.EcGridView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StageRechargeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** 月月乐配置列表 */
    private List<StageConfigureVo> stages = new ArrayList<StageConfigureVo>();

    /** 月月乐配置列表界面适配器 */
    private StageGridAdapter stageAdapter;

    /**
     * Shows one cell per entry in stages. Its item clicks go to onItemClick.
     */
    private EcGridView gridView;

    /**
     * Tapping this opens CarBindOilCardActivity.
     */
    private LinearLayout cardDetailLayout;

    /**
     * Tapping this opens the detail of the chosen plan, or shows a toast if no plan is chosen.
     */
    private LinearLayout rechargeDetailLayout;

    private TextView cardNoText;

    private RechargeTasks api = new RechargeTasks();

    /**
     * Holds the timestamps of every request this fragment has sent. All three reply callbacks drop
     * any reply whose timestamp is not in the set.
     */
    private Set<Long> requestTimestamps = new HashSet<Long>();

    /**
     * Disabled until a plan is chosen, and disabled again whenever the plan list reloads.
     */
    private Button commitButton;

    private TextView discountPriceText;

    private TextView paidPriceText;

    private TextView detailText;
    
    private TextView describeText;

    /**
     * Tells whether selectedIndex points at a chosen plan. A plan reload resets it to false.
     */
    private boolean hasSelection;
    /**
     * The index in stages of the checked plan. It is read only while hasSelection is true.
     */
    private int selectedIndex;

    /**
     * Always TYPE_STAGE. It is sent with the order request and passed to the confirmation screen.
     */
    private int rechargeType = CarOilCardRechargeActivity.TYPE_STAGE;
    
    private String rechargePrice; // 充值金额

    /**
     * The recharge amount minus the pay amount, both parsed as integers. For example, 500 and 465
     * give 35.
     */
    private int discountPrice; // 优惠价格

    private String paidPrice; // 实付金额

    private String cardNo; // 卡编号

    /**
     * The conId of the chosen plan, which the order request carries. It stays 0 until a plan is
     * tapped, and commit stays disabled until then.
     */
    private int conId;

    /**
     * Null until setCardInfo runs. onResume sends whatever value is stored.
     */
    private String cardType;

    private int cardId;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.stage_recharge_fragment, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        // This dialog stays up until a plan-list reply is handled.
        showProgressDialog("");
        long timestamp = System.currentTimeMillis();
        requestTimestamps.add(timestamp);
        // Every resume reloads the plans, so returning from another screen clears the current
        // choice.
        api.requestStageConfigure(180001, cardType, timestamp);
        super.onResume();
    }

    private void bindViews(View view) {
        gridView = (EcGridView) view.findViewById(R.id.stage_recharge_gridview);
        stageAdapter = new StageGridAdapter();
        gridView.setAdapter(stageAdapter);
        gridView.setOnItemClickListener(StageRechargeFragment.this);

        cardDetailLayout = (LinearLayout) view.findViewById(R.id.card_detail);
        cardDetailLayout.setOnClickListener(this);
        cardNoText = (TextView) view.findViewById(R.id.card);
        // The card may be handed in (setCardInfo) before this view exists.
        cardNoText.setText(cardNo);

        rechargeDetailLayout = (LinearLayout) view.findViewById(R.id.recharge_detail);
        rechargeDetailLayout.setOnClickListener(this);
        discountPriceText = (TextView) view.findViewById(R.id.discount_price);
        paidPriceText = (TextView) view.findViewById(R.id.paid_price);

        commitButton = (Button) view.findViewById(R.id.stage_commit);
        commitButton.setOnClickListener(StageRechargeFragment.this);
        commitButton.setEnabled(false);

        detailText = (TextView) view.findViewById(R.id.detail);
        describeText = (TextView) view.findViewById(R.id.discribe);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_detail:
                startActivity(new Intent(getActivity(), CarBindOilCardActivity.class));
                break;
            case R.id.recharge_detail:
                if (hasSelection) {
                    Intent intent = new Intent(getActivity(), CarOilCardRechargeDetailActivity.class);
                    // The chosen plan object itself is passed to the detail screen under the key
                    // "dataList".
                    intent.putExtra("dataList", stages.get(selectedIndex));
                    startActivity(intent);
                } else {
                    DialogUtils.showLongToast(getActivity(), "请先选择一项充值业务");
                }
                break;
            case R.id.stage_commit:
                showProgressDialog("");
                // The timestamp tags the order request so that its reply is accepted.
                long timestamp = System.currentTimeMillis();
                requestTimestamps.add(timestamp);
                api.createOilRechargeOrder(180006, cardId, conId,
                        CarOilCardRechargeActivity.TYPE_STAGE, timestamp);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // A reply to a request this fragment did not send is logged and dropped.
        if (!requestTimestamps.contains(task.getTimestamp())) {
            Log.i("StageChargeFragment", "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {
            case 180001: // 获取月月乐、分期乐配置成功
                StageConfigureListVo data = (StageConfigureListVo) task.getData();
                // Clears the old plans and the selection before adding the new list. Null data, or
                // a null list, leaves the grid empty.
                stages.clear();
                hasSelection = false;
                commitButton.setEnabled(false);
                if (null != data && data.getConfigureList() != null) {
                    stages.addAll(data.getConfigureList());
                }
                stageAdapter.notifyDataSetChanged();
                dismissProgressDialog();
                break;
            case 180006:
                CarOilRechargeOrderVo carOilRechargeOrderVo = (CarOilRechargeOrderVo) task.getData();
                Intent intent = new Intent(getActivity(), CarOilRechargeConfirmationOfOrderActivity.class);
                // The order id and number come from the order inside the reply.
                intent.putExtra("orderId", carOilRechargeOrderVo.getOrder().getOrderId());
                intent.putExtra("orderNo", carOilRechargeOrderVo.getOrder().getOrderNo());
                List<CarOrderPayTypeVo> types = carOilRechargeOrderVo.getOrderPayTypes();
                if (null != types) {
                    // payTypeCode is added only when a pay type with code "alipay" has status 1;
                    // otherwise the extra is absent.
                    for (CarOrderPayTypeVo type : types) {
                        if (type.getPayTypeCode().equals("alipay") && type.getStatus() == 1) {
                            intent.putExtra("payTypeCode", type.getPayTypeCode());
                        }
                    }
                }
                // The remaining extras come from fields that onItemClick and setCardInfo filled
                // in.
                intent.putExtra("KEY_CARD_NO", cardNo);
                intent.putExtra("rechargeType", rechargeType);
                intent.putExtra("rechargePrice", rechargePrice);
                intent.putExtra("discountPrice", discountPrice);
                intent.putExtra("paidPrice", paidPrice);
                intent.putExtra("cardId", cardId);
                startActivity(intent);
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            Log.i("StageChargeFragment", "It is not this time launching request,Ignore!");
            return;
        }
        // Both known events go to the base handler, and other events are ignored.
        switch (task.getEvent()) {
            case 180001:
                super.onRequestFailed(task);
                break;
            case 180006:
                super.onRequestFailed(task);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            Log.i("StageChargeFragment", "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {
            case 180001:
                super.onRequestError(task);
                break;
            case 180006:
                super.onRequestError(task);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // One pass checks the tapped plan and unchecks all the others, so exactly one plan is
        // checked. The grid is then redrawn with the new backgrounds.
        for (int i = 0; i < stages.size(); i++) {
            if (i == position) {
                stages.get(i).setChecked(true);
                conId = stages.get(i).getConId();
                commitButton.setEnabled(true);
                hasSelection = true;
                selectedIndex = position;
                paidPrice = stages.get(i).getPayMoney();
                // Both amounts are parsed with Integer.valueOf, so a non-numeric amount throws
                // NumberFormatException.
                discountPrice = Integer.valueOf(stages.get(i).getRechargeMoney())
                        - Integer.valueOf(stages.get(i).getPayMoney());
                paidPriceText.setText("￥" + paidPrice);
                discountPriceText.setText("￥" + discountPrice);
                rechargePrice = stages.get(i).getRechargeMoney();
                // Only the first stage entry is read. For example, stage money 100, count 5 and
                // recharge 500 give a line reading 100 per month times 5 months equals 500. An
                // empty stage list makes get(0) throw.
                detailText.setText(stages.get(i).getStageConfList().get(0).getStageMoney() + "元/月 ×"
                                + stages.get(i).getStageConfList().get(0).getCount() + "个月="
                                + stages.get(i).getRechargeMoney() + "元");
                describeText.setText(stages.get(i).getDescribe());

            } else {
                stages.get(i).setChecked(false);
            }
        }
        stageAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the card; its number shows in cardNoText now or, before onCreateView, once bindViews
     * binds it. The next plan request in onResume uses the stored cardType.
     */
    public void setCardInfo(OilCardInfoBean cardInfo) {
        cardId = cardInfo.getCardId();
        cardType = cardInfo.getCardType();
        cardNo = cardInfo.getCardNo();
        // The text is set now only if bindViews has already run.
        if (cardNoText != null) cardNoText.setText(cardNo);

    }

    /**
     * Caches a grid cell's two text views. The cell keeps it in its tag.
     */
    private class StageGridViewHolder {
        private TextView rechargePriceText;
        private TextView paidPriceText;
    }

    private class StageGridAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getStage(position);
        }

        @Override
        public int getCount() {
            return stages.size();
        }

        public StageConfigureVo getStage(int position) {
            return stages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StageGridViewHolder holder;
            if (null == convertView) {
                holder = new StageGridViewHolder();
                // Inflates with no parent, and then stores the holder in the new cell's tag.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.stage_recharge_grid_item, null);
                holder.rechargePriceText = (TextView) convertView.findViewById(R.id.recharge_price);
                holder.paidPriceText = (TextView) convertView.findViewById(R.id.recharge_paid);
                convertView.setTag(holder);
            } else {
                holder = (StageGridViewHolder) convertView.getTag();
            }
            // The background follows the checked flag that onItemClick sets.
            if (stages.get(position).isChecked()) {
                convertView.setBackgroundResource(R.drawable.recharge_checked);
            } else {
                convertView.setBackgroundResource(R.drawable.recharge_unchecked);
            }
            holder.rechargePriceText.setText(stages.get(position).getRechargeMoney() + "元");
            // The pay amount is shown without a currency unit, unlike the recharge amount above
            // it.
            holder.paidPriceText.setText("实付" + stages.get(position).getPayMoney());
            return convertView;
        }
    }
}
