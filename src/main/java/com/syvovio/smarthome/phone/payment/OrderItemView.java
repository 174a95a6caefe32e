package com.syvovio.smarthome.phone.payment;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.payment.bean.PayItemVo;

import java.util.List;

/**
 * A payment order in the list: house, number, creation time, its items, and either its amount
 * (unpaid) or its paid time.
 */
public class OrderItemView extends LinearLayout {
    private final TextView houseNameView;
    private final TextView orderNoView;
    private final TextView createTimeView;
    private final HouseBillView itemsView;
    private final TextView amountView;
    private final TextView paidTimeView;

    public OrderItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        houseNameView = addText(context);
        orderNoView = addText(context);
        createTimeView = addText(context);
        itemsView = new HouseBillView(context);
        itemsView.setHousePanelVisible(false);
        addView(itemsView);
        amountView = addText(context);
        paidTimeView = addText(context);
    }

    private TextView addText(Context context) {
        TextView view = new TextView(context);
        addView(view);
        return view;
    }

    public void setHouseName(String name) {
        houseNameView.setText(name);
    }

    public void setOrderNo(String orderNo) {
        orderNoView.setText(orderNo);
    }

    public void setOrderCreateTime(String time) {
        createTimeView.setText(time);
    }

    public void setPayItemList(List<PayItemVo> items) {
        itemsView.setPayItemList(items);
    }

    /** A paid order shows its paid time; an unpaid one its amount. */
    public void setOrderPaid(boolean paid) {
        amountView.setVisibility(paid ? GONE : VISIBLE);
        paidTimeView.setVisibility(paid ? VISIBLE : GONE);
    }

    public void setOrderAmount(String amount) {
        amountView.setText("￥" + amount);
    }

    public void setOrderPaidTime(String time) {
        paidTimeView.setText(time);
    }

    /** Clicks on the row reach listener with the row's id set to id and its tag to tag. */
    public void setClickTag(OnClickListener listener, int id, Object tag) {
        setId(id);
        setTag(tag);
        setOnClickListener(listener);
    }
}
