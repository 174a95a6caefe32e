/*
 * Sends member-management calls through PhoneApiClient on bridge tasks: adding and deleting
 * members, invitations, messages and agent applications. Every method builds an anonymous BaseTask
 * whose request() stores the client's return value unchanged with setData and passes the task to
 * BridgeResponseHandler. The task then goes to runBridgeTask with the caller's timestamp and a key
 * string made from the call's name and its parameters. Some methods fix the event id (70001,
 * 70002, 70005, 70006, 70009) while others take it from the caller, so listeners must match on the
 * right id.
 */
package com.syvovio.smarthome.phone.member;

import android.content.Context;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.network.PhoneApiClient;

/**
 * 成员管理网络请求
 */
public class MemberRequest extends BaseController {


    /**
     * The context is accepted but not stored.
     */
    public MemberRequest(Context context) {
    }

    /**
     * 添加成员
     *
     * @param roomId   业主房间id
     * @param userName 成员姓名
     * @param phone    手机号
     * @param cellId   身份证号
     * @param userType 成员类型
     * @param timestamp
     */
    public void addMember(
            final int roomId,
            final String userName,
            final String phone,
            final String cellId,
            final int userType,
            final long timestamp) {
        // Key example: room 12, phone 555 and type 3 give "ownerAddMember|12|555|3".
        runBridgeTask(new BaseTask(70001) {
                          @Override
                          public void request() throws java.lang.Exception {
                              setData(PhoneApiClient.getInstance().addMember(roomId, userName, phone, cellId, userType));
                              BridgeResponseHandler.handleResponse(this);
                          }
                      }, "ownerAddMember|" + roomId + "|" + phone + "|" + userType,
                timestamp);
    }

    /**
     * 获取成员未读消息
     *
     * @param timestamp
     */
    public void getUnreadMemberMessages(final long timestamp) {
        runBridgeTask(new BaseTask(70002) {
                          @Override
                          public void request() throws java.lang.Exception {
                              setData(PhoneApiClient.getInstance().getUnreadMemberMessages());
                              BridgeResponseHandler.handleResponse(this);
                          }
                      }, "getMessageOfMember",
                timestamp);
    }

    /**
     * 回复邀请
     *
     * @param roomId    房间Id
     * @param replyType 回复类型
     */
    public void replyInvite(final int eventId, final int inviteId, final int replyType, final int roomId, final Long memberId, final long timestamp) {
        // memberId is a boxed Long, so a null member id is passed to replyInvite as is and appears
        // as "null" in the key.
        runBridgeTask(new BaseTask(eventId) {

                          @Override
                          public void request() throws java.lang.Exception {
                              setData(PhoneApiClient.getInstance().replyInvite(inviteId, replyType, roomId, memberId));
                              BridgeResponseHandler.handleResponse(this);
                          }
                      }, "submitReplyOfInvite|" + inviteId + "|" + replyType + "|" + roomId + "|" + memberId,
                timestamp);
    }

    /**
     * 消息阅读
     *
     * @param messageIds
     * @param timestamp
     */
    public void submitMessagesRead(final Long[] messageIds, final int type, final long timestamp) {
        // The task is created first so the loop below can build the key from the same ids.
        BaseTask task = new BaseTask(70005) {
                          @Override
                          public void request() throws java.lang.Exception {
                              setData(PhoneApiClient.getInstance().setMemberMessagesRead(messageIds, type));
                              BridgeResponseHandler.handleResponse(this);
                          }
                      };
        // Each id is appended with a leading bar, so ids {5, 9} give "|5|9" and the key
        // "submitMessageOfMemberReaded||5|9" with a doubled bar. An empty array gives just the
        // prefix, and a null array throws at the loop before any task is handed over.
        String jointStr = "";
        for (int i = 0; i < messageIds.length; i++) {
            jointStr += ("|" + messageIds[i]);
        }
        runBridgeTask(task, "submitMessageOfMemberReaded|" + jointStr,
                timestamp);
    }

    /**
     * 获取房间成员列表
     *
     * @param timestamp
     */
    public void getRoomMembers(final long timestamp) {
        runBridgeTask(new BaseTask(70006) {
                          @Override
                          public void request() throws java.lang.Exception {
                              setData(PhoneApiClient.getInstance().getRoomMembers());
                              BridgeResponseHandler.handleResponse(this);
                          }
                      }, "getMembersLsit",
                timestamp);
    }

    /**
     * @param eventId
     * @param houseId
     * @param ownerName
     * @param idCard
     * @param timestamp
     */
    public boolean checkAgentApplication(final int eventId, final String houseId, final String ownerName, final String idCard, final long timestamp) {
        // Returns true once the task has been handed to runBridgeTask; the outcome of the check
        // arrives only through the task's data, not through this return value.
        runBridgeTask(new BaseTask(eventId) {

            @Override
            public void request() throws java.lang.Exception {
                setData(PhoneApiClient.getInstance().checkAgentApplication(houseId, ownerName, idCard));
                BridgeResponseHandler.handleResponse(this);
            }
        }, "applyAgentOfRoomCheck|" + houseId + "|" + ownerName + "|" + idCard, timestamp);
        return true;
    }

    /**
     * 申请接替入户
     *
     * @param roomId
     * @param remark
     * @param timestamp
     */
    public void applyAgentOfRoom(final int roomId, final String remark, final long timestamp) {
        // The remark text goes into the key unchanged, after the room id.
        runBridgeTask(new BaseTask(70009) {
            @Override
            public void request() throws java.lang.Exception {
                setData(PhoneApiClient.getInstance().applyAgentOfRoom(roomId, remark));
                BridgeResponseHandler.handleResponse(this);
            }
        }, "applyAgentOfRoom|" + roomId + "|" + remark,
                timestamp);
    }

    /**
     * 删除成员
     *
     * @param eventId
     * @param memberEntityRoomMemberId
     * @param timestamp
     */
    public void deleteMember(final int eventId, final int roomId, final Long memberEntityRoomMemberId, final int userTypeId, final long timestamp) {
        // Only this call uses the two-argument handleResponse with true; the other requests here
        // use the one-argument form.
        runBridgeTask(new BaseTask(eventId) {
                          @Override
                          public void request() throws java.lang.Exception {
                              setData(PhoneApiClient.getInstance().deleteMember(roomId, memberEntityRoomMemberId, userTypeId));
                              BridgeResponseHandler.handleResponse(this, true);
                          }
                      }, "deleteMember|" + roomId + "|" + memberEntityRoomMemberId,
                timestamp);
    }
}
