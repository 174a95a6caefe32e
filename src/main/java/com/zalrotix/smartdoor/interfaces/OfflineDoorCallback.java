/*
 * Single callback that delivers an offline visitor password along with the device name.
 */
package com.zalrotix.smartdoor.interfaces;

public interface OfflineDoorCallback {
    //获取离线访客密码
    public void  onVisitorPasswordGet(String DeviceName,String visitorPassword);

}
