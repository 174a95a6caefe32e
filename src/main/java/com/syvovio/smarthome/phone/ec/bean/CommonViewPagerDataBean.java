/*
 * Holds the fields one ViewPager page may need: banner titles, picture and large-image links, and
 * an activity title, description and end date. It also holds a jump target, a type code and a
 * resId. Every field has a plain getter and setter with no checks, and no field depends on
 * another, so a page uses only the subset it fills in.
 */
package com.syvovio.smarthome.phone.ec.bean;

/**
 * ec-APP的ViewPager页面使用的全局实体
 */
public class CommonViewPagerDataBean {

    private String bannerSubTitle;
    private String pic;
    private String actImage;
    private String actTitle;
    private String actDescribe;
    /**
     * Kept as a string, so no date format is enforced and any parsing is left to the caller.
     */
    private String actEndDate;

    /**
     * url, bigUrl and httpUrl are separate fields with no fallback between them; the getter
     * returns null for any one of them that is not set.
     */
    private String url;
	private String jumpPage;
	/**
	 * type and resId are ints and default to 0, so a value of 0 cannot be told apart from one that
	 * was never set.
	 */
	private int type;
    private int resId;
    private String id;
    private String bigUrl;
    private String httpUrl;
    private String bannerTitle;


    public String getBannerSubTitle() {
        return bannerSubTitle;
    }

    public void setBannerSubTitle(String bannerSubTitle) {
        this.bannerSubTitle = bannerSubTitle;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getActImage() {
        return actImage;
    }

    public void setActImage(String actImage) {
        this.actImage = actImage;
    }

    public String getActTitle() {
        return actTitle;
    }

    public void setActTitle(String actTitle) {
        this.actTitle = actTitle;
    }

    public String getActDescribe() {
        return actDescribe;
    }

    public void setActDescribe(String actDescribe) {
        this.actDescribe = actDescribe;
    }

    public String getActEndDate() {
        return actEndDate;
    }

    public void setActEndDate(String actEndDate) {
        this.actEndDate = actEndDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBigUrl() {
        return bigUrl;
    }

    public void setBigUrl(String bigUrl) {
        this.bigUrl = bigUrl;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public String getJumpPage() {
        return jumpPage;
    }

    public void setJumpPage(String jumpPage) {
        this.jumpPage = jumpPage;
    }
}
