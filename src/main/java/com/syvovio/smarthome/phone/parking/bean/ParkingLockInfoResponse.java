/*
 * Wraps a server response with the user's own and shared parking lock lists. Both getters run a
 * one-time pass that removes entries with a null or empty lock code, so callers never see them. A
 * flag records that the pass has run.
 */
package com.syvovio.smarthome.phone.parking.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.ArrayList;
import java.util.Iterator;

public class ParkingLockInfoResponse extends BaseResponse {
    private ArrayList<ParkingLockInfo> plocks;
    private ArrayList<SharedParkingLockInfo> sharedPlocks;
    /**
     * Set by the first getter call; from then on neither list is scanned again, so a list passed
     * to a setter later is returned unfiltered.
     */
    private boolean isLockInfoClear=false;

    public ArrayList<ParkingLockInfo> getPlocks() {
        removeInvalidData();
        return plocks;
    }

    public void setPlocks(ArrayList<ParkingLockInfo> plocks) {
        this.plocks = plocks;
    }

    public ArrayList<SharedParkingLockInfo> getSharedPlocks() {
        removeInvalidData();
        return sharedPlocks;
    }

    public void setSharedPlocks(ArrayList<SharedParkingLockInfo> sharedPlocks) {
        this.sharedPlocks = sharedPlocks;
    }

    /**
     * Removes through the iterator so deleting from the ArrayList while looping does not throw
     * ConcurrentModificationException. For example, codes ["A", "", null] leave ["A"].
     */
    private void removeInvalidData() {
        if(!isLockInfoClear){
            if(plocks!=null){
                for(Iterator<ParkingLockInfo> it = plocks.iterator(); it.hasNext();){
                    ParkingLockInfo info = it.next();
                    String plockCode = info.getPlockCode();
                    if(plockCode==null||plockCode.isEmpty()){
                        it.remove();
                    }
                }
            }

            if(sharedPlocks!=null){
                for(Iterator<SharedParkingLockInfo> it = sharedPlocks.iterator(); it.hasNext();){
                    // SharedParkingLockInfo extends ParkingLockInfo, so the base type is enough to
                    // read the code.
                    ParkingLockInfo info = it.next();
                    String plockCode = info.getPlockCode();
                    if(plockCode==null||plockCode.isEmpty()){
                        it.remove();
                    }
                }
            }
            isLockInfoClear=true;
        }
    }
}
