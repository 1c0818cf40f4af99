/*
 * Describes a VIP offer: first-purchase flag and amount, a float discount, an hour count, an
 * original price, an auto-renew flag and a code. It is Serializable, and all fields are public
 * with plain accessors.
 */
package cn.mivevia.android.clanshelper.bean;

import java.io.Serializable;

public class VipBean implements Serializable {
    /**
     * firstVip : true         是否首次充值
     * firstAmount : 1         首次购买金额
     * discount : 0.7          折扣
     * vipHour : 2             VIP时长
     * oAmount : 10            原价
     * autoPay : false         是否是自动续费
     */

    public boolean firstVip;
    public int firstAmount;
    /**
     * A float factor such as the sample 0.7; this class never applies it to oAmount or
     * firstAmount.
     */
    public float discount;
    public int vipHour;
    /**
     * The accessors are getoAmount and setoAmount: the field name with get or set put in front,
     * its case unchanged.
     */
    public int oAmount;
    public boolean autoPay;
    /**
     * Not in the sample in the doc comment, and it defaults to 0.
     */
    public int code;

    public int getCode() {
        return code;
    }

    public float getDiscount() {
        return discount;
    }

    public int getFirstAmount() {
        return firstAmount;
    }

    public int getVipHour() {
        return vipHour;
    }

    public int getoAmount() {
        return oAmount;
    }

    public boolean isAutoPay() {
        return autoPay;
    }

    public boolean isFirstVip() {
        return firstVip;
    }

    public void setAutoPay(boolean autoPay) {
        this.autoPay = autoPay;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public void setFirstAmount(int firstAmount) {
        this.firstAmount = firstAmount;
    }

    public void setFirstVip(boolean firstVip) {
        this.firstVip = firstVip;
    }

    public void setVipHour(int vipHour) {
        this.vipHour = vipHour;
    }

    public void setoAmount(int oAmount) {
        this.oAmount = oAmount;
    }

    @Override
    public String toString() {
        // Leaves out discount, vipHour and code, so logs do not show those values.
        return "VipBean{" +
                "firstVip=" + firstVip +
                ", firstAmount=" + firstAmount +
                ", oAmount=" + oAmount +
                ", autoPay=" + autoPay +
                '}';
    }
}
