/*
 * Runs the order-confirmation screen. It takes a flat list of cart rows from the launching intent:
 * address rows, shop titles, ware rows, and one footer row per shop that holds the buyer message
 * and freight. It shows them through ShoppingCartAdapter and turns them into an OrderAddressInfo
 * for the server. On resume and when the network returns, it fetches the default receiving address
 * (event 130024); filling an address row with a named receiver starts a freight calculation
 * (130048), whose reply sets per-shop freight, delivery options and out-of-stock counts before the
 * total is redrawn. Submitting (130026) walks the rows again, sends only in-stock wares and, on
 * success, opens the payment preview and finishes. Each request stores its timestamp in
 * requestTimestamps, and the three result callbacks drop replies whose timestamp is not in that
 * list, while the address manager, exclusive address editor and delivery-mode chooser report back
 * through onActivityResult under request codes 1, 4 and 3.
 */
package com.syvovio.smarthome.phone.ec;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.ActivityStack;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.ec.ShoppingCartAdapter.ShoppingCartItem;
import com.syvovio.smarthome.phone.ec.bean.AddressVo;
import com.syvovio.smarthome.phone.ec.bean.ExclusiveAddressBean;
import com.syvovio.smarthome.phone.ec.bean.OrderAddressInfo;
import com.syvovio.smarthome.phone.ec.bean.OrderCalculateVo;
import com.syvovio.smarthome.phone.ec.bean.OrderShopInfo;
import com.syvovio.smarthome.phone.ec.bean.OrderToPaidInfoVo;
import com.syvovio.smarthome.phone.ec.bean.OrderWareInfo;
import com.syvovio.smarthome.phone.ec.bean.WareInfosSerializable;
import com.syvovio.smarthome.phone.ec.request.OrderRequests;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.AppUtils;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.widgets.ShowAllItemsListView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 确认订单信息界面
 */

public class ConfirmationOfOrderActivity extends TitleBarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ShoppingCartAdapter.OnShoppingCartListener {

    private static final String logTag = ConfirmationOfOrderActivity.class.getSimpleName();
    private String receiverName;// 默认地址收货人
    private String receiverPhone;// 默认地址收货人联系方式
    private String receiverAddress;// 默认地址收货人详细地址
    private String receiverCityCode;//默认地址收货人城市编码
    private String exclusiveReceiverName;// 专属地址收货人
    private String exclusiveReceiverPhone;// 专属地址收货人联系方式
    private String exclusiveReceiverAddress;// 专属地址收货人详细地址
    private String exclusiveCityCode;//专属地址收货人城市编码
    /**
     * Zero means no community is set; isAddressComplete treats a zero id on the exclusive address
     * row as incomplete.
     */
    private int exclusiveCommunityId;//专属地址社区id
    /**
     * Built by submitOrder from the exclusive address row and reset to null at the start of each
     * submission; only a successful 130026 reply stores it through PreferencesUtil, which onResume
     * reads back on a later visit.
     */
    private ExclusiveAddressBean exclusiveAddress;
    /**
     * Set from the 130024 reply or from the address manager's "id" extra, and passed back to
     * AddressManageActivity as lastAddressId.
     */
    public String addressId;//默认地址id
    private OrderRequests orderRequester;// 确认订单信息请求响应类
    private ShowAllItemsListView listView;// 购物清单列表
    private ShoppingCartAdapter wareAdapter;// 商品列表适配器
    //能表示多种类型的商品列表
    private WareInfosSerializable wareInfos;// 提交订单确认清单
    /**
     * Rows shown by the adapter and read by every pricing, freight and submit loop; methods tell
     * them apart with isShopTitle, isAddressItem and isOtherMessage, and any other row is a ware.
     * Methods change these row objects in place and then hand the list to the adapter again.
     */
    private List<ShoppingCartItem> wares;// 待结算商品清单
    private RelativeLayout couponLayout;// 优惠券布局
    private CheckBox walletCheckBox;// 抵扣现金选框
    private TextView totalPriceView;// 总价
    private Button settlementButton;// 去结算按钮
    /**
     * Read from the "wareComeFrom" extra with default 2; after a submit reply, a value of 2 (when
     * orderType is not 3) sets WareInfoActivity.needLoadOnResume.
     */
    private Integer comeFrom;// 从哪个页面跳过来的
    /**
     * True only from onCreate until the first onResume, so the cached exclusive address is applied
     * once per creation and not on every return from a sub-screen.
     */
    private boolean loadAddressOnResume = false;//是否在onResume方法加载地址
    /**
     * Timestamp of every request this instance sent; the result callbacks ignore any task whose
     * timestamp is absent. Entries are only added, so the list grows by one per request for the
     * life of the screen.
     */
    private List<Long> requestTimestamps = new ArrayList<>();
    private float totalPrice = 0f;
    /**
     * Starts as an empty entity, not null, so onResume's check depends on its user name being null
     * or empty; replaced by the first address of a 130024 reply.
     */
    private AddressVo.DataEntity.UserAddressesEntity defaultAddress = new AddressVo.DataEntity.UserAddressesEntity();//默认的收货地址
    /**
     * Set when a 130024 reply carries data or when an exclusive address row (type 2) is filled;
     * while false, onResume and onNetworkON request the default address again.
     */
    private boolean addressLoaded = false;
    private String messagePattern = "^[0-9a-zA-Z\u4e00-\u9fa5 .，,。？?_\"\":：；‘’'';!@#$%&*()+\\-=*！@#￥%&*（）~“”{}【】/、\\[\\]]+$";
    /**
     * Order kind from the "orderType" extra, default 1. It is sent with freight and submit
     * requests; 3 selects the group-purchase reload flag and failure text, and 1 selects the
     * off-the-shelf failure text.
     */
    private int orderType = 1;
    /**
     * True only after a 130048 reply with data; set false when a freight request is sent, fails or
     * errors, or when the network is down. While false, submitting asks for confirmation first and
     * onNetworkON retries the calculation.
     */
    private boolean freightCalculated = false;
    /**
     * Number of ware matches whose postMatch is 2 in the last freight reply; reset at the start of
     * applyFreightResult and compared only with zero in onClick, where any positive value blocks
     * submission.
     */
    private int invalidPostCount = 0;// 无货商品计数

    /**
     * Builds the row list from the order extra, wires the adapter and click handlers, and shows a
     * total without freight; address loading waits for onResume, which loadAddressOnResume
     * enables.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before this instance registers itself with ActivityStack further down, so the
        // entry handed to finishActivity under this class name is never this instance.
        ActivityStack.getInstance().finishActivity(ConfirmationOfOrderActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ec_confirmation_of_order_activity);
        // 设置Title
        showTitleWithLeftIcon(getString(R.string.ec_confirmation_of_order_activity_title),
                R.drawable.title_btn_back_selector);
        // The registration is removed again in onDestroy.
        ActivityStack.getInstance().addFinishingActivity(this);
        loadAddressOnResume = true;
        // 初始化控件
        comeFrom = getIntent().getIntExtra("wareComeFrom", 2);
        orderType = getIntent().getIntExtra("orderType", 1);// 下单类型
        orderRequester = new OrderRequests();
        // A missing order extra leaves wares as the empty list made above, so every loop over the
        // rows simply does nothing.
        wareInfos = (WareInfosSerializable) getIntent().getSerializableExtra("com.syvovio.smarthome.phone.ec.order");
        wares = new ArrayList<>();
        if (wareInfos != null && wareInfos.getWareList() != null) {
            wares = wareInfos.getWareList();
        }
        listView = (ShowAllItemsListView) findViewById(R.id.to_settlement_ware_listview);
        // The adapter calls back into this activity through OnShoppingCartListener, for message
        // edits and delivery-option clicks.
        wareAdapter = new ShoppingCartAdapter(this, this, true,
                "ConfirmationOfOrderActivity");
        wareAdapter.setListContentData(wares);
        listView.setDividerHeight(0);
        listView.setAdapter(wareAdapter);
        listView.setOnItemClickListener(this);
        couponLayout = (RelativeLayout) findViewById(R.id.choose_coupons);// 优惠券布局
        couponLayout.setOnClickListener(this);
        walletCheckBox = (CheckBox) findViewById(R.id.is_use_wallet);// 抵扣现金勾选框
        walletCheckBox.setChecked(false);
        walletCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only redraws the total; the wallet box is read inside updateTotalPrice.
                updateTotalPrice();
            }
        });

        totalPriceView = (TextView) findViewById(R.id.total_price_conversion);// 总价
        settlementButton = (Button) findViewById(R.id.btn_to_settlement);// 去结算按钮
        settlementButton.setOnClickListener(this);
        // This first total covers the wares alone because no freight is known yet; later totals
        // come from updateTotalPrice once a freight reply arrives.
        refreshWarePrice();
    }

    /**
     * On the first resume, applies a cached exclusive address; it then requests the default
     * address if none is loaded and the network is ready.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (loadAddressOnResume) {
            ExclusiveAddressBean tempAddress = PreferencesUtil.getCurExclusiveAddress(this);
            int currentComId = PreferencesUtil.getCurCommunity(this).getComId();
            // The cached exclusive address is used only when its community id equals the current
            // community's id, e.g. a cache saved for community 12 is ignored after switching to
            // community 15. Since fillAddressOnWares sets addressLoaded for type 2 rows, a
            // matching cache also skips the default-address request below when the list has an
            // exclusive address row.
            if (tempAddress != null && currentComId == tempAddress.getCommunityId()) {
                fillAddressOnWares(2, tempAddress.getReceiverName(),
                        tempAddress.getReceiverPhone(), tempAddress.getReceiverFirstAddress(),
                        tempAddress.getReceiverSecondAddress(), tempAddress.getCityCode(), tempAddress.getCommunityId());
            }
        }
        if (!AppState.getInstance().isDataReady()) {
            DialogUtils.showShortToast(this, getString(R.string.msg_network_off));
        } else {
            // The timestamp is recorded before the request is sent, so its reply passes the filter
            // in onRequestSuccess.
            if (!addressLoaded && (defaultAddress == null || defaultAddress.getUserName() == null || defaultAddress.getUserName().isEmpty())) {
                showProgressDialog("");
                Long currentTimeStamp = System.currentTimeMillis();
                requestTimestamps.add(currentTimeStamp);
                orderRequester.requestDefaultReceivingAddress(130024, 0, currentTimeStamp);
            }
        }
        // onActivityResult runs before onResume, so clearing the flag keeps later resumes from
        // replacing an exclusive address that a sub-screen just reported back.
        loadAddressOnResume = false;
    }

    /**
     * When connectivity returns, retries the missing step: the default address first, otherwise
     * the freight calculation. Unlike calculateFreight, this retry does not check
     * isAddressComplete first.
     */
    @Override
    protected void onNetworkON() {
        super.onNetworkON();
        if (!addressLoaded) {
            showProgressDialog("");
            Long currentTimeStamp = System.currentTimeMillis();
            requestTimestamps.add(currentTimeStamp);
            orderRequester.requestDefaultReceivingAddress(130024, 0, currentTimeStamp);
        } else if (addressLoaded && !freightCalculated) {
            showProgressDialog("");
            Long currentTimeStamp = System.currentTimeMillis();
            requestTimestamps.add(currentTimeStamp);
            OrderAddressInfo info = buildOrderInfo(wares);
            orderRequester.requestCalculateOrder(130048, info, orderType, currentTimeStamp);
            freightCalculated = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in onCreate.
        ActivityStack.getInstance().removeFinishingActivity(this);
    }

    /**
     * 获取运费信息
     */
    private void calculateFreight() {
        // Freight is requested only with the network ready and every address row complete;
        // isAddressComplete also copies each row's receiver fields into the activity fields.
        // freightCalculated stays false until the reply reaches onRequestSuccess.
        if (!AppState.getInstance().isDataReady()) {
            freightCalculated = false;
            DialogUtils.showShortToast(this, getString(R.string.msg_network_off));
        } else {
            if (!isAddressComplete()) {
                DialogUtils.showShortToast(this, "请重新完善收货地址");
            } else {
                showProgressDialog("");
                Long currentTimeStamp = System.currentTimeMillis();
                requestTimestamps.add(currentTimeStamp);
                OrderAddressInfo info = buildOrderInfo(wares);
                orderRequester.requestCalculateOrder(130048, info, orderType, currentTimeStamp);
                freightCalculated = false;
            }
        }
    }

    /**
     * 刷新购物清单价格
     */
    private void refreshWarePrice() {
        // Sums line prices as strings through the AppUtils decimal helpers. For each ware row it
        // uses the activity price when activityType is non-null and non-zero, else the activity
        // price for group purchases, else the regular price; a row missing the needed price or
        // quantity adds nothing. Example: price "12.5" times quantity 2 adds 25. No freight is
        // included and the sum skips the DecimalFormat step used in updateTotalPrice.
        String price = "0";
        for (int i = 0; i < wares.size(); i++) {
            if (wares.get(i).isShopTitle() || wares.get(i).isOtherMessage() || wares.get(i).isAddressItem()) {
                continue;
            }
            if ((wares.get(i).getActivityType() != null && wares.get(i).getActivityType() != 0)
                    && wares.get(i).getActivityPrice() != null && wares.get(i).getPurchaseQuantity() != null) {
                //活动商品 计算活动价格
                price = AppUtils.addDecimal(price, AppUtils.multiplyDecimal(wares.get(i).getActivityPrice(), wares.get(i).getPurchaseQuantity()));
            } else if (wares.get(i).isGroupPurchase() && wares.get(i).getActivityPrice() != null && wares.get(i).getPurchaseQuantity() != null) {
                //拼购 拼购价格
                price = AppUtils.addDecimal(price, AppUtils.multiplyDecimal(wares.get(i).getActivityPrice(), wares.get(i).getPurchaseQuantity()));
            } else if (wares.get(i).getPrice() != null && wares.get(i).getPurchaseQuantity() != null) {
                //普通商品 计算普通价格
                price = AppUtils.addDecimal(price, AppUtils.multiplyDecimal(wares.get(i).getPrice(), wares.get(i).getPurchaseQuantity()));
            }
        }
        totalPriceView.setText("￥" + price);
    }

    /**
     * 使用默认地址信息组装订单信息
     * @param entity
     */
    private void applyDefaultAddress(AddressVo.DataEntity.UserAddressesEntity entity) {
        // Accepts only a six-character city code that AppUtils.isValidRegionCode approves or whose
        // third and fourth characters are not "00": "110100" passes on its middle pair "01", while
        // "110000" depends on isValidRegionCode. A null entity or a code of another length prompts
        // the user to choose an address.
        if (entity != null && entity.getCityCode() != null && entity.getCityCode().length() == 6) {
            if (AppUtils.isValidRegionCode(entity.getCityCode()) || !entity.getCityCode().substring(2, 4).equalsIgnoreCase("00")) {
                receiverName = entity.getUserName();
                receiverPhone = entity.getUserPhone();
                // The displayed place is the city's full name followed by the street part; it goes
                // into the row's city field, with an empty district.
                receiverAddress = entity.getCityFullName() + entity.getUserAddr();
                addressId = entity.getUserAddressId();
                // A named receiver makes fillAddressOnWares start a freight calculation, and its
                // isAddressComplete call reloads receiverCityCode from the row, the same value the
                // next line sets.
                fillAddressOnWares(1, receiverName, receiverPhone, receiverAddress, "", entity.getCityCode(), 0);
                receiverCityCode = entity.getCityCode();
            } else {
                DialogUtils.showShortToast(this, "请完善默认地址，至少选择到市级地址");
            }
        } else {
            DialogUtils.showShortToast(this, "请选择收货地址");
        }
    }

    /**
     * 更新总价
     */
    public void updateTotalPrice() {
        //是否使用钱包抵扣
        boolean isUseVoucher = walletCheckBox.isChecked();
        // Uses the same per-ware rules as refreshWarePrice, plus each shop footer row's
        // expressCharge when it is non-empty. Example: one ware at "12.5" x 2 and a footer charge
        // "6" give 25 + 6 = 31, shown as "￥31.00".
        String price = "0";
        for (int i = 0; i < wares.size(); i++) {
            if (!wares.get(i).isShopTitle() && !wares.get(i).isOtherMessage() && !wares.get(i).isAddressItem()) {
                if ((wares.get(i).getActivityType() != null && wares.get(i).getActivityType() != 0)
                        && wares.get(i).getActivityPrice() != null && wares.get(i).getPurchaseQuantity() != null) {
                    //活动商品 计算活动价格
                    price = AppUtils.addDecimal(price, AppUtils.multiplyDecimal(wares.get(i).getActivityPrice(), wares.get(i).getPurchaseQuantity()));
                } else if (wares.get(i).isGroupPurchase() && wares.get(i).getActivityPrice() != null && wares.get(i).getPurchaseQuantity() != null) {
                    //拼购 拼购价格
                    price = AppUtils.addDecimal(price, AppUtils.multiplyDecimal(wares.get(i).getActivityPrice(), wares.get(i).getPurchaseQuantity()));
                } else if (wares.get(i).getPrice() != null && wares.get(i).getPurchaseQuantity() != null) {
                    //普通商品 计算普通价格
                    price = AppUtils.addDecimal(price, AppUtils.multiplyDecimal(wares.get(i).getPrice(), wares.get(i).getPurchaseQuantity()));
                }
            }
            //加上店铺运费
            if (wares.get(i).isOtherMessage() && wares.get(i).getExpressCharge() != null && !wares.get(i).getExpressCharge().isEmpty()) {
                price = AppUtils.addDecimal(price, wares.get(i).getExpressCharge());
            }
        }
        // DecimalFormat "0.00" keeps two decimals and at least one integer digit, so "0" shows as
        // "0.00"; it rounds half-even by default, so 2.345 becomes 2.34.
        BigDecimal priceDecimal = new BigDecimal(price);
        DecimalFormat priceFormat = new DecimalFormat("0.00");
        price = priceFormat.format(priceDecimal);
        totalPriceView.setText("￥" + price);
    }

    /**
     * 组装提交订单的数据
     * @param list
     * @return
     */
    private OrderAddressInfo buildOrderInfo(List<ShoppingCartItem> list) {
        // Walks the rows in display order. A shop title opens a new shop and commodity list, ware
        // rows append to the open list, and the shop's footer row closes the shop by attaching its
        // message and commodities and adding it to orderShopList. Used for freight requests;
        // submitOrder does a similar walk but aborts where this one only shows a toast.
        OrderAddressInfo orderAddressInfo = new OrderAddressInfo();
        List<OrderShopInfo> orderShopList = new ArrayList<OrderShopInfo>();
        OrderShopInfo orderShopInfo = new OrderShopInfo();
        List<OrderWareInfo> orderCommodityList = new ArrayList<>();
        OrderWareInfo wareInfo = new OrderWareInfo();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isShopTitle() || list.get(i).isOtherMessage() || list.get(i).isAddressItem()) {
                if (list.get(i).isShopTitle()) {
                    orderShopInfo = new OrderShopInfo();
                    orderCommodityList = new ArrayList<OrderWareInfo>();
                    // A missing shop id only shows a toast; the shop is still added when its
                    // footer row is reached, with no id set.
                    if (list.get(i).getShopId() != null && !list.get(i).getShopId().isEmpty()) {
                        orderShopInfo.setShopId(list.get(i).getShopId());
                        if (list.get(i).getShopName() != null) {
                            orderShopInfo.setShopName(list.get(i).getShopName());
                        } else {
                            orderShopInfo.setShopName("");
                        }
                    } else {
                        DialogUtils.showShortToast(this, "商品数据异常");
                    }
                } else if (list.get(i).isOtherMessage()) {
                    Pattern chinesePattern = Pattern.compile(messagePattern);
                    Matcher chineseMatcher = chinesePattern.matcher(list.get(i).getUserMessage());
                    // An empty message skips the pattern test. A message that fails it leaves this
                    // shop out of the freight request, and the walk goes on.
                    if (!list.get(i).getUserMessage().isEmpty() && !chineseMatcher.matches()) {
                        DialogUtils.showShortToast(this, R.string.ec_confirmation_of_order_cannot_input_expression);
                    } else {
                        orderShopInfo.setUserMsg(list.get(i).getUserMessage());
                        orderShopInfo.setCommodityList(orderCommodityList);
                        orderShopList.add(orderShopInfo);
                    }
                } else if (list.get(i).isAddressItem()) {
                    // Address rows use purchaseLimit as the address type: 1 for the default
                    // address, any other value for the exclusive address, which also carries the
                    // community id. receiverCity plus receiverDistrict form the address text, and
                    // receiverProvince holds the city code. Each address row replaces
                    // orderAddressInfo and starts an empty shop list, so the result carries only
                    // shops whose footer rows follow the last address row.
                    if (list.get(i).getPurchaseLimit() == 1) {
                        receiverName = list.get(i).getReceiverName();
                        receiverPhone = list.get(i).getReceiverPhone();
                        receiverAddress = list.get(i).getReceiverCity() + list.get(i).getReceiverDistrict();
                        receiverCityCode = list.get(i).getReceiverProvince();
                        orderAddressInfo = new OrderAddressInfo();
                        orderAddressInfo.setReceiverName(receiverName);
                        orderAddressInfo.setReceiverPhone(receiverPhone);
                        orderAddressInfo
                                .setReceiverAddress(receiverAddress);
                        orderAddressInfo.setCityCode(receiverCityCode);
                        orderAddressInfo.setAddressType(list.get(i)
                                .getPurchaseLimit());
                        orderShopList = new ArrayList<>();
                    } else {
                        exclusiveReceiverName = list.get(i).getReceiverName();
                        exclusiveReceiverPhone = list.get(i).getReceiverPhone();
                        exclusiveReceiverAddress = list.get(i).getReceiverCity() + list.get(i).getReceiverDistrict();
                        exclusiveCityCode = list.get(i).getReceiverProvince();
                        exclusiveCommunityId = list.get(i).getAddressId();
                        orderAddressInfo = new OrderAddressInfo();
                        orderAddressInfo.setReceiverName(exclusiveReceiverName);
                        orderAddressInfo.setReceiverPhone(exclusiveReceiverPhone);
                        orderAddressInfo
                                .setReceiverAddress(exclusiveReceiverAddress);
                        orderAddressInfo.setCityCode(exclusiveCityCode);
                        orderAddressInfo.setAddressComId(exclusiveCommunityId);
                        orderAddressInfo.setAddressType(list.get(i)
                                .getPurchaseLimit());
                        orderShopList = new ArrayList<OrderShopInfo>();
                    }
                }
            } else {
                // Each ware row becomes an OrderWareInfo. Its activity type is 2 for a group
                // purchase, else the row's activityType, else 0; quantity fills both commodityNum
                // and stock, and deliveryType is sent as selfPickUp.
                wareInfo = new OrderWareInfo();
                wareInfo.setCommodityId(list.get(i).getCommodityId());
                wareInfo.setCommodityName(list.get(i).getCommodityName());
                wareInfo.setCommodityNum(list.get(i).getPurchaseQuantity());
                wareInfo.setDiscountPrice(list.get(i).getDiscountPrice());
                wareInfo.setPrice(list.get(i).getPrice());
                wareInfo.setBusinessActivitiesId(list.get(i).getGroupActivityId());
                wareInfo.setActivitiesPrice(list.get(i).getActivityPrice());
                if (list.get(i).isGroupPurchase()) {
                    wareInfo.setAcitivitiesType(2);
                } else if (list.get(i).getActivityType() != null) {
                    wareInfo.setAcitivitiesType(list.get(i).getActivityType());
                } else {
                    wareInfo.setAcitivitiesType(0);
                }
                wareInfo.setHeadUrl(list.get(i).getHeadUrl());
                wareInfo.setStock(list.get(i).getPurchaseQuantity());
                wareInfo.setSelfPickUp(list.get(i).getDeliveryType());
                orderCommodityList.add(wareInfo);
            }
        }
        // Shops are attached only when at least one shop was closed after the last address row;
        // otherwise the info goes out with its shop list unset.
        if (orderAddressInfo != null && orderShopList != null
                && orderShopList.size() > 0) {
            orderAddressInfo.setShopList(orderShopList);
        }
        return orderAddressInfo;
    }

    /**
     * 应用运费计算结果
     * @param result
     */
    private void applyFreightResult(OrderCalculateVo result) {
        //每次计算运费前，重置无货计数
        invalidPostCount = 0;
        // Without a usable reply, every footer row falls back to zero freight, extraInfo as its
        // total and an empty delivery label. Every ware row falls back to delivery type 2
        // (express, per the 1/2 note in onActivityResult) with self-pickup disabled. The same path
        // clears freight after the default address is deleted.
        if (result == null || result.getData() == null || result.getData().getShopList() == null) {
            for (int i = 0; i < wares.size(); i++) {
                if (wares.get(i).isShopTitle() || wares.get(i).isOtherMessage() || wares.get(i).isAddressItem()) {
                    if (!wares.get(i).isShopTitle() && wares.get(i).isOtherMessage()) {
                        //无运费信息
                        wares.get(i).setExpressCharge("0");
                        wares.get(i).setTotalPrice(wares.get(i).getExtraInfo());
                        wares.get(i).setDeliveryText("");
                    }
                } else {
                    //无运费信息，无自提信息
                    wares.get(i).setDeliveryType(2);
                    wares.get(i).setPickable(false);
                }
            }
            wareAdapter.setListContentData(wares);
            wareAdapter.notifyDataSetChanged();
            updateTotalPrice();
            return;
        }
        //处理运费及配送方式

        for (int k = 0; k < result.getData().getShopList().size(); k++) {
            // Gathers every commodity of every shop in the reply into one list, so ware rows can
            // be matched by commodity id without regard to shop.
            List<OrderWareInfo> logistics = new ArrayList<>();
            for (int a = 0; a < result.getData().getShopList().size(); a++) {
                for (int b = 0; b < result.getData().getShopList().get(a).getCommodityList().size(); b++) {
                    logistics.add(result.getData().getShopList().get(a).getCommodityList().get(b));
                }
            }
            //标记是否有可自提的商品
            boolean isAnyPickable = false;
            for (int i = 0; i < wares.size(); i++) {
                if (wares.get(i).isShopTitle() || wares.get(i).isOtherMessage() || wares.get(i).isAddressItem()) {
                    if (!wares.get(i).isShopTitle() && wares.get(i).isOtherMessage() && !wares.get(i).isAddressItem()) {
                        for (int j = 0; j < result.getData().getShopList().size(); j++) {
                            //设定运费
                            if (wares.get(i).getShopId().equalsIgnoreCase(result.getData().getShopList().get(j).getShopId())) {
                                // Footer rows are matched to reply shops by shop id, ignoring
                                // case. The total becomes extraInfo plus shipmentAmount, e.g. "50"
                                // and "8" give 58, or just extraInfo when the amount is null; a
                                // null amount is also stored as the express charge, which
                                // updateTotalPrice then skips.
                                wares.get(i).setExpressCharge(result.getData().getShopList().get(j).getShipmentAmount());
                                // The shop's wares (extraInfo, as the row was made) and this calculation's freight.
                                if (result.getData().getShopList().get(j).getShipmentAmount() != null) {
                                    wares.get(i).setTotalPrice(AppUtils.addDecimal(wares.get(i).getExtraInfo(), result.getData().getShopList().get(j).getShipmentAmount()));
                                } else {
                                    wares.get(i).setTotalPrice(wares.get(i).getExtraInfo());
                                }
                                //没有可自提的商品，重置配送标签
                                if (!isAnyPickable) {
                                    wares.get(i).setDeliveryText("");
                                }
                            }
                        }
                    }
                } else {
                    //匹配商品Id
                    for (int m = 0; m < logistics.size(); m++) {
                        //更新配送方式
                        if (wares.get(i).getCommodityId().equalsIgnoreCase(logistics.get(m).getCommodityId())) {
                            // Each matched ware takes its delivery type from selfPickUp and
                            // becomes pickable only when pick is 2. A postMatch of 2 counts it as
                            // out of stock, and postMatch is also kept as regionStatus, which
                            // submitOrder requires to be 1.
                            wares.get(i).setDeliveryType(logistics.get(m).getSelfPickUp());
                            int isPickedup = logistics.get(m).getPick();
                            wares.get(i).setPickable(isPickedup == 2);
                            if (!isAnyPickable) {
                                //只要有一个可以自提
                                isAnyPickable = isPickedup == 2;
                            }
                            int regionStatus = logistics.get(m).getPostMatch();
                            if (regionStatus == 2) {
                                invalidPostCount++;
                            }
                            wares.get(i).setRegionStatus(logistics.get(m).getPostMatch());
                        }
                    }
                }
            }
            // Redraws the list and the total after the rows have been updated.
            wareAdapter.setListContentData(wares);
            wareAdapter.notifyDataSetChanged();
            updateTotalPrice();
        }
    }

    protected void applyCheckStatus(OrderToPaidInfoVo result) {
        // Handles a 4030 submit failure. Commodities from all shops in the reply are matched to
        // ware rows by id, and a non-null checkStatus replaces that row's delivery type before the
        // list is redrawn; a reply without a shop list shows the generic submit failure instead.
        if (result == null || result.getData() == null || result.getData().getShopList() == null) {
            DialogUtils.showShortToast(this, R.string.ec_confirmation_of_order_submit_order_faild);
            return;
        }
        List<OrderWareInfo> means = new ArrayList<>();
        for (int a = 0; a < result.getData().getShopList().size(); a++) {
            for (int b = 0; b < result.getData().getShopList().get(a).getCommodityList().size(); b++) {
                means.add(result.getData().getShopList().get(a).getCommodityList().get(b));
            }
        }
        for (int i = 0; i < wares.size(); i++) {
            for (int j = 0; j < means.size(); j++) {
                //更新配送方式
                if (!wares.get(i).isShopTitle() && !wares.get(i).isOtherMessage() && !wares.get(i).isAddressItem() && wares.get(i).getCommodityId().equalsIgnoreCase(means.get(j).getCommodityId())) {
                    if (means.get(j).getCheckStatus() != null) {
                        wares.get(i).setDeliveryType(means.get(j).getCheckStatus());
                    }
                }
            }
        }
        wareAdapter.setListContentData(wares);
        wareAdapter.notifyDataSetChanged();
        DialogUtils.showShortToast(this, R.string.ec_code_msg_4030);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == couponLayout.getId()) {
            // 优惠券
            Intent couponIntent = new Intent(ConfirmationOfOrderActivity.this, CouponListActivity.class);
            // The coupon list opens with couponUseType 1, under request code 2.
            couponIntent.putExtra("couponUseType", 1);
            startActivityForResult(couponIntent, 2);
        } else if (v.getId() == settlementButton.getId()) {// 提交订单
            // Submission gates, in order: network, complete address rows, no out-of-stock wares in
            // the last freight reply, then freight state. If freight was never calculated or the
            // last attempt failed, the user must confirm before submitOrder runs.
            if (!AppState.getInstance().isDataReady()) {
                DialogUtils.showShortToast(this, getString(R.string.msg_network_off));
            } else {
                if (!isAddressComplete()) {
                    DialogUtils.showShortToast(this, R.string.ec_confirmation_of_order_consignee_message_error);
                } else {
                    if (invalidPostCount > 0) {
                        DialogUtils.showShortToast(this, "有无货商品，下单失败");
                    } else if (!freightCalculated) {
                        DialogUtils.showConfirmDialog(this, null,
                                "您的运费存在异常，我们将会在您提交订单时重新计算运费!", "提交订单", "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        submitOrder();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        submitOrder();
                    }
                }
            }
        }
    }

    /**
     * 提交订单方法
     */
    private void submitOrder() {
        // Cleared first, so only an exclusive address row seen in this walk is stored after a
        // successful reply.
        exclusiveAddress = null;
        OrderAddressInfo orderAddressInfo = new OrderAddressInfo();
        List<OrderShopInfo> orderShopList = new ArrayList<OrderShopInfo>();
        OrderShopInfo orderShopInfo = new OrderShopInfo();
        List<OrderWareInfo> orderCommodityList = new ArrayList<OrderWareInfo>();
        OrderWareInfo wareInfo = new OrderWareInfo();
        // Counts the wares actually sent; with zero, no request is made.
        int validCommodityItem = 0;
        // Same walk as buildOrderInfo, except that a missing shop id or a rejected message aborts
        // the whole submission. The shop list gathered so far is attached to each address row as
        // it is met, and then a fresh list starts. Only the last orderAddressInfo built is sent,
        // and shops after the last address row are attached after the loop.
        for (int i = 0; i < wares.size(); i++) {
            if (wares.get(i).isShopTitle() || wares.get(i).isOtherMessage() || wares.get(i).isAddressItem()) {
                if (wares.get(i).isShopTitle()) {
                    orderShopInfo = new OrderShopInfo();
                    orderCommodityList = new ArrayList<OrderWareInfo>();
                    if (wares.get(i).getShopId() != null && !wares.get(i).getShopId().isEmpty()) {
                        orderShopInfo.setShopId(wares.get(i).getShopId());
                    } else {
                        DialogUtils.showShortToast(this, "商品数据异常");
                        return;
                    }
                    if (wares.get(i).getShopName() != null) {
                        orderShopInfo.setShopName(wares.get(i).getShopName());
                    } else {
                        orderShopInfo.setShopName("");
                    }
                } else if (wares.get(i).isOtherMessage()) {
                    Pattern chinesePattern = Pattern.compile(messagePattern);
                    Matcher chineseMatcher = chinesePattern.matcher(wares.get(i).getUserMessage());
                    if (!wares.get(i).getUserMessage().isEmpty() && !chineseMatcher.matches()) {
                        DialogUtils.showShortToast(this, R.string.ec_confirmation_of_order_cannot_input_expression);
                        return;
                    }
                    orderShopInfo.setUserMsg(wares.get(i).getUserMessage());
                    orderShopInfo.setCommodityList(orderCommodityList);
                    orderShopList.add(orderShopInfo);
                } else if (wares.get(i).isAddressItem()) {

                    if (wares.get(i).getPurchaseLimit() == 1) {
                        receiverName = wares.get(i).getReceiverName();
                        receiverPhone = wares.get(i).getReceiverPhone();
                        receiverAddress = wares.get(i).getReceiverCity() + wares.get(i).getReceiverDistrict();
                        receiverCityCode = wares.get(i).getReceiverProvince();
                        orderAddressInfo = new OrderAddressInfo();
                        orderAddressInfo.setReceiverName(receiverName);
                        orderAddressInfo.setReceiverPhone(receiverPhone);
                        orderAddressInfo.setReceiverAddress(receiverAddress);
                        orderAddressInfo.setAddressType(wares.get(i).getPurchaseLimit());
                        orderAddressInfo.setCityCode(receiverCityCode);
                        if (orderShopList != null && orderShopList.size() > 0) {
                            orderAddressInfo.setShopList(orderShopList);
                        }
                        orderShopList = new ArrayList<OrderShopInfo>();
                    } else {
                        exclusiveReceiverName = wares.get(i).getReceiverName();
                        exclusiveReceiverPhone = wares.get(i).getReceiverPhone();
                        exclusiveReceiverAddress = wares.get(i).getReceiverCity() + wares.get(i).getReceiverDistrict();
                        exclusiveCityCode = wares.get(i).getReceiverProvince();
                        exclusiveCommunityId = wares.get(i).getAddressId();
                        orderAddressInfo = new OrderAddressInfo();
                        orderAddressInfo.setReceiverName(exclusiveReceiverName);
                        orderAddressInfo.setReceiverPhone(exclusiveReceiverPhone);
                        orderAddressInfo.setReceiverAddress(exclusiveReceiverAddress);
                        orderAddressInfo.setCityCode(exclusiveCityCode);
                        orderAddressInfo.setAddressComId(exclusiveCommunityId);
                        orderAddressInfo.setAddressType(wares.get(i).getPurchaseLimit());
                        // Copy of the exclusive address in the shape PreferencesUtil stores;
                        // onResume reads its first and second address parts back into the row.
                        exclusiveAddress = new ExclusiveAddressBean();
                        exclusiveAddress.setCityCode(exclusiveCityCode);
                        exclusiveAddress.setCommunityId(exclusiveCommunityId);
                        exclusiveAddress.setReceiverFirstAddress(wares.get(i).getReceiverCity());
                        exclusiveAddress.setReceiverName(exclusiveReceiverName);
                        exclusiveAddress.setReceiverPhone(exclusiveReceiverPhone);
                        exclusiveAddress.setReceiverSecondAddress(wares.get(i).getReceiverDistrict());
                        if (orderShopList != null && orderShopList.size() > 0) {
                            orderAddressInfo.setShopList(orderShopList);
                        }
                        orderShopList = new ArrayList<OrderShopInfo>();
                    }
                }
            } else {
                // Only wares with regionStatus 1 are sent, and the others are dropped without
                // notice. A shop whose wares are all dropped still goes out, with an empty
                // commodity list.
                if (wares.get(i).getRegionStatus() == 1) {
                    //仅包含有货商品
                    validCommodityItem++;
                    wareInfo = new OrderWareInfo();
                    wareInfo.setCommodityId(wares.get(i).getCommodityId());
                    wareInfo.setCommodityName(wares.get(i).getCommodityName());
                    wareInfo.setCommodityNum(wares.get(i).getPurchaseQuantity());
                    wareInfo.setDiscountPrice(wares.get(i).getDiscountPrice());
                    wareInfo.setPrice(wares.get(i).getPrice());
                    wareInfo.setBusinessActivitiesId(wares.get(i).getGroupActivityId());
                    wareInfo.setActivitiesPrice(wares.get(i).getActivityPrice());
                    if (wares.get(i).isGroupPurchase()) {
                        wareInfo.setAcitivitiesType(2);
                    } else if (wares.get(i).getActivityType() != null) {
                        wareInfo.setAcitivitiesType(wares.get(i).getActivityType());
                    } else {
                        wareInfo.setAcitivitiesType(0);
                    }
                    wareInfo.setHeadUrl(wares.get(i).getHeadUrl());
                    wareInfo.setStock(wares.get(i).getPurchaseQuantity());
                    wareInfo.setSelfPickUp(wares.get(i).getDeliveryType());
                    orderCommodityList.add(wareInfo);
                }
            }
        }
        if (orderShopList != null && orderShopList.size() > 0) {
            orderAddressInfo.setShopList(orderShopList);
        }
        if (validCommodityItem > 0) {
            // Disabled to block repeat submissions; only the 130026 failure and error paths turn
            // it back on, and codes 4036 and 4040 turn it off again.
            settlementButton.setEnabled(false);
            Long currentTimeStamp = System.currentTimeMillis();
            requestTimestamps.add(currentTimeStamp);
            showProgressDialog("");
            orderRequester.requestSubmitOrder(130026, comeFrom,
                    UserInfoDao.getCurrentUser(), orderAddressInfo, orderType, currentTimeStamp);
        } else {
            DialogUtils.showShortToast(this, "您选择的商品在当前城市无货，请重新选择");
        }
    }

    /**
     * 确保收货人信息完整
     * @return
     */
    private boolean isAddressComplete() {
        // Checks every address row and, as a side effect, copies its fields into the receiver or
        // exclusive fields. A default row (type 1) needs a non-empty name, city code, phone and
        // address text; an exclusive row also needs a non-zero community id. Each code is 0 when
        // no row of that type was seen, 1 when complete and 2 when incomplete, and only a 2 fails.
        // With no address rows the result is true; with two rows of one type, the later row
        // decides.
        boolean isAddressComplete = true;
        int returnCodeExclusive = 0;
        int returnCodeDefault = 0;
        for (int i = 0; i < wares.size(); i++) {
            if (wares.get(i).isAddressItem()) {
                if (wares.get(i).getPurchaseLimit() == 1) {
                    receiverName = wares.get(i).getReceiverName();
                    receiverPhone = wares.get(i).getReceiverPhone();
                    receiverAddress = wares.get(i).getReceiverCity() + wares.get(i).getReceiverDistrict();
                    receiverCityCode = wares.get(i).getReceiverProvince();
                    if (receiverName != null && !receiverName.isEmpty()
                            && receiverCityCode != null
                            && !receiverCityCode.isEmpty()
                            && receiverPhone != null
                            && !receiverPhone.isEmpty()
                            && receiverAddress != null
                            && !receiverAddress.isEmpty()) {
                        returnCodeDefault = 1;
                    } else {
                        returnCodeDefault = 2;
                    }
                } else {
                    exclusiveReceiverName = wares.get(i).getReceiverName();
                    exclusiveReceiverPhone = wares.get(i).getReceiverPhone();
                    exclusiveReceiverAddress = wares.get(i).getReceiverCity() + wares.get(i).getReceiverDistrict();
                    exclusiveCityCode = wares.get(i).getReceiverProvince();
                    exclusiveCommunityId = wares.get(i).getAddressId();
                    if (exclusiveReceiverName != null
                            && !exclusiveReceiverName.isEmpty()
                            && exclusiveReceiverPhone != null
                            && !exclusiveReceiverPhone.isEmpty()
                            && exclusiveReceiverAddress != null
                            && !exclusiveReceiverAddress.isEmpty()
                            && exclusiveCityCode != null
                            && !exclusiveCityCode.isEmpty()
                            && exclusiveCommunityId != 0) {
                        returnCodeExclusive = 1;
                    } else {
                        returnCodeExclusive = 2;
                    }
                }
            }
        }
        if (returnCodeExclusive == 2 || returnCodeDefault == 2) {
            isAddressComplete = false;
        }
        return isAddressComplete;
    }

    /**
     * 处理其他页面返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 address manager, 3 delivery-mode chooser, 4 exclusive address editor.
        switch (requestCode) {
            case 1:// 选择收货地址后返回
                if (resultCode == RESULT_OK && data != null) {
                    String place = data.getStringExtra("address");
                    String address = "";
                    String phone = data.getStringExtra("phone");
                    String name = data.getStringExtra("name");
                    String cityCode = data.getStringExtra("cityCode");
                    boolean isDeleted = data.getBooleanExtra("isDeleted", false);
                    // Same city-code rule as applyDefaultAddress, plus a non-empty name. The place
                    // text fills the row's city field, and the detail part is always empty here.
                    if (cityCode != null && cityCode.length() == 6
                            && (AppUtils.isValidRegionCode(cityCode) || !cityCode.substring(2, 4).equalsIgnoreCase("00"))
                            && name != null && !name.isEmpty()) {
                        // Both branches leave the row and receiverCityCode holding cityCode; they
                        // differ only in order around the freight request that fillAddressOnWares
                        // may start.
                        if (receiverCityCode != null && receiverCityCode.length() == 6) {
                            fillAddressOnWares(1, name, phone, place, address, cityCode, 0);
                            receiverCityCode = cityCode;
                        } else {
                            receiverCityCode = cityCode;
                            fillAddressOnWares(1, name, phone, place, address, receiverCityCode, 0);
                        }
                        addressId = data.getStringExtra("id");
                    } else if (isDeleted){
                        //重置为空地址
                        receiverCityCode = "";
                        fillAddressOnWares(1, "", "", "", "", "", 0);
                        DialogUtils.showShortToast(this, "当前地址被删除");
                        // The cleared row has no name, so fillAddressOnWares starts no freight
                        // request; applyFreightResult(null) then zeroes the freight and resets the
                        // delivery options.
                        applyFreightResult(null);
                    } else {
                        DialogUtils.showShortToast(this, "请重新完善行政地址，至少选择到市级");
                    }
                }
                break;// 点击"取消"功能钮，无事发生
            case 3:
                if (resultCode == RESULT_OK && data != null) {
                    if (!AppState.getInstance().isDataReady()) {
                        DialogUtils.showShortToast(this, getString(R.string.msg_network_off));
                        return;
                    }
                    // The chooser returns the shop's wares with their chosen delivery types. For
                    // each ware row, the whole returned list is scanned: matching ids copy a
                    // changed type, and every returned item sets the express or self-pickup flag.
                    // shopIdTemp ends as the shop of the last returned item, so that shop's footer
                    // row, reached after a ware row, gets the label; returned types 1 and 2 give
                    // "快递+自提".
                    boolean isDeliveryTypeChanged = false;
                    //类型 1自提2快递
                    boolean addPostal = false;
                    boolean addSelf = false;
                    String shopIdTemp = "";
                    // Replaces the field with the returned list; wares is not reassigned, and its
                    // rows are updated in place.
                    wareInfos = (WareInfosSerializable) data.getSerializableExtra("com.syvovio.smarthome.phone.ec.choosemode.back.list");
                    if (wareInfos != null && wareInfos.getWareList() != null) {
                        List<ShoppingCartItem> list = wareInfos.getWareList();
                        for (int i = 0; i < wares.size(); i++) {
                            if (wares.get(i).isShopTitle() || wares.get(i).isOtherMessage() || wares.get(i).isAddressItem()) {
                                if (wares.get(i).isOtherMessage() && shopIdTemp.equalsIgnoreCase(wares.get(i).getShopId())) {
                                    if (addPostal && addSelf) {
                                        wares.get(i).setDeliveryText("快递+自提");
                                    } else if (!addPostal && addSelf) {
                                        wares.get(i).setDeliveryText("自提");
                                    } else if (addPostal && !addSelf) {
                                        wares.get(i).setDeliveryText("快递");
                                    } else {
                                        wares.get(i).setDeliveryText("");
                                    }
                                }
                            } else {
                                for (int j = 0; j < list.size(); j++) {
                                    shopIdTemp = list.get(j).getShopId();
                                    if (wares.get(i).getCommodityId().equalsIgnoreCase(list.get(j).getCommodityId())) {
                                        if (wares.get(i).getDeliveryType() != list.get(j).getDeliveryType()) {
                                            wares.get(i).setDeliveryType(list.get(j).getDeliveryType());
                                            isDeliveryTypeChanged = true;
                                        }
                                    }
                                    if (list.get(j).getDeliveryType() == 2) {
                                        addPostal = true;
                                    } else if (list.get(j).getDeliveryType() == 1) {
                                        addSelf = true;
                                    }
                                }
                            }
                        }
                    }
                    // A changed delivery type needs new freight, and the freight reply redraws the
                    // list; otherwise only the new labels are redrawn.
                    if (isDeliveryTypeChanged) {
                        calculateFreight();
                    } else {
                        wareAdapter.setListContentData(wares);
                        wareAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 4:
                if (resultCode == RESULT_OK && data != null) {
                    // The editor's result fills the exclusive address row (type 2); these local
                    // names hide the fields of the same names.
                    String receiverName = data.getStringExtra("receiverName");
                    String receiverPhone = data.getStringExtra("receiverPhone");
                    String receiverPlace = data.getStringExtra("receiverPlace");
                    String receiverAddress = data.getStringExtra("receiverAddress");
                    String receiverCityCode = data.getStringExtra("receiverCityCode");
                    int receiverComId = data.getIntExtra("receiverComId", 0);
                    fillAddressOnWares(2, receiverName, receiverPhone, receiverPlace, receiverAddress, receiverCityCode, receiverComId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 填充地址
     * @param addressType
     * @param name
     * @param phone
     * @param province
     * @param address
     * @param cityCode
     * @param communityId
     */
    private void fillAddressOnWares(int addressType, String name, String phone, String province, String address, String cityCode, int communityId) {
        boolean refreshPrice = false;
        // Writes into every address row of the given type: place text into receiverCity, detail
        // into receiverDistrict, city code into receiverProvince and community id into addressId,
        // the fields that buildOrderInfo, submitOrder and isAddressComplete read back. Filling a
        // type 2 row marks the address as loaded.
        for (int i = 0; i < wares.size(); i++) {
            if (wares.get(i).isAddressItem() && wares.get(i).getPurchaseLimit() == addressType) {
                if (addressType == 2) {
                    addressLoaded = true;
                }
                wares.get(i).setReceiverName(name);
                wares.get(i).setReceiverPhone(phone);
                wares.get(i).setReceiverCity(province);
                wares.get(i).setReceiverDistrict(address);
                wares.get(i).setReceiverProvince(cityCode);
                wares.get(i).setAddressId(communityId);
                if (name != null && !name.isEmpty()) {
                    refreshPrice = true;
                }
            }
        }
        //地址有效时重新计算运费
        if (refreshPrice) {
            // Freight is recalculated only when a row received a non-empty name; clearing an
            // address starts no request.
            calculateFreight();
        }
        // Redrawn here as well, because calculateFreight may send nothing when the network is down
        // or an address row is incomplete.
        wareAdapter.setListContentData(wares);
        wareAdapter.notifyDataSetChanged();
    }

    /**
     * 列表项点击事件
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ware rows open a detail screen, the group-purchase one when isGroupPurchase is true;
        // both receive the commodity id and the group activity id.
        if (wares != null && wares.size() > position && wares.get(position) != null
                && !wares.get(position).isOtherMessage() && !wares.get(position).isShopTitle() && !wares.get(position).isAddressItem()) {
            if (wares.get(position).isGroupPurchase()) {
                Intent intent = new Intent(this, GroupPurchaseWareInfoActivity.class);
                intent.putExtra("GroupPurchaseWareId", wares.get(position).getCommodityId());
                intent.putExtra("GroupPurchaseActivityId", wares.get(position).getGroupActivityId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, WareInfoActivity.class);
                intent.putExtra("KEY_WARE_INFO_ID", wares.get(position).getCommodityId());
                intent.putExtra("KEY_ACTIVITY_ID", wares.get(position).getGroupActivityId());
                startActivity(intent);
            }
        } else if (wares.get(position).isAddressItem()) {
            // The default address row opens the address manager with the current addressId; its
            // result arrives under request code 1.
            if (wares.get(position).getPurchaseLimit() == 1) {
                Intent intent = new Intent(this,
                        AddressManageActivity.class);
                intent.putExtra("lastAddressId", addressId);
                startActivityForResult(intent, 1);
            } else if (wares.get(position).getPurchaseLimit() == 2) {
                //展示本地缓存的收货人信息
                String receiverName = "";
                String receiverPhone = "";
                String receiverPlace = "";
                String receiverAddress = "";
                String receiverCityCode = "";
                int receiverComId = 0;
                // An exclusive row with no receiver name is prefilled from the current community
                // held by PreferencesUtil: its city code, a place made of province name, city name
                // and community name, and its community id. Otherwise the row's own values are
                // sent, and the editor replies under request code 4.
                if (wares.get(position).getReceiverName() == null || wares.get(position).getReceiverName().isEmpty()) {
                    receiverCityCode = PreferencesUtil.getCurCommunity(this).getCityCode();
                    receiverPlace = AppUtils.getProvinceName(receiverCityCode) + PreferencesUtil.getCurCommunity(this).getCityName() + PreferencesUtil.getCurCommunity(this).getComName();
                    receiverComId = PreferencesUtil.getCurCommunity(this).getComId();
                } else {
                    receiverName = wares.get(position).getReceiverName();
                    receiverPhone = wares.get(position).getReceiverPhone();
                    receiverPlace = wares.get(position).getReceiverCity();
                    receiverAddress = wares.get(position).getReceiverDistrict();
                    receiverCityCode = wares.get(position).getReceiverProvince();
                    receiverComId = wares.get(position).getAddressId();
                }
                Intent intent = new Intent(this, AddressEditActivity.class);
                intent.putExtra("receiverName", receiverName);
                intent.putExtra("receiverPhone", receiverPhone);
                intent.putExtra("receiverPlace", receiverPlace);
                intent.putExtra("receiverAddress", receiverAddress);
                intent.putExtra("receiverCityCode", receiverCityCode);
                intent.putExtra("receiverComId", receiverComId);
                startActivityForResult(intent, 4);
            }
        }
    }

    @Override
    public void onCheckedChanged2(int position, boolean isChecked) {

    }

    /**
     * Messages are only stored on the row here; they are tested against messagePattern when
     * freight is calculated or the order is submitted.
     */
    @Override
    public void onMessageChanged(int position, String message) {
        //更新留言信息
        if (wares != null && wares.size() > position && wares.get(position) != null) {
            wares.get(position).setUserMessage(message);
        }
    }

    /**
     * Takes the shop id from the clicked row and collects every ware row of that shop. The chooser
     * opens only if at least one of them is pickable, meaning pick was 2 in the last freight
     * reply; the choice comes back under request code 3.
     */
    @Override
    public void onPickupOptionClick(int position, int option, View view) {
        //选择自提/配送
        if (isAddressComplete()) {
            //先取到店铺id
            String shopIdTemp = wares.get(position).getShopId();
            String shopNameTemp = wares.get(position).getShopName();
            //找出属于该店铺的所有商品
            List<ShoppingCartItem> poolTemp = new ArrayList<>();
            boolean canBePickedUp = false;
            for (int i = 0; i < wares.size(); i++) {
                if (wares.get(i).isShopTitle() || wares.get(i).isOtherMessage() || wares.get(i).isAddressItem()) {
                    continue;
                }
                if (wares.get(i).getShopId() != null && shopIdTemp.equalsIgnoreCase(wares.get(i).getShopId())) {
                    poolTemp.add(wares.get(i));
                    if (wares.get(i).isPickable()) {
                        canBePickedUp = true;
                    }
                }
            }
            //判断能否自提
            if (canBePickedUp) {
                WareInfosSerializable poolToPick = new WareInfosSerializable(poolTemp);
                Intent intent = new Intent(this, ChooseSendModeActivity.class);
                intent.putExtra("shopname", shopNameTemp);
                intent.putExtra("com.syvovio.smarthome.phone.ec.ChooseSendModeActivity.list", poolToPick);
                startActivityForResult(intent, 3);
            } else {
                DialogUtils.showShortToast(this, "对不起，此店铺商品无法切换配送方式");
            }
        } else {
            DialogUtils.showShortToast(this, "请首先编辑收货地址");
        }
    }

    /**
     * Replies are handled by event id: 130024 default address, 130026 order submit, 130048
     * freight. Tasks whose timestamp this instance never recorded are logged and dropped before
     * the base class sees them.
     */
    @Override
    protected void onRequestSuccess(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(logTag, "It is not this time launching request,Ignore!");
            return;
        }
        super.onRequestSuccess(task);
        switch (task.getEvent()) {
            case 130024:
                dismissProgressDialog();
                if (task.getData() != null) {
                    //默认收货地址
                    AddressVo addressVo = (AddressVo) task.getData();
                    // Only the first address in the reply is used; an empty list prompts the user
                    // to pick one. addressLoaded is set in both cases, but a reply without data
                    // leaves it false, so onResume and onNetworkON ask again.
                    List<AddressVo.DataEntity.UserAddressesEntity> addressEntities = addressVo.getData().getUserAddresses();
                    if (addressEntities.size() > 0) {
                        defaultAddress = addressEntities.get(0);
                        applyDefaultAddress(defaultAddress);
                    } else {
                        applyDefaultAddress(null);
                    }
                    addressLoaded = true;
                } else {
                    applyDefaultAddress(null);
                }
                break;
            case 130026:
                dismissProgressDialog();
                if (task.getData() != null) {
                    // The exclusive address is cached only after the server has accepted the
                    // order.
                    if (exclusiveAddress != null) {
                        PreferencesUtil.saveCurExclusiveAddress(this, exclusiveAddress);
                    }
                    OrderToPaidInfoVo result = (OrderToPaidInfoVo) task.getData();
                    // RESULT_OK is set whenever the reply has data. The reload flag goes to the
                    // group-purchase screen for orderType 3, otherwise to the ware detail screen
                    // when comeFrom is 2.
                    setResult(RESULT_OK);
                    if (orderType == 3) {
                        GroupPurchaseWareInfoActivity.needReload = true;
                    } else {
                        if (comeFrom == 2) {
                            WareInfoActivity.needLoadOnResume = true;
                        }
                    }
                    // An order id opens the payment preview and finishes this screen; an empty or
                    // missing id shows the submit failure.
                    if (result.getData().getOrderId() != null
                            && !result.getData().getOrderId().isEmpty()) {
                        // 跳转到订单付款页面
                        Intent intent = new Intent(
                                ConfirmationOfOrderActivity.this,
                                OrderPreviewActivity.class);
                        // 添加订单号
                        intent.putExtra("toPaidOrderId",
                                result.getData().getOrderId());
                        startActivity(intent);
                        finish();
                    } else {
                        DialogUtils.showShortToast(
                                ConfirmationOfOrderActivity.this,
                                R.string.ec_confirmation_of_order_submit_order_faild);
                    }
                } else {
                    DialogUtils.showShortToast(
                            ConfirmationOfOrderActivity.this,
                            R.string.ec_confirmation_of_order_submit_order_faild);
                }
                break;
            case 130048:
                dismissProgressDialog();
                if (task.getData() != null) {
                    // The flag is set before the result is applied, so a reply without a shop list
                    // still counts as calculated while applyFreightResult falls back to zero
                    // freight.
                    freightCalculated = true;
                    applyFreightResult((OrderCalculateVo) task.getData());
                } else {
                    DialogUtils.showShortToast(ConfirmationOfOrderActivity.this, "计算运费失败");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same timestamp filter as onRequestSuccess. For 130026 the button is re-enabled
     * first; server codes 4030, 4036 and 4040 get their own handling, and other codes go to the
     * base class.
     */
    @Override
    protected void onRequestFailed(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(logTag, "It is not this time launching request,Ignore!");
            return;
        }

        switch (task.getEvent()) {
            case 130024:
                DialogUtils.showShortToast(ConfirmationOfOrderActivity.this, getResources().getString(R.string.ec_request_address_failed));
                dismissProgressDialog();
                break;
            case 130026:
                settlementButton.setEnabled(true);
                dismissProgressDialog();
                if (task.getData() != null) {
                    OrderToPaidInfoVo result = (OrderToPaidInfoVo) task.getData();
                    if (orderType == 3) {
                        GroupPurchaseWareInfoActivity.needReload = true;
                    } else {
                        if (comeFrom == 2) {
                            WareInfoActivity.needLoadOnResume = true;
                        }
                    }
                    // Notice text by orderType: 3 gives the group-purchase failure, 1 the
                    // off-the-shelf text, and any other value the hot-buying failure.
                    String noticeMsg = getString(R.string.ec_panic_hot_buying_faild);
                    if (orderType == 3) {
                        noticeMsg = getString(R.string.gp_group_purchase_submit_faild);
                    } else if (orderType == 1){
                        noticeMsg = getString(R.string.ec_ware_info_is_pull_off_the_shelves);
                    }
                    // 4030 updates delivery types from checkStatus. 4036 and 4040 disable
                    // submission for the rest of this screen's life and set RESULT_OK.
                    if (result.getCode().equalsIgnoreCase("4030")) {
                        applyCheckStatus(result);
                        DialogUtils.showShortToast(ConfirmationOfOrderActivity.this, R.string.ec_code_msg_4030);
                    } else if (result.getCode().equalsIgnoreCase("4036") || result.getCode().equalsIgnoreCase("4040")) {
                        DialogUtils.showShortToast(ConfirmationOfOrderActivity.this, noticeMsg);
                        settlementButton.setEnabled(false);
                        setResult(RESULT_OK);
                    } else {
                        super.onRequestFailed(task);
                    }
                } else {
                    super.onRequestFailed(task);
                }
                break;
            case 130048:
                dismissProgressDialog();
                // A failed calculation leaves freight uncalculated, so submitting asks for
                // confirmation and onNetworkON retries.
                freightCalculated = false;
                super.onRequestFailed(task);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same timestamp filter for transport errors: 130026 re-enables the button, and
     * 130048 clears freightCalculated and goes through the base failure handler.
     */
    @Override
    protected void onRequestError(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(logTag, "It is not this time launching request,Ignore!");
            return;
        }

        switch (task.getEvent()) {
            case 130024:
                super.onRequestError(task);
                dismissProgressDialog();
                break;
            case 130026:
                settlementButton.setEnabled(true);
                dismissProgressDialog();
                super.onRequestError(task);
                break;
            case 130048:
                dismissProgressDialog();
                freightCalculated = false;
                super.onRequestFailed(task);
                break;
            default:
                break;
        }
    }
}
