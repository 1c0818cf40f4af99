/*
 * Adds a list of CocData entries as data to what RspBase carries, stored and returned as given.
 */
package cn.mivevia.android.clanshelper.bean;

import java.util.List;

public class RspCocData extends RspBase {

    /**
     * 单个游戏的信息
     */
    public List<CocData> data;

    public List<CocData> getData() {
        return data;
    }

    public void setData(List<CocData> data) {
        this.data = data;
    }
}
