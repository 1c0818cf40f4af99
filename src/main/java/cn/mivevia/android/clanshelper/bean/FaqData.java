/*
 * Adds a list of FaqBean entries as data on top of what RspBase carries; the setter stores the
 * list as given.
 */
package cn.mivevia.android.clanshelper.bean;

import java.util.List;

public class FaqData extends RspBase {

    /**
     * 问答的列表
     */
    public List<FaqBean> data;

    public List<FaqBean> getData() {
        return data;
    }

    public void setData(List<FaqBean> data) {
        this.data = data;
    }
}
