/*
 * Holds one page of OrderBean records together with a size value; records stays null until it is
 * set.
 */
package cn.mivevia.android.clanshelper.bean;

import java.util.List;

/**
 * One page of orders.
 */
public class OrdersRecord {

    public int size;
    public List<OrderBean> records;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<OrderBean> getRecords() {
        return records;
    }

    public void setRecords(List<OrderBean> records) {
        this.records = records;
    }
}
