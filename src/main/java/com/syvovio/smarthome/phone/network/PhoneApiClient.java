/*
 * Client for the phone app's remote services: each public method turns its arguments into one HTTP
 * POST and returns the JSON reply parsed into a response bean. Every method follows the same path.
 * It fills a HashMap of request fields, and often a second map holding string copies of a few of
 * those fields. It passes them to one of the inherited formatParams variants, appends an endpoint
 * path to a base URL from an inherited getter (base, ACS, PM, SNS, device, lottery or a named
 * module), posts through the inherited httpConnect and parses the text with JsonUtil. The only
 * shared state is the lazily created singleton; each call builds its own maps, and any exception
 * from formatting, posting or parsing reaches the caller unchanged.
 */
package com.syvovio.smarthome.phone.network;

import com.syvovio.smarthome.phone.bean.AppInfoResponse;
import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.bean.CityServiceStatusResponse;
import com.syvovio.smarthome.phone.bean.CommonResponse;
import com.syvovio.smarthome.phone.bean.HomePageBannerResponse;
import com.syvovio.smarthome.phone.bean.ServerTime;
import com.syvovio.smarthome.phone.bean.SignBeanResponse;
import com.syvovio.smarthome.phone.bean.SignEntranceResponse;
import com.syvovio.smarthome.phone.bean.SignTaskResponse;
import com.syvovio.smarthome.phone.bean.SnsMainFoundDetailResponse;
import com.syvovio.smarthome.phone.bean.SnsMainFoundResponse;
import com.syvovio.smarthome.phone.bean.UnreadMsgsResponse;
import com.syvovio.smarthome.phone.bean.WeatherDataStringVo;
import com.syvovio.smarthome.phone.bracelet.bean.UploadSleeping;
import com.syvovio.smarthome.phone.bracelet.bean.UploadSports;
import com.syvovio.smarthome.phone.community.bean.BulletinInfoResponse;
import com.syvovio.smarthome.phone.community.bean.BulletinListResponse;
import com.syvovio.smarthome.phone.community.bean.CitysVersionVo;
import com.syvovio.smarthome.phone.community.bean.CitysVo;
import com.syvovio.smarthome.phone.community.bean.CommunityPageVo;
import com.syvovio.smarthome.phone.community.bean.CommunityVo;
import com.syvovio.smarthome.phone.complaints.bean.ComplaintHistoryListResponse;
import com.syvovio.smarthome.phone.complaints.bean.ComplaintListResponse;
import com.syvovio.smarthome.phone.complaints.bean.ComplaintVoResponse;
import com.syvovio.smarthome.phone.entrance.bean.AcsAuthCodeResponse;
import com.syvovio.smarthome.phone.entrance.bean.AcsCarPolicyVo;
import com.syvovio.smarthome.phone.entrance.bean.AcsMobileResponse;
import com.syvovio.smarthome.phone.entrance.bean.AuthDoorStateResponse;
import com.syvovio.smarthome.phone.entrance.bean.CarAuthListResponse;
import com.syvovio.smarthome.phone.entrance.bean.CarPauseVo;
import com.syvovio.smarthome.phone.entrance.bean.CarSignInListResponse;
import com.syvovio.smarthome.phone.entrance.bean.HasCarAuthBean;
import com.syvovio.smarthome.phone.entrance.bean.RoomsUnAuthResponse;
import com.syvovio.smarthome.phone.entrance.bean.ShareAuthDoorResponse;
import com.syvovio.smarthome.phone.entrance.bean.TempAuthDoorResponse;
import com.syvovio.smarthome.phone.member.bean.ApplyAgentOfRoomCheckVo;
import com.syvovio.smarthome.phone.member.bean.ApplyAgentOfRoomVo;
import com.syvovio.smarthome.phone.member.bean.BuildUnitVo;
import com.syvovio.smarthome.phone.member.bean.DeleteMemberVo;
import com.syvovio.smarthome.phone.member.bean.FloorRoomVo;
import com.syvovio.smarthome.phone.member.bean.PropertyCharactorResponseVo;
import com.syvovio.smarthome.phone.member.bean.QueryHouseInfoVo;
import com.syvovio.smarthome.phone.member.bean.RoomMemberVo;
import com.syvovio.smarthome.phone.member.bean.UnreadMemberMessageVo;
import com.syvovio.smarthome.phone.member.bean.UserCommunityInfoVo;
import com.syvovio.smarthome.phone.mine.bean.DeleteMyPostVo;
import com.syvovio.smarthome.phone.mine.bean.FindPasswordVo;
import com.syvovio.smarthome.phone.mine.bean.LoginUserVo;
import com.syvovio.smarthome.phone.mine.bean.ModifyPhoneVo;
import com.syvovio.smarthome.phone.mine.bean.ModifyUser;
import com.syvovio.smarthome.phone.mine.bean.ModifyUserInfoVo;
import com.syvovio.smarthome.phone.mine.bean.PostAboutMeVo;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.parking.bean.ParkingLockInfoResponse;
import com.syvovio.smarthome.phone.parking.bean.ParkingLockShareDetailResponse;
import com.syvovio.smarthome.phone.payment.bean.RoomListResponse;
import com.syvovio.smarthome.phone.repairs.bean.RepairHistoryListResponse;
import com.syvovio.smarthome.phone.repairs.bean.RepairListResponse;
import com.syvovio.smarthome.phone.repairs.bean.RepairVoResponse;
import com.syvovio.smarthome.phone.scoremall.bean.LotteryActivityListVo;
import com.syvovio.smarthome.phone.sns.bean.ActJoinResultVo;
import com.syvovio.smarthome.phone.sns.bean.CarLifeListBean;
import com.syvovio.smarthome.phone.sns.bean.CategoryInfoResponse;
import com.syvovio.smarthome.phone.sns.bean.CommunityCircleInfoResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsActDetailResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsActJoinedUserListResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsActListResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsActVoteListResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterVo;
import com.syvovio.smarthome.phone.sns.bean.SnsBannerBeanResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsCateInfoResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentListResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsFavorResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsHelpListResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsMyActListResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPostBean;
import com.syvovio.smarthome.phone.sns.bean.SnsPostDetailResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPostTextResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsSelfDetailResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsSelfSupportResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsTipMoneyResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsTopicListResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsVotingResponse;
import com.syvovio.smarthome.phone.sns.bean.UserPostListVo;
import com.syvovio.smarthome.phone.utils.JsonUtil;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on BaseApi for formatParams, formatParamsWithUserInfo, the URL getters and the
 * httpConnect field. No method in this class catches anything, so a network failure or a reply
 * JsonUtil cannot parse surfaces to the caller through the declared throws Exception. No method
 * inspects a status field in the parsed response either, so deciding whether a call succeeded is
 * left to whoever reads the returned bean.
 */
public class PhoneApiClient extends BaseApi {
  /**
   * Stays null until the first getInstance call, then holds the one client that every later caller
   * receives.
   */
  private static PhoneApiClient instance = null;

  /**
   * Private so that getInstance is the only way to obtain a client. The class keeps no per-call
   * fields, so one object can serve every caller.
   */
  private PhoneApiClient() {
  }

  public static PhoneApiClient getInstance() {
    // The client is created only on the first call; every later call finds the field already set
    // and returns that same object.
    if (instance == null) {
      instance = new PhoneApiClient();
    }
    return instance;
  }

  /**
   * Asks the open base module about an app upgrade. appType is pinned to 1 in both the request and
   * the string map, while the appVersion argument travels only in the request map.
   */
  public AppInfoResponse getAppUpgradeInfo(int appVersion) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("appType", 1);
    params.put("appVersion", appVersion);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("appType", "1");
    // Uses the three-argument formatParams form with false, the same form that refreshToken,
    // login, register and resetPassword use.
    HashMap<String, Object> formattedParams = formatParams(params, signParams, false);

    // Unlike most methods here, the host comes from getHttpUrlExplicitly with the "base-open/"
    // segment instead of from getBaseUrlByConfiguration.
    String url = getHttpUrlExplicitly("base-open/")
        + "app/upgrade2";
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, AppInfoResponse.class);
  }

  /**
   * Requests a verification code. The request is built from cellPhone and codeType only, and
   * cellPhone is the single entry copied into the string map before the false form of
   * formatParams.
   */
  public BaseResponse requestAuthCode(String cellPhone, int codeType, long remainder) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cellPhone", cellPhone);
    params.put("codeType", codeType);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("cellPhone", cellPhone);

    HashMap<String, Object> formattedParams = formatParams(params, signParams, false);

    String url = getBaseUrlByConfiguration() + "user/get_authcode";
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  public UnreadMsgsResponse getUnreadMessages(int[] msgTypes, int msgNum) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    // The int array is stored as it is; turning it into wire form is left to formatParams and
    // httpConnect.
    params.put("msgTypes", msgTypes);
    // The msgNum argument travels under the key requestCount, not under its own name.
    params.put("requestCount", msgNum);

    HashMap<String, Object> formattedParams = formatParams(params);
    String postResult = httpConnect.post(
        getBaseUrlByConfiguration() + "msg/get_unread", formattedParams);
    // The parsed bean is returned without looking at any of its fields, so a reply carrying an
    // error code still comes back as a normal result.
    UnreadMsgsResponse response = JsonUtil.fromJson(postResult, UnreadMsgsResponse.class);

    return response;
  }

  /**
   * Varargs: calling setMessagesRead() with no ids still posts a request, carrying an empty long
   * array under msgIds.
   */
  public BaseResponse setMessagesRead(long... msgIds) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("msgIds", msgIds);

    HashMap<String, Object> formattedParams = formatParams(params);
    String postResult = httpConnect.post(
        getBaseUrlByConfiguration() + "msg/set_read", formattedParams);
    return JsonUtil.fromJson(postResult, BaseResponse.class);
  }

  /**
   * Door-access calls from here on go to the ACS base URL. userId and comCode are formatted
   * through the single-argument formatParams, so no string map is built.
   */
  public AuthDoorStateResponse getUserAuthDoorState(long userId, String comCode)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("comCode", comCode);

    HashMap<String, Object> formattedParams = formatParams(params);
    String url = getAcsUrlByConfiguration() + "getUserAuthDoorState";
    String postResult = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(postResult, AuthDoorStateResponse.class);
  }

  /**
   * codeType is passed through unchanged; the same getAuthCode endpoint also serves
   * getAcsAuthCodeWithUser.
   */
  public AcsAuthCodeResponse getAcsAuthCode(long userId, String comCode, int codeType)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("comCode", comCode);
    params.put("codeType", codeType);

    HashMap<String, Object> formattedParams = formatParams(params);
    String postResult = httpConnect.post(
        getAcsUrlByConfiguration() + "getAuthCode", formattedParams);
    return JsonUtil.fromJson(postResult, AcsAuthCodeResponse.class);
  }

  /**
   * Same fields and endpoint as getAcsAuthCode. The only difference is that formatting goes
   * through formatParamsWithUserInfo with the supplied UserInfo instead of plain formatParams.
   */
  public AcsAuthCodeResponse getAcsAuthCodeWithUser(UserInfo userVo, long userId, String comCode,
                                                    int codeType) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("comCode", comCode);
    params.put("codeType", codeType);

    HashMap<String, Object> formattedParams = formatParamsWithUserInfo(params, userVo);
    String postResult = httpConnect.post(
        getAcsUrlByConfiguration() + "getAuthCode", formattedParams);
    return JsonUtil.fromJson(postResult, AcsAuthCodeResponse.class);
  }

  /**
   * Posts userId and comCode to getRoomsUnAuthDoor through the single-argument formatParams and
   * parses a RoomsUnAuthResponse.
   */
  public RoomsUnAuthResponse getRoomsUnauthorizedDoor(long userId, String comCode)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("comCode", comCode);
    HashMap<String, Object> formattedParams = formatParams(params);

    String postResult = httpConnect.post(
        getAcsUrlByConfiguration() + "getRoomsUnAuthDoor", formattedParams);
    return JsonUtil.fromJson(postResult, RoomsUnAuthResponse.class);
  }

  /**
   * The roomCodes list is placed in the map without checks, so an empty list is posted as an empty
   * list; userId and comCode accompany it.
   */
  public BaseResponse authorizeDoor(long userId, String comCode, ArrayList<String> roomCodes)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("comCode", comCode);
    params.put("roomCodes", roomCodes);
    HashMap<String, Object> formattedParams = formatParams(params);

    String postResult = httpConnect.post(
        getAcsUrlByConfiguration() + "doAuthDoor", formattedParams);
    return JsonUtil.fromJson(postResult, BaseResponse.class);
  }

  public ShareAuthDoorResponse getShareableAuthDoors(long userId) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    HashMap<String, Object> formattedParams = formatParams(params);

    // This is the only door call that uses the four-argument post overload, passing 60000 for both
    // extra values; the car lock and car policy calls further down use the same overload with
    // 45000.
    String postResult = httpConnect.post(
        getAcsUrlByConfiguration() + "getCanShareAuthDoor", formattedParams,
        60000, 60000);
    return JsonUtil.fromJson(postResult, ShareAuthDoorResponse.class);
  }

  /**
   * userAuthDoorId is sent under the key id, and authUserIds goes as a list of Long. No string map
   * is built, so the single-argument formatParams is used.
   */
  public BaseResponse shareAuthDoor(long userAuthDoorId, long userId, ArrayList<Long> authUserIds)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("id", userAuthDoorId);
    params.put("authUserIds", authUserIds);

    HashMap<String, Object> formattedParams = formatParams(params);

    String postResult = httpConnect.post(
        getAcsUrlByConfiguration() + "doShareAuthDoor", formattedParams);
    return JsonUtil.fromJson(postResult, BaseResponse.class);
  }

  /**
   * Sends exactly the same field set as shareAuthDoor; only the endpoint name cancelShareAuthDoor
   * differs.
   */
  public BaseResponse cancelShareAuthDoor(long userAuthDoorId, long userId, ArrayList<Long> authUserIds)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("id", userAuthDoorId);
    params.put("authUserIds", authUserIds);

    HashMap<String, Object> formattedParams = formatParams(params);

    String postResult = httpConnect.post(
        getAcsUrlByConfiguration() + "cancelShareAuthDoor", formattedParams);
    return JsonUtil.fromJson(postResult, BaseResponse.class);
  }

  /**
   * Single field, userId, posted to getRoomsCanTempAuthDoor and parsed into TempAuthDoorResponse.
   */
  public TempAuthDoorResponse getTempAuthDoorRooms(long userId) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    HashMap<String, Object> formattedParams = formatParams(params);

    String postResult = httpConnect.post(
        getAcsUrlByConfiguration() + "getRoomsCanTempAuthDoor", formattedParams);
    return JsonUtil.fromJson(postResult, TempAuthDoorResponse.class);
  }

  /**
   * Uses the two-argument formatParams with a string map holding roomCode and mobile. times and
   * validPeriod go only into the request map, as ints.
   */
  public BaseResponse createTempAuthDoor(long userId, String roomCode, String mobile, int times,
                                         int validPeriod)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("roomCode", roomCode);
    params.put("mobile", mobile);
    params.put("times", times);
    params.put("validPeriod", validPeriod);

    HashMap<String, String> textParams = new HashMap<String, String>();
    textParams.put("roomCode", roomCode);
    textParams.put("mobile", mobile);

    HashMap<String, Object> formattedParams = formatParams(params, textParams);
    String postResult = httpConnect.post(
        getAcsUrlByConfiguration() + "doTempAuthDoor", formattedParams);
    return JsonUtil.fromJson(postResult, BaseResponse.class);
  }

  public BaseResponse cancelTempAuthDoor(long tempAuthDoorId, long userId) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("id", tempAuthDoorId);

    HashMap<String, String> textParams = new HashMap<String, String>();
    // The long id is turned into text by string concatenation, so 42 becomes "42". The request map
    // keeps it as a long under the same key.
    textParams.put("id", tempAuthDoorId + "");

    HashMap<String, Object> formattedParams = formatParams(params, textParams);
    String postResult = httpConnect.post(
        getAcsUrlByConfiguration() + "cancelTempAuthDoor", formattedParams);
    return JsonUtil.fromJson(postResult, BaseResponse.class);
  }

  /**
   * Posted to the DDB common URL instead of the ACS URL. The appType key always carries the
   * literal 1, and only osVersion goes into the string map; brand and model are request-only.
   */
  public AcsMobileResponse getSdkInfo(String mobileBand, String mobileModel, String osVersion,
                                      int appType) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("mobileBand", mobileBand);
    params.put("mobileModel", mobileModel);
    params.put("osVersion", osVersion);
    params.put("appType", 1);

    HashMap<String, String> textParams = new HashMap<String, String>();
    textParams.put("osVersion", osVersion);

    HashMap<String, Object> formattedParams = formatParams(params, textParams);
    String postResult = httpConnect.post(
        getDDBCommonUrlByConfiguration() + "getSDKInfo", formattedParams);
    return JsonUtil.fromJson(postResult, AcsMobileResponse.class);
  }

  /**
   * Posts the phone number and password to user/addTokenTime. It parses a LoginUserVo, the same
   * response type that login and register return.
   */
  public LoginUserVo refreshToken(String mobileNumber, String password) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cellPhone", mobileNumber);
    params.put("passwd", password);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("cellPhone", mobileNumber);
    signParams.put("passwd", password);

    HashMap<String, Object> formattedParams = formatParams(params, signParams, false);

    String url = getBaseUrlByConfiguration() + "user/addTokenTime";
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, LoginUserVo.class);
  }

  /**
   * Both credentials are copied into the string map, while appType 1 is added only to the request
   * map.
   */
  public LoginUserVo login(String mobileNumber, String password) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cellPhone", mobileNumber);
    params.put("passwd", password);
    params.put("appType", 1);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("cellPhone", mobileNumber);
    signParams.put("passwd", password);

    HashMap<String, Object> formattedParams = formatParams(params, signParams, false);

    String result = httpConnect.post(
        getBaseUrlByConfiguration() + "user/login", formattedParams);
    return JsonUtil.fromJson(result, LoginUserVo.class);
  }

  public LoginUserVo register(String mobileNumber, String password, String authCode,
                              String inviteCode) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cellPhone", mobileNumber);
    params.put("passwd", password);
    params.put("authCode", authCode);
    // The invite code is optional: null or "" leaves the key out of the request entirely. It never
    // enters the string map, which holds phone, password and authCode.
    if (inviteCode != null && !inviteCode.isEmpty()) {
      params.put("inviteCode", inviteCode);
    }

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("cellPhone", mobileNumber);
    signParams.put("passwd", password);
    signParams.put("authCode", authCode);

    HashMap<String, Object> formattedParams = formatParams(params, signParams, false);

    String url = getBaseUrlByConfiguration() + "user/register";
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, LoginUserVo.class);
  }

  /**
   * The new password is sent under newPasswd. authCode travels in the request but not in the
   * string map, which holds the phone number and newPasswd.
   */
  public FindPasswordVo resetPassword(String mobileNumber, String newPassword, String authCode)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cellPhone", mobileNumber);
    params.put("authCode", authCode);
    params.put("newPasswd", newPassword);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("cellPhone", mobileNumber);
    signParams.put("newPasswd", newPassword);

    HashMap<String, Object> formattedParams = formatParams(params, signParams, false);

    String url = getBaseUrlByConfiguration() + "user/reset_passwd";
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, FindPasswordVo.class);
  }

  public LoginUserVo getUserInfo() throws Exception {
    // An empty map is formatted and then replaces params, so the posted body holds only what
    // formatParams adds to an empty map.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params = formatParams(params);

    String url = getBaseUrlByConfiguration() + "user/get_user_info";
    String result = httpConnect.post(url, params);
    return JsonUtil.fromJson(result, LoginUserVo.class);
  }

  /**
   * Same empty-request pattern as getUserInfo, posted to user/logout and parsed into BaseResponse.
   */
  public BaseResponse logout() throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params = formatParams(params);

    String url = getBaseUrlByConfiguration() + "user/logout";
    String result = httpConnect.post(url, params);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * Uses the two-argument formatParams, not the three-argument form with false that login uses.
   * Both the old and the new password are copied into the string map.
   */
  public BaseResponse changePassword(String oldPassword, String newPassword) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("oldPasswd", oldPassword);
    params.put("newPasswd", newPassword);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("oldPasswd", oldPassword);
    signParams.put("newPasswd", newPassword);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);

    String url = getBaseUrlByConfiguration() + "user/change_passwd";
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * The whole ModifyUser object is placed under the single key user; turning it into wire form is
   * left to formatParams and httpConnect.
   */
  public ModifyUserInfoVo changeProfile(ModifyUser user) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("user", user);

    HashMap<String, Object> formattedParams = formatParams(params);

    String url = getBaseUrlByConfiguration() + "user/change_profile";
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, ModifyUserInfoVo.class);
  }

  /**
   * Only passwd goes into the string map; newPhone and authCode travel in the request map only.
   */
  public ModifyPhoneVo changePhone(String password, String newPhone, String authCode)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("passwd", password);
    params.put("newPhone", newPhone);
    params.put("authCode", authCode);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("passwd", password);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String url = getBaseUrlByConfiguration() + "user/change_phone";
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, ModifyPhoneVo.class);
  }

  /**
   * The memberIdentifyCode argument is sent under the key memberIdentityCode. The string map holds
   * memberPhone alone, while roomId, name and memberType are request-only.
   */
  public BaseResponse addMember(int roomId, String memberName, String memberPhone,
                                String memberIdentifyCode, int memberType) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("roomId", roomId);
    params.put("memberName", memberName);
    params.put("memberPhone", memberPhone);
    params.put("memberIdentityCode", memberIdentifyCode);
    params.put("memberType", memberType);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("memberPhone", memberPhone);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String url = getBaseUrlByConfiguration() + "member/add_member";
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * Empty-request pattern posted to member/unread_msg.
   */
  public UnreadMemberMessageVo getUnreadMemberMessages() throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params = formatParams(params);

    String url = getBaseUrlByConfiguration() + "member/unread_msg";
    String result = httpConnect.post(url, params);
    return JsonUtil.fromJson(result, UnreadMemberMessageVo.class);
  }

  /**
   * memberMsgId is a boxed Long, and HashMap accepts null values, so a null id is put into the
   * request as null. roomId is converted with Integer.toString for the string map.
   */
  public BaseResponse replyInvite(int roomId, int userTypeId, int acceptFlag, Long memberMsgId)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("roomId", roomId);
    params.put("userTypeId", userTypeId);
    params.put("acceptFlag", acceptFlag);
    params.put("memberMsgId", memberMsgId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("roomId", Integer.toString(roomId));

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String url = getBaseUrlByConfiguration() + "member/reply_invite";
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * Unlike setMessagesRead, the ids here are a boxed Long array, and a msgType value accompanies
   * them. The body goes through the single-argument formatParams.
   */
  public BaseResponse setMemberMessagesRead(Long[] memberMsgIds, int msgType) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("memberMsgIds", memberMsgIds);
    params.put("msgType", msgType);

    HashMap<String, Object> formattedParams = formatParams(params);
    String postResult = httpConnect.post(
        getBaseUrlByConfiguration() + "member/set_read_msg",
        formattedParams);
    return JsonUtil.fromJson(postResult, BaseResponse.class);
  }

  /**
   * Empty-request pattern posted to member/user_list and parsed into RoomMemberVo.
   */
  public RoomMemberVo getRoomMembers() throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params = formatParams(params);
    String url = getBaseUrlByConfiguration() + "member/user_list";
    String result = httpConnect.post(url, params);
    return JsonUtil.fromJson(result, RoomMemberVo.class);
  }

  /**
   * All three text fields go into the request with no string map; the formatted map replaces
   * params before posting to member/check_agent.
   */
  public ApplyAgentOfRoomCheckVo checkAgentApplication(String ownerPhone, String comName,
                                                       String buildingName) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("ownerPhone", ownerPhone);
    params.put("comName", comName);
    params.put("buildingName", buildingName);
    params = formatParams(params);
    String url = getBaseUrlByConfiguration() + "member/check_agent";
    String result = httpConnect.post(url, params);
    return JsonUtil.fromJson(result, ApplyAgentOfRoomCheckVo.class);
  }

  /**
   * roomId and authCode are posted to member/apply_agent through the single-argument formatParams.
   */
  public ApplyAgentOfRoomVo applyAgentOfRoom(int roomId, String authCode) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("roomId", roomId);
    params.put("authCode", authCode);

    params = formatParams(params);
    String url = getBaseUrlByConfiguration() + "member/apply_agent";
    String result = httpConnect.post(url, params);
    return JsonUtil.fromJson(result, ApplyAgentOfRoomVo.class);
  }

  /**
   * memberId is a boxed Long and may be stored as null. memberType is sent alongside roomId to
   * member/delete.
   */
  public DeleteMemberVo deleteMember(int roomId, Long memberId, int memberType) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("roomId", roomId);
    params.put("memberId", memberId);
    params.put("memberType", memberType);

    params = formatParams(params);
    String url = getBaseUrlByConfiguration() + "member/delete";
    String result = httpConnect.post(url, params);
    return JsonUtil.fromJson(result, DeleteMemberVo.class);
  }

  /**
   * Bulletin calls use the PM URL and the three-argument form with false. pageSize and pageNum are
   * request-only; the string map gets comId and, when kept, type.
   */
  public BulletinListResponse getBulletinList(long comId, int type, int pageSize, int pageNum)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("comId", comId);
    params.put("pageSize", pageSize);
    params.put("pageNum", pageNum);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("comId", Long.toString(comId));
    // Only types 1, 2 and 3 are forwarded, each into both maps. Any other value, for example 0 or
    // 4, leaves the type key out of the request entirely.
    if (1 == type
        || 2 == type
        || 3 == type) {
      params.put("type", type);
      signParams.put("type", Integer.toString(type));
    }

    HashMap<String, Object> formattedParams = formatParams(params, signParams, false);
    String url = getPmUrlByConfiguration() + "bulletin/list";
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, BulletinListResponse.class);
  }

  /**
   * id is sent as a long in the request and as its decimal text in the string map.
   */
  public BulletinInfoResponse getBulletinDetail(long id) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("id", id);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("id", Long.toString(id));

    HashMap<String, Object> formattedParams = formatParams(params, signParams, false);
    String url = getPmUrlByConfiguration() + "bulletin/detail";
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, BulletinInfoResponse.class);
  }

  /**
   * Same comId-only request as getBulletinList without paging or type, posted to
   * bulletin/hot-list.
   */
  public BulletinListResponse getHotBulletins(long comId) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("comId", comId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("comId", Long.toString(comId));

    HashMap<String, Object> formattedParams = formatParams(params, signParams, false);
    String url = getPmUrlByConfiguration() + "bulletin/hot-list";
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, BulletinListResponse.class);
  }

  /**
   * The endpoint path is the caller-supplied method appended to the base URL, so callers choose
   * the exact service path. The body carries no fields of its own beyond what formatParams adds.
   */
  public CommunityVo getCommunityInfo(String method) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params = formatParams(params);
    String url = getBaseUrlByConfiguration() + method;
    String result = httpConnect.post(url, params);
    return JsonUtil.fromJson(result, CommunityVo.class);
  }

  /**
   * Passes an explicit empty string map together with the UserInfo to the three-argument
   * formatParamsWithUserInfo, then posts to the caller-supplied path.
   */
  public CommunityVo getCommunityInfoWithUser(String method, UserInfo userInfoVo)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params = formatParamsWithUserInfo(params, new HashMap<String, String>(), userInfoVo);
    String url = getBaseUrlByConfiguration() + method;
    String result = httpConnect.post(url, params);
    return JsonUtil.fromJson(result, CommunityVo.class);
  }

  /**
   * The Integer array is stored as given under delComIds; the endpoint again comes from method.
   */
  public BaseResponse deleteCommunities(String method, Integer[] delComIds) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("delComIds", delComIds);
    params = formatParams(params);
    String url = getBaseUrlByConfiguration() + method;
    String result = httpConnect.post(url, params);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * The page arguments are boxed Integers and HashMap allows null values, so a null fuzzyFlag,
   * pageIndex or pageSize is placed in the request as null. The string map is left empty.
   */
  public CommunityPageVo getCommunityPageByCity(String method, String cityName, Integer fuzzyFlag,
                                                Integer pageIndex, Integer pageSize) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cityName", cityName);
    params.put("fuzzyFlag", fuzzyFlag);
    params.put("pageIndex", pageIndex);
    params.put("pageSize", pageSize);

    HashMap<String, String> signParams = new HashMap<String, String>();
    HashMap<String, Object> formattedParams = formatParams(params, signParams, false);
    String url = getBaseUrlByConfiguration() + method;
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, CommunityPageVo.class);
  }

  /**
   * Same shape as getCommunityPageByCity with keyword in place of fuzzyFlag; nothing goes into the
   * string map.
   */
  public CommunityPageVo searchCommunitiesByKeyword(String method, String cityName, String keyword,
                                                    Integer pageIndex, Integer pageSize) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cityName", cityName);
    params.put("keyword", keyword);
    params.put("pageIndex", pageIndex);
    params.put("pageSize", pageSize);

    HashMap<String, String> signParams = new HashMap<String, String>();
    HashMap<String, Object> formattedParams = formatParams(params, signParams, false);
    String url = getBaseUrlByConfiguration() + method;
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, CommunityPageVo.class);
  }

  public BaseResponse selectCommunity(String method, Integer comId) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("comId", comId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    // Integer.toString unboxes comId, so a null comId throws NullPointerException here, before any
    // request is sent.
    signParams.put("comId", Integer.toString(comId));

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String url = getBaseUrlByConfiguration() + method;
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  public BaseResponse selectCommunityWithUser(String method, Integer comId, UserInfo userVo)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("comId", comId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    // Same unboxing as in selectCommunity: a null comId fails here with NullPointerException
    // before formatting.
    signParams.put("comId", Integer.toString(comId));

    HashMap<String, Object> formattedParams = formatParamsWithUserInfo(params, signParams,
        userVo);
    String url = getBaseUrlByConfiguration() + method;
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * 获取城市版本信息接口
   */
  public CitysVersionVo getCitysVersion(String method) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    // The empty request is formatted with the two-argument boolean form, false, then posted to the
    // caller-supplied method path.
    params = formatParams(params, false);
    String url = getBaseUrlByConfiguration() + method;
    String result = httpConnect.post(url, params);
    return JsonUtil.fromJson(result, CitysVersionVo.class);
  }

  /**
   * 获取城市列表信息
   */
  public CitysVo getCitys(String method) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    // Same pattern as getCitysVersion, parsed into CitysVo instead.
    params = formatParams(params, false);
    String url = getBaseUrlByConfiguration() + method;
    String result = httpConnect.post(url, params);
    return JsonUtil.fromJson(result, CitysVo.class);
  }

  /**
   * Repair endpoints use the PM URL. This list call takes its path from method and sends only the
   * paging pair through the single-argument formatParams.
   */
  public RepairListResponse getRepairList(String method, Integer pageNum, Integer pageSize)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("pageNum", pageNum);
    params.put("pageSize", pageSize);
    params = formatParams(params);
    String url = getPmUrlByConfiguration() + method;
    String result = httpConnect.post(url, params);
    return JsonUtil.fromJson(result, RepairListResponse.class);
  }

  /**
   * Fixed path repair/history, with the same paging pair as getRepairList.
   */
  public RepairHistoryListResponse getRepairHistory(Integer pageNum, Integer pageSize)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("pageNum", pageNum);
    params.put("pageSize", pageSize);
    params = formatParams(params);
    String url = getPmUrlByConfiguration() + "repair/history";
    String result = httpConnect.post(url, params);
    return JsonUtil.fromJson(result, RepairHistoryListResponse.class);
  }

  public RepairVoResponse getRepairDetail(Long id) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("id", id);

    HashMap<String, String> signParams = new HashMap<String, String>();
    // Long.toString unboxes the boxed id, so a null id throws NullPointerException before posting.
    signParams.put("id", Long.toString(id));

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String url = getPmUrlByConfiguration() + "repair/detail";
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, RepairVoResponse.class);
  }

  /**
   * Same body as sendRepairIdList; the two differ only by name, and the caller-supplied method
   * decides the endpoint.
   */
  public BaseResponse sendRepairIds(String method, Long[] idList) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("idList", idList);

    HashMap<String, Object> formattedParams = formatParams(params);
    String url = getPmUrlByConfiguration() + method;
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * description and images go only into the request. roomId, mobile and title are copied into the
   * string map, and because roomId is unboxed by Long.toString, a null roomId throws
   * NullPointerException.
   */
  public BaseResponse submitRepair(String method, Long roomId, String mobile, String title,
                                   String description, String[] images)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("roomId", roomId);
    params.put("mobile", mobile);
    params.put("title", title);
    params.put("description", description);
    params.put("images", images);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("roomId", Long.toString(roomId));
    signParams.put("mobile", mobile);
    signParams.put("title", title);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String url = getPmUrlByConfiguration() + method;
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * Same request shape as sendRepairIds: a boxed Long array under idList and no string map.
   */
  public BaseResponse sendRepairIdList(String method, Long[] idList) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("idList", idList);

    HashMap<String, Object> formattedParams = formatParams(params);
    String url = getPmUrlByConfiguration() + method;
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * score and comment are sent only in the request. The string map carries the id alone, and a
   * null id fails in Long.toString.
   */
  public BaseResponse rateRepair(String method, Long id, Float score, String comment)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("id", id);
    params.put("score", score);
    params.put("comment", comment);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("id", Long.toString(id));

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String url = getPmUrlByConfiguration() + method;
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * The complaint methods from here through rateComplaint mirror the repair methods field for
   * field and differ only in paths and response types.
   */
  public ComplaintListResponse getComplaintList(String method, Integer pageNum, Integer pageSize)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("pageNum", pageNum);
    params.put("pageSize", pageSize);
    params = formatParams(params);
    String url = getPmUrlByConfiguration() + method;
    String result = httpConnect.post(url, params);
    return JsonUtil.fromJson(result, ComplaintListResponse.class);
  }

  public ComplaintHistoryListResponse getComplaintHistory(Integer pageNum, Integer pageSize)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("pageNum", pageNum);
    params.put("pageSize", pageSize);
    params = formatParams(params);
    // Fixed path complaint/history, with the same paging pair as getComplaintList.
    String url = getPmUrlByConfiguration() + "complaint/history";
    String result = httpConnect.post(url, params);
    return JsonUtil.fromJson(result, ComplaintHistoryListResponse.class);
  }

  public ComplaintVoResponse getComplaintDetail(Long id) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("id", id);

    HashMap<String, String> signParams = new HashMap<String, String>();
    // Same unboxing rule as getRepairDetail: a null id throws NullPointerException here.
    signParams.put("id", Long.toString(id));

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String url = getPmUrlByConfiguration() + "complaint/detail";
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, ComplaintVoResponse.class);
  }

  /**
   * Same split as submitRepair: roomId, mobile and title in the string map, description and images
   * only in the request, and a null roomId failing in Long.toString.
   */
  public BaseResponse submitComplaint(String method, Long roomId, String mobile, String title,
                                      String description, String[] images)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("roomId", roomId);
    params.put("mobile", mobile);
    params.put("title", title);
    params.put("description", description);
    params.put("images", images);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("roomId", Long.toString(roomId));
    signParams.put("mobile", mobile);
    signParams.put("title", title);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String url = getPmUrlByConfiguration() + method;
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * Same shape as sendRepairIds, posted to the caller-supplied PM path.
   */
  public BaseResponse sendComplaintIds(String method, Long[] idList) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("idList", idList);

    HashMap<String, Object> formattedParams = formatParams(params);
    String url = getPmUrlByConfiguration() + method;
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * Same shape as rateRepair: score and comment are request-only, and the id is the single string
   * entry.
   */
  public BaseResponse rateComplaint(String method, Long id, Float score, String comment)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("id", id);
    params.put("score", score);
    params.put("comment", comment);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("id", Long.toString(id));

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String url = getPmUrlByConfiguration() + method;
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * The host comes from getBaseHttpsUrl rather than any ...ByConfiguration getter, with the path
   * pm-room/list. cellPhone is the only field, present in both maps.
   */
  public RoomListResponse getRoomList(String cellPhone) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cellPhone", cellPhone);
    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("cellPhone", cellPhone);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String postResult = httpConnect.post(
        getBaseHttpsUrl() + "pm-room/list", formattedParams);
    return JsonUtil.fromJson(postResult, RoomListResponse.class);
  }

  /**
   * 获取服务器时间
   */
  public ServerTime getServerTime() throws Exception {
    // null is passed as the parameter map instead of an empty HashMap, with false, so the body is
    // whatever formatParams builds from null.
    HashMap<String, Object> params = formatParams(null, false);
    String result = httpConnect.post(getBaseUrlByConfiguration() + "user/getServerTime",
        params);
    return JsonUtil.fromJson(result, ServerTime.class);
  }

  /**
   * 上传日志
   */
  public void uploadAppLog(String logContent) throws Exception {
    // The log text is the only field. The reply is neither parsed nor returned, but a failing post
    // still throws to the caller.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("content", logContent);

    HashMap<String, Object> formattedParams = formatParams(params, new HashMap<String, String>(),
        false);
    httpConnect.post(getBaseUrlByConfiguration() + "app/log", formattedParams);
  }

  /**
   * 获取社区楼栋单元信息
   */
  public BuildUnitVo getBuildingInfo(int buildId) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    // The buildId argument is sent under the key comId, both in the request and as text in the
    // string map, to com/findComInfo.
    params.put("comId", buildId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("comId", buildId + "");

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String url = getBaseUrlByConfiguration() + "com/findComInfo";
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, BuildUnitVo.class);
  }

  /**
   * 获取社区单元楼号信息
   */
  public FloorRoomVo getUnitRoomInfo(int unitId) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    // unitId goes into both maps, the string copy made by concatenation, and is posted to
    // com/findRoomInfo.
    params.put("unitId", unitId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("unitId", unitId + "");

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String url = getBaseUrlByConfiguration() + "com/findRoomInfo";
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, FloorRoomVo.class);
  }

  /**
   * 物业角色申请
   *
   * @param roomId       房屋id
   * @param userName     用户姓名
   * @param cellPhone    用户手机号
   * @param userTypeId   用户角色id
   * @param userTypeName 用户角色type
   * @param codeType     角色操作类型
   * @param idCard       用户身份证号
   */
  public PropertyCharactorResponseVo applyRole(int roomId, String userName, String cellPhone,
                                               int userTypeId, String userTypeName, int codeType, String idCard)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("roomId", roomId);
    params.put("userName", userName);
    params.put("cellPhone", cellPhone);
    params.put("userTypeId", userTypeId);
    params.put("userTypeName", userTypeName);
    params.put("codeType", codeType);
    params.put("idCard", idCard);

    // Only roomId, codeType and cellPhone are copied into the string map. The user name, idCard
    // and the type id and name travel in the request only.
    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("roomId", roomId + "");
    signParams.put("codeType", codeType + "");
    signParams.put("cellPhone", cellPhone);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String url = getBaseUrlByConfiguration() + "user/applyRole";
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, PropertyCharactorResponseVo.class);
  }

  /**
   * 获取房屋角色类型
   */
  public QueryHouseInfoVo getUserTypeByRoom(int roomId) throws Exception {
    // roomId is the single field, in both maps, posted to user/findUserType.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("roomId", roomId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("roomId", roomId + "");

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String url = getBaseUrlByConfiguration() + "user/findUserType";
    String result = httpConnect.post(url, formattedParams);
    return JsonUtil.fromJson(result, QueryHouseInfoVo.class);
  }

  public WeatherDataStringVo getWeather(String cityCode) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cityCode", cityCode);
    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("cityCode", cityCode);

    // Formatted with the two-argument false form and posted to the PM weather endpoint; the
    // request map holds only cityCode.
    HashMap<String, Object> formattedParams = formatParams(params, false);
    String postResult = httpConnect.post(getPmUrlByConfiguration() + "weather/get-weather",
        formattedParams);
    return JsonUtil.fromJson(postResult, WeatherDataStringVo.class);
  }

  /**
   * Both maps carry cityCode only; the request goes to com/findAuthCom on the base URL.
   */
  public UserCommunityInfoVo getAuthCommunities(String cityCode) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cityCode", cityCode);
    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("cityCode", cityCode);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String postResult = httpConnect.post(getBaseUrlByConfiguration() + "com/findAuthCom",
        formattedParams);
    return JsonUtil.fromJson(postResult, UserCommunityInfoVo.class);
  }

  /**
   * keyword is added to the request but not to the string map, which holds only cityCode.
   */
  public UserCommunityInfoVo searchAuthCommunities(String cityCode, String keyword)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cityCode", cityCode);
    params.put("keyword", keyword);
    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("cityCode", cityCode);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String postResult = httpConnect.post(
        getBaseUrlByConfiguration() + "com/searchAuthCom", formattedParams);
    return JsonUtil.fromJson(postResult, UserCommunityInfoVo.class);
  }

  /**
   * 获取用户所有授权车辆信息
   */
  public CarAuthListResponse getCarAuthList(long userId) throws Exception {
    // userId is sent both as a long and, in the string map, as text made by concatenation.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("userId", userId + "");

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result = httpConnect.post(
        getAcsUrlByConfiguration() + "getCarAuthList", formattedParams);
    return JsonUtil.fromJson(result, CarAuthListResponse.class);
  }

  /**
   * 申请车辆授权
   *
   * @param carNum   车牌号
   * @param rwcUrl   行驶证地址
   */
  public BaseResponse applyCarAuth(long userId, String carNum, String rwcUrl, String comCode)
      throws Exception {

    // The string map holds userId and comCode; carNum and rwcUrl travel only in the request.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("carNum", carNum);
    params.put("userId", userId);
    params.put("rwcUrl", rwcUrl);
    params.put("comCode", comCode);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("userId", userId + "");
    signParams.put("comCode", comCode);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result = httpConnect.post(
        getAcsUrlByConfiguration() + "applyCarAuth", formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * etc绑定
   */
  public BaseResponse bindEtcCode(long userId, long authCarId, String cardQrCode) throws Exception {
    // Both userId and authCarId go into the string map, while cardQrCode is request-only.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("authCarId", authCarId);
    params.put("cardQrCode", cardQrCode);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("userId", userId + "");
    signParams.put("authCarId", authCarId + "");

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result;
    result = httpConnect.post(
        getAcsUrlByConfiguration() + "bindETCCode", formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * etc解绑
   */
  public BaseResponse unbindEtcCode(long userId, long authCarId) throws Exception {
    // Unlike bindEtcCode, the string map holds only userId; authCarId goes in the request alone.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("authCarId", authCarId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("userId", userId + "");

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result;
    result = httpConnect.post(
        getAcsUrlByConfiguration() + "unbindETCCode", formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * 获取常用车辆列表信息
   */
  public CarSignInListResponse getCarPolicyState(long userId) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("userId", userId + "");
    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result;
    // This call and doCarPolicy use getAcsPolicyUrlByConfiguration instead of the plain ACS URL
    // used by the other car calls.
    result = httpConnect.post(getAcsPolicyUrlByConfiguration()
        + "getCarPolicyState", formattedParams);

    return JsonUtil.fromJson(result, CarSignInListResponse.class);
  }

  /**
   * 将对于车辆加入常用车辆
   */
  public AcsCarPolicyVo doCarPolicy(long userId, long authCarId) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("authCarId", authCarId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("userId", userId + "");
    signParams.put("authCarId", authCarId + "");

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result;
    // Uses the four-argument post with 45000 for both extra values, the same pair as lockCarAuth
    // and unlockCarAuth.
    result = httpConnect.post(getAcsPolicyUrlByConfiguration()
        + "doCarPolicy", formattedParams, 45000, 45000);
    return JsonUtil.fromJson(result, AcsCarPolicyVo.class);
  }

  /**
   * 远程锁定车辆
   */
  public CarPauseVo lockCarAuth(long userId, long authCarId) throws Exception {
    // Lock and unlock send identical fields and the same 45000 pair to the ACS URL; only the path
    // segment lockCarAuth or unlockCarAuth differs, and both parse into CarPauseVo.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("authCarId", authCarId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("userId", userId + "");
    signParams.put("authCarId", authCarId + "");

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result;
    result = httpConnect.post(
        getAcsUrlByConfiguration() + "lockCarAuth", formattedParams, 45000, 45000);
    return JsonUtil.fromJson(result, CarPauseVo.class);
  }

  /**
   * 远程解锁车辆
   */
  public CarPauseVo unlockCarAuth(long userId, long authCarId) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("authCarId", authCarId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("userId", userId + "");
    signParams.put("authCarId", authCarId + "");

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result;
    result = httpConnect.post(
        getAcsUrlByConfiguration() + "unlockCarAuth", formattedParams, 45000, 45000);
    return JsonUtil.fromJson(result, CarPauseVo.class);
  }

  /**
   * 获取小区圈子列表数据
   *
   * @param type      资源类型ID
   */
  public SnsAdapterVo getCommunityCircleBlogs(long comId, int pageIndex, int pageSize, long orderTime, int type)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("comId", comId);
    params.put("pageSize", pageSize);
    params.put("pageIndex", pageIndex);
    // orderTime is included only when positive: 0 or any negative value leaves the key out, while
    // 1700 is sent as is.
    if (orderTime > 0) {
      params.put("orderTime", orderTime);
    }
    params.put("type", type);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("comId", comId + "");
    signParams.put("type", type + "");

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result;
    result = httpConnect.post(
        getSnsUrlByConfiguration() + "comCircle/blogs", formattedParams);
    return JsonUtil.fromJson(result, SnsAdapterVo.class);
  }

  /**
   * 获取推荐广场数据
   */
  public SnsAdapterVo getRecommendedSquare(String cityCode, int pageSize, long orderTime, int pageIndex) throws Exception {
    // Unlike getCommunityCircleBlogs, orderTime is always sent here, even when it is 0. Only
    // cityCode enters the string map.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cityCode", cityCode);
    params.put("pageSize", pageSize);
    params.put("orderTime", orderTime);
    params.put("pageIndex", pageIndex);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("cityCode", cityCode);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result;
    result = httpConnect.post(
        getSnsUrlByConfiguration() + "communicateSquare/recommend", formattedParams);
    return JsonUtil.fromJson(result, SnsAdapterVo.class);
  }

  /**
   * 获取当前小区信息
   */
  public CommunityCircleInfoResponse getCommunityCircleInfo(int comId) throws Exception {
    // The int comId goes into both maps, and the request is posted to comCircle/comInfo on the SNS
    // URL.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("comId", comId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("comId", comId + "");

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result;
    result = httpConnect.post(
        getSnsUrlByConfiguration() + "comCircle/comInfo", formattedParams);
    return JsonUtil.fromJson(result, CommunityCircleInfoResponse.class);
  }

  /**
   * 发布一般资源
   */
  public SnsPostTextResponse publishNormalBlog(SnsPostBean snsPostBean) throws Exception {
    // Copies fourteen fields from the bean into the request and leaves the string map empty.
    // publishBlogWithDeadline posts to the same blog/publishNormalBlog path with two more fields.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("comId", snsPostBean.getComId());
    params.put("comName", snsPostBean.getComName());
    params.put("cityCode", snsPostBean.getCityCode());
    params.put("cityName", snsPostBean.getCityName());
    params.put("catId", snsPostBean.getCatId());
    params.put("classTypeId", snsPostBean.getClassTypeId());
    params.put("blogContent", snsPostBean.getBlogContent());
    params.put("blogAnonymousFlag", snsPostBean.getBlogAnonymousFlag());
    params.put("productContent", snsPostBean.getProductContent());
    params.put("productPrice", snsPostBean.getProductPrice());
    params.put("productUnit", snsPostBean.getProductUnit());
    params.put("sellRange", snsPostBean.getSellRange());
    params.put("productRemark", snsPostBean.getProductRemark());
    params.put("isActivityBlog", snsPostBean.getIsActivityBlog());

    HashMap<String, String> signParams = new HashMap<String, String>();
    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result;
    result = httpConnect.post(
        getSnsUrlByConfiguration() + "blog/publishNormalBlog", formattedParams);
    return JsonUtil.fromJson(result, SnsPostTextResponse.class);
  }

  /**
   * 完成发布（一般资源、非流转）
   */
  public SnsPostTextResponse publishPics(long gid, ArrayList<String> detailPics) throws Exception {
    // The picture list goes under detailPics as given, and gid alone goes into the string map; the
    // request goes to blog/publishPics.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("detailPics", detailPics);
    params.put("gid", gid);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("gid", gid + "");

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result;
    result = httpConnect.post(
        getSnsUrlByConfiguration() + "blog/publishPics", formattedParams);
    return JsonUtil.fromJson(result, SnsPostTextResponse.class);
  }

  /**
   * 获取资源详情
   */
  public SnsPostDetailResponse getBlogDetail(long gid, String cityCode) throws Exception {
    // cityCode goes into the request, but the string map holds only gid.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("gid", gid);
    params.put("cityCode", cityCode);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("gid", gid + "");

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result;
    result = httpConnect.post(getSnsUrlByConfiguration()
        + "blog/detail", formattedParams);
    return JsonUtil.fromJson(result, SnsPostDetailResponse.class);
  }

  /**
   * 获取活动列表
   */
  public SnsActListResponse getActivityList(String method, String cityCode, long catId, int pageIndex, int pageSize,
                                            long orderTime, long comId) throws Exception {
    // The path comes from method. catId and cityCode are copied into the string map, while paging,
    // orderTime and comId travel only in the request.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cityCode", cityCode);
    params.put("catId", catId);
    params.put("pageIndex", pageIndex);
    params.put("pageSize", pageSize);
    params.put("orderTime", orderTime);
    params.put("comId", comId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("catId", Long.toString(catId));
    signParams.put("cityCode", cityCode);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result;
    result = httpConnect.post(getSnsUrlByConfiguration() + method,
        formattedParams);
    return JsonUtil.fromJson(result, SnsActListResponse.class);
  }

  /**
   * 获取我的参与列表
   */
  public SnsMyActListResponse getMyActivityList(String method, int pageIndex, int pageSize,
                                                long orderTime) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("pageIndex", pageIndex);
    params.put("pageSize", pageSize);
    params.put("orderTime", orderTime);

    // An explicit empty string map is passed, so only pageIndex, pageSize and orderTime are sent.
    HashMap<String, Object> formattedParams = formatParams(params, new HashMap<String, String>());
    String result;
    result = httpConnect.post(getSnsUrlByConfiguration() + method,
        formattedParams);
    return JsonUtil.fromJson(result, SnsMyActListResponse.class);
  }

  /**
   * 获取我的流转列表
   */
  public SnsSelfSupportResponse getSelfSupportList(String method, String cityCode, long catId, int pageIndex,
                                                   int pageSize, long orderTime, long comId) throws Exception {
    // Same fields and string map as getActivityList, parsed into SnsSelfSupportResponse instead.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cityCode", cityCode);
    params.put("catId", catId);
    params.put("pageIndex", pageIndex);
    params.put("pageSize", pageSize);
    params.put("orderTime", orderTime);
    params.put("comId", comId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("catId", catId + "");
    signParams.put("cityCode", cityCode);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result;
    result = httpConnect.post(getSnsUrlByConfiguration() + method,
        formattedParams);
    return JsonUtil.fromJson(result, SnsSelfSupportResponse.class);
  }

  /**
   * 获取活动详情
   */
  public SnsActDetailResponse getActivityDetail(String method, long activityId) throws Exception {
    // activityId goes into both maps, its text form made with Long.toString; the path comes from
    // method.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("activityId", activityId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("activityId", Long.toString(activityId));
    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result;
    result = httpConnect.post(
        getSnsUrlByConfiguration() + method, formattedParams);
    return JsonUtil.fromJson(result, SnsActDetailResponse.class);
  }

  /**
   * 报名/参与活动
   *
   * @param extra 未使用
   */
  public ActJoinResultVo joinActivity(String method, long activityId, String extra, String comName,
                                      long comId, String cityName, String cityCode) throws Exception {
    // Community and city names and ids are sent with activityId, and only activityId enters the
    // string map.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("activityId", activityId);
    params.put("comName", comName);
    params.put("comId", comId);
    params.put("cityName", cityName);
    params.put("cityCode", cityCode);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("activityId", Long.toString(activityId));
    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result;
    result = httpConnect.post(
        getSnsUrlByConfiguration() + method, formattedParams);
    return JsonUtil.fromJson(result, ActJoinResultVo.class);
  }

  /**
   * 获取资源列表
   *
   * @param isActivityBlog 为1时catId固定为3
   */
  public SnsAdapterVo getBlogList(String cityCode, int pageIndex, int pageSize,
                                  long orderTime, long catId, long comId, int type, int isActivityBlog) throws Exception {
    // Builds the main blog list request. Most fields go only into the request; catId and cityCode
    // are the two entries in the string map.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cityCode", cityCode);
    params.put("pageSize", pageSize);
    params.put("pageIndex", pageIndex);
    params.put("orderTime", orderTime);
    params.put("comId", comId);
    params.put("type", type);
    params.put("isActivityBlog", isActivityBlog);

    // The override must run before catId is put into either map. With catId 7 and isActivityBlog
    // 1, both maps carry 3; with isActivityBlog 0, they carry 7.
    if (isActivityBlog == 1) {
      catId = 3;
    }
    params.put("catId", catId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("catId", "" + catId);
    // Concatenation turns a null cityCode into the text "null" in the string map, while the
    // request map holds a real null under the same key.
    signParams.put("cityCode", "" + cityCode);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result;
    result = httpConnect.post(
        getSnsUrlByConfiguration() + "blog/list", formattedParams);
    return JsonUtil.fromJson(result, SnsAdapterVo.class);
  }

  /**
   * 获取置顶信息
   */
  public SnsAdapterVo getSpecialBlogs(int pageSize, long orderTime, int blogType, String cityCode)
      throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("pageSize", pageSize);
    // orderTime is dropped only when it is exactly 0; any other value, negative ones included, is
    // sent.
    if (orderTime != 0) {
      params.put("orderTime", orderTime);
    }
    params.put("blogType", blogType);
    params.put("cityCode", cityCode);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("blogType", "" + blogType);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result = httpConnect.post(
        getSnsUrlByConfiguration() + "blog/specialBlog",
        formattedParams);
    return JsonUtil.fromJson(result, SnsAdapterVo.class);
  }

  /**
   * 获取所有回复信息
   *
   * @param activityVoteId 不使用时传-1
   * @param topicBlogId    不使用时传-1
   */
  public SnsCommentListResponse getCommentList(long catId, long gid, int pageIndex, int pageSize,
                                               long orderTime, long activityVoteId, long topicBlogId) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("gid", gid);
    params.put("pageSize", pageSize);
    params.put("pageIndex", pageIndex);
    if (orderTime != 0) {
      params.put("orderTime", orderTime);
    }
    // -1 is the sentinel for both optional ids: activityVoteId 12 with topicBlogId -1 sends
    // activityVoteId only. orderTime 0 is omitted as in getSpecialBlogs, and catId is always sent.
    if (activityVoteId != -1) {
      params.put("activityVoteId", activityVoteId);
    }
    if (topicBlogId != -1) {
      params.put("topicBlogId", topicBlogId);
    }
    params.put("catId", catId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("gid", "" + gid);
    signParams.put("catId", "" + catId);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result = httpConnect.post(
        getSnsUrlByConfiguration() + "blog/commentList",
        formattedParams);
    return JsonUtil.fromJson(result, SnsCommentListResponse.class);
  }

  /**
   * 投票提交
   */
  public ActJoinResultVo submitActivityVote(String method, long activityId, String votePic, String comName, long comId,
                                            String cityName, String cityCode, String voteContent) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("activityId", activityId);
    params.put("votePic", votePic);
    params.put("comName", comName);
    params.put("comId", comId);
    params.put("cityName", cityName);
    params.put("cityCode", cityCode);
    // StringUtils.isBlank decides whether voteContent is included, while votePic is always put in,
    // even when null. Only activityId enters the string map.
    if (!StringUtils.isBlank(voteContent)) {
      params.put("voteContent", voteContent);
    }
    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("activityId", "" + activityId);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result = httpConnect.post(
        getSnsUrlByConfiguration() + method, formattedParams);
    return JsonUtil.fromJson(result, ActJoinResultVo.class);
  }

  /**
   * 获取投票列表
   */
  public SnsActVoteListResponse getActivityVotes(String method, long activityId, int pageIndex, int pageSize,
                                                 long orderTime) throws Exception {
    // orderTime is always sent here, with no zero check; activityId is the single string entry.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("activityId", activityId);
    params.put("pageSize", pageSize);
    params.put("pageIndex", pageIndex);
    params.put("orderTime", orderTime);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("activityId", "" + activityId);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result = httpConnect.post(
        getSnsUrlByConfiguration() + method, formattedParams);

    return JsonUtil.fromJson(result, SnsActVoteListResponse.class);
  }

  /**
   * 获取投票详情
   */
  public SnsVotingResponse getVotingDetail(String method, long activityVoteId) throws Exception {
    // activityVoteId is the only field, in both maps, posted to the caller-supplied SNS path.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("activityVoteId", activityVoteId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("activityVoteId", Long.toString(activityVoteId));
    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result;
    result = httpConnect.post(
        getSnsUrlByConfiguration() + method, formattedParams);
    return JsonUtil.fromJson(result, SnsVotingResponse.class);
  }

  /**
   * 资源点赞
   *
   * @param topicBlogId 不使用时传-1
   */
  public SnsFavorResponse favorBlog(long catId, long gid, long topicBlogId) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("gid", gid);
    params.put("catId", catId);
    // Here -1 means no topic: topicBlogId -1 omits the key, and any other value, 0 included, is
    // sent. gid and catId always go into both maps.
    if (topicBlogId != -1) {
      params.put("topicBlogId", topicBlogId);
    }

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("gid", "" + gid);
    signParams.put("catId", "" + catId);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result = httpConnect.post(getSnsUrlByConfiguration()
        + "blog/favor", formattedParams);
    return JsonUtil.fromJson(result, SnsFavorResponse.class);
  }

  /**
   * 获取用户参与的所有帖子
   */
  public UserPostListVo getUserPosts(long userId, int pageIndex, int pageSize, long orderTime, int dummyFlag,
                                     String cityCode) throws Exception {
    // No string map is built; the single-argument formatParams is used, and dummyFlag and cityCode
    // are sent alongside paging and userId.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("pageSize", pageSize);
    params.put("pageIndex", pageIndex);
    params.put("orderTime", orderTime);
    params.put("userId", userId);
    params.put("dummyFlag", dummyFlag);
    params.put("cityCode", cityCode);
    HashMap<String, Object> formattedParams = formatParams(params);
    String result = httpConnect.post(getSnsUrlByConfiguration()
        + "user/allResources", formattedParams);
    return JsonUtil.fromJson(result, UserPostListVo.class);
  }

  /**
   * 添加评论
   */
  public SnsCommentResponse commentBlog(int commentType, String content, long catId, long blogId, long reciverId,
                                        long toCommentId, int privFlag, String cityCode, String cityName, int comId, String comName,
                                        long activityVoteId, long topicBlogId, int showPhoneFlag) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("commentType", commentType);
    params.put("content", content);
    params.put("blogId", blogId);
    params.put("reciverId", reciverId);
    params.put("catId", catId);

    params.put("cityCode", cityCode);
    params.put("cityName", cityName);
    params.put("comId", comId);
    params.put("comName", comName);

    // toCommentId is sent only when commentType is 2; for any other type the argument is ignored.
    if (commentType == 2) {
      params.put("toCommentId", toCommentId);
    }
    // The optional fields use different cut-offs: privFlag, activityVoteId and topicBlogId need >=
    // 0, while showPhoneFlag is dropped only at exactly -1. So showPhoneFlag -2 is sent, but
    // privFlag -2 is not.
    if (privFlag >= 0) {
      params.put("privFlag", privFlag);
    }
    if (activityVoteId >= 0) {
      params.put("activityVoteId", activityVoteId);
    }
    if (topicBlogId >= 0) {
      params.put("topicBlogId", topicBlogId);
    }
    if (showPhoneFlag != -1) {
      params.put("showPhoneFlag", showPhoneFlag);
    }

    // The string map always carries commentType, catId and blogId as text; every other field is
    // request-only.
    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("commentType", "" + commentType);
    signParams.put("catId", "" + catId);
    signParams.put("blogId", "" + blogId);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result = httpConnect.post(getSnsUrlByConfiguration()
        + "blog/comment", formattedParams);
    return JsonUtil.fromJson(result, SnsCommentResponse.class);
  }

  /**
   * 获取二级目录信息
   */
  public Object getCategoryInfo(long catId, String cityCode) throws Exception {
    // Declared to return Object although it parses into CategoryInfoResponse, so callers must cast
    // the result.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("catId", catId);
    params.put("cityCode", cityCode);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("catId", "" + catId);
    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result = httpConnect.post(getSnsUrlByConfiguration()
        + "category/getInfo", formattedParams);
    return JsonUtil.fromJson(result, CategoryInfoResponse.class);
  }

  /**
   * 获取参与活动的用户
   */
  public SnsActJoinedUserListResponse getActivityJoinedUsers(String method, long activityId, int pageIndex,
                                                             int pageSize, long orderTime) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("activityId", activityId);
    params.put("pageSize", pageSize);
    params.put("pageIndex", pageIndex);
    // orderTime 0 is omitted; any other value is sent. activityId is the single string entry.
    if (orderTime != 0) {
      params.put("orderTime", orderTime);
    }

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("activityId", Long.toString(activityId));

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result;
    result = httpConnect.post(getSnsUrlByConfiguration() + method,
        formattedParams);
    return JsonUtil.fromJson(result, SnsActJoinedUserListResponse.class);
  }

  /**
   * 获取自己发布资源详情
   */
  public SnsSelfDetailResponse getSelfBlogDetail(String method, long gid)
      throws Exception {
    // gid goes into both maps, and the path comes from method.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("gid", gid);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("gid", Long.toString(gid));

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result;
    result = httpConnect.post(getSnsUrlByConfiguration() + method,
        formattedParams);
    return JsonUtil.fromJson(result, SnsSelfDetailResponse.class);
  }

  /**
   * 获取我发布的页面
   */
  public SnsAdapterVo getMyBlogList(int pageSize, long orderTime, int pageIndex) throws Exception {
    // The string map is empty; pageSize, orderTime and pageIndex are posted to blog/myList.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("pageSize", pageSize);
    params.put("orderTime", orderTime);
    params.put("pageIndex", pageIndex);

    HashMap<String, Object> formattedParams = formatParams(params, new HashMap<String, String>());
    String result = httpConnect.post(
        getSnsUrlByConfiguration() + "blog/myList", formattedParams);
    return JsonUtil.fromJson(result, SnsAdapterVo.class);
  }

  /**
   * 获取关于我
   */
  public PostAboutMeVo getRepliedBlogs(int pageSize, long orderTime, int pageIndex) throws Exception {
    // Same request as getMyBlogList, posted to blog/repliedList and parsed into PostAboutMeVo.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("pageSize", pageSize);
    params.put("orderTime", orderTime);
    params.put("pageIndex", pageIndex);

    HashMap<String, Object> formattedParams = formatParams(params, new HashMap<String, String>());
    String result = httpConnect.post(
        getSnsUrlByConfiguration() + "blog/repliedList", formattedParams);
    return JsonUtil.fromJson(result, PostAboutMeVo.class);
  }

  /**
   * 删除我发布的帖子
   */
  public DeleteMyPostVo deleteMyPost(long blogId) throws Exception {
    // blogId goes into both maps and is posted to blog/delete.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("blogId", blogId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("blogId", blogId + "");
    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result;
    result = httpConnect.post(
        getSnsUrlByConfiguration() + "blog/delete", formattedParams);
    return JsonUtil.fromJson(result, DeleteMyPostVo.class);
  }

  /**
   * 根据城市获取活动列表
   */
  public SnsActListResponse getActivityListByCity(String method, String cityCode, int comId) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cityCode", cityCode);
    params.put("comId", comId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("cityCode", cityCode);
    // Three-argument form with false; only cityCode enters the string map, while comId goes into
    // the request alone.
    HashMap<String, Object> formattedParams = formatParams(params, signParams, false);
    String result = httpConnect.post(
        getSnsUrlByConfiguration() + method, formattedParams);
    return JsonUtil.fromJson(result, SnsActListResponse.class);
  }

  /**
   * 获取推荐的发现页面
   */
  public SnsMainFoundResponse getRecommendedFound(int comId, int pageSize, long lastOrder) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("comId", comId);
    params.put("pageSize", pageSize);
    // lastOrder is omitted when 0 and otherwise sent under the key lastOrder.
    if (lastOrder != 0) {
      params.put("lastOrder", lastOrder);
    }

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("comId", comId + "");
    HashMap<String, Object> formattedParams = formatParams(params, signParams, false);
    String result = httpConnect.post(
        getSnsUrlByConfiguration() + "h5Res/recommend", formattedParams);
    return JsonUtil.fromJson(result, SnsMainFoundResponse.class);
  }

  /**
   * 获取更多发现页面数据
   */
  public SnsMainFoundResponse getFoundList(int comId, int pageSize, long lastOrder) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("comId", comId);
    params.put("pageSize", pageSize);
    // Unlike getRecommendedFound, the same lastOrder argument is sent under the key orderTime, and
    // only when it is non-zero.
    if (lastOrder != 0) {
      params.put("orderTime", lastOrder);
    }

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("comId", comId + "");
    HashMap<String, Object> formattedParams = formatParams(params, signParams, false);
    String result = httpConnect.post(
        getSnsUrlByConfiguration() + "h5Res/list", formattedParams);
    return JsonUtil.fromJson(result, SnsMainFoundResponse.class);
  }

  /**
   * 绑定车位锁
   */
  public BaseResponse bindPlock(String parkingLockCode, String communityCode, long userId,
                                String appOperateTime) throws Exception {
    // The lock code and community code are sent under the shorter keys plockCode and comCode;
    // parking lock calls go to the device URL.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("plockCode", parkingLockCode);
    params.put("comCode", communityCode);
    params.put("appOperateTime", appOperateTime);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("plockCode", parkingLockCode);
    signParams.put("comCode", communityCode);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result = httpConnect.post(
        getDevUrlByConfiguration() + "bindPlock", formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * 解绑车位锁
   */
  public BaseResponse unbindPlock(String parkingLockCode, long userId, String appOperateTime,
                                  boolean force) throws Exception {
    // Starts from the forced endpoint; when force is false, the endpoint becomes unbindPlock and
    // appOperateTime is added. So force true posts to unbindPlockForce without appOperateTime.
    String methodName = "unbindPlockForce";
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("plockCode", parkingLockCode);

    if (!force) {
      methodName = "unbindPlock";
      params.put("appOperateTime", appOperateTime);
    }

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("plockCode", parkingLockCode);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result = httpConnect.post(
        getDevUrlByConfiguration() + methodName, formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * 分享车位锁
   */
  public BaseResponse sharePlock(String sharedMobile, long parkingLockId, long userId,
                                 String endTime) throws Exception {
    // sharedMobile travels as sharedUserMobile and appears in the string map along with plockId;
    // endTime and userId are request-only.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("plockId", parkingLockId);
    params.put("sharedUserMobile", sharedMobile);
    params.put("endTime", endTime);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("plockId", Long.toString(parkingLockId));
    signParams.put("sharedUserMobile", sharedMobile);

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result = httpConnect.post(
        getDevUrlByConfiguration() + "sharePlock", formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * 取消分享车位锁
   */
  public BaseResponse cancelSharePlock(long sharedUserId, long parkingLockId, long userId) throws Exception {
    // Both plockId and sharedUserId go into the string map through Long.toString.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("plockId", parkingLockId);
    params.put("sharedUserId", sharedUserId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("plockId", Long.toString(parkingLockId));
    signParams.put("sharedUserId", Long.toString(sharedUserId));

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result = httpConnect.post(
        getDevUrlByConfiguration() + "cancelSharePlock", formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * 获取车位锁基本信息
   */
  public ParkingLockInfoResponse getPlockInfo(long userId) throws Exception {
    // Single-argument formatParams with userId only and no string map.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);

    HashMap<String, Object> formattedParams = formatParams(params);
    String result = httpConnect.post(
        getDevUrlByConfiguration() + "getPlockInfo", formattedParams);
    return JsonUtil.fromJson(result, ParkingLockInfoResponse.class);
  }

  /**
   * 获取车位锁的分享信息
   */
  public ParkingLockShareDetailResponse getPlockShareDetail(long userId, long plockId) throws Exception {
    // The path is getPlockShareDtl, and plockId alone enters the string map.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("plockId", plockId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("plockId", Long.toString(plockId));

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result = httpConnect.post(
        getDevUrlByConfiguration() + "getPlockShareDtl",
        formattedParams);
    return JsonUtil.fromJson(result, ParkingLockShareDetailResponse.class);
  }

  /**
   * 点赞发现页面的某一项
   */
  public SnsMainFoundDetailResponse favorFoundItem(long gid) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("gid", gid);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("gid", gid + "");
    // This call and the other found-page writes use the three-argument form with true, unlike
    // getRecommendedFound and getFoundList, which pass false.
    HashMap<String, Object> formattedParams = formatParams(params, signParams, true);
    String result = httpConnect.post(
        getSnsUrlByConfiguration() + "h5Res/favor", formattedParams);
    return JsonUtil.fromJson(result, SnsMainFoundDetailResponse.class);
  }

  /**
   * 检查是否已赞该发现页面
   */
  public SnsMainFoundDetailResponse checkFoundFavor(long gid) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("gid", gid);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("gid", gid + "");
    HashMap<String, Object> formattedParams = formatParams(params, signParams, true);
    String result = httpConnect.post(
        getSnsUrlByConfiguration() + "h5Res/checkFavor", formattedParams);
    return JsonUtil.fromJson(result, SnsMainFoundDetailResponse.class);
  }

  /**
   * 评论发现页面
   */
  public SnsMainFoundDetailResponse commentFoundItem(String content, long blogId, int comId, String comName,
                                                     String cityCode, String cityName) throws Exception {
    // Only blogId is copied into the string map; the content and the community and city fields are
    // request-only.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("content", content);
    params.put("blogId", blogId);
    params.put("comId", comId);
    params.put("comName", comName);
    params.put("cityCode", cityCode);
    params.put("cityName", cityName);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("blogId", blogId + "");
    HashMap<String, Object> formattedParams = formatParams(params, signParams, true);
    String result = httpConnect.post(
        getSnsUrlByConfiguration() + "h5Res/comment", formattedParams);
    return JsonUtil.fromJson(result, SnsMainFoundDetailResponse.class);
  }

  /**
   * 获取用户余额
   */
  public SnsTipMoneyResponse getUserMoney() throws Exception {
    // An empty request and an empty string map are formatted with true and posted to
    // money/getUserMoney on the base URL.
    HashMap<String, Object> params = formatParams(new HashMap<String, Object>(),
        new HashMap<String, String>(), true);
    String result = httpConnect.post(
        getBaseUrlByConfiguration() + "money/getUserMoney", params);
    return JsonUtil.fromJson(result, SnsTipMoneyResponse.class);
  }

  /**
   * 打赏接口
   */
  public BaseResponse giveGratuity(long reciverId, double money, int type) throws Exception {
    // money is a double placed in the request only; the string map holds reciverId and type as
    // text.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("reciverId", reciverId);
    params.put("money", money);
    params.put("type", type);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("reciverId", reciverId + "");
    signParams.put("type", type + "");
    HashMap<String, Object> formattedParams = formatParams(params, signParams, true);
    String result = httpConnect.post(getBaseUrlByConfiguration()
        + "money/gratuity", formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * 获取城市相关业务状态
   */
  public CityServiceStatusResponse getCityGroupService(String cityCode, int groupId) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cityCode", cityCode);
    params.put("groupId", groupId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("cityCode", cityCode);
    HashMap<String, Object> formattedParams = formatParams(params, signParams, false);
    // The host comes from getUrlByConfiguration with "dds-open/", the same host used by
    // getHomeBanner, getComService, getSnsBanner and uploadBraceletData.
    String result = httpConnect.post(
        getUrlByConfiguration("dds-open/")
            + "homePage/cityGroupService", formattedParams);
    return JsonUtil.fromJson(result, CityServiceStatusResponse.class);
  }

  /**
   * 获取主页banner信息
   */
  public HomePageBannerResponse getHomeBanner(String cityCode, int comId) throws Exception {
    // Same host as getCityGroupService, path homePage/banner. comId is request-only, and cityCode
    // is the string entry.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cityCode", cityCode);
    params.put("comId", comId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("cityCode", cityCode);
    HashMap<String, Object> formattedParams = formatParams(params, signParams, false);
    String result = httpConnect.post(
        getUrlByConfiguration("dds-open/")
            + "homePage/banner", formattedParams);
    return JsonUtil.fromJson(result, HomePageBannerResponse.class);
  }

  /**
   * 门禁签到（积分）
   */
  public SignEntranceResponse doorSignIn(long userId) throws Exception {
    // Door and car sign-in both post userId in both maps with true to the ACS URL; only the path
    // doorSignIn or carSignIn differs.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("userId", userId + "");

    HashMap<String, Object> formattedParams = formatParams(params, signParams, true);
    String result;
    result = httpConnect.post(
        getAcsUrlByConfiguration() + "doorSignIn",
        formattedParams);
    return JsonUtil.fromJson(result, SignEntranceResponse.class);
  }

  /**
   * 车辆签到（积分）
   */
  public SignEntranceResponse carSignIn(long userId) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("userId", userId + "");

    HashMap<String, Object> formattedParams = formatParams(params, signParams, true);
    String result = httpConnect.post(
        getAcsUrlByConfiguration() + "carSignIn", formattedParams);
    return JsonUtil.fromJson(result, SignEntranceResponse.class);
  }

  /**
   * @return 获取积分签到日期列表
   */
  public SignBeanResponse getSignDates() throws Exception {
    // Same empty-request pattern as getUserMoney, posted to score/findSignDate; userSign and
    // getDailyTasks differ from it only by path and, for getDailyTasks, response type.
    HashMap<String, Object> params = formatParams(new HashMap<String, Object>(),
        new HashMap<String, String>(), true);
    String result = httpConnect.post(
        getBaseUrlByConfiguration() + "score/findSignDate", params);
    return JsonUtil.fromJson(result, SignBeanResponse.class);
  }

  /**
   * @return 积分签到
   */
  public SignBeanResponse userSign() throws Exception {
    HashMap<String, Object> params = formatParams(new HashMap<String, Object>(),
        new HashMap<String, String>(), true);
    String result = httpConnect.post(
        getBaseUrlByConfiguration() + "score/userSign", params);
    return JsonUtil.fromJson(result, SignBeanResponse.class);
  }

  /**
   * 获取每日任务列表
   */
  public SignTaskResponse getDailyTasks() throws Exception {
    HashMap<String, Object> params = formatParams(new HashMap<String, Object>(),
        new HashMap<String, String>(), true);
    String result = httpConnect.post(getBaseUrlByConfiguration()
        + "score/findDailyTask", params);
    return JsonUtil.fromJson(result, SignTaskResponse.class);
  }

  /**
   * 获取车生活列表
   */
  public CarLifeListBean getCarLifeList(String cityCode, int pageSize, long orderTime)
      throws Exception {
    // orderTime is always sent, even when 0; cityCode is the only string entry.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cityCode", cityCode);
    params.put("pageSize", pageSize);
    params.put("orderTime", orderTime);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("cityCode", cityCode);

    HashMap<String, Object> formattedParams = formatParams(params, signParams, true);
    String result = httpConnect.post(
        getSnsUrlByConfiguration() + "activity/carLifeList", formattedParams);
    return JsonUtil.fromJson(result, CarLifeListBean.class);
  }

  /**
   * 查询车辆授权信息
   */
  public HasCarAuthBean hasCarAuth(long userId) throws Exception {
    // userId goes into both maps with true, posted to hasCarAuth on the ACS URL.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("userId", userId + "");

    HashMap<String, Object> formattedParams = formatParams(params, signParams, true);
    String result;
    result = httpConnect.post(getAcsUrlByConfiguration()
        + "hasCarAuth", formattedParams);
    return JsonUtil.fromJson(result, HasCarAuthBean.class);
  }

  /**
   * 获取圈子Banner
   */
  public SnsBannerBeanResponse getSnsBanner(String cityCode) throws Exception {
    // cityCode goes into both maps with false, posted to snsPage/banner on the dds-open host.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cityCode", cityCode);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("cityCode", cityCode);

    HashMap<String, Object> formattedParams = formatParams(params, signParams, false);
    String result = httpConnect.post(getUrlByConfiguration("dds-open/") + "snsPage/banner", formattedParams);
    return JsonUtil.fromJson(result, SnsBannerBeanResponse.class);
  }

  /**
   * 获取二级目录列表
   */
  public SnsCateInfoResponse getCategoryInfos() throws Exception {
    // Empty-request pattern with true, posted to category/getInfos on the SNS URL.
    HashMap<String, Object> params = formatParams(new HashMap<String, Object>(),
        new HashMap<String, String>(), true);
    String result = httpConnect.post(
        getSnsUrlByConfiguration() + "category/getInfos", params);
    return JsonUtil.fromJson(result, SnsCateInfoResponse.class);
  }

  /**
   * 获取用户权限内所有抽奖活动
   */
  public LotteryActivityListVo getPublishingLotteryActivities(String activityTypeIds,
                                                              String cityCode, int comId)
      throws Exception {
    // activityTypeIds is a single String rather than a list, and nothing enters the string map.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("activityTypeIds", activityTypeIds);
    params.put("cityCode", cityCode);
    params.put("comId", comId);

    HashMap<String, Object> formattedParams = formatParams(params,
        new HashMap<String, String>(), false);
    // The path after the lottery URL carries its own lottery-open/v3 prefix.
    String result = httpConnect.post(getLotteryUrlByConfiguration()
        + "lottery-open/v3/user/getAllPublishingLotteryActivity", formattedParams);
    return JsonUtil.fromJson(result, LotteryActivityListVo.class);
  }

  /**
   * 用户反馈问题接口
   */
  public BaseResponse sendFeedback(String feedBackMsg, int comId, String comName, String cellPhone)
      throws Exception {
    // The feedback text and comName are request-only; comId and cellPhone go into the string map.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("feedBackMsg", feedBackMsg);
    params.put("comId", comId);
    params.put("cellPhone", cellPhone);
    params.put("comName", comName);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("comId", comId + "");
    signParams.put("cellPhone", cellPhone);

    HashMap<String, Object> formattedParams = formatParams(params, signParams, true);
    String result = httpConnect.post(
        getBaseUrlByConfiguration() + "user/feedBack", formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * 设置用户二级目录
   */
  public BaseResponse setUserCategory(String categoryIds) throws Exception {
    // categoryIds is one String, and the string map is empty.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("categoryIds", categoryIds);

    HashMap<String, Object> formattedParams = formatParams(params,
        new HashMap<String, String>(), true);
    String result = httpConnect.post(
        getSnsUrlByConfiguration() + "category/setUserCategory", formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * 收藏，取消收藏帖子
   */
  public BaseResponse collectBlog(long gId, int collect) throws Exception {
    // The gId argument is sent under the key gid, and collect is request-only.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("gid", gId);
    params.put("collect", collect);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("gid", gId + "");

    HashMap<String, Object> formattedParams = formatParams(params, signParams);
    String result = httpConnect.post(
        getSnsUrlByConfiguration() + "blog/collect", formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * 收藏列表
   */
  public SnsAdapterVo getCollectedBlogs(int pageSize, long orderTime) throws Exception {
    // Sends pageSize and orderTime only, with no pageIndex, unlike getMyBlogList.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("pageSize", pageSize);
    params.put("orderTime", orderTime);

    HashMap<String, Object> formattedParams = formatParams(params, new HashMap<String, String>());
    String result = httpConnect.post(
        getSnsUrlByConfiguration() + "blog/myCollected", formattedParams);
    return JsonUtil.fromJson(result, SnsAdapterVo.class);
  }

  /**
   * 获取小区相关业务状态
   */
  public CityServiceStatusResponse getComService(int comId) throws Exception {
    // Same host and response type as getCityGroupService, but keyed by comId instead of cityCode
    // and groupId.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("comId", comId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("comId", comId + "");
    HashMap<String, Object> formattedParams = formatParams(params, signParams, false);
    String result = httpConnect.post(
        getUrlByConfiguration("dds-open/")
            + "homePage/comService", formattedParams);
    return JsonUtil.fromJson(result, CityServiceStatusResponse.class);
  }

  /**
   * 参与话题提交接口
   */
  public SnsPostTextResponse joinTopic(String content, int comId, String comName, String cityCode, String cityName, long blogId) throws Exception {
    // Content, community and city fields are request-only; blogId is the single string entry.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("content", content);
    params.put("comId", comId);
    params.put("comName", comName);
    params.put("cityCode", cityCode);
    params.put("cityName", cityName);
    params.put("blogId", blogId);
    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("blogId", blogId + "");
    HashMap<String, Object> formattedParams = formatParams(params, signParams, true);
    String result;
    result = httpConnect.post(getSnsUrlByConfiguration() + "topic/joining", formattedParams);
    return JsonUtil.fromJson(result, SnsPostTextResponse.class);
  }

  /**
   * 参与话题是，图片上传完成提交id
   */
  public SnsPostTextResponse joinTopicPics(long gid, ArrayList<String> detailPics) throws Exception {
    // Mirrors publishPics, but formats with true and posts to topic/joiningPics.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("gid", gid);
    params.put("detailPics", detailPics);
    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("gid", gid + "");
    HashMap<String, Object> formattedParams = formatParams(params, signParams, true);
    String result;
    result = httpConnect.post(getSnsUrlByConfiguration() + "topic/joiningPics", formattedParams);
    return JsonUtil.fromJson(result, SnsPostTextResponse.class);
  }

  /**
   * 获取话题列表数据
   */
  public SnsTopicListResponse getTopicList(long blogId, int pageSize, long orderTime) throws Exception {
    // orderTime is always sent; blogId is the string entry.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("blogId", blogId);
    params.put("pageSize", pageSize);
    params.put("orderTime", orderTime);
    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("blogId", blogId + "");
    HashMap<String, Object> formattedParams = formatParams(params, signParams, true);
    String result;
    result = httpConnect.post(getSnsUrlByConfiguration()
        + "topic/list", formattedParams);
    return JsonUtil.fromJson(result, SnsTopicListResponse.class);
  }

  /**
   * 获取小区求助列表
   */
  public SnsHelpListResponse getAppealBlogs(int pageSize, long orderTime, long comId) throws Exception {
    // comId goes into the string map as text, and orderTime is always sent.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("pageSize", pageSize);
    params.put("comId", comId);
    params.put("orderTime", orderTime);
    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("comId", comId + "");
    HashMap<String, Object> formattedParams = formatParams(params, signParams, true);
    String result;
    result = httpConnect.post(getSnsUrlByConfiguration()
        + "blog/comAppealBlogList", formattedParams);
    return JsonUtil.fromJson(result, SnsHelpListResponse.class);
  }

  /**
   * 发布一般资源，并带有截止日期与悬赏积分
   */
  public SnsPostTextResponse publishBlogWithDeadline(SnsPostBean snsPostBean) throws Exception {
    // The same fourteen fields as publishNormalBlog plus deadLine and rewardPoints, posted to the
    // same path; the string map stays empty in both methods.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("comId", snsPostBean.getComId());
    params.put("comName", snsPostBean.getComName());
    params.put("cityCode", snsPostBean.getCityCode());
    params.put("cityName", snsPostBean.getCityName());
    params.put("catId", snsPostBean.getCatId());
    params.put("classTypeId", snsPostBean.getClassTypeId());
    params.put("blogContent", snsPostBean.getBlogContent());
    params.put("blogAnonymousFlag", snsPostBean.getBlogAnonymousFlag());
    params.put("productContent", snsPostBean.getProductContent());
    params.put("productPrice", snsPostBean.getProductPrice());
    params.put("productUnit", snsPostBean.getProductUnit());
    params.put("sellRange", snsPostBean.getSellRange());
    params.put("productRemark", snsPostBean.getProductRemark());
    params.put("isActivityBlog", snsPostBean.getIsActivityBlog());
    params.put("deadLine", snsPostBean.getDeadLine());
    params.put("rewardPoints", snsPostBean.getRewardPoints());
    HashMap<String, Object> formattedParams = formatParams(params, new HashMap<String, String>());
    String result;
    result = httpConnect.post(
        getSnsUrlByConfiguration() + "blog/publishNormalBlog", formattedParams);
    return JsonUtil.fromJson(result, SnsPostTextResponse.class);
  }

  /**
   * 采纳评论区回复
   */
  public SnsFavorResponse adoptBlog(long blogId) throws Exception {
    // blogId is sent under the key gid in both maps.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("gid", blogId);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("gid", blogId + "");
    HashMap<String, Object> formattedParams = formatParams(params, signParams, true);
    String result = httpConnect.post(
        getSnsUrlByConfiguration() + "blog/adopt", formattedParams);
    return JsonUtil.fromJson(result, SnsFavorResponse.class);
  }

  /**
   * 获取自定义分享信息
   */
  public BaseResponse shareBlog(long blogId, int isH5) throws Exception {
    // blogId goes under gid in both maps, and isH5 is request-only.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("gid", blogId);
    params.put("isH5", isH5);

    HashMap<String, String> signParams = new HashMap<String, String>();
    signParams.put("gid", blogId + "");
    HashMap<String, Object> formattedParams = formatParams(params, signParams, true);
    String result = httpConnect.post(
        getSnsUrlByConfiguration() + "blog/share", formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * The sport and sleep lists are placed as given, with mac, and no string entries; the request is
   * formatted with true and posted to homePage/braceletUpload on the dds-open host.
   */
  public BaseResponse uploadBraceletData(String mac, List<UploadSports> sportData, List<UploadSleeping> sleepData) throws Exception {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("mac", mac);
    params.put("sportData", sportData);
    params.put("sleepData", sleepData);
    HashMap<String, Object> formattedParams = formatParams(params, new HashMap<String, String>(), true);
    String result = httpConnect.post(getUrlByConfiguration("dds-open/") + "homePage/braceletUpload", formattedParams);
    return JsonUtil.fromJson(result, BaseResponse.class);
  }

  /**
   * 获取Gsh json数据
   */
  public CommonResponse getGshJsonData(String cellPhone, String cityCode) throws Exception {
    // The host comes from getUrlByConfiguration("base-open/"), unlike getAppUpgradeInfo, which
    // reaches the same segment through getHttpUrlExplicitly.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cellPhone", cellPhone);
    params.put("cityCode", cityCode);
    HashMap<String, Object> formattedParams = formatParams(params, new HashMap<String, String>(), true);
    String result;
    result = httpConnect.post(getUrlByConfiguration("base-open/") + "user/getGshJsonData", formattedParams);
    return JsonUtil.fromJson(result, CommonResponse.class);
  }
}
