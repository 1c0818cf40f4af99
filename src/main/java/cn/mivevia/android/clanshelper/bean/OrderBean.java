/*
 * One paid order from a record list: amount, product type, pay time text and a time value.
 */
package cn.mivevia.android.clanshelper.bean;

public class OrderBean {

    /**
     * amount : 7
     * productType : 72
     * payTime : 2019-08-11 21:40:23
     * time : 720
     */

    public int amount;
    /**
     * Text even when it looks numeric, so compare it as a string.
     */
    public String productType;
    /**
     * Kept as text, so sorting or date arithmetic needs parsing first.
     */
    public String payTime;
    public int time;

    public int getAmount() {
        return amount;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getProductType() {
        return productType;
    }

    public int getTime() {
        return time;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
