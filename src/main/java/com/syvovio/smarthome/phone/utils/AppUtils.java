/*
 * Static helpers for a phone app: exact money arithmetic on decimal strings, saving and restoring
 * the location held in AppState through PreferencesUtil, checks on XML characters and six-digit
 * region codes, mapping a region code prefix to a province name, and routing a MessageData to the
 * screen its type selects. The methods keep no fields of their own. saveCityInfo and
 * restoreCityInfo share state only through the preference keys both use, so a restore returns what
 * the last save wrote.
 */
package com.syvovio.smarthome.phone.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.MainActivity;
import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.bean.MessageData;
import com.syvovio.smarthome.phone.ec.GroupPurchaseWareInfoActivity;
import com.syvovio.smarthome.phone.ec.WareInfoActivity;
import com.syvovio.smarthome.phone.sns.SnsActDetailActivity;
import com.syvovio.smarthome.phone.sns.SnsPostsDetailActivity;
import com.syvovio.smarthome.phone.sns.SnsTopicDetailActivity;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class AppUtils {


	/**
	 * Adds exactly with BigDecimal, so "0.1" plus "0.2" gives "0.3" with no binary rounding error,
	 * and "1.5" plus "2" gives "3.5". A null argument throws NullPointerException, and non-numeric
	 * text throws NumberFormatException.
	 */
	public static String addDecimal(String money1, String money2){
		BigDecimal money1BD = new BigDecimal(money1);
		BigDecimal money2BD = new BigDecimal(money2);
		return money1BD.add(money2BD).toString();
	}

	public static String addDecimalFormatted(String money1, String money2){
		BigDecimal money1BD = new BigDecimal(money1);
		BigDecimal money2BD = new BigDecimal(money2);
		BigDecimal total = money1BD.add(money2BD);

		// The pattern always shows two decimals, so "1.5" plus "2" becomes "3.50". Longer
		// fractions are rounded by DecimalFormat's default half-even mode.
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(total);
	}

	/**
	 * The factor has scale zero, so the product keeps the scale of money: "2.50" times 3 gives
	 * "7.50". A null factor fails when it is unboxed to build the BigDecimal.
	 */
	public static String multiplyDecimal(String money, Integer fator){
		BigDecimal moneyVale = new BigDecimal(money);
		BigDecimal factor = new BigDecimal(fator);
		return moneyVale.multiply(factor).toString();
	}


	/**
	 *  判断是否可见
	 * @return
     */
	public synchronized static boolean isDisplayVisible() {
		// Only a stored value of exactly 1 counts as visible. The default 0, used when the key was
		// never written, and any other number give false.
		int result = 0;
		result = PreferencesUtil.getIntValue(CHApplication.getInstance(),
				"KEY_IS_VISILBE", 0, false);
		if (1 != result) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 保存城市信息
	 */
	public static void saveCityInfo() {
		// The city code is written only when it is non-empty, so an empty code leaves the
		// previously saved one in place. Name, latitude and longitude are always overwritten.
		if (!TextUtils.isEmpty(AppState.getInstance().getCityCode())) {
			PreferencesUtil.setValue(CHApplication.getInstance(),
					"current_city", AppState.getInstance().getCityCode(), true);
		}
		PreferencesUtil.setValue(CHApplication.getInstance(),
				"KEY_PROVINCE", AppState.getInstance().getCityName(),
				false);
		PreferencesUtil.setValue(CHApplication.getInstance(),
				"KEY_LATITUDE", AppState.getInstance().getLatitude(), false);
		PreferencesUtil.setValue(CHApplication.getInstance(),
				"KEY_LONGITUDE", AppState.getInstance().getLongitude(), false);

	}

	/**
	 * 读取城市信息
	 */
	public static void restoreCityInfo() {
		// Reads back the keys that saveCityInfo writes, with the same final flag for each. When
		// nothing was saved, the code is null, the name is empty and both coordinates are 0.0.
		AppState.getInstance().setCityCode(PreferencesUtil.getStringValue(CHApplication.getInstance(),
				"current_city", null, true));
		AppState.getInstance().setCityName(PreferencesUtil
				.getStringValue(CHApplication.getInstance(),
						"KEY_PROVINCE", "", false));
		AppState.getInstance().setLatitude(PreferencesUtil
				.getDoubleValue(CHApplication.getInstance(),
						"KEY_LATITUDE", 0.0, false));
		AppState.getInstance().setLongitude(PreferencesUtil
				.getDoubleValue(CHApplication.getInstance(),
						"KEY_LONGITUDE", 0.0, false));
	}
	
	/**
	 * Scans char by char and stops at the first one that isValidXmlChar rejects. An empty string
	 * returns false, and a null one throws.
	 */
	public static boolean containsInvalidXmlChar(String str){
		boolean invalid = false;
		int len = str.length();
		for(int i = 0; i < len; i++){
			if(!isValidXmlChar(str.charAt(i))){
				invalid = true;
				break;
			}
		}
		
		return invalid;
	}
	
	/**
	 * NUL is rejected here. Surrogate code units D800 to DFFF fall outside every range, so any
	 * character outside the Basic Multilingual Plane, such as an emoji, makes the string count as
	 * invalid.
	 */
	private static boolean isValidXmlChar(char ch){
		if ( ( ch == 0x9 ) || ( ch == 0xA ) || ( ch == 0xD ) || 
		  
			 ( ( ch >= 0x20 ) && ( ch <= 0xD7FF ) ) || 
		  
			 ( ( ch >= 0xE000 ) && ( ch <= 0xFFFD ) ) || 
		  
			 ( ( ch >= 0x10000 ) && ( ch <= 0x10FFFF ) ) ) 
			
			return true;
		
		return false;
	}
	
	/**
	 * True only for a non-null string of exactly six characters whose first two are 11, 12, 31 or
	 * 50. The other four characters are not checked, so "11ABCD" passes.
	 */
	public static boolean isValidRegionCode(String regionCode){
		boolean valid = false;
		if(regionCode != null){
			if(regionCode.length() == 6){
				String provinceCode = regionCode.substring(0, 2);
				if(provinceCode.equalsIgnoreCase("11") || provinceCode.equalsIgnoreCase("12") || provinceCode.equalsIgnoreCase("31") || provinceCode.equalsIgnoreCase("50")){
					valid = true;
				}
			}
		}
		
		return valid;
	}
	

	/**
	 * 通过地区编码获取省市名称
	 * @param regionCode
	 * @return
     */
	public static String getProvinceName(String regionCode){
		// Stays empty for null, for strings of two characters or fewer, for unknown prefixes, and
		// for prefixes 11, 12, 31 and 50. Those four map to flags 0, 1, 8 and 21, which have no
		// case in the second switch.
		String provinceName = "";
		if (regionCode != null) {
			if (regionCode.length() > 2) {
				String provinceCode = regionCode.substring(0, 2);

				int flag = -1;
				// The first switch turns the two-character prefix into a flag, and the second
				// turns the flag into a name. For "130100", prefix "13" gives flag 2 and the name
				// 河北省.
				switch(provinceCode){
					case "11":
						flag = 0;
						break;
					case "12":
						flag = 1;
						break;
					case "13":
						flag = 2;// 河北
						break;
					case "14":
						flag = 3;// 山西
						break;
					case "15":
						flag = 4;// 内蒙古
						break;

					case "21":
						flag = 5;// 辽宁
						break;
					case "22":
						flag = 6;// 吉林
						break;
					case "23":
						flag = 7;// 黑龙江
						break;
					case "31":
						flag = 8;
						break;
					case "32":
						flag = 9;// 江苏
						break;

					case "33":
						flag = 10;// 浙江
						break;
					case "34":
						flag = 11;// 安徽
						break;
					case "35":
						flag = 12;// 福建
						break;
					case "36":
						flag = 13;// 江西
						break;
					case "37":
						flag = 14;// 山东
						break;

					case "41":
						flag = 15;// 河南
						break;
					case "42":
						flag = 16;// 湖北
						break;
					case "43":
						flag = 17;// 湖南
						break;
					case "44":
						flag = 18;// 广东
						break;
					case "45":
						flag = 19;// 广西
						break;
					case "46":
						flag = 20;// 海南
						break;
					case "50":
						flag = 21;
						break;
					case "51":
						flag = 22;// 四川
						break;

					case "52":
						flag = 23;// 贵州
						break;
					case "53":
						flag = 24;// 云南
						break;
					case "54":
						flag = 25;// 西藏
						break;
					case "61":
						flag = 26;// 陕西
						break;
					case "62":
						flag = 27;// 甘肃
						break;
					case "63":
						flag = 28;// 青海
						break;
					case "64":
						flag = 29;// 宁夏
						break;
					case "65":
						flag = 30;// 新疆
						break;
					case "71":
						flag = 31;// 台湾
						break;
					case "81":
						flag = 32;// 香港
						break;
					case "82":
						flag = 33;// 澳门
						break;
					default:
						flag = -1;
						break;
				}

				switch(flag){
					case 2:
						provinceName = "河北省";
						break;
					case 3:
						provinceName = "山西省";
						break;
					case 4:
						provinceName = "内蒙古";
						break;
					case 5:
						provinceName = "辽宁省";
						break;
					case 6:
						provinceName = "吉林省";
						break;
					case 7:
						provinceName = "黑龙江省";
						break;
					case 9:
						provinceName = "江苏省";
						break;
					case 10:
						provinceName = "浙江省";
						break;
					case 11:
						provinceName = "安徽省";
						break;
					case 12:
						provinceName = "福建省";
						break;
					case 13:
						provinceName = "江西省";
						break;
					case 14:
						provinceName = "山东省";
						break;
					case 15:
						provinceName = "河南省";
						break;
					case 16:
						provinceName = "湖北省";
						break;
					case 17:
						provinceName = "湖南省";
						break;
					case 18:
						provinceName = "广东省";
						break;
					case 19:
						provinceName = "广西自治区";
						break;
					case 20:
						provinceName = "海南省";
						break;
					case 22:
						provinceName = "四川省";
						break;
					case 23:
						provinceName = "贵州省";
						break;
					case 24:
						provinceName = "云南省";
						break;
					case 25:
						provinceName = "西藏自治区";
						break;
					case 26:
						provinceName = "陕西省";
						break;
					case 27:
						provinceName = "甘肃省";
						break;
					case 28:
						provinceName = "青海省";
						break;
					case 29:
						provinceName = "宁夏自治区";
						break;
					case 30:
						provinceName = "新疆自治区";
						break;
					case 31:
						provinceName = "台湾省";
						break;
					case 32:
						provinceName = "香港";
						break;
					case 33:
						provinceName = "澳门";
						break;
					default:
						break;
				}
			}
		}

		return provinceName;
	}

	/**
	 * 判断消息类型，跳转到相应的页面
	 * @param context
	 * @param messageData 消息体
     */
	public static void openMessageTarget(Activity context, MessageData messageData, boolean isFinishAct){
		// A null message does nothing at all, not even finishing the activity.
		if (messageData != null) {
			Intent it = new Intent();
			// Types 1 and 5 open MainActivity with toEcMainView set to 2 or 1. Types 2, 3, 4 and 6
			// to 10 need non-null params and otherwise start nothing. Types 6 and 9 share a
			// target, as do 7 and 10, and any other type starts nothing.
			switch (messageData.getType()) {
				case 1:
					it.setClass(context, MainActivity.class);
					it.putExtra("toEcMainView", 2);
					context.startActivity(it);
					break;
				// Types 2 and 4 open the same ware screen; only type 2 also passes the business
				// activity id.
				case 2:
					if (messageData.getParams() != null) {
						it.setClass(context, WareInfoActivity.class);
						it.putExtra("KEY_WARE_INFO_ID", messageData
								.getParams().getCommodityId());
						it.putExtra(
								"KEY_ACTIVITY_ID",
								messageData.getParams()
										.getBusinessActivitiesId());
						context.startActivity(it);
					}
					break;
				case 3:
					if (messageData.getParams() != null) {
						it.setClass(context,
								GroupPurchaseWareInfoActivity.class);
						it.putExtra("GroupPurchaseWareId", messageData
								.getParams().getCommodityId());
						it.putExtra("GroupPurchaseActivityId",
								messageData.getParams().getGroupActivityId());
						context.startActivity(it);
					}
					break;
				case 4:
					if (messageData.getParams() != null) {
						it.setClass(context, WareInfoActivity.class);
						it.putExtra("KEY_WARE_INFO_ID", messageData
								.getParams().getCommodityId());
						context.startActivity(it);
					}
					break;
				case 5:
					it.setClass(context, MainActivity.class);
					it.putExtra("toEcMainView", 1);
					context.startActivity(it);
					break;
				case 6:
				case 9:
					if (messageData.getParams() != null) {
						it.setClass(context, SnsPostsDetailActivity.class);
						// The post screen gets a SnsAdapterBean carrying only the gid from params.
						// It also gets KEY_FROM_POP set to true, which the type 8 topic branch
						// does not send.
						SnsAdapterBean bean = new SnsAdapterBean();
						bean.setId(messageData.getParams().getGid());
						it.putExtra("data", bean);
						it.putExtra("KEY_FROM_POP", true);
						it.putExtra("KEY_CITY_CODE", messageData.getParams().getCityCode());
						context.startActivity(it);
					}
					break;
				case 7:
				case 10:
					if (messageData.getParams() != null) {
						it.setClass(context, SnsActDetailActivity.class);
						it.putExtra("actId", messageData.getParams().getActivityId());
						context.startActivity(it);
					}
					break;
				case 8:
					if (messageData.getParams() != null) {
						it.setClass(context, SnsTopicDetailActivity.class);
						SnsAdapterBean bean = new SnsAdapterBean();
						bean.setId(messageData.getParams().getGid());
						it.putExtra("data", bean);
						it.putExtra("KEY_CITY_CODE", messageData.getParams().getCityCode());
						context.startActivity(it);
					}
					break;
				default:
					break;
			}

			// Finishing runs after the switch whatever the type, so with isFinishAct true the
			// current activity closes even when no screen was started.
			if(isFinishAct) {
				context.finish();
				context.overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.fade_out);
			}

		}
	}

	/**
	 * 判断时间戳 b是否大于或者等于 a
     * @param a
     * @param b
     * @return true 大于或者等于 ，false 小于
     */
	public static boolean isAtOrAfter(long a, long b){
		// Equal timestamps count as true: for a = 100 the result is true when b = 100 and false
		// when b = 99.
		return b >= a;
	}

}
