/*
 * Backs a coupon ListView in one of four modes. Mode 3 draws claimable centre coupons from one
 * list; modes 0, 1 and 2 draw the user's own coupons from a second list as unused, used and
 * expired cards. Callers append pages with the add methods, read the last plan id or receive id as
 * a paging cursor, remove items after server replies, and call notifyDataSetChanged themselves.
 * getView fills a recycled holder for each row and wires the phone, action and expand buttons.
 * Each row's expanded flag is kept on the item, so it survives view recycling.
 */
package com.syvovio.smarthome.phone.coupon;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.coupon.bean.CouponCenter;
import com.syvovio.smarthome.phone.coupon.bean.CouponUiBean;
import com.syvovio.smarthome.phone.coupon.bean.MyCoupon;
import com.syvovio.smarthome.phone.utils.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CouponListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Picks which list getCount, getItem and getItemId read; in getView, any value other than 0, 1
     * or 3 is drawn by the last branch with the expired layout.
     */
    private int mode = 3;// 0为未使用；1为已使用；2为已过期；3为领取中心
    private List<CouponCenter> centerCoupons = new ArrayList<CouponCenter>();
    private List<MyCoupon> myCoupons = new ArrayList<MyCoupon>();

    /**
     * Leaves context and inflater unset, while getView and dialPhone use both, so rows can only be
     * drawn through the Context constructor.
     */
    public CouponListAdapter() {
    }

    public CouponListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Appends without de-duplication, so a coupon that arrives in two pages is shown twice.
     */
    public void addCenterCoupons(List<CouponCenter> coupons) {
        this.centerCoupons.addAll(coupons);
    }

    public void addMyCoupons(List<MyCoupon> coupons) {
        this.myCoupons.addAll(coupons);
    }

    public List<CouponCenter> getCenterCoupons() {
        return centerCoupons;
    }

    public List<MyCoupon> getMyCoupons() {
        return myCoupons;
    }

    /**
     * Returns the plan id of the last appended centre coupon, narrowed from Long to int, or -1
     * when the list is empty; the centre screen sends this value as its paging cursor.
     */
    public int getLastCenterPlanId() {
        return centerCoupons.size() > 0 ? centerCoupons.get(centerCoupons.size() - 1).getCouponPlanId().intValue() : -1;
    }

    /**
     * Returns null when the list is empty.
     */
    public String getLastMyCouponReceiveId() {
        return myCoupons.size() > 0 ? myCoupons.get(myCoupons.size() - 1).getCouponReceiveId() : null;
    }

    /**
     * Matching uses equals, so passing the same instance the adapter holds, as the claim flow
     * does, finds and removes it.
     */
    public void removeCenterCoupon(CouponCenter couponCenter) {
        if (centerCoupons != null && centerCoupons.contains(couponCenter)) {
            centerCoupons.remove(couponCenter);
        }
    }

    public void removeMyCoupon(MyCoupon myCoupon) {
        if (myCoupon != null && myCoupons.contains(myCoupon)) {
            myCoupons.remove(myCoupon);
        }
    }

    /**
     * Returns the size of the list selected by mode; the null and empty checks yield the same 0
     * that a plain size call would.
     */
    @Override
    public int getCount() {
        if (mode == 3) {
            return centerCoupons == null || centerCoupons.isEmpty() ? 0 : centerCoupons.size();
        } else {
            return myCoupons == null || myCoupons.isEmpty() ? 0 : myCoupons.size();
        }

    }

    @Override
    public Object getItem(int position) {
        if (mode == 3) {
            return centerCoupons == null || centerCoupons.isEmpty() ? null : centerCoupons.get(position);
        } else {
            return myCoupons == null || myCoupons.isEmpty() ? null : myCoupons.get(position);
        }
    }

    /**
     * The row id is the coupon's plan id narrowed to int in both modes, so two of the user's
     * coupons from the same plan share an id.
     */
    @Override
    public long getItemId(int position) {
        if (mode == 3) {
            return centerCoupons == null || centerCoupons.isEmpty() ? 0 : centerCoupons.get(position).getCouponPlanId()
                .intValue();
        } else {
            return myCoupons == null || myCoupons.isEmpty() ? 0 : myCoupons.get(position).getCouponPlanId().intValue();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CouponViewHolder holderRef;
        // A fresh row inflates the layout and caches its child views in a holder stored on the
        // tag, and a recycled row reuses that holder. Every branch below must therefore reset each
        // field it shows; for example, the action button's visibility is set in all four branches.
        if (convertView == null) {
            CouponViewHolder holder = new CouponViewHolder();
            convertView = inflater.inflate(R.layout.coupon_list_item, null);
            holder.shopNameText = (TextView)convertView.findViewById(R.id.tv_shop_name);
            holder.phoneIcon = (ImageView)convertView.findViewById(R.id.iv_shop_phone);
            holder.cardBackground = (ImageView)convertView.findViewById(R.id.image_view);
            holder.unitText = (TextView)convertView.findViewById(R.id.tv_unit);
            holder.valueText = (TextView)convertView.findViewById(R.id.tv_value);
            holder.couponNameText = (TextView)convertView.findViewById(R.id.line1_tv_coupon_name);
            holder.validityText = (TextView)convertView.findViewById(R.id.line2_tv);
            holder.useTimeText = (TextView)convertView.findViewById(R.id.line3_tv);
            holder.actionButton = (Button)convertView.findViewById(R.id.line3_btn);
            holder.noteTitleText = (TextView)convertView.findViewById(R.id.line4_tv_note_title);
            holder.toggleIcon = (ImageView)convertView.findViewById(R.id.line4_iv_toggle);
            holder.bottomLayout = (LinearLayout)convertView.findViewById(R.id.layout_bottom);
            holder.detailText = (TextView)convertView.findViewById(R.id.tv_use_coupon_note);
            convertView.setTag(holder);
            holderRef = holder;
        } else {
            holderRef = (CouponViewHolder)convertView.getTag();

        }
        if (getCount() > 0) {
            if (mode == 3) {// 领取中心界面
                // Listeners are created again on each bind, so a recycled row never calls back
                // with the coupon of its previous position.
                final CouponCenter couponCenter = (CouponCenter)getItem(position);
                holderRef.shopNameText.setText(couponCenter.getBusinessName());
                holderRef.phoneIcon.setImageResource(R.drawable.coupon_dial1_bg_selector);
                holderRef.phoneIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialPhone(couponCenter.getBusinessPhone());
                    }
                });
                holderRef.cardBackground.setBackgroundResource(R.drawable.coupon_cl_bg_red);
                holderRef.valueText.setText(couponCenter.getCouponMoney().toString());
                holderRef.couponNameText.setText(couponCenter.getCouponName());
                ColorStateList csl = context.getResources().getColorStateList(R.color.main_theme_2);
                if (csl != null) {
                    holderRef.couponNameText.setTextColor(csl);
                }
                holderRef.validityText.setText("");
                // Begin and end times are millisecond values, shown in device-local time as
                // yyyy-MM-dd~yyyy-MM-dd.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String beginDate = sdf.format(new Date(couponCenter.getBeginUseTime()));
                String endDate = sdf.format(new Date(couponCenter.getEndUseTime()));
                holderRef.useTimeText.setText(beginDate + "~" + endDate);
                // Only status 0 leaves the claim button enabled. A null status, 2 (which the
                // requester sets on reply 4207) or any other value shows the disabled used-up
                // label.
                if (couponCenter.getStatus() != null && couponCenter.getStatus().intValue() == 0) {
                    holderRef.actionButton.setText("立即领取");
                    holderRef.actionButton.setEnabled(true);
                } else {
                    holderRef.actionButton.setText("已领完");
                    holderRef.actionButton.setEnabled(false);
                }
                holderRef.actionButton.setVisibility(View.VISIBLE);
                holderRef.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The claim click casts the context to CouponCenterActivity, so mode 3
                        // requires the adapter to be built with that activity.
                        if (context != null) {
                            ((CouponCenterActivity)context).receiveCoupon(couponCenter);
                        }
                    }
                });
                holderRef.detailText.setText(couponCenter.getCouponDetail());
            } else if (mode == 0) {// 我的未使用界面
                final MyCoupon myCoupon = (MyCoupon)getItem(position);
                holderRef.shopNameText.setText(myCoupon.getBusinessName());
                holderRef.phoneIcon.setImageResource(R.drawable.coupon_dial1_bg_selector);
                holderRef.phoneIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialPhone(myCoupon.getBusinessPhone());
                    }
                });
                holderRef.cardBackground.setBackgroundResource(R.drawable.coupon_cl_bg_red);
                holderRef.valueText.setText(myCoupon.getCouponMoney().toString());
                holderRef.couponNameText.setText(myCoupon.getCouponName());
                ColorStateList csl = context.getResources().getColorStateList(R.color.main_theme_2);
                if (csl != null) {
                    holderRef.couponNameText.setTextColor(csl);
                }
                holderRef.validityText.setText("");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String beginDate = sdf.format(new Date(myCoupon.getBeginUseTime()));
                String endDate = sdf.format(new Date(myCoupon.getEndUseTime()));
                holderRef.useTimeText.setText(beginDate + "~" + endDate);
                holderRef.actionButton.setText("立即使用");
                holderRef.actionButton.setVisibility(View.VISIBLE);
                holderRef.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The use click casts the context to MyCouponActivity, which forwards the
                        // coupon to its unused-coupons fragment, so mode 0 requires that activity
                        // as the context.
                        if (context != null) {
                            ((MyCouponActivity)context).addCoupon(myCoupon);
                        }
                    }
                });
                holderRef.detailText.setText(myCoupon.getCouponDetail());
            } else if (mode == 1) {// 我的已使用界面
                final MyCoupon myCoupon = (MyCoupon)getItem(position);
                holderRef.shopNameText.setText(myCoupon.getBusinessName());
                holderRef.phoneIcon.setImageResource(R.drawable.coupon_dial2_bg_selector);
                holderRef.phoneIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialPhone(myCoupon.getBusinessPhone());
                    }
                });
                holderRef.cardBackground.setBackgroundResource(R.drawable.coupon_cl_bg_used);
                holderRef.valueText.setText(myCoupon.getCouponMoney().toString());
                holderRef.couponNameText.setText(myCoupon.getCouponName());
                ColorStateList csl = context.getResources().getColorStateList(R.color.coupon_gray);
                if (csl != null) {
                    holderRef.couponNameText.setTextColor(csl);
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String beginDate = sdf.format(new Date(myCoupon.getBeginUseTime()));
                String endDate = sdf.format(new Date(myCoupon.getEndUseTime()));
                holderRef.validityText.setText("有效期：" + beginDate + "~" + endDate);
                // The use time is shown down to the second, unlike the date-only validity range
                // above it.
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                holderRef.useTimeText.setText("使用时间：" + sdf.format(new Date(myCoupon.getUseTime())));
                // Used and expired cards hide the action button. Clearing its text and visibility
                // here matters because the recycled row may have been drawn as an unused or centre
                // card, where the button is shown.
                holderRef.actionButton.setText("");
                holderRef.actionButton.setVisibility(View.GONE);
                holderRef.detailText.setText(myCoupon.getCouponDetail());
            } else {// 我的已过期界面
                final MyCoupon myCoupon = (MyCoupon)getItem(position);
                holderRef.shopNameText.setText(myCoupon.getBusinessName());
                holderRef.phoneIcon.setImageResource(R.drawable.coupon_dial2_bg_selector);
                holderRef.phoneIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialPhone(myCoupon.getBusinessPhone());
                    }
                });
                holderRef.cardBackground.setBackgroundResource(R.drawable.coupon_cl_bg_expired);
                holderRef.valueText.setText(myCoupon.getCouponMoney().toString());
                holderRef.couponNameText.setText(myCoupon.getCouponName());
                ColorStateList csl = context.getResources().getColorStateList(R.color.coupon_gray);
                if (csl != null) {
                    holderRef.couponNameText.setTextColor(csl);
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String beginDate = sdf.format(new Date(myCoupon.getBeginUseTime()));
                String endDate = sdf.format(new Date(myCoupon.getEndUseTime()));
                holderRef.validityText.setText("有效期：" + beginDate + "~" + endDate);
                // Expired rows show a fixed label in the use-time line instead of a time.
                holderRef.useTimeText.setText("过期");
                holderRef.actionButton.setText("");
                holderRef.actionButton.setVisibility(View.GONE);
                holderRef.detailText.setText(myCoupon.getCouponDetail());
            }

            // This cast needs both CouponCenter and MyCoupon to be CouponUiBean. The expanded flag
            // lives on the item rather than on the view, so a recycled row takes the state of the
            // coupon it now shows.
            final CouponUiBean coupon = (CouponUiBean)getItem(position);
            if (coupon.isToggleStatus()) {
                // A true flag means expanded: the detail panel is visible and the off icon is
                // shown.
                holderRef.toggleIcon.setImageResource(R.drawable.coupon_toggle_off);
                holderRef.bottomLayout.setVisibility(View.VISIBLE);
            } else {
                holderRef.toggleIcon.setImageResource(R.drawable.coupon_toggle_on);
                holderRef.bottomLayout.setVisibility(View.GONE);
            }

            // A tap flips the item's flag and updates the icon and detail panel directly, without
            // calling notifyDataSetChanged.
            holderRef.toggleIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (coupon.isToggleStatus()) {
                        coupon.setToggleStatus(false);
                        holderRef.toggleIcon.setImageResource(R.drawable.coupon_toggle_on);
                        holderRef.bottomLayout.setVisibility(View.GONE);
                    } else {
                        coupon.setToggleStatus(true);
                        holderRef.toggleIcon.setImageResource(R.drawable.coupon_toggle_off);
                        holderRef.bottomLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        return convertView;
    }

    private class CouponViewHolder {
        private TextView shopNameText;
        private ImageView phoneIcon;
        private ImageView cardBackground;
        private TextView unitText;
        private TextView valueText;
        private TextView couponNameText;
        private TextView validityText;
        private TextView useTimeText;
        private Button actionButton;
        private TextView noteTitleText;
        private ImageView toggleIcon;
        private LinearLayout bottomLayout;
        private TextView detailText;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Opens the dialer prefilled with the number through a tel: URI rather than placing the call.
     * An empty or null number shows an error toast, and a device with no app for the intent shows
     * an install hint.
     */
    private void dialPhone(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            try {
                Intent phoneIntent =
                    new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber));
                context.startActivity(phoneIntent);
            } catch (ActivityNotFoundException ex) {
                DialogUtils.showLongToast(context, "请安装电话应用!");
            }
        } else {
            DialogUtils.showShortToast(context, context.getString(R.string.poi_msg_phone_error));
        }
    }

}
