/*
 * Fetches authorization data from PhoneApiClient on bridge tasks and reshapes the server value
 * objects into Authorize*Bean trees for the screens. Each public method wraps one PhoneApiClient
 * call in an anonymous BaseTask tagged with the caller's event id. The task converts the result,
 * stores it with setData and passes itself to BridgeResponseHandler. The task then goes to
 * runBridgeTask with the caller's timestamp and a key string built from the method name and an id.
 * Buildings lead to units, units to floors and houses, and a chosen house to its user info and
 * then to the role application.
 */
package com.syvovio.smarthome.phone.member;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.member.bean.AuthorizeBuildingBean;
import com.syvovio.smarthome.phone.member.bean.AuthorizeFloorBean;
import com.syvovio.smarthome.phone.member.bean.AuthorizeHouseBean;
import com.syvovio.smarthome.phone.member.bean.AuthorizeUnitBean;
import com.syvovio.smarthome.phone.member.bean.BuildUnitVo;
import com.syvovio.smarthome.phone.member.bean.BuildVo;
import com.syvovio.smarthome.phone.member.bean.ChoiceTypeVo;
import com.syvovio.smarthome.phone.member.bean.FloorRoomVo;
import com.syvovio.smarthome.phone.member.bean.FloorVo;
import com.syvovio.smarthome.phone.member.bean.PropertyCharactorResponseVo;
import com.syvovio.smarthome.phone.member.bean.QueryHouseInfoVo;
import com.syvovio.smarthome.phone.member.bean.RoomVo;
import com.syvovio.smarthome.phone.member.bean.UnitVo;
import com.syvovio.smarthome.phone.network.PhoneApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AuthorizeRequest extends BaseController {
    /**
     * Converts every building of the community into an AuthorizeBuildingBean holding its units as
     * AuthorizeUnitBeans, in the server's order; an empty info list gives an empty list as data.
     */
    public void requestBuildingUnits(final long timestamp, final int communityId, int eventId) {
        runBridgeTask(new BaseTask(eventId) {
            @Override
            public void request() throws java.lang.Exception {
                BuildUnitVo buildUnitVo = PhoneApiClient.getInstance().getBuildingInfo(communityId);
                ArrayList<AuthorizeBuildingBean> authorizeBuildings = new ArrayList<AuthorizeBuildingBean>();
                for (BuildVo buildVo : buildUnitVo.getInfo()) {
                    AuthorizeBuildingBean authorizeBuilding = new AuthorizeBuildingBean();
                    authorizeBuilding.setBuildId(buildVo.getBuildId());
                    authorizeBuilding.setBuildName(buildVo.getBuildName());

                    ArrayList<AuthorizeUnitBean> authorizeUnits = new ArrayList<AuthorizeUnitBean>();
                    for (UnitVo unitVo : buildVo.getUnitList()) {
                        AuthorizeUnitBean authorizeUnit = new AuthorizeUnitBean();
                        authorizeUnit.setUnitId(unitVo.getUnitId());
                        authorizeUnit.setUnitName(unitVo.getUnitName());
                        authorizeUnits.add(authorizeUnit);
                    }
                    authorizeBuilding.setUnitList(authorizeUnits);
                    authorizeBuildings.add(authorizeBuilding);
                }
                setData(authorizeBuildings);
                BridgeResponseHandler.handleResponse(this);
            }
        }, "requestBuildingUnit" + communityId, timestamp);
    }

    /**
     * Builds one AuthorizeFloorBean per floor of the unit, each with its rooms converted to
     * AuthorizeHouseBeans, where room id and room name become house id and house name.
     */
    public void requestFloorHouses(final long timestamp, final int unitId, int eventId) {
        runBridgeTask(new BaseTask(eventId) {
            @Override
            public void request() throws java.lang.Exception {
                FloorRoomVo floorRoomVo = PhoneApiClient.getInstance().getUnitRoomInfo(unitId);
                ArrayList<AuthorizeFloorBean> authorizeFloors = new ArrayList<AuthorizeFloorBean>();
                // An index loop is used because the floor number is the floor's position in the
                // server list, not a value from the server: the first floor returned gets 0, the
                // third gets 2.
                for (int i = 0; i < floorRoomVo.getInfo().size(); i++) {
                    FloorVo floorVo = floorRoomVo.getInfo().get(i);
                    AuthorizeFloorBean authorizeFloor = new AuthorizeFloorBean();
                    authorizeFloor.setFloorId(floorVo.getFloorId());
                    authorizeFloor.setFloorName(floorVo.getFloorName());
                    authorizeFloor.setFloorNum(i);

                    ArrayList<AuthorizeHouseBean> authorizeHouses = new ArrayList<AuthorizeHouseBean>();
                    for (RoomVo roomVo : floorVo.getRoomList()) {
                        AuthorizeHouseBean authorizeHouse = new AuthorizeHouseBean();
                        authorizeHouse.setHouseId(roomVo.getRoomId());
                        authorizeHouse.setHouseName(roomVo.getRoomName());
                    authorizeHouses.add(authorizeHouse);
                    }
                    authorizeFloor.setHouseList(authorizeHouses);
                    authorizeFloors.add(authorizeFloor);
                }
                setData(authorizeFloors);
                BridgeResponseHandler.handleResponse(this);
            }
        }, "requestFloorHouse" + unitId, timestamp);
    }

    /**
     * Applies for a role on a house: the three status flags, which requestPropertyUserInfo sets on
     * the house bean, choose the authType sent to applyRole, while the other arguments pass
     * through unchanged.
     */
    public void requestPropertyCharactor(
            final long timestamp,
            int eventId,
            final boolean isRecord,
            final boolean isActivited,
            final boolean isExistAgent,
            final int houseId,
            final String userName,
            final String phoneNum,
            final int userType,
            final String userTypeName,
            final String identityCode) {
        // Worked cases: no record, not activated and no agent gives 0; record only gives 1; an
        // agent, with or without a record, gives 2; record and activated gives 2 whatever the
        // agent flag is. Any combination not listed, such as activated without a record, keeps the
        // initial 0.
        int authType = 0;
        if (!isRecord && !isActivited && !isExistAgent) {
            authType = 0;
        } else if (!isRecord && !isActivited && isExistAgent) {
            authType = 2;
        } else if (isRecord && !isActivited && !isExistAgent) {
            authType = 1;
        } else if (isRecord && !isActivited && isExistAgent) {
            authType = 2;
        } else if (isRecord && isActivited) {
            authType = 2;
        }
        // Copied into a final local so the anonymous task can capture it.
        final int finalAuthType = authType;
        runBridgeTask(new BaseTask(eventId) {
            @Override
            public void request() throws java.lang.Exception {
                PropertyCharactorResponseVo temp = PhoneApiClient.getInstance().applyRole(houseId, userName, phoneNum, userType, userTypeName, finalAuthType, identityCode);
                // On a null or unsuccessful response the raw value object, possibly null, is
                // stored as data. On success only the granted user type name is kept, wrapped in a
                // fresh AuthorizeHouseBean, which is the type SubmitUserInfoActivity casts the
                // data to.
                if (temp == null || !temp.isSuccess()) {
                    setData(temp);
                    BridgeResponseHandler.handleResponse(this);
                } else {
                    AuthorizeHouseBean resultBean = new AuthorizeHouseBean();
                    resultBean.setUserTypeName(temp.getAuthUser().getUserTypeName());
                    setData(resultBean);
                    BridgeResponseHandler.handleResponse(this);
                }
            }
        }, "requestPropertyCharactor" + houseId, timestamp);
    }

    /**
     * Fills the given AuthorizeHouseBean in place with the house's status flags, owner phone and
     * selectable user types, then stores that same instance as the task data.
     */
    public void requestPropertyUserInfo(final long timestamp, final AuthorizeHouseBean authorizeHouse, int eventId) {
        runBridgeTask(new BaseTask(eventId) {
            @Override
            public void request() throws java.lang.Exception {
                QueryHouseInfoVo houseInfoVo = PhoneApiClient.getInstance().getUserTypeByRoom(authorizeHouse.getHouseId());

                // Each status field maps 1 to true and any other value to false.
                if (houseInfoVo.getUserStatus().getIsActive() == 1) {
                    authorizeHouse.setActivited(true);
                } else {
                    authorizeHouse.setActivited(false);
                }

                if (houseInfoVo.getUserStatus().getIsRecord()== 1) {
                    authorizeHouse.setRecord(true);
                } else {
                    authorizeHouse.setRecord(false);
                }

                if (houseInfoVo.getUserStatus().getIsExistAgent()== 1) {
                    authorizeHouse.setExistAgent(true);
                } else {
                    authorizeHouse.setExistAgent(false);
                }

                authorizeHouse.setOwnerPhoneNum(houseInfoVo.getCellPhone());
                HashMap<Integer, String> userTypeMap = new HashMap<Integer, String>();
                List<ChoiceTypeVo> choiceType = houseInfoVo.getAuthUser().getChoiceType();
                // With no choice types only the single user type name is set and the map is left
                // untouched. Otherwise each choice becomes an id-to-name entry, and a repeated id
                // keeps the last name seen.
                if (choiceType == null || choiceType.isEmpty()) {
                    authorizeHouse.setUserTypeName(houseInfoVo.getAuthUser().getUserTypeName());
                } else {
                    for (ChoiceTypeVo type : choiceType) {
                        userTypeMap.put(type.getUserTypeId(), type.getUserTypeName());
                    }
                    authorizeHouse.setUserTypeMap(userTypeMap);
                }
                setData(authorizeHouse);
                BridgeResponseHandler.handleResponse(this);
            }
        }, "requestPropertyUserInfo" + authorizeHouse.getHouseId(), timestamp);
    }
}
