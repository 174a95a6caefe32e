/*
 * Lists shopping cart items on a delivery-mode screen, showing each item's name, price, quantity
 * and picture. Items that can be picked up also get a pair of buttons for express delivery (mode
 * 2) or self pick-up (mode 1). Rows come from the base adapter's itemContents and are cast to
 * ShoppingCartItem; shop title and other-message entries are returned without binding. Tapping a
 * button restyles the pair at once and passes the row position and mode to the
 * OnModeSelectListener given to the constructor.
 */
package com.syvovio.smarthome.phone.ec;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.ec.ShoppingCartAdapter.ShoppingCartItem;
import com.syvovio.smarthome.phone.widgets.CommonListAdapter;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

public class SendModeAdapter extends CommonListAdapter{

    private OnModeSelectListener listener;

    /**
     * Receives the row position and the chosen mode: 2 from the express button, 1 from the self
     * pick-up button.
     */
    public interface OnModeSelectListener {
        void onModeSelected(int position, int mode);
    }

    public SendModeAdapter(Context context, OnModeSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Item clicks do nothing; a mode is chosen only through the two buttons in each row.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return itemContents.size();
    }

    @Override
    public Object getItem(int i) {
        return itemContents.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Every entry in itemContents must be a ShoppingCartItem, or this cast throws
        // ClassCastException.
        final ShoppingCartItem shoppingCartItem = (ShoppingCartItem) getItem(i);
        // Title and message entries get no binding here, and the passed view is handed back as it
        // came in.
        if (shoppingCartItem.isShopTitle() || shoppingCartItem.isOtherMessage()) {
            return view;
        }

        ModeItemHolder modeItemHolder;
        if (view == null) {
            // A holder is created only with a newly inflated row; it is stored as the tag at the
            // end of getView, so the else branch finds it when the row is reused.
            view = mInflater.inflate(R.layout.choose_send_mode_list_item, viewGroup, false);
            modeItemHolder = new ModeItemHolder(view);
        } else {
            modeItemHolder = (ModeItemHolder) view.getTag();
        }

        final ModeItemHolder clickHolder = modeItemHolder;
        // Updated on every bind because the click listeners read clickHolder.position when tapped,
        // so they report the row the recycled view shows now, not the one it was created for.
        clickHolder.position = i;
        clickHolder.nameText.setText(shoppingCartItem.getCommodityName());
        // The activity price is used when the item is a group purchase or has a non-zero activity
        // type, and only if that price is set; for example, activityType 0 with no group purchase
        // falls back to getPrice.
        if ((shoppingCartItem.isGroupPurchase() || ((shoppingCartItem.getActivityType() != null) && (shoppingCartItem.getActivityType() != 0))) && (shoppingCartItem.getActivityPrice() != null)) {
            clickHolder.newPriceText.setText("￥" + shoppingCartItem.getActivityPrice());
        } else {
            clickHolder.newPriceText.setText("￥" + shoppingCartItem.getPrice());
        }
        // With a null quantity the count text is not set in this bind.
        if (shoppingCartItem.getPurchaseQuantity() != null) {
            clickHolder.countText.setText("X" + shoppingCartItem.getPurchaseQuantity());
        }
        // The picture is chosen in order: the first picture URL, then a non-empty head URL,
        // otherwise an empty string.
        if (shoppingCartItem.getPictureUrls() != null && shoppingCartItem.getPictureUrls().size() > 0) {
            clickHolder.icon.loadImage(shoppingCartItem.getPictureUrls().get(0));
        }else if (shoppingCartItem.getHeadUrl() != null && !shoppingCartItem.getHeadUrl().isEmpty()) {
            clickHolder.icon.loadImage(shoppingCartItem.getHeadUrl());
        } else {
            clickHolder.icon.loadImage("");
        }
        if (shoppingCartItem.isPickable()) {
            clickHolder.modeLayout.setVisibility(View.VISIBLE);
            // Delivery type 2 highlights express and 1 highlights self pick-up; any other value
            // leaves the button styles as the view last had them.
            if (shoppingCartItem.getDeliveryType() == 2) {
                clickHolder.expressButton.setTextColor(Color.parseColor("#ffffff"));
                clickHolder.selfExtractingButton.setTextColor(Color.parseColor("#a7a7a7"));
                clickHolder.expressButton.setBackgroundResource(R.drawable.member_red_bg_normal);
                clickHolder.selfExtractingButton.setBackgroundResource(R.drawable.ec_pay_success_right_nomal_shape);
            } else if (shoppingCartItem.getDeliveryType() == 1) {
                clickHolder.expressButton.setTextColor(Color.parseColor("#a7a7a7"));
                clickHolder.selfExtractingButton.setTextColor(Color.parseColor("#ffffff"));
                clickHolder.expressButton.setBackgroundResource(R.drawable.ec_pay_success_right_nomal_shape);
                clickHolder.selfExtractingButton.setBackgroundResource(R.drawable.member_red_bg_normal);
            }
        } else {
            clickHolder.modeLayout.setVisibility(View.GONE);
        }
        // This runs after the pickable check, so for that last row it overrides the GONE set just
        // above.
        if (!shoppingCartItem.isPickable() && i == getCount() - 1) {//最后一项不可自提时只显示快递
            clickHolder.modeLayout.setVisibility(View.VISIBLE);
            clickHolder.expressButton.setTextColor(Color.parseColor("#ffffff"));
            clickHolder.selfExtractingButton.setVisibility(View.GONE);
            clickHolder.expressButton.setBackgroundResource(R.drawable.member_red_bg_normal);
        }



        // Listeners are replaced on every bind; they capture clickHolder, whose position field is
        // refreshed on each bind.
        clickHolder.expressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the button views are restyled here; the item's delivery type is not
                // changed, so a later bind restyles the buttons from getDeliveryType.
                clickHolder.expressButton.setTextColor(Color.parseColor("#ffffff"));
                clickHolder.selfExtractingButton.setTextColor(Color.parseColor("#a7a7a7"));
                clickHolder.expressButton.setBackgroundResource(R.drawable.member_red_bg_normal);
                clickHolder.selfExtractingButton.setBackgroundResource(R.drawable.ec_pay_success_right_nomal_shape);
                listener.onModeSelected(clickHolder.position, 2);
            }
        });

        clickHolder.selfExtractingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickHolder.expressButton.setTextColor(Color.parseColor("#a7a7a7"));
                clickHolder.selfExtractingButton.setTextColor(Color.parseColor("#ffffff"));
                clickHolder.expressButton.setBackgroundResource(R.drawable.ec_pay_success_right_nomal_shape);
                clickHolder.selfExtractingButton.setBackgroundResource(R.drawable.member_red_bg_normal);
                listener.onModeSelected(clickHolder.position, 1);
            }
        });

        // Setting the tag on every bind also covers rows that were just inflated.
        view.setTag(clickHolder);
        return view;
    }

    public class ModeItemHolder {

        public ModeItemHolder(View layout) {
            icon = (SmartImageView) layout.findViewById(R.id.ware_icon);
            nameText = (TextView) layout.findViewById(R.id.ware_name);
            newPriceText = (TextView) layout.findViewById(R.id.ware_new_price);
            countText = (TextView) layout.findViewById(R.id.ware_count);
            modeLayout = (RelativeLayout) layout.findViewById(R.id.choose_mode);
            expressButton = (Button) layout.findViewById(R.id.btn_to_express);
            selfExtractingButton = (Button) layout.findViewById(R.id.btn_to_self_extracting);
        }

        /**
         * Index of the row currently bound to this holder, read by the button listeners when
         * tapped.
         */
        int position = 0;

        SmartImageView icon;
        TextView nameText;
        TextView newPriceText;
        TextView countText;
        RelativeLayout modeLayout;
        Button expressButton;
        Button selfExtractingButton;

    }
}
