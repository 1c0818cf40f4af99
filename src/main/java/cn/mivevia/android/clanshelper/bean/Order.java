/*
 * Describes one purchase to submit: pay channel, subject, product id and name, an int amount and
 * an int time. All fields default to null or 0, and nothing checks that one was set before use.
 */
package cn.mivevia.android.clanshelper.bean;

public class Order {

    /**
     * payChannel : wechat
     * subject : COC挂机助手VIP
     * productId : 1
     * orderAmount : 1
     * product : vip
     * time : 24
     */

    public String payChannel;
    public String subject;
    /**
     * A string although the sample value is a digit, while orderAmount and time are ints.
     */
    public String productId;
    /**
     * An int, so it cannot hold a fractional amount; this class does no price calculation.
     */
    public int orderAmount;
    public String product;
    public int time;

    public int getOrderAmount() {
        return orderAmount;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getProduct() {
        return product;
    }

    public String getProductId() {
        return productId;
    }

    public String getSubject() {
        return subject;
    }

    public int getTime() {
        return time;
    }

    public void setOrderAmount(int orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
