/*
 * Wraps a time value and an OrdersRecord; in the sample the top-level time of 30 differs from the
 * record's 720, so the two are not tied together here.
 */
package cn.mivevia.android.clanshelper.bean;

public class OrdersInfo {

    /**
     * time : 30
     * record : {"size":1,"records":[{"amount":7,"productType":"72","payTime":"2019-08-11 21:40:23","time":720}]}
     */

    public int time;
    public OrdersRecord record;

    public OrdersRecord getRecord() {
        return record;
    }

    public int getTime() {
        return time;
    }

    public void setRecord(OrdersRecord record) {
        this.record = record;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
