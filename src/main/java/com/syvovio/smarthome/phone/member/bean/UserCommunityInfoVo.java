/*
 * Wraps the reply's community list on top of the common BaseResponse fields; coms stays null if it
 * is never set.
 */
package com.syvovio.smarthome.phone.member.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.payment.bean.CommunityVo;
import java.io.Serializable;
import java.util.List;

/**
 * The communities the user is authorised in.
 */
public class UserCommunityInfoVo extends BaseResponse implements Serializable {
    private List<CommunityVo> coms;

    public List<CommunityVo> getComs() {
        return coms;
    }

    public void setComs(List<CommunityVo> coms) {
        this.coms = coms;
    }
}
