/*
 * Screen-side model of a user. It is filled either field by field through setters, or in one step
 * from a SnsUserVo received from the server. The converting constructor renames fields (nickName
 * to userName, userHeadUrl to image), turns the int dummyFlag into a boolean, and copies the
 * community name into address as well. cellPhone and userTotalCount have no counterpart in
 * SnsUserVo, so after conversion they stay null and 0 until set. isBoy and isGirl read the same
 * sex code, so any value other than 1 or 2, including the default 0, makes both false.
 */
package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;

/**
 * A user as the sns screens show him: name, picture, sex and community.
 */
public class SnsUserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long userId;
    private String userName;
    private String image;
    private int sex;
    private String cellPhone;
    private String address;
    private int comId;
    private String comName;
    private String cityCode;
    private String cityName;
    private long orderTime;
    private long adminId;
    private boolean dummy;
    private int userTotalCount;

   public SnsUserBean() {
   }

   /**
    * The user that the server sent; his community name is his address.
    */
   public SnsUserBean(SnsUserVo vo) {
       // With a null server object every field keeps its default: 0 for numbers, null for text and
       // false for dummy.
       if (vo == null) {
           return;
       }
       userId = vo.getUserId();
       userName = vo.getNickName();
       image = vo.getUserHeadUrl();
       sex = vo.getSex();
       comId = vo.getComId();
       comName = vo.getComName();
       cityCode = vo.getCityCode();
       cityName = vo.getCityName();
       orderTime = vo.getOrderTime();
       adminId = vo.getAdminId();
       // Only a flag of exactly 1 gives true; 0, 2 or any other value gives false.
       dummy = vo.getDummyFlag() == 1;
       // address takes a copy of the community name at construction, so a later setComName leaves
       // address unchanged, and the two can differ afterwards.
       address = vo.getComName();
   }

   /**
    * True only for code 1, the same field that isGirl tests for 2.
    */
   public boolean isBoy() {
       return sex == 1;
   }

   public boolean isGirl() {
       return sex == 2;
   }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getComId() {
        return comId;
    }

    public void setComId(int comId) {
        this.comId = comId;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public long getAdminId() {
        return adminId;
    }

    public void setAdminId(long adminId) {
        this.adminId = adminId;
    }

    public boolean isDummy() {
        return dummy;
    }

    public void setDummy(boolean dummy) {
        this.dummy = dummy;
    }

    public int getUserTotalCount() {
        return userTotalCount;
    }

    public void setUserTotalCount(int userTotalCount) {
        this.userTotalCount = userTotalCount;
    }
}
