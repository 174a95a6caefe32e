/*
 * Carries a command outcome in two forms: isSuccess needs integer status 1, and isSuccess2 needs
 * status2 to be the execute-succeeded value.
 */
package com.syvovio.smarthome.phone.bracelet.bean;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

public class SmartBraceletResult{
    public int status;
    public EnumCmdStatus status2;
    public String message;
    public Object data;

    public boolean isSuccess(){
        return  status==1;
    }

    public boolean isSuccess2(){
        return  status2 == EnumCmdStatus.CMD_STATUS_CMD_EXECUTE_SUCCEED;
    }
}
