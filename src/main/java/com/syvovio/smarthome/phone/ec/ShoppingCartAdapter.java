/*
 * Feeds one flat list of ShoppingCartItem entries to a ListView and draws four row kinds, chosen
 * by flags on each entry: address, shop title, shop summary with message and delivery line, and
 * ware. A shop's ware rows sit between its title row and its summary row. The summary row scans
 * back over them to choose its delivery text and to decide whether the delivery option can be
 * tapped. The sourceActivity name selects per-screen behaviour, while editable and showChoose
 * decide whether the message can be typed and whether ware checkboxes show. Checkbox taps, message
 * edits and delivery taps go out through OnShoppingCartListener with the row position.
 */
package com.syvovio.smarthome.phone.ec;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.ec.bean.GroupPurchaseWareInfoBean;
import com.syvovio.smarthome.phone.ec.bean.OrderWareInfo;
import com.syvovio.smarthome.phone.ec.bean.ShoppingCartWareInfo;
import com.syvovio.smarthome.phone.ec.bean.WareInfo;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.widgets.CommonListAdapter;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShoppingCartAdapter extends CommonListAdapter {
    /**
     * May be null. Every callback site checks it first, so in that case user actions are simply
     * dropped.
     */
    private OnShoppingCartListener listener;

    /**
     * Must not be null, because several branches call equalsIgnoreCase on it. Only the names
     * OrderPreviewActivity, ConfirmationOfOrderActivity and WareShoppingCartActivity change
     * behaviour; any other name takes the default branches.
     */
    private String sourceActivity = "";
    /**
     * Kept for reading the current community name and for showing toasts from the message watcher.
     */
    private Context context = null;
    // 下单编辑控制
    private boolean editable = false;
    /**
     * When true, every ware row shows its checkbox. The first constructor leaves it false.
     */
    private boolean showChoose = false;
    /**
     * Running per-shop state shared across getView calls. A shop title clears it, each ware row
     * adds to it, and the shop's summary row reads it and clears it. The summary row first rebuilds
     * it from its own shop's ware rows, so the order in which rows are bound does not matter.
     */
    private boolean pickupAvailable = false;
    /**
     * Set when some ware of the current shop uses delivery type 1, self pickup.
     */
    private boolean selfPickupSelected = false;
    /**
     * Set when some ware of the current shop uses delivery type 2, express.
     */
    private boolean expressSelected = false;

    /**
     * 是否可编辑，所属activityName
     */
    public ShoppingCartAdapter(Context context, OnShoppingCartListener listener, boolean editable, String sourceActivity) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.editable = editable;
        this.sourceActivity = sourceActivity;

    }

    /**
     * Same as the other constructor, but also sets showChoose.
     */
    public ShoppingCartAdapter(Context context, OnShoppingCartListener listener, boolean editable, boolean showChoose, String sourceActivity) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.editable = editable;
        this.showChoose = showChoose;
        this.sourceActivity = sourceActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public interface OnShoppingCartListener {
        /**
         * Called after every change to a summary row's message input, with that summary row's
         * position and the whole text. This includes changes made by getView itself when it fills
         * the input.
         */
        void onMessageChanged(int position, String message);

        /**
         * Called on a ware checkbox tap with the state after the tap. The adapter never writes
         * item.checked, so unless the listener stores the state, the next bind resets the box to
         * the stored value.
         */
        void onCheckedChanged2(int position, boolean checked);

        /**
         * Called when a summary row's delivery line is tapped. position is the summary row,
         * showPop is always 1 from this adapter, and anchor is the delivery text view.
         */
        void onPickupOptionClick(int position, int showPop, View anchor);
    }

    /**
     * One type serves all four row kinds. shopTitle, otherMessage and addressItem mark the title,
     * summary and address rows, and an entry with none of them set is a ware. No constructor sets
     * more than one of these flags, and none of the three has a setter. As a Serializable, it
     * serializes only if the list and map it holds are serializable at run time.
     */
    public static class ShoppingCartItem implements Serializable {
        private String shopId;
        private String shopName;
        private int addressId;
        private Integer activityType;
        private String orderId;
        private Integer purchaseQuantity;
        private String groupActivityId;
        private String commodityId;
        private List<String> pictureUrls;
        private String headUrl;
        private String commodityName;
        private String activityPrice;
        private String discountPrice;
        private String price;
        private Integer totalCount;
        private String totalPrice;
        /**
         * For wares this is the checkbox state. Title and summary rows start true, and address
         * rows start false.
         */
        private boolean checked = false;
        private boolean shopTitle = false;
        private String userMessage;
        private String phone;
        private String orderTime;
        private String extraInfo;
        private Integer personalStockTop;
        private Integer stock;
        private Long startTime;
        private Long endTime;
        private Long curTime;
        private String detail;
        private Map<String, String> properties;
        private Integer status;
        private Integer collectionCount;
        private String receiverName;
        private String receiverPhone;
        private String receiverProvince;
        private String receiverCity;
        private String receiverDistrict;
        private Integer stockStatus;
        private boolean otherMessage = false;
        private String addressType;
        private String regionCode;
        private int purchaseLimit;
        private int commodityType;// 商品类型
        private int regionStatus;// 区域（城市）限制状态，2为不匹配
        private boolean groupPurchase = false;// 是否拼团
        private int deliveryType = 2;// 配送类型（1自提，2配送）
        private String expressCharge;// 运费
        private boolean addressItem = false;// 地址栏
        private String deliveryText;// 配送方式
        private boolean pickable = false;// 能否自提
        private boolean exclusive=false;// 是否社区专属商品

        public ShoppingCartItem() {
        }

        /**
         * 单品的逻辑
         */
        public ShoppingCartItem(WareInfo bean) {
            this.shopId = bean.getShopId();
            this.shopName = bean.getShopName();
            this.groupActivityId = bean.getBusinessActivitiesId();
            this.phone = bean.getPhone();
            this.personalStockTop = bean.getPersonalStockTop();
            this.purchaseQuantity = bean.getPurchaseQuantity();
            this.checked = bean.isChecked();
            this.stock = bean.getStock();
            this.startTime = bean.getStartTime();
            this.endTime = bean.getEndTime();
            this.curTime = bean.getCurTime();
            this.detail = bean.getDetail();
            this.properties = bean.getProperties();
            this.status = bean.getStatus();
            this.collectionCount = bean.getCollectionCount();
            this.commodityId = bean.getCommodityId();
            this.pictureUrls = bean.getPictureUrl();
            this.headUrl = bean.getHeadUrl();
            this.commodityName = bean.getCommodityName();

            this.activityPrice = bean.getActivitiesPrice();
            this.price = bean.getPrice();

            this.activityType = bean.getOperationalStatus();

            this.deliveryType = 2;

            this.commodityType = bean.getCommodityType();

            this.shopTitle = false;
            this.otherMessage = false;

        }

        /**
         * Builds a ware row from an order line. The picture list holds only the head URL, the
         * delivery type comes from the order's self-pickup value, and shop id and name stay null.
         */
        public ShoppingCartItem(OrderWareInfo bean) {

            this.groupActivityId = bean.getBusinessActivitiesId();

            this.phone = bean.getCommodityId();

            this.commodityId = bean.getCommodityId();

            List<String> list = new ArrayList<String>();
            list.add(bean.getHeadUrl());
            this.pictureUrls = list;
            this.headUrl = bean.getHeadUrl();
            this.commodityName = bean.getCommodityName();

            this.activityPrice = bean.getActivitiesPrice();
            this.price = bean.getPrice();

            this.activityType = bean.getAcitivitiesType();

            this.purchaseQuantity = bean.getCommodityNum();

            this.deliveryType = bean.getSelfPickUp();// 配送类型（1自提，2配送）

            // Only a pick value of 2 makes the ware pickable; every other value leaves it not
            // pickable.
            if (bean.getPick() == 2) {
                this.pickable = true;
            } else {
                this.pickable = false;
            }

            this.shopTitle = false;
            this.otherMessage = false;

        }


        /**
         * 商品项里包含的内容
         */
        public ShoppingCartItem(GroupPurchaseWareInfoBean bean) {
            this.shopId = bean.getShopId();
            this.shopName = bean.getShopName();
            this.purchaseQuantity = bean.getPurchaseQuantity();
            this.groupActivityId = bean.getGroupActivityId();
            this.commodityId = bean.getCommodityId();
            this.pictureUrls = bean.getHeadUrls();
            // The first list URL is used only when picUrl is null and the list is non-empty;
            // otherwise picUrl is used, even when it is null. For example, headUrls [a, b] with
            // picUrl null gives a, while picUrl p gives p whatever the list holds.
            if (bean.getHeadUrls() != null && bean.getHeadUrls().size() > 0
                    && bean.getPicUrl() == null) {
                this.headUrl = bean.getHeadUrls().get(0);
            } else {
                this.headUrl = bean.getPicUrl();
            }

            this.commodityName = bean.getCommodityName();
            this.activityPrice = bean.getGroupPrice();
            this.price = bean.getPrice();

            this.deliveryType = 2;

            this.shopTitle = false;
            this.otherMessage = false;
            // Marks a group purchase, so getView shows the group price as the current price
            // whenever that price is non-null.
            this.setGroupPurchase(true);
        }

        /**
         * 商品项里包含的内容
         */
        public ShoppingCartItem(String shopId, String shopName, int commodityType, ShoppingCartWareInfo bean) {
            this.shopId = shopId;
            this.shopName = shopName;
            this.purchaseQuantity = bean.getVolume();
            this.checked = false;
            this.commodityId = bean.getCommodityId();

            List<String> list = new ArrayList<String>();
            list.add(bean.getHeadUrl());
            this.pictureUrls = list;
            this.headUrl = bean.getHeadUrl();

            this.commodityName = bean.getCommodityName();

            this.discountPrice = bean.getDiscountPrice();// 折扣价
            this.price = bean.getPrice();

            this.activityType = 0;

            this.commodityType = commodityType;

            this.deliveryType = 2;

            this.shopTitle = false;
            this.otherMessage = false;

        }

        /**
         * 店铺头的内容
         */
        public ShoppingCartItem(String shopId, String shopName, int commodityType, boolean exclusive) {
            this.shopId = shopId;
            this.shopName = shopName;
            this.commodityType = commodityType;
            this.setExclusive(exclusive);
            this.shopTitle = true;
            this.otherMessage = false;
            this.checked = true;
        }

        /**
         * Summary row that closes a shop's wares. It carries the item count, total price, order
         * fields and the user's message, and it starts checked.
         */
        public ShoppingCartItem(String shopId, String shopName,
                                String orderId, String orderTime, String userMessage,
                                Integer totalCount, String extraInfo, String totalPrice) {
            this.shopId = shopId;
            this.shopName = shopName;
            this.orderId = orderId;
            this.orderTime = orderTime;
            this.userMessage = userMessage;
            this.totalCount = totalCount;
            this.extraInfo = extraInfo;
            this.totalPrice = totalPrice;
            this.otherMessage = true;
            this.shopTitle = false;
            this.checked = true;
        }

        /**
         * 地址栏的内容
         */
        public ShoppingCartItem(int purchaseLimit, String addressType, String regionCode, String receiverName, String receiverPhone, String receiverProvince, int addressId, String receiverCity, String receiverDistrict) {
            this.setPurchaseLimit(purchaseLimit);// 限购数
            this.addressType = addressType;
            this.regionCode = regionCode;
            this.receiverName = receiverName;
            this.receiverPhone = receiverPhone;
            this.receiverProvince = receiverProvince;
            this.addressId = addressId;
            this.receiverCity = receiverCity;
            this.receiverDistrict = receiverDistrict;

            this.addressItem = true;
            this.otherMessage = false;
            this.groupPurchase = false;
            this.checked = false;
            this.shopTitle = false;
        }


        public boolean isOtherMessage() {
            return otherMessage;
        }

        public Integer getActivityType() {
            return activityType;
        }

        public String getGroupActivityId() {
            return groupActivityId;
        }

        public String getCommodityId() {
            return commodityId;
        }

        public String getCommodityName() {
            return commodityName;
        }

        public List<String> getPictureUrls() {
            return pictureUrls;
        }

        public String getActivityPrice() {
            return activityPrice;
        }

        public String getPrice() {
            return price;
        }

        public Integer getPurchaseQuantity() {
            return purchaseQuantity;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public boolean isShopTitle() {
            return shopTitle;
        }

        public String getUserMessage() {
            return userMessage;
        }

        public void setUserMessage(String userMessage) {
            this.userMessage = userMessage;
        }

        public Integer getTotalCount() {
            return totalCount;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public Integer getStockStatus() {
            return stockStatus;
        }

        public void setStockStatus(Integer stockStatus) {
            this.stockStatus = stockStatus;
        }

        public boolean isGroupPurchase() {
            return groupPurchase;
        }

        public void setGroupPurchase(boolean groupPurchase) {
            this.groupPurchase = groupPurchase;
        }


        public boolean isPickable() {
            return pickable;
        }

        public void setPickable(boolean pickable) {
            this.pickable = pickable;
        }

        public int getDeliveryType() {
            return deliveryType;
        }

        public void setDeliveryType(int deliveryType) {
            this.deliveryType = deliveryType;
        }

        public String getExpressCharge() {
            return expressCharge;
        }

        public void setExpressCharge(String expressCharge) {
            this.expressCharge = expressCharge;
        }

        public String getDeliveryText() {
            return deliveryText;
        }

        public void setDeliveryText(String deliveryText) {
            this.deliveryText = deliveryText;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public boolean isAddressItem() {
            return addressItem;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        public String getReceiverPhone() {
            return receiverPhone;
        }

        public void setReceiverPhone(String receiverPhone) {
            this.receiverPhone = receiverPhone;
        }

        public String getReceiverProvince() {
            return receiverProvince;
        }

        public void setReceiverProvince(String receiverProvince) {
            this.receiverProvince = receiverProvince;
        }

        public int getAddressId() {
            return addressId;
        }

        public void setAddressId(int addressId) {
            this.addressId = addressId;
        }

        public String getReceiverCity() {
            return receiverCity;
        }

        public void setReceiverCity(String receiverCity) {
            this.receiverCity = receiverCity;
        }

        public String getReceiverDistrict() {
            return receiverDistrict;
        }

        public void setReceiverDistrict(String receiverDistrict) {
            this.receiverDistrict = receiverDistrict;
        }

        public int getPurchaseLimit() {
            return purchaseLimit;
        }

        public void setPurchaseLimit(int purchaseLimit) {
            this.purchaseLimit = purchaseLimit;
        }

        public int getCommodityType() {
            return commodityType;
        }

        public int getRegionStatus() {
            return regionStatus;
        }

        public void setRegionStatus(int regionStatus) {
            this.regionStatus = regionStatus;
        }

        public boolean isExclusive() {
            return exclusive;
        }

        public void setExclusive(boolean exclusive) {
            this.exclusive = exclusive;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The checks run title, then summary, then address, and otherwise ware. Since at most one
        // flag is set per entry, this agrees with getView's branches. Results 0 to 3 must stay
        // below getViewTypeCount's 4 so that recycled views keep their holder class.
        return ((ShoppingCartItem) itemContents.get(position)).isShopTitle() ? 0
                : ((ShoppingCartItem) itemContents.get(position)).isOtherMessage() ? 1
                : ((ShoppingCartItem) itemContents.get(position)).isAddressItem() ? 2 : 3;
    }

    @Override
    public int getCount() {
        return itemContents.size();
    }

    @Override
    public Object getItem(int position) {
        return itemContents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and change when rows move.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ShoppingCartItem item = (ShoppingCartItem) getItem(position);
        View view = convertView;
        // Address, title and summary rows each have their own layout and holder; everything else
        // falls through to the ware branch.
        if (item.isShopTitle() || item.isOtherMessage() || item.isAddressItem()) {
            if (item.isAddressItem()) {// 地址
                AddressViewHolder holder = null;
                if (view == null) {
                    view = mInflater.inflate(R.layout.ec_shopping_cart_list_address_item, parent, false);
                    holder = new AddressViewHolder(view);
                } else {
                    holder = (AddressViewHolder) view.getTag();
                }
                // Visibility is reset on every bind because a recycled view keeps whatever its
                // last row set. The tip layout is always hidden.
                holder.addressLayout.setVisibility(View.VISIBLE);
                holder.noAddressText.setVisibility(View.GONE);
                holder.addressTipLayout.setVisibility(View.GONE);
                // A null or empty receiver name counts as no address and swaps in the no-address
                // text.
                if (item.getReceiverName() != null && !item.getReceiverName().isEmpty()) {
                    holder.receiverNameText.setText(item.getReceiverName());
                    holder.receiverPhoneText.setText(item.getReceiverPhone());
                    // The province is not shown. The text is the label followed by city and
                    // district, joined with no separator.
                    holder.receiverAddressText.setText("收货地址：" + item.getReceiverCity() + item.getReceiverDistrict());
                } else {
                    holder.addressLayout.setVisibility(View.GONE);
                    holder.noAddressText.setVisibility(View.VISIBLE);
                }
                // The forward arrow is hidden only on OrderPreviewActivity.
                if (sourceActivity.equalsIgnoreCase("OrderPreviewActivity")) {// 下单页面
                    holder.goIcon.setVisibility(View.GONE);
                } else {
                    holder.goIcon.setVisibility(View.VISIBLE);
                }
                view.setTag(holder);
            } else if (item.isShopTitle() && !item.isOtherMessage()) {// 店铺头
                pickupAvailable = false;
                selfPickupSelected = false;
                expressSelected = false;
                ShopTitleViewHolder holder = null;
                if (view == null) {
                    view = mInflater.inflate(R.layout.ec_shopping_cart_list_item_shop_title, parent, false);
                    holder = new ShopTitleViewHolder(view);
                } else {
                    holder = (ShopTitleViewHolder) view.getTag();
                }
                // The community banner shows only for commodity type 2 shops marked exclusive on
                // WareShoppingCartActivity. Its text is the current community's name followed by a
                // fixed suffix, drawn in fake bold.
                if (item.getCommodityType()==2&&item.isExclusive()&&sourceActivity.equalsIgnoreCase("WareShoppingCartActivity")) {// 专属商品，显示社区专享标题
                    String comName = PreferencesUtil.getCurCommunity(context).getComName();
                    holder.vipLayout.setVisibility(View.VISIBLE);
                    holder.vipTitleText.setText(comName + "专享");
                    holder.vipTitleText.getPaint().setFakeBoldText(true);
                } else {
                    holder.vipLayout.setVisibility(View.GONE);
                }
                // The shop icon is always the default drawable; no URL is loaded for it.
                holder.titleIcon.setImageResource(R.drawable.shop_default_icon);
                holder.shopTitleText.setText(item.getShopName());
                view.setTag(holder);
            } else if (item.isOtherMessage()) {// 其他
                OtherMessageViewHolder holder = null;
                if (view == null) {
                    view = mInflater.inflate(R.layout.ec_shopping_cart_list_item_other_msg, parent, false);
                    holder = new OtherMessageViewHolder(view);
                    // The watcher is attached once, when the view is inflated, and reads
                    // holder.position on each change. After recycling, it therefore reports for
                    // the row this view is bound to now.
                    MessageTextWatcher messageTextWatcher = new MessageTextWatcher(holder);
                    holder.messageInput.addTextChangedListener(messageTextWatcher.getWatcher());
                } else {
                    holder = (OtherMessageViewHolder) view.getTag();
                }
                // Updated on every bind because the watcher attached at inflation reads it to
                // label its callbacks.
                holder.position = position;
                // Count and total are shown as stored, with no formatting; a null count prints as
                // the word null.
                holder.countText.setText(item.getTotalCount() + "");
                holder.totalPriceText.setText("￥" + item.getTotalPrice());
                holder.messageInput.setEnabled(editable);
                // Read-only mode: a null or empty message shows a fixed placeholder instead.
                if (editable == false) {// 下单页面
                    holder.messageInput.setVisibility(View.GONE);
                    holder.messageText.setVisibility(View.VISIBLE);
                    if (item.getUserMessage() != null && !item.getUserMessage().isEmpty()) {
                        holder.messageText.setText(item.getUserMessage());
                    } else {
                        holder.messageText.setText("暂无");
                    }
                } else {// 购物车页面
                    // An empty message clears the input text.
                    if (item.getUserMessage() != null && !item.getUserMessage().isEmpty()) {
                        // setText fires the attached watcher, so binding this row already calls
                        // onMessageChanged with the stored text and may show the character toast.
                        holder.messageInput.setText(item.getUserMessage());
                    } else {
                        holder.messageInput.setText("");
                    }
                    holder.messageInput.setVisibility(View.VISIBLE);
                    holder.messageText.setVisibility(View.GONE);
                }
                pickupAvailable = false;
                selfPickupSelected = false;
                expressSelected = false;
                // Walks back from the row above to the nearest title, summary or address row, so
                // only this shop's wares count. For example, with a title, then ware A of type 2,
                // then ware B of type 1 and pickable, then this row on
                // ConfirmationOfOrderActivity, express, self pickup and pickup availability all
                // end up true.
                for (int i = position - 1; i >= 0; i--) {
                    ShoppingCartItem ware = (ShoppingCartItem) itemContents.get(i);
                    if (ware.isShopTitle() || ware.isOtherMessage() || ware.isAddressItem()) {
                        break;
                    }
                    if (ware.getDeliveryType() == 2) {
                        expressSelected = true;
                    } else if (ware.getDeliveryType() == 1) {
                        selfPickupSelected = true;
                    }
                    // Pickability counts only on the confirmation screen, so on other screens the
                    // delivery line is never tappable.
                    if (ware.isPickable() && sourceActivity.equalsIgnoreCase("ConfirmationOfOrderActivity")) {
                        pickupAvailable = true;
                    }
                }
                // Stays empty on screens other than the two handled below.
                String postType = "";
                if (sourceActivity.equalsIgnoreCase("ConfirmationOfOrderActivity")) {// 订单确认页面
                    // A delivery text already stored on the item wins. Otherwise the label asks
                    // the user to choose when some ware can be picked up, and falls back to
                    // express when none can.
                    if (item.getDeliveryText() != null && !item.getDeliveryText().isEmpty()) {
                        postType = item.getDeliveryText();
                    } else {
                        if (pickupAvailable) {
                            postType = "请选择配送方式";
                        } else {
                            postType = "快递";
                        }
                    }
                } else if (sourceActivity.equalsIgnoreCase("OrderPreviewActivity")) {// 下单页面
                    // Both kinds give the combined label and self pickup alone gives the pickup
                    // label. Anything else, including a shop with no wares, gives the express
                    // label.
                    if (expressSelected && selfPickupSelected) {
                        postType = "快递+自提";
                    } else if (!expressSelected && selfPickupSelected) {
                        postType = "自提";
                    } else {
                        postType = "快递";
                    }

                }
                holder.postTypeText.setText(postType);
                if (pickupAvailable && sourceActivity.equalsIgnoreCase("ConfirmationOfOrderActivity")) {// 选择支持自提的商品，配送方式可选
                    holder.goIcon.setVisibility(View.VISIBLE);
                    holder.sendTypeLayout.setEnabled(true);
                    // A final copy of holder is needed because holder is reassigned above, and the
                    // anonymous listener can capture only final or effectively final locals.
                    final OtherMessageViewHolder viewHolder = holder;
                    // A new listener replaces the previous one on each bind, so the captured
                    // position always matches the row shown.
                    holder.sendTypeLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onPickupOptionClick(position, 1, viewHolder.postTypeText);
                            }
                        }
                    });
                } else {// 不可选
                    holder.sendTypeLayout.setEnabled(false);
                    holder.goIcon.setVisibility(View.GONE);
                }
                // Both texts end with a closing parenthesis. A null charge shows as 0.00.
                if (item.getExpressCharge() != null) {// 运费
                    holder.expressChargeText.setText("￥" + item.getExpressCharge() + ")");
                } else {
                    holder.expressChargeText.setText("￥0.00)");
                }
                pickupAvailable = false;
                selfPickupSelected = false;
                expressSelected = false;
                view.setTag(holder);
            }
        } else {// 单品
            WareViewHolder holder = null;
            if (view == null) {
                view = mInflater.inflate(R.layout.ec_shopping_cart_list_item, parent, false);
                holder = new WareViewHolder(view);
            } else {
                holder = (WareViewHolder) view.getTag();
            }
            holder.nameText.setText(item.getCommodityName());
            // The activity price replaces the list price when the ware is a group purchase or has
            // a non-zero activity type, and only if the activity price is non-null; the list price
            // then moves to the struck-through slot. For example, type 1 with activity price 9.90
            // and price 12.00 shows ￥9.90, with ￥12.00 struck through.
            if ((item.isGroupPurchase() ||
                    (item.getActivityType() != null && item.getActivityType() != 0))
                            && item.getActivityPrice() != null) {// 活动正在进行中
                holder.newPriceText.setText("￥" + item.getActivityPrice());
                holder.oldPriceText.setText("￥" + item.getPrice());
            } else {
                holder.newPriceText.setText("￥" + item.getPrice());
                holder.oldPriceText.setText("");
            }
            if (item.getRegionStatus() == 2) {// 区域不匹配
                // Commodity type 1 gets the city mismatch text, and type 2 gets the community
                // mismatch text.
                if (item.getCommodityType() == 1) {
                    holder.statusIconText.setText(R.string.ec_city_is_not_matching);
                } else if (item.getCommodityType() == 2) {
                    holder.statusIconText.setText(R.string.ec_community_is_not_matching);
                }
                holder.statusIconText.setVisibility(View.VISIBLE);
            } else {// 区域匹配
                holder.statusIconText.setVisibility(View.GONE);
            }
            // OR-ing the strike-through flag again on each bind is idempotent, so reused views
            // accumulate nothing.
            holder.oldPriceText.getPaint().setFlags(holder.oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 中划线

            if (item.getPurchaseQuantity() != null) {
                holder.countText.setText("X" + item.getPurchaseQuantity());
            }
            // The image source order is: first picture URL, then a non-empty head URL, then an
            // empty string.
            if (item.getPictureUrls() != null && item.getPictureUrls().size() > 0) {
                holder.iconImage.loadImage(item.getPictureUrls().get(0));
            } else if (item.getHeadUrl() != null && !item.getHeadUrl().isEmpty()) {
                holder.iconImage.loadImage(item.getHeadUrl());
            } else
                holder.iconImage.loadImage("");



            // Stock status 2 shows the out-of-stock text and 3 shows the taken-down text; null or
            // any other value hides the status line.
            if (item.getStockStatus() != null && item.getStockStatus() == 2) {// 库存不足
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(R.string.ec_confirmation_of_order_submit_order_not_more);

            } else if (item.getStockStatus() != null && item.getStockStatus() == 3) {// 商品已下架
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(R.string.ec_confirmation_of_order_submit_order_is_down);
            } else {// normal
                holder.statusText.setVisibility(View.GONE);
            }
            if (showChoose) {// 购物车总显示选择按钮
                holder.chooseBox.setVisibility(View.VISIBLE);
            } else {
                holder.chooseBox.setVisibility(View.GONE);
            }
            // setChecked does not fire the click listener set next, so restoring the stored state
            // here triggers no callback.
            holder.chooseBox.setChecked(item.isChecked());
            holder.chooseBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // A CheckBox toggles before its click listener runs, so isChecked already
                        // returns the new state.
                        listener.onCheckedChanged2(position, ((CheckBox) v).isChecked());
                    }
                }
            });

            //统计当前店铺下商品配送方式及能否使用自提
            if (item.getDeliveryType() == 2) {// 快递
                expressSelected = true;
            } else if (item.getDeliveryType() == 1) {// 自提
                selfPickupSelected = true;
            }
            // On ConfirmationOfOrderActivity the icon marks pickable wares and flags the shop as
            // pickup-capable. On OrderPreviewActivity it marks wares whose chosen delivery is self
            // pickup, using a different drawable.
            if (sourceActivity.equalsIgnoreCase("ConfirmationOfOrderActivity")) {//确认下单页面
                holder.selfExtractIcon.setImageResource(R.drawable.icon_zhichiziti);
                if (item.pickable) {// 能够自提
                    pickupAvailable = true;
                    holder.selfExtractIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.selfExtractIcon.setVisibility(View.GONE);
                }
            } else if (sourceActivity.equalsIgnoreCase("OrderPreviewActivity")) {//订单预览页面
                holder.selfExtractIcon.setImageResource(R.drawable.icon_ziti);
                if (item.getDeliveryType() == 1) {// 商品选择自提
                    holder.selfExtractIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.selfExtractIcon.setVisibility(View.GONE);
                }
            }
            view.setTag(holder);
        }
        return view;
    }

    /**
     * Caches a ware row's child views, looked up once at inflation.
     */
    public class WareViewHolder {
        TextView statusIconText;
        SmartImageView iconImage;
        TextView nameText;
        TextView newPriceText;
        TextView oldPriceText;
        TextView countText;
        TextView statusText;
        CheckBox chooseBox;
        ImageView selfExtractIcon;

        public WareViewHolder(View view) {
            this.statusIconText = (TextView) view.findViewById(R.id.ware_icon_status);
            this.iconImage = (SmartImageView) view.findViewById(R.id.ware_icon);
            this.nameText = (TextView) view.findViewById(R.id.ware_name);
            this.newPriceText = (TextView) view.findViewById(R.id.ware_new_price);
            this.oldPriceText = (TextView) view.findViewById(R.id.ware_old_price);
            this.countText = (TextView) view.findViewById(R.id.ware_count);
            this.statusText = (TextView) view.findViewById(R.id.ware_status);
            this.chooseBox = (CheckBox) view.findViewById(R.id.choose);
            this.selfExtractIcon = (ImageView) view.findViewById(R.id.ware_is_self_extracting);
        }
    }

    private class ShopTitleViewHolder {
        SmartImageView titleIcon;
        TextView shopTitleText;
        LinearLayout vipLayout;
        TextView vipTitleText;

        public ShopTitleViewHolder(View view) {
            this.titleIcon = (SmartImageView) view.findViewById(R.id.title_icon);
            this.shopTitleText = (TextView) view.findViewById(R.id.shop_title);
            this.vipLayout = (LinearLayout) view.findViewById(R.id.vip_layout);
            this.vipTitleText = (TextView) view.findViewById(R.id.vip_title);
        }
    }

    /**
     * position is the list index of the summary row this view is currently bound to. getView
     * writes it and the message watcher reads it.
     */
    private class OtherMessageViewHolder {
        int position;
        EditText messageInput;
        TextView messageText;
        TextView countText;
        TextView totalPriceText;
        TextView expressChargeText;
        RelativeLayout sendTypeLayout;
        TextView postTypeText;
        ImageView goIcon;

        public OtherMessageViewHolder(View view) {
            this.messageInput = (EditText) view.findViewById(R.id.user_message);
            this.messageText = (TextView) view.findViewById(R.id.user_message_text);
            this.countText = (TextView) view.findViewById(R.id.all_count);
            this.totalPriceText = (TextView) view.findViewById(R.id.total_price);
            this.expressChargeText = (TextView) view.findViewById(R.id.express_charge);
            this.sendTypeLayout = (RelativeLayout) view.findViewById(R.id.sendtypelayout);
            this.postTypeText = (TextView) view.findViewById(R.id.post_type);
            this.goIcon = (ImageView) view.findViewById(R.id.go_img);
        }
    }

    private class AddressViewHolder {
        LinearLayout addressLayout;
        TextView noAddressText;
        LinearLayout addressTipLayout;
        TextView receiverNameText;
        TextView receiverPhoneText;
        TextView receiverAddressText;
        ImageView goIcon;

        public AddressViewHolder(View view) {
            this.addressLayout = (LinearLayout) view.findViewById(R.id.address_layout);
            this.noAddressText = (TextView) view.findViewById(R.id.no_customer_address);
            this.addressTipLayout = (LinearLayout) view.findViewById(R.id.address_item_tip);
            this.receiverNameText = (TextView) view.findViewById(R.id.reciver_name);
            this.receiverPhoneText = (TextView) view.findViewById(R.id.reciver_phone);
            this.receiverAddressText = (TextView) view.findViewById(R.id.reciver_address);
            this.goIcon = (ImageView) view.findViewById(R.id.address_icon_go);
        }
    }

    /**
     * Wraps one TextWatcher tied to one summary-row holder. getView creates one of these per
     * inflated summary view.
     */
    public class MessageTextWatcher {
        private OtherMessageViewHolder viewHolder;

        public MessageTextWatcher(OtherMessageViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        /**
         * Built once per MessageTextWatcher, so each holder keeps the same watcher instance for
         * its whole life.
         */
        private TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                // The pattern is compiled on every change. The whole text must consist of digits,
                // Latin letters, the Chinese ideograph range, spaces and the listed punctuation;
                // otherwise a toast warns. The text is not removed and still reaches the listener.
                // For example, "ok!" matches, while a string containing an emoji does not. Empty
                // text never warns.
                Pattern p = Pattern
                        .compile("^[0-9a-zA-Z\u4e00-\u9fa5 .，,。？?_\"\":：；‘’'';!@#$%&*()+\\-=*！@#￥%&*（）~“”{}【】/、\\[\\]]+$");
                Matcher m = p.matcher(content);
                if (!m.matches() && !content.isEmpty()) {
                    DialogUtils.showShortToast(context,
                            R.string.ec_confirmation_of_order_cannot_input_expression);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit and after getView's own setText, and forwards the full
                // text with whatever position the holder has at that moment.
                if (listener != null) {
                    listener.onMessageChanged(viewHolder.position, s.toString());
                }
            }
        };

        public TextWatcher getWatcher() {
            return this.watcher;
        }

    }
}
