/*
 * Builds its layout in code as a vertical stack: a house name line above a panel. setPayItemList
 * refills the panel with one PayItemView per item. OrderItemView reuses this view with the name
 * line hidden.
 */
package com.syvovio.smarthome.phone.payment;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.payment.bean.PayItemVo;

import java.util.List;

/**
 * A house's paid items: the house name, then one read-only item view per pay item.
 */
public class HouseBillView extends LinearLayout {
    private final TextView houseNameView;
    private final LinearLayout itemPanel;

    public HouseBillView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        houseNameView = new TextView(context);
        addView(houseNameView);
        itemPanel = new LinearLayout(context);
        itemPanel.setOrientation(VERTICAL);
        addView(itemPanel);
    }

    public void setHouseName(String name) {
        houseNameView.setText(name);
    }

    /**
     * Hides the name with GONE, so it takes no space, rather than INVISIBLE.
     */
    public void setHousePanelVisible(boolean visible) {
        houseNameView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPayItemList(List<PayItemVo> items) {
        // Clearing first makes each call replace the rows instead of appending; a null list leaves
        // the panel empty.
        itemPanel.removeAllViews();
        if (items == null) {
            return;
        }
        for (PayItemVo item : items) {
            PayItemView itemView = new PayItemView(getContext());
            // Set before setPayItem so each box is created disabled and the list only displays the
            // bills.
            itemView.setCheckVisible(false);
            itemView.setPayItem(item);
            itemPanel.addView(itemView);
        }
    }
}
