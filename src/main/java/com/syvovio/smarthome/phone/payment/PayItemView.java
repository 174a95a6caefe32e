/*
 * Shows one pay item as a name line above a vertical list of price checkboxes, one per bill. A box
 * change goes through onBillChecked. That method writes choose flags into the PayBillVo objects,
 * applies the sequence rule, re-syncs every box from the flags and reports the new chosen amount.
 * The bills are changed in place, so the caller's PayItemVo sees every choice. paidDateShow is
 * read only inside setPayItem, so it must be set before that call to take effect.
 */
package com.syvovio.smarthome.phone.payment;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.payment.bean.PayBillVo;
import com.syvovio.smarthome.phone.payment.bean.PayItemVo;

import java.util.ArrayList;
import java.util.List;

/**
 * A pay item (one kind of fee) with its bills, each with a box to choose it for payment.
 * In sequence mode the bills are paid in order: choosing a bill chooses the ones before it, and
 * leaving one out leaves out the ones after it.
 */
public class PayItemView extends LinearLayout {

    /** Told the chosen amount of the item each time the choice changes. */
    public interface OnAmountChangeListener {
        void onAmountChanged(PayItemView view, String amount);
    }

    private final TextView nameView;
    private final LinearLayout billPanel;
    /**
     * Same size and order as payItem's bill list after setPayItem; refreshBoxes indexes both with
     * one counter.
     */
    private final List<CheckBox> billBoxes = new ArrayList<CheckBox>();
    private PayItemVo payItem;
    private boolean paidDateShow;
    private boolean checkPolicySequence;
    private boolean checkVisible = true;
    private boolean allowUncheck = true;
    /**
     * True while refreshBoxes sets the boxes, so the listeners it fires are ignored and do not
     * re-enter onBillChecked.
     */
    private boolean updating;
    private OnAmountChangeListener amountChangeListener;

    public PayItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        nameView = new TextView(context);
        addView(nameView);
        billPanel = new LinearLayout(context);
        billPanel.setOrientation(VERTICAL);
        addView(billPanel);
    }

    public void setPaidDateShow(boolean show) {
        paidDateShow = show;
    }

    public void setCheckPolicySequence(boolean sequence) {
        checkPolicySequence = sequence;
    }

    /**
     * Enables or disables the existing boxes at once and is remembered for boxes built later. It
     * changes only whether boxes can be clicked, not whether they are visible.
     */
    public void setCheckVisible(boolean visible) {
        checkVisible = visible;
        for (CheckBox box : billBoxes) {
            box.setEnabled(visible);
        }
    }

    public void setAllowUncheck(boolean allow) {
        allowUncheck = allow;
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        amountChangeListener = listener;
    }

    public void setPayItem(PayItemVo item) {
        payItem = item;
        // A null name becomes empty. With paidDateShow on and a last pay month set, the month
        // follows the name after two spaces.
        String name = item.getItemName() == null ? "" : item.getItemName();
        if (paidDateShow && item.getLastPayMonth() != null) {
            name += "  " + item.getLastPayMonth();
        }
        nameView.setText(name);
        billPanel.removeAllViews();
        billBoxes.clear();
        // A null bill list leaves a name with no boxes; isChecked then returns false.
        if (item.getBillList() == null) {
            return;
        }
        for (int i = 0; i < item.getBillList().size(); i++) {
            // Captured for each box, so every listener reports its own position.
            final int index = i;
            CheckBox box = new CheckBox(getContext());
            box.setText("￥" + item.getBillList().get(i).getPrice());
            box.setEnabled(checkVisible);
            // Set before the listener is attached, so the initial state does not trigger
            // onBillChecked.
            box.setChecked(item.getBillList().get(i).isChoose());
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    if (!updating) {
                        onBillChecked(index, checked);
                    }
                }
            });
            billBoxes.add(box);
            billPanel.addView(box);
        }
    }

    private void onBillChecked(int index, boolean checked) {
        List<PayBillVo> bills = payItem.getBillList();
        // When unchecking is not allowed, the box is turned back on from the unchanged flag, and
        // no amount is reported.
        if (!checked && !allowUncheck) {
            refreshBoxes();
            return;
        }
        bills.get(index).setChoose(checked);
        // With bills 0 to 3 in sequence mode, checking bill 2 chooses 0, 1 and 2. Unchecking bill
        // 1 then clears 1, 2 and 3 and keeps 0.
        if (checkPolicySequence) {
            for (int i = 0; i < bills.size(); i++) {
                if (checked && i < index) {
                    bills.get(i).setChoose(true);
                } else if (!checked && i > index) {
                    bills.get(i).setChoose(false);
                }
            }
        }
        // Every box is re-synced because the sequence rule may change bills other than the one
        // clicked.
        refreshBoxes();
        notifyAmount();
    }

    private void refreshBoxes() {
        // setChecked fires a box's listener only when its state changes; this flag keeps those
        // calls out of onBillChecked.
        updating = true;
        for (int i = 0; i < billBoxes.size(); i++) {
            billBoxes.get(i).setChecked(payItem.getBillList().get(i).isChoose());
        }
        updating = false;
    }

    private void notifyAmount() {
        // With no listener set, the amount is not reported.
        if (amountChangeListener != null) {
            amountChangeListener.onAmountChanged(this, payItem.getChoosedBillAmount());
        }
    }

    /** Whether any bill of the item is chosen. */
    public boolean isChecked() {
        // False before setPayItem, with no bill list, or when no bill is chosen.
        return payItem != null && payItem.getBillList() != null && !payItem.isAllBillUnchecked();
    }

    /** The item with only its chosen bills, as the order takes it. */
    public PayItemVo getChoosedItem() {
        // Copies the id, name and last pay month into a new PayItemVo. Its new list holds the same
        // chosen PayBillVo objects, not copies. payItem and its bill list must not be null.
        PayItemVo chosen = new PayItemVo();
        chosen.setItemId(payItem.getItemId());
        chosen.setItemName(payItem.getItemName());
        chosen.setLastPayMonth(payItem.getLastPayMonth());
        List<PayBillVo> bills = new ArrayList<PayBillVo>();
        for (PayBillVo bill : payItem.getBillList()) {
            if (bill.isChoose()) {
                bills.add(bill);
            }
        }
        chosen.setBillList(bills);
        return chosen;
    }

    public PayItemVo getPayItem() {
        return payItem;
    }

    public boolean isAllBillItemsChecked() {
        // False before setPayItem; otherwise PayItemVo.isAllBillChecked decides.
        return payItem != null && payItem.isAllBillChecked();
    }

    public void setAllBillItemCheck(boolean checked) {
        // Does nothing before setPayItem or without bills. Otherwise it sets every flag at once,
        // bypassing both allowUncheck and the sequence rule.
        if (payItem == null || payItem.getBillList() == null) {
            return;
        }
        payItem.setBillChoosed(checked);
        refreshBoxes();
        notifyAmount();
    }
}
