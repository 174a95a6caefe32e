/*
 * Response body for the bill history query: one RoomBillVo holding the room's bills, next to the
 * fields inherited from BaseResponse.
 */
package com.syvovio.smarthome.phone.payment.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * 查询账单历史记录
 */
public class HistoryListResponse extends BaseResponse {
    private RoomBillVo roomPayBillList;

    public RoomBillVo getRoomPayBillList() {
        return roomPayBillList;
    }

    public void setRoomPayBillList(RoomBillVo roomPayBillList) {
        this.roomPayBillList = roomPayBillList;
    }
}
