/*
 * One row of a record list: a type code, a Gain, a date string, an isFirst flag and an orderType,
 * all plain public fields.
 */
package cn.mivevia.android.clanshelper.bean;

public class HookRecord {

    /**
     * type : 1        类型
     * gain : Gain     收益
     * date :          日期
     * isFirst : false 是否是第一条
     */

    public int type;
    public Gain gain;
    public String date;
    /**
     * The accessors are isFirst() and setFirst(), the same pattern as the new-user flag in
     * ClientMsg.
     */
    public boolean isFirst;
    /**
     * orderType is not in the sample in the doc comment and stays 0 unless set.
     */
    public int orderType;

    public String getDate() {
        return date;
    }

    public Gain getGain() {
        return gain;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getType() {
        return type;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setGain(Gain gain) {
        this.gain = gain;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Leaves out gain, so logged records do not show the amounts.
        return "HookRecord{" +
                "type=" + type +
                ", date='" + date + '\'' +
                ", isFirst=" + isFirst +
                ", orderType=" + orderType +
                '}';
    }
}
