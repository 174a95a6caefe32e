/*
 * Mutable holder for one coupon in a list: int id, name, a double amount, a condition string,
 * start and end date strings and an availability flag. Setters store values as given, so no date
 * or amount checks happen here.
 */
package com.syvovio.smarthome.phone.ec.bean;

public class CouponListBean {

    private int id;
    private String name;
    /**
     * A double, so amounts such as 0.1 are not held exactly; sums of several coupons can show
     * binary rounding.
     */
    private double price;
    private String condition;
    /**
     * Dates stay Strings and are never parsed here, so their order and format depend on whoever
     * sets them.
     */
    private String startDate;
    private String endDate;
    /**
     * A primitive boolean that is false until setAvailable(true) is called.
     */
    private boolean available;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
