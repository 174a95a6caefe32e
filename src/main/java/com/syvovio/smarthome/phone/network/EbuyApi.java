/*
 * Wraps the app's shopping, points-mall and coupon HTTP endpoints behind a single lazily created
 * instance. Each method follows the same path: it puts its arguments into a params JSONObject,
 * nests that under "params" in an envelope from getBasicJSONObject or
 * getBasicJSONObjectWithoutUser, and posts the envelope with the inherited httpConnect.request to
 * a path joined onto a configured base URL. The response string is parsed by JsonUtil.fromJson
 * into the bean type the method returns. The ebuy-open and coupon-open paths use
 * getUrlByConfiguration, and the integral-open paths use getSmUrlByConfiguration. No state is kept
 * between calls apart from the cached instance, so the methods can be called in any order.
 */
package com.syvovio.smarthome.phone.network;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.coupon.bean.CouponCenterVoResponse;
import com.syvovio.smarthome.phone.coupon.bean.CouponCommonVoResponse;
import com.syvovio.smarthome.phone.coupon.bean.MyCouponVoResponse;
import com.syvovio.smarthome.phone.ec.bean.AddNewAddresssVo;
import com.syvovio.smarthome.phone.ec.bean.AddressVo;
import com.syvovio.smarthome.phone.ec.bean.AdministrativeRegionVo;
import com.syvovio.smarthome.phone.ec.bean.CityOpenDataVo;
import com.syvovio.smarthome.phone.ec.bean.CommoditieEvaluations;
import com.syvovio.smarthome.phone.ec.bean.CommodityClassificationVo;
import com.syvovio.smarthome.phone.ec.bean.CommodityEvaluationVo;
import com.syvovio.smarthome.phone.ec.bean.CommodityOfExclusiveVo;
import com.syvovio.smarthome.phone.ec.bean.CommodityOfRecommemdExclusiveVo;
import com.syvovio.smarthome.phone.ec.bean.DeleteCommodityBean;
import com.syvovio.smarthome.phone.ec.bean.EcNoticeDataVo;
import com.syvovio.smarthome.phone.ec.bean.EcTypeListVo;
import com.syvovio.smarthome.phone.ec.bean.EvaluateDetailBean;
import com.syvovio.smarthome.phone.ec.bean.GroupCommiditesVo;
import com.syvovio.smarthome.phone.ec.bean.GroupPurchaseWareInfoVo;
import com.syvovio.smarthome.phone.ec.bean.GuessLikeListVo;
import com.syvovio.smarthome.phone.ec.bean.HotRecommendVo;
import com.syvovio.smarthome.phone.ec.bean.HotSaleListVo;
import com.syvovio.smarthome.phone.ec.bean.NewOrEditAddressBean;
import com.syvovio.smarthome.phone.ec.bean.OrderAddressInfo;
import com.syvovio.smarthome.phone.ec.bean.OrderCalculateVo;
import com.syvovio.smarthome.phone.ec.bean.OrderDetailDataVo;
import com.syvovio.smarthome.phone.ec.bean.OrderHasPaidDataVo;
import com.syvovio.smarthome.phone.ec.bean.OrderPayResponseVo;
import com.syvovio.smarthome.phone.ec.bean.OrderPaySignParameterResponseVo;
import com.syvovio.smarthome.phone.ec.bean.OrderShopInfo;
import com.syvovio.smarthome.phone.ec.bean.OrderToPaidInfoVo;
import com.syvovio.smarthome.phone.ec.bean.OrderToPayDataVo;
import com.syvovio.smarthome.phone.ec.bean.OrderWareInfo;
import com.syvovio.smarthome.phone.ec.bean.PanicBuyingResponseVo;
import com.syvovio.smarthome.phone.ec.bean.PreferenceVo;
import com.syvovio.smarthome.phone.ec.bean.ServerNameBean;
import com.syvovio.smarthome.phone.ec.bean.ShopOfExclusiveVo;
import com.syvovio.smarthome.phone.ec.bean.ShoppingCartGoodsAddVo;
import com.syvovio.smarthome.phone.ec.bean.ShoppingCartNumberVo;
import com.syvovio.smarthome.phone.ec.bean.ShoppingCartVo;
import com.syvovio.smarthome.phone.ec.bean.UnionPayStatusVo;
import com.syvovio.smarthome.phone.ec.bean.WareInfoVo;
import com.syvovio.smarthome.phone.scoremall.bean.IntegralCommodityListVo;
import com.syvovio.smarthome.phone.scoremall.bean.IntegralVo;
import com.syvovio.smarthome.phone.scoremall.bean.RewardRecordListVo;
import com.syvovio.smarthome.phone.scoremall.bean.SmExchangeResultVo;
import com.syvovio.smarthome.phone.scoremall.bean.SmScoreDetailVo;
import com.syvovio.smarthome.phone.scoremall.bean.SmWareInfoVo;
import com.syvovio.smarthome.phone.sns.bean.PostGoodBean;
import com.syvovio.smarthome.phone.utils.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client whose public methods each make one request and return the parsed response bean. Any
 * failure from building the JSON, the HTTP call or parsing is passed to the caller through the
 * declared Exception.
 */
public class EbuyApi extends BaseApi {

    /**
     * Cached instance that getInstance creates on first use and returns on every later call.
     */
    private static EbuyApi instance = null;

    /**
     * Private so that callers get the object through getInstance instead of constructing it.
     */
    private EbuyApi() {}

    /**
     * Creates the instance on the first call while the field is still null, then returns that same
     * object each time after.
     */
    public static EbuyApi getInstance() {
        if (instance == null) {
            instance = new EbuyApi();
        }
        return instance;
    }

    /**
     * Asks for the carousel ads of one city. The cityCode is the only param, and the parsed
     * EcNoticeDataVo is returned as is.
     */
    public EcNoticeDataVo getCarouselAds(String cityCode) throws Exception {
        JSONObject params = new JSONObject();
        params.put("cityCode", cityCode);
        JSONObject body = getBasicJSONObject();
        // The server reads the arguments from the "params" member of the envelope, so each method
        // nests its own fields there rather than adding them at the top level.
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/ad/carousel",
                body);
        EcNoticeDataVo uvo = JsonUtil.fromJson(resp,
                EcNoticeDataVo.class);
        return uvo;
    }

    /**
     * Sends one address for both create and edit, putting its fields under "userAddress". isEdit
     * chooses both the endpoint and whether the id is included. A getter that returns null leaves
     * its key out, because JSONObject.put with a null value removes the mapping instead of storing
     * a null.
     */
    public AddNewAddresssVo saveAddress(NewOrEditAddressBean address,boolean isEdit) throws Exception {
        JSONObject obj1 = new JSONObject();
        obj1.put("userName",address.getUserName());
        obj1.put("userPhone",address.getUserPhone());
        obj1.put("cityCode",address.getCityCode());
        obj1.put("cityName",address.getCityName());
        obj1.put("cityFullName",address.getCityFullName());
        obj1.put("userAddr",address.getUserAddr());
        obj1.put("isChecked",address.getIsChecked());
        // The id is only sent on edit, so the create request never carries an id even when the
        // bean has one set.
        if(isEdit){
            obj1.put("userAddressId",address.getUserAddressId());
        }
        JSONObject params = new JSONObject();
        params.put("userAddress",obj1);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = null;
        // The same body goes to ".../useraddress/update" when isEdit is true and to
        // ".../useraddress/create" when it is false, and the parsed result is the same type either
        // way.
        if(isEdit){
            resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/useraddress/update",
                    body);
        }else {
            resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/useraddress/create",
                    body);
        }
        AddNewAddresssVo uvo = JsonUtil.fromJson(resp,
                AddNewAddresssVo.class);
        return uvo;
    }

    /**
     * Loads the detail of a normal commodity by id. getBuyingCommodityDetail parses into the same
     * WareInfoVo but also needs an activity id.
     */
    public WareInfoVo getCommodityDetail(String goodsID) throws Exception {
        JSONObject params = new JSONObject();
        params.put("commodityId",goodsID);
        JSONObject body = getBasicJSONObject();
        body.put("params",params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/commodities/detail",
                body);
        WareInfoVo uvo = JsonUtil.fromJson(resp,WareInfoVo.class);
        return uvo;
    }

    /**
     * Loads a commodity in the context of a buying activity, sending the activity under
     * "businessActivitiesId" next to the commodity id, and parses into the same WareInfoVo as
     * getCommodityDetail.
     */
    public WareInfoVo getBuyingCommodityDetail(String activityId, String goodsID) throws Exception {
        JSONObject params = new JSONObject();
        params.put("businessActivitiesId",activityId);
        params.put("commodityId",goodsID);
        JSONObject body = getBasicJSONObject();
        body.put("params",params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/commodities/buying/detail",
                body);
        WareInfoVo uvo = JsonUtil.fromJson(resp, WareInfoVo.class);
        return uvo;
    }

    /**
     * Adds goods to the cart under "shoppingCartGoods". The amount sent as "volume" comes from
     * goodsVo.getStock(), so callers put the wanted quantity there.
     */
    public BaseResponse addToShoppingCart(int communityId, ShoppingCartGoodsAddVo goodsVo) throws Exception {
        JSONObject obj = new JSONObject();
        // communityId is sent only for commodityType 2. For type 2 with communityId 15 the object
        // carries communityId 15, but for type 1 the argument is dropped and the key is absent.
        if(goodsVo.getCommodityType() == 2) {
            obj.put("communityId", communityId);
        }
        obj.put("commodityId", goodsVo.getCommodityId());
        obj.put("commodityType", goodsVo.getCommodityType());
        obj.put("volume", goodsVo.getStock());
        JSONObject params = new JSONObject();
        params.put("shoppingCartGoods",obj);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/shoppingcart/add",
                body);
        BaseResponse resVo = JsonUtil.fromJson(resp,
                BaseResponse.class);
        return resVo;
    }

    /**
     * Lists the cart contents for one community. The community id is the only filter sent.
     */
    public ShoppingCartVo getShoppingCart(int communityId) throws Exception {
        JSONObject params = new JSONObject();
        params.put("communityId",communityId);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/shoppingcart/list",
                body);
        ShoppingCartVo respObj = JsonUtil.fromJson(resp,
                ShoppingCartVo.class);
        return respObj;
    }

    /**
     * Removes several cart entries in one request. Each bean becomes an object holding only
     * commodityId and commodityType, collected into "commodityList" beside the communityId. The
     * list must not be null, since size() on null throws NullPointerException, while an empty list
     * sends an empty array.
     */
    public BaseResponse deleteFromShoppingCart(int communityId, List<DeleteCommodityBean> commodityList) throws Exception {
        JSONObject params = new JSONObject();
        JSONArray commodityArray = new JSONArray();
        // Keeps the caller's list order. Duplicate beans are not merged, so the array can hold the
        // same pair twice.
        for(int i=0;i<commodityList.size();i++){
            JSONObject obj = new JSONObject();
            obj.put("commodityId",commodityList.get(i).getCommodityId());
            obj.put("commodityType",commodityList.get(i).getCommodityType());
            commodityArray.put(obj);
        }
        params.put("commodityList",commodityArray);
        params.put("communityId",communityId);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/shoppingcart/delete",
                body);
        BaseResponse datavo = JsonUtil.fromJson(resp,
                BaseResponse.class);
        return datavo;
    }

    /**
     * The only ebuy call here with no params member: the bare envelope is posted to the open-city
     * list.
     */
    public CityOpenDataVo getOpenCities() throws Exception {
        JSONObject body = getBasicJSONObject();
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/sys/regcity/list",
               body);
        CityOpenDataVo resVo = JsonUtil.fromJson(resp,
                CityOpenDataVo.class);
        return resVo;
    }

    /**
     * Fetches the cart volume for one community, building params after the envelope but nesting
     * them in the same way as the other methods.
     */
    public ShoppingCartNumberVo getShoppingCartVolume(int communityId) throws Exception {
        JSONObject body = getBasicJSONObject();
        JSONObject params = new JSONObject();
        params.put("communityId",communityId);
        body.put("params",params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/shoppingcart/getvolume",
                body);
        ShoppingCartNumberVo resVo = JsonUtil.fromJson(resp,
                ShoppingCartNumberVo.class);
        return resVo;
    }

    /**
     * Uses getBasicJSONObjectWithoutUser instead of getBasicJSONObject. The same holds for
     * getPreferenceList, getGuessLikeList and getCommodityTypes.
     */
    public PanicBuyingResponseVo getPanicBuyingList(String cityCode) throws Exception {
        JSONObject params = new JSONObject();
        params.put("cityCode", cityCode);
        JSONObject body = getBasicJSONObjectWithoutUser();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/commodities/home/buying/list",
                body);
        PanicBuyingResponseVo resVo = JsonUtil.fromJson(resp,
                PanicBuyingResponseVo.class);
        return resVo;
    }

    /**
     * Fetches the recommended commodities for a city with the user-bearing envelope, unlike the
     * buying list above.
     */
    public HotRecommendVo getRecommendCommodities(String cityCode) throws Exception {
        JSONObject params = new JSONObject();
        params.put("cityCode", cityCode);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/commodities/recommend/list",
                body);
        HotRecommendVo resVo = JsonUtil.fromJson(resp,
               HotRecommendVo.class);
        return resVo;
    }

    /**
     * Pages through the commodities of one type. All six arguments are always sent, so a null
     * sortWhere or cityCode is dropped by JSONObject.put while the int values, zero included, are
     * kept.
     */
    public CommodityClassificationVo getCommodityTypeList(int typeId, String cityCode,int communityId,String sortWhere,int pageNo,int pageSize) throws Exception {
        JSONObject params = new JSONObject();
        params.put("typeId",typeId);
        params.put("cityCode",cityCode);
        params.put("communityId",communityId);
        params.put("sortWhere",sortWhere);
        params.put("pageNo",pageNo);
        params.put("pageSize",pageSize);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/commodities/types/list",
                body);
        CommodityClassificationVo resVo = JsonUtil.fromJson(resp,
                CommodityClassificationVo.class);
        return resVo;
    }

    /**
     * Lists the commodities offered to one community. No paging fields are sent.
     * getCommunityCommodityMore is the paged call.
     */
    public CommodityOfRecommemdExclusiveVo getCommunityCommodities(int communityId) throws Exception {
        JSONObject params = new JSONObject();
        params.put("communityId", communityId);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/communityCommodity/list",
                body);
        CommodityOfRecommemdExclusiveVo resVo = JsonUtil.fromJson(resp,
                CommodityOfRecommemdExclusiveVo.class);
        return resVo;
    }

    /**
     * Paged commodity list for a community, narrowed to one shop when a shop id is given.
     */
    public CommodityOfExclusiveVo getCommunityCommodityMore(int communityId,
            String shopId, String sortWhere, int pageSize, int pageNo) throws Exception {
        JSONObject params = new JSONObject();
        params.put("communityId", communityId);
        // Both null and "" mean no shop filter, so the key is left out and the whole community is
        // listed. A value such as "s1" narrows the list to that shop.
        if(shopId != null && !shopId.isEmpty()) {
            params.put("shopId", shopId);
        }
        params.put("sortWhere", sortWhere);
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/communityCommodity/list/more",
                body);
        CommodityOfExclusiveVo resVo = JsonUtil.fromJson(resp,
                CommodityOfExclusiveVo.class);
        return resVo;
    }

    /**
     * Pages through the shops of one community, with pageSize and pageNo passed on unchanged.
     */
    public ShopOfExclusiveVo getCommunityShops(int communityId, int pageSize, int pageNo) throws Exception {
        JSONObject params = new JSONObject();
        params.put("communityId", communityId);
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/communityCommodity/shop/list",
                body);
        ShopOfExclusiveVo resVo = JsonUtil.fromJson(resp,
                ShopOfExclusiveVo.class);
        return resVo;
    }

    /**
     * Pages through the evaluations of one commodity, sending the id and both paging values.
     */
    public CommodityEvaluationVo getCommodityEvaluations(String commodityId, int pageNo,
            int pageSize) throws Exception {
        JSONObject params = new JSONObject();
        params.put("commodityId", commodityId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/evaluation/list/commodity",
                body);
        CommodityEvaluationVo resVo = JsonUtil.fromJson(resp,
                CommodityEvaluationVo.class);
        return resVo;
    }

    /**
     * Lists the user's addresses, filtered by the isChecked value under "userAddress".
     */
    public AddressVo getUserAddresses(Integer isChecked) throws Exception {
        JSONObject obj1 = new JSONObject();
        // With isChecked null the key is dropped and "userAddress" becomes an empty object. A
        // value such as 1 is sent as the filter.
        obj1.put("isChecked",isChecked);
        JSONObject params = new JSONObject();
        params.put("userAddress",obj1);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/useraddress/list",
                body);
        AddressVo addressVo = JsonUtil.fromJson(resp,
               AddressVo.class);
        return addressVo;
    }

    /**
     * Deletes addresses by id in one call, copying the ids in order into "objIds". A null list
     * throws at size(), and an empty list sends an empty array.
     */
    public BaseResponse deleteAddresses(List<String> objIds) throws Exception {
        JSONArray idsArray = new JSONArray();
        for(int i=0;i<objIds.size();i++){
            idsArray.put(objIds.get(i));
        }
        JSONObject params = new JSONObject();
        params.put("objIds",idsArray);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/useraddress/delete",
                body);
        BaseResponse addressVo = JsonUtil.fromJson(resp,
               BaseResponse.class);
        return addressVo;
    }


    /**
     * Asks for administrative regions at one level below a parent code. Both values go inside a
     * "coCity" object, not straight into params.
     */
    public AdministrativeRegionVo getAdministrativeRegions(int levelNumber,String cityParentCode) throws Exception {
        JSONObject obj1 = new JSONObject();
        obj1.put("levelNumber",levelNumber);
        obj1.put("cityParentCode",cityParentCode);
        JSONObject params = new JSONObject();
        params.put("coCity",obj1);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/sys/amt/list",
               body);
        AdministrativeRegionVo addressVo = JsonUtil.fromJson(resp,
               AdministrativeRegionVo.class);
        return addressVo;
    }

    /**
     * Pages through the hot-sale commodity list for a city and community, with a sort key. Every
     * field is put unconditionally.
     */
    public HotSaleListVo getHotSaleCommodities(String cityCode, int communityId, int pageNo,
            int pageSize, String sortWhere) throws Exception {
        JSONObject params = new JSONObject();
        params.put("pageNo",pageNo);
        params.put("pageSize",pageSize);
        params.put("cityCode", cityCode);
        params.put("communityId", communityId);
        params.put("sortWhere", sortWhere);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/commodities/list",
               body);
        HotSaleListVo addressVo = JsonUtil.fromJson(resp,
               HotSaleListVo.class);
        return addressVo;
    }

    /**
     * Loads one order by its shop order id.
     */
    public OrderDetailDataVo getOrderDetail(String shopOrderId) throws Exception {
        JSONObject params = new JSONObject();
        params.put("shopOrderId", shopOrderId);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/order/detail",
               body);
        OrderDetailDataVo addressVo = JsonUtil.fromJson(resp,
               OrderDetailDataVo.class);
        return addressVo;
    }

    /**
     * Pages through the orders that have not been paid. Only paging values are sent.
     */
    public OrderToPayDataVo getUnpaidOrders(int pageNo, int pageSize) throws Exception {
        JSONObject params = new JSONObject();
        params.put("pageNo",pageNo);
        params.put("pageSize",pageSize);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/order/nopay/list",
               body);
        OrderToPayDataVo addressVo = JsonUtil.fromJson(resp,
               OrderToPayDataVo.class);
        return addressVo;
    }

    /**
     * Builds the order-creation payload. It has receiver fields at the top, then a "shopList"
     * array in which each shop has its own "commodityList", and it is sent under "createOrder".
     * shopList and every shop's commodityList must be non-null, or size() throws
     * NullPointerException. A shop whose list is empty still goes out with an empty commodity
     * array.
     */
    public OrderToPaidInfoVo createOrder(Integer orderFrom, String appUserCellphone,
                                         OrderAddressInfo orderAddressInfo,int orderType) throws Exception {
        List<OrderShopInfo> shopInfoList=orderAddressInfo.getShopList();
        JSONObject params1 = new JSONObject();
        params1.put("receiverName",orderAddressInfo.getReceiverName());
        params1.put("receiverPhone",orderAddressInfo.getReceiverPhone());
        params1.put("receiverAddress",orderAddressInfo.getReceiverAddress());
        params1.put("appUserCellphone",appUserCellphone);
        params1.put("addressType",orderAddressInfo.getAddressType());
        params1.put("cityCode", orderAddressInfo.getCityCode());
        // A community id of 0 is treated as none and left out. Any other value, such as 7, is sent
        // as "comId".
        if(orderAddressInfo.getAddressComId()!=0) {
            params1.put("comId", orderAddressInfo.getAddressComId());
        }
        JSONArray obj0 = new JSONArray();
        JSONArray shopInfoListArray = new JSONArray();
        // Read once before the loops, so every commodity in every shop gets the same "addTime"
        // value.
        long nowTime = System.currentTimeMillis();
        for(int i=0;i<shopInfoList.size();i++) {
            JSONObject obj1 = new JSONObject();
            obj1.put("shopId",shopInfoList.get(i).getShopId());
            obj1.put("shopName",shopInfoList.get(i).getShopName());
            obj1.put("userMsg",shopInfoList.get(i).getUserMsg());

            List<OrderWareInfo> commodityList =shopInfoList.get(i).getCommodityList();
            JSONArray shopCommodityArray = new JSONArray();
            for(int j=0;j<commodityList.size();j++) {
                JSONObject obj2 = new JSONObject();
                obj2.put("commodityId",commodityList.get(j).getCommodityId());
                obj2.put("commodityName",commodityList.get(j).getCommodityName());
                obj2.put("commodityNum",commodityList.get(j).getCommodityNum());
                obj2.put("headUrl",commodityList.get(j).getHeadUrl());
                obj2.put("addTime",nowTime);
                // The activity id is copied only when present, so plain commodities carry no
                // "businessActivitiesId" key.
                if(commodityList.get(j).getBusinessActivitiesId() != null) {
                    obj2.put("businessActivitiesId", commodityList.get(j).getBusinessActivitiesId());
                }
                // The activity price is used only when it exists and the activity type is non-null
                // and above 0. With activitiesPrice 9.9 and type 1 the price sent is 9.9; with
                // type 0 or a null type the regular price is used even if an activity price is
                // set.
                if (commodityList.get(j).getActivitiesPrice() != null
                        && commodityList.get(j).getAcitivitiesType() != null&&commodityList.get(j).getAcitivitiesType() > 0) {
                    obj2.put("price", commodityList.get(j).getActivitiesPrice());
                } else {
                    // When the regular price is null an empty string is sent instead, so the
                    // "price" key is always present rather than being dropped by put.
                    obj2.put("price", commodityList.get(j).getPrice() != null?commodityList.get(j).getPrice():"");
                }
                obj2.put("selfPickUp",commodityList.get(j).getSelfPickUp());
                shopCommodityArray.put(obj2);
            }
            obj1.put("commodityList",shopCommodityArray);
            shopInfoListArray.put(obj1);
        }
        params1.put("shopList",shopInfoListArray);

        // orderFrom is an Integer, so a null value leaves the key out, while orderType, being an
        // int, is always sent.
        params1.put("orderFrom",orderFrom);
        params1.put("orderType",orderType);
        JSONObject params = new JSONObject();
        params.put("createOrder",params1);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/order/create",
               body);
        OrderToPaidInfoVo addressVo = JsonUtil.fromJson(resp,
               OrderToPaidInfoVo.class);
        return addressVo;
    }

    /**
     * Asks the server for shipment costs using the same shop and commodity structure as
     * createOrder, sent under "shipmentParam". Receiver name and phone, userMsg, addTime, comId
     * and orderFrom are not included. The same non-null rules for shopList and each commodityList
     * apply.
     */
    public OrderCalculateVo calculateShipment(OrderAddressInfo orderAddressInfo,int orderType) throws Exception {
        List<OrderShopInfo> shopInfoList=orderAddressInfo.getShopList();
        JSONObject params1 = new JSONObject();
        // Only the address, city code and address type are sent from the address info, since these
        // are the fields this request carries.
        params1.put("receiverAddress",orderAddressInfo.getReceiverAddress());
        params1.put("cityCode", orderAddressInfo.getCityCode());
        params1.put("addressType",orderAddressInfo.getAddressType());
        JSONArray obj0 = new JSONArray();
        JSONArray shopInfoListArray = new JSONArray();
        for(int i=0;i<shopInfoList.size();i++) {
            JSONObject obj1 = new JSONObject();
            obj1.put("shopId",shopInfoList.get(i).getShopId());
            obj1.put("shopName",shopInfoList.get(i).getShopName());

            List<OrderWareInfo> commodityList =shopInfoList.get(i).getCommodityList();
            JSONArray shopCommodityArray = new JSONArray();
            for(int j=0;j<commodityList.size();j++) {
                JSONObject obj2 = new JSONObject();
                obj2.put("commodityId",commodityList.get(j).getCommodityId());
                obj2.put("commodityName",commodityList.get(j).getCommodityName());
                obj2.put("commodityNum",commodityList.get(j).getCommodityNum());
                obj2.put("headUrl",commodityList.get(j).getHeadUrl());
                if(commodityList.get(j).getBusinessActivitiesId() != null) {
                    obj2.put("businessActivitiesId", commodityList.get(j).getBusinessActivitiesId());
                }
                // Same price choice as in createOrder: the activity price when it is set and the
                // activity type is above 0, else the regular price, else "".
                if (commodityList.get(j).getActivitiesPrice() != null
                        && commodityList.get(j).getAcitivitiesType() != null&&commodityList.get(j).getAcitivitiesType() > 0) {
                    obj2.put("price", commodityList.get(j).getActivitiesPrice());
                } else {
                    obj2.put("price", commodityList.get(j).getPrice() != null?commodityList.get(j).getPrice():"");
                }
                obj2.put("selfPickUp",commodityList.get(j).getSelfPickUp());
                shopCommodityArray.put(obj2);
            }
            obj1.put("commodityList",shopCommodityArray);
            shopInfoListArray.put(obj1);
        }
        params1.put("shopList",shopInfoListArray);

        params1.put("orderType",orderType);
        JSONObject params = new JSONObject();
        params.put("shipmentParam",params1);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/order/shipmentCalculate",
                body);
        OrderCalculateVo addressVo = JsonUtil.fromJson(resp,
               OrderCalculateVo.class);
        return addressVo;
    }

    /**
     * Loads an unpaid order by its order id and parses it into the same OrderToPaidInfoVo that
     * createOrder returns.
     */
    public OrderToPaidInfoVo getUnpaidOrderDetail(String orderId) throws Exception {
        JSONObject params = new JSONObject();
        params.put("orderId",orderId);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/order/nopay/detail",
                body);
        OrderToPaidInfoVo addressVo = JsonUtil.fromJson(resp,
               OrderToPaidInfoVo.class);
        return addressVo;
    }



    /**
     * Pages through orders of one type. The int type is sent unchanged with pageNo and pageSize.
     */
    public OrderHasPaidDataVo getOrderList(int type, int pageNo, int pageSize) throws Exception {
        JSONObject params = new JSONObject();
        params.put("type", type);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/order/list",
                body);
        OrderHasPaidDataVo addressVo = JsonUtil.fromJson(resp,
               OrderHasPaidDataVo.class);
        return addressVo;
    }
    /**
     * Confirms receipt, naming both the parent order and the shop order, and returns the generic
     * BaseResponse.
     */
    public BaseResponse confirmReceipt(String orderId, String shopOrderId) throws Exception {
        JSONObject params = new JSONObject();
        params.put("orderId", orderId);
        params.put("shopOrderId", shopOrderId);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/postorder/receiving/confirm",
                body);
        BaseResponse addressVo = JsonUtil.fromJson(resp,
               BaseResponse.class);
        return addressVo;
    }

    /**
     * Asks which pay types are offered for an order number, parsed into OrderPayResponseVo.
     */
    public OrderPayResponseVo getPayTypes(String orderNo) throws Exception {
        JSONObject params = new JSONObject();
        params.put("orderNo", orderNo);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/pay/getOrderNoPayTypes",
                body);
        OrderPayResponseVo response = JsonUtil.fromJson(resp,
               OrderPayResponseVo.class);
        return response;
    }

    /**
     * Fetches the sign parameters for paying an order with one pay type. The argument payTypecode
     * is sent under the key "payTypeCode".
     */
    public OrderPaySignParameterResponseVo getPaySignParameter(String orderNo, String payTypecode) throws Exception {
        JSONObject params = new JSONObject();
        params.put("orderNo", orderNo);
        params.put("payTypeCode", payTypecode);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/pay/getSignParam",
                body);
        OrderPaySignParameterResponseVo response = JsonUtil.fromJson(resp,
                OrderPaySignParameterResponseVo.class);
        return response;
    }

    /**
     * Lists preference commodities for a city with the envelope from
     * getBasicJSONObjectWithoutUser.
     */
    public PreferenceVo getPreferenceList(String cityCode) throws Exception {
        JSONObject params = new JSONObject();
        params.put("cityCode", cityCode);
        JSONObject body = getBasicJSONObjectWithoutUser();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/commodities/preference/list",
                body);
        PreferenceVo response = JsonUtil.fromJson(resp,
                PreferenceVo.class);
        return response;
    }

    /**
     * First of the points-mall calls, which use getSmUrlByConfiguration as the base. It posts the
     * bare envelope with no params.
     */
    public IntegralVo getIntegral() throws Exception {
        JSONObject body = getBasicJSONObject();
        String resp = httpConnect.request(getSmUrlByConfiguration() + "integral-open/v1/integral/getIntegral",
                body);
        IntegralVo rsp = JsonUtil.fromJson(resp,
                IntegralVo.class);
        return rsp;
    }

    /**
     * Pages through points commodities by time. A pageTime of 0 means the first page and is not
     * sent. A nonzero value such as 42 is sent as the cursor.
     */
    public IntegralCommodityListVo getIntegralCommodities(int pageSize, long pageTime) throws Exception {
        JSONObject params = new JSONObject();
        params.put("pageSize", pageSize);
        if (0 != pageTime) {
            params.put("pageTime", pageTime);
        }
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getSmUrlByConfiguration() + "integral-open/v1/commodity/list",
                body);
        IntegralCommodityListVo rsp = JsonUtil.fromJson(resp,
                IntegralCommodityListVo.class);
        return rsp;
    }

    /**
     * Lists reward records with the same paging rule: pageSize is always sent, and pageTime only
     * when it is not 0.
     */
    public RewardRecordListVo getRewardRecords(int pageSize, long pageTime) throws Exception {
        JSONObject params = new JSONObject();
        params.put("pageSize", pageSize);
        if (0 != pageTime) {
            params.put("pageTime", pageTime);
        }
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getSmUrlByConfiguration() + "integral-open/v1/order/record",
                body);
        RewardRecordListVo rsp = JsonUtil.fromJson(resp,
                RewardRecordListVo.class);
        return rsp;
    }

    /**
     * Loads a points commodity detail from the points-mall base URL, parsed into SmWareInfoVo.
     */
    public SmWareInfoVo getIntegralCommodityDetail(String commodityId) throws Exception {
        JSONObject params = new JSONObject();
        params.put("commodityId", commodityId);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getSmUrlByConfiguration() + "integral-open/v1/commodity/detail",
                body);
        SmWareInfoVo uvo = JsonUtil.fromJson(resp, SmWareInfoVo.class);
        return uvo;
    }

    /**
     * Lists score records. Here pageTime is a Long, and null rather than 0 marks the first page.
     */
    public SmScoreDetailVo getScoreRecords(Long pageTime, int pageSize) throws Exception {
        JSONObject params = new JSONObject();
        // A null pageTime is left out. A value of 0 is still sent here, unlike
        // getIntegralCommodities where 0 is skipped.
        if(null != pageTime){
            params.put("pageTime", pageTime);
        }
        params.put("pageSize", pageSize);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getSmUrlByConfiguration() + "integral-open/v1/integral/record",
                body);
        SmScoreDetailVo uvo = JsonUtil.fromJson(resp,SmScoreDetailVo.class);
        return uvo;
    }

    /**
     * Exchanges points for a commodity, sending the user's phone and nickname with it. The
     * receiver fields are optional as a group.
     */
    public SmExchangeResultVo exchangeCommodity(String goodsID, String appUserCellphone, String appUserNickName,String receiveAddress, String receivePhone, String receiveName) throws Exception {
        JSONObject params = new JSONObject();
        params.put("commodityId", goodsID);
        params.put("appUserCellphone", appUserCellphone);
        params.put("appUserNickName", appUserNickName);
        // receiveAddress alone decides whether the three receiver fields are sent. With it null
        // none of them go out, even when phone and name are set; with it set, a null phone or name
        // is still dropped by put.
        if(null != receiveAddress) {
            params.put("receiveAddress", receiveAddress);
            params.put("receivePhone", receivePhone);
            params.put("receiveName", receiveName);
        }
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getSmUrlByConfiguration() + "integral-open/v1/commodity/exchange",
                body);
        SmExchangeResultVo uvo = JsonUtil.fromJson(resp,
                SmExchangeResultVo.class);
        return uvo;
    }

    /**
     * Fetches the guess-you-like list for a city with the envelope from
     * getBasicJSONObjectWithoutUser.
     */
    public GuessLikeListVo getGuessLikeList(String cityCode) throws Exception {
        JSONObject params = new JSONObject();
        params.put("cityCode", cityCode);
        JSONObject body = getBasicJSONObjectWithoutUser();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/commodities/guessenjoy/list",
                body);
        GuessLikeListVo response = JsonUtil.fromJson(resp,
                GuessLikeListVo.class);
        return response;
    }

    /**
     * Lists the group-buy commodities for a city's home page with the user-bearing envelope.
     */
    public GroupCommiditesVo getGroupCommodities(String cityCode) throws Exception {
        JSONObject params = new JSONObject();
        params.put("cityCode", cityCode);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/commodities/home/group/list",
                body);
        GroupCommiditesVo response = JsonUtil.fromJson(resp,
                GroupCommiditesVo.class);
        return response;
    }

    /**
     * Loads a group-buy commodity by activity and commodity id, the activity under
     * "groupActivityId".
     */
    public GroupPurchaseWareInfoVo getGroupCommodityDetail(String groupActivityId, String commodityId) throws Exception {
        JSONObject params = new JSONObject();
        params.put("groupActivityId", groupActivityId);
        params.put("commodityId", commodityId);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/commodities/group/detail",
                body);
        GroupPurchaseWareInfoVo response = JsonUtil.fromJson(resp,
                GroupPurchaseWareInfoVo.class);
        return response;
    }

    /**
     * Lists commodity types for a city and community with the envelope from
     * getBasicJSONObjectWithoutUser.
     */
    public EcTypeListVo getCommodityTypes(String cityCode, int communityId)
            throws Exception {
        JSONObject params = new JSONObject();
        params.put("cityCode", cityCode);
        params.put("communityId", communityId);
        JSONObject body = getBasicJSONObjectWithoutUser();
        body.put("params", params);
        String resp = httpConnect.request(
                getUrlByConfiguration() + "ebuy-open/v1/commodities/types",
                body);
        EcTypeListVo typeVo = JsonUtil.fromJson(resp,
                EcTypeListVo.class);
        return typeVo;
    }

    /**
     * Submits an order evaluation. The three int scores and the user fields go at the top of
     * params, and each CommoditieEvaluations bean becomes an object in "commodityEvaluations". The
     * list must not be null, since the for-each loop throws NullPointerException on null, while an
     * empty list sends an empty array.
     */
    public ServerNameBean submitEvaluation(String shopOrderId,
                                           String userHeadUrl, String userNickName, int commodityScore,
                                           int logisticsScore, int serviceScore, String appUserCellphone,
                                           List<CommoditieEvaluations> list) throws Exception {
        JSONObject params = new JSONObject();
        params.put("shopOrderId", shopOrderId);
        params.put("userHeadUrl", userHeadUrl);
        params.put("userNickName", userNickName);
        params.put("commodityScore", commodityScore);
        params.put("logisticsScore", logisticsScore);
        params.put("serviceScore", serviceScore);
        params.put("appUserCellphone", appUserCellphone);
        JSONArray array = new JSONArray();
        // Copies only id, name, level and description from each bean, in the list's order.
        for(CommoditieEvaluations beanWare :list){
            JSONObject ware1 = new JSONObject();
            ware1.put("commodityId",beanWare.getCommodityId());
            ware1.put("commodityName",beanWare.getCommodityName());
            ware1.put("evaluationLevel",beanWare.getEvaluationLevel());
            ware1.put("evaluationDesc",beanWare.getEvaluationDesc());
            array.put(ware1);
        }
        params.put("commodityEvaluations",array);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration()
                + "ebuy-open/v1/evaluation/create", body);
        ServerNameBean response = JsonUtil.fromJson(resp,
                ServerNameBean.class);
        return response;
    }

    /**
     * Loads the evaluations of one shop order.
     */
    public EvaluateDetailBean getEvaluationDetail(String shopOrderId) throws Exception {
        JSONObject params = new JSONObject();
        params.put("shopOrderId", shopOrderId);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/evaluation/list/shopOrder",
                body);
        EvaluateDetailBean response = JsonUtil.fromJson(resp,
                EvaluateDetailBean.class);
        return response;
    }

    /**
     * Loads the social-post detail of a commodity from an ebuy-open path, parsed into
     * PostGoodBean.
     */
    public PostGoodBean getSnsPostDetail(String commodityId) throws Exception {
        JSONObject params = new JSONObject();
        params.put("commodityId", commodityId);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/commodities/sns/detail",
                body);
        PostGoodBean response = JsonUtil.fromJson(resp,
                PostGoodBean.class);
        return response;
    }


    /**
     * Queries the payment status of an order number.
     */
    public UnionPayStatusVo getPayStatus(String orderNo) throws Exception {
        JSONObject params = new JSONObject();
        params.put("orderNo", orderNo);
        JSONObject body = getBasicJSONObject();
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "ebuy-open/v1/order/payStatus",
                body);
        UnionPayStatusVo response = JsonUtil.fromJson(resp,
                UnionPayStatusVo.class);
        return response;
    }

    /**
     * Pages through the coupons on offer for a community code, using the coupon-open path on the
     * ebuy base URL.
     */
    public CouponCenterVoResponse getCouponCenterList(int pageSize, String communityCode, int couponPlanId) throws Exception {
        JSONObject body = getBasicJSONObject();
        JSONObject params = new JSONObject();
        params.put("pageSize", pageSize);
        params.put("communityCode", communityCode);
        // A negative couponPlanId means none and is left out, so -1 asks for the first page. 0 and
        // above are sent, so 0 counts as a real plan id here.
        if(couponPlanId >= 0){
            params.put("couponPlanId", couponPlanId);
        }
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "coupon-open/v1/coupon/receive/list",
                body);
        CouponCenterVoResponse response = JsonUtil.fromJson(resp,
                CouponCenterVoResponse.class);
        return response;
    }

    /**
     * Claims the coupons of one plan. The plan id is always sent, even when it is 0 or negative.
     */
    public CouponCommonVoResponse receiveCoupon(int couponPlanId) throws Exception {
       JSONObject body = getBasicJSONObject();
        JSONObject params = new JSONObject();
        params.put("couponPlanId", couponPlanId);
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "coupon-open/v1/coupon/receive",
                body);
        CouponCommonVoResponse response = JsonUtil.fromJson(resp,
                CouponCommonVoResponse.class);
        return response;
    }

    /**
     * Pages through the user's coupons in one receive status. The status is an int and always
     * sent.
     */
    public MyCouponVoResponse getMyCoupons(int pageSize, int couponReceiveStatus, String couponReceiveId) throws Exception {
        JSONObject body = getBasicJSONObject();
        JSONObject params = new JSONObject();
        params.put("pageSize", pageSize);
        params.put("couponReceiveStatus", couponReceiveStatus);
        // A null couponReceiveId is left out, which asks for the first page. A non-null id is sent
        // and marks where the page starts.
        if(null != couponReceiveId){
            params.put("couponReceiveId", couponReceiveId);
        }
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "coupon-open/v1/coupon/user/list",
                body);
        MyCouponVoResponse response = JsonUtil.fromJson(resp,
                MyCouponVoResponse.class);
        return response;
    }

    /**
     * Marks a received coupon as used, sending only its receive id.
     */
    public CouponCommonVoResponse useCoupon(String couponReceiveId) throws Exception {
        JSONObject body = getBasicJSONObject();
        JSONObject params = new JSONObject();
        params.put("couponReceiveId", couponReceiveId);
        body.put("params", params);
        String resp = httpConnect.request(getUrlByConfiguration() + "coupon-open/v1/coupon/use",
                body);
        CouponCommonVoResponse response = JsonUtil.fromJson(resp,
                CouponCommonVoResponse.class);
        return response;
    }
}
