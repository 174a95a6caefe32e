/*
 * Records one bind or unbind of a parking lock by a user, with its time, force flag and community
 * code and name. toString builds a short log line that depends on the operation type and the force
 * flag. createParkingLockInfo turns the record into a ParkingLockInfo carrying only community and
 * lock code. A ReentrantLock per instance lets callers serialize work on one operation.
 */
package com.syvovio.smarthome.phone.parking.bean;

import com.syvovio.smarthome.phone.utils.DateUtils;

import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ParkingLockOperation {
    @Override
    public String toString() {
        // Any optType other than TypeBind, including null, takes the unbind branch.
        if(optType== OptType.TypeBind){
            // A bind with lockCode "L1" and comName "C1" gives "Bind:L1 In:C1 At:" followed by
            // optTime in the alternate date format.
            return "Bind:"+lockCode+" In:"+comName+" At:"+ DateUtils.dateTimeFormatAlt.format(new Date(optTime));
        }else{
            if(isForce){
                // A forced unbind prints no time, so optTime is never formatted here.
                return "Force Unbind:"+lockCode;
            }else{
                return "Unbind:"+lockCode+" At:"+ DateUtils.dateTimeFormatAlt.format(new Date(optTime));
            }
        }
    }

    public enum OptType{
        TypeBind,TypeUnbind
    }
    /**
     * Transient, so default Java serialization leaves it out; each instance makes a new lock and
     * no lock is shared between operations.
     */
    private transient Lock lock=new ReentrantLock();

    public Lock getLock(){
        return lock;
    }
    private int id;
    private long userId;
    private OptType optType;
    /**
     * Epoch milliseconds, since it is fed straight to new Date.
     */
    private long optTime;
    private boolean isForce;
    private String comCode;
    private String comName;
    private String lockCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLockCode() {
        return lockCode;
    }

    public void setLockCode(String lockCode) {
        this.lockCode = lockCode;
    }

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public OptType getOptType() {
        return optType;
    }

    public void setOptType(OptType optType) {
        this.optType = optType;
    }

    public long getOptTime() {
        return optTime;
    }

    /**
     * Uses dateTimeFormat, not the alternate format that toString uses.
     */
    public String getOptTimeStr(){
        return DateUtils.dateTimeFormat.format(new Date(optTime));
    }

    public void setOptTime(long optTime) {
        this.optTime = optTime;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public ParkingLockInfo createParkingLockInfo(){
        ParkingLockInfo info=new ParkingLockInfo();
        info.setComCode(comCode);
        info.setComName(comName);
        info.setPlockCode(lockCode);
        return info;
    }
}
