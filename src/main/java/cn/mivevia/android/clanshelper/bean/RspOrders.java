/*
 * Adds one OrdersInfo object as data to what RspBase carries; unlike FaqData and RspCocData, the
 * data here is a single object, not a list.
 */
package cn.mivevia.android.clanshelper.bean;

public class RspOrders extends RspBase {

    /**
     * data : {"time":30,"record":{"size":1,"records":[{"amount":7,"productType":"72","payTime":"2019-08-11 21:40:23","time":720}]}}
     */

    public OrdersInfo data;

    public OrdersInfo getData() {
        return data;
    }

    public void setData(OrdersInfo data) {
        this.data = data;
    }
}
