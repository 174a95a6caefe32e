/*
 * Common base for server replies: a string code with its message, the request URL and an isInvite
 * value, plus the known code constants. The int constants match getCodeValue(), while the coupon
 * codes are strings and so must be compared with getCode() using equals.
 */
package com.syvovio.smarthome.phone.bean;

public class BaseResponse {

    /**
     * The response handler in the base package treats 1000 as success and 1007, 1008 and 1110 to
     * 1113 as common failures.
     */
    public static final int CODE_SUCCESS = 1000;//success
    public static final int CODE_PARAMS_FAILED = 1001;//错误码1001：数据解析失败；
    public static final int CODE_PARAMS_ERROR = 1002;//错误码1002：参数错误
    public static final int CODE_INTERNAL_SERVER = 1003;//错误码1003：系统内部错误
    public static final int CODE_REQUEST_FAILED = 1004;//错误码1004：请求失败
    public static final int CODE_SERVER_INVALID = 1005;//错误码1005：无效请求
    public static final int CODE_SIGN_FAILED = 1006;//错误码1006：验签失败
    public static final int CODE_TOKEN_TIMEOUT = 1007;//错误码1007：Token过期
    public static final int CODE_TOKEN_INVALID = 1008;//错误码1008：Token无效
    public static final int CODE_DEPRECATED = 1110;//错误码1110：版本已废弃
    public static final int CODE_FORCE_UPGRADE = 1111;//错误码1111：用户需要升级版本
    public static final int CODE_SERVER_MAINTENANCE = 1112;//错误码1112：系统维护中
    public static final int CODE_TOKEN_LOGGED_ON = 1113;//错误码1113：用户在另一台手机登录

    //交易验证
    public static final String CODE_ALREADY_BEEN_USED = "4202";//错误码4202:兑换券已经使用或已赠送
    public static final String CODE_OUT_OF_DATE = "4203";//错误码4203:兑换券过期
    public static final String CODE_NO_START = "4205";//错误码4205:兑换券还没有开始
    public static final String CODE_UNKNOWN_COUPON = "4200";//错误码4200:未知误兑换券
    public static final String CODE_USER_MISMATCH = "4201";//错误码4201:用户信息不匹配
    public static final String CODE_INVALID_COUPON = "4206";//错误码4206:优惠券不适用此商品
    public static final String CODE_OUT_OF_LIMIT = "4207";//错误码4207:超过团购限制

    public static final int CODE_POST_DISAPPROVED = 5008;// 该帖子未审批

    public static final int CODE_ORDER_PARAM_ERROR = 2040; //下单错误码

    public static final int CODE_POST_HAS_NOT_EXSIT = 5050;

    public static final int CODE_IMG_UPLOAD_FAILED = 1000086;

    private Integer isInvite;

    private String code = "";

    private String msg = "";

    private String reqUrl = "";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Parses on every call with Integer.valueOf, so "1007" gives 1007 and a code that is not a
     * decimal integer throws NumberFormatException.
     */
    public int getCodeValue(){
        return Integer.valueOf(code);
    }

    /**
     * Uses the same parse, so the same exception applies; true only for 1000.
     */
    public boolean isSuccess() {
        return CODE_SUCCESS == getCodeValue();
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public Integer getIsInvite() {
        return isInvite;
    }

    public void setIsInvite(Integer isInvite) {
        this.isInvite = isInvite;
    }

}
