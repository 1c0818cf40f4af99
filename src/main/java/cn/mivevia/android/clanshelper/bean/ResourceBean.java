/*
 * One page of Gain records together with its page size and page number.
 */
package cn.mivevia.android.clanshelper.bean;

import java.util.List;

public class ResourceBean {

    /**
     * pageSize : 10
     * pageNum : 1
     * resource : [{"dark_elixir":"0","elixir":"38636","gold":"82991","time":"2019-07-19 15:01:32"}]
     */
    public int pageSize;
    public int pageNum;
    /**
     * Nothing here ties the list length to pageSize, and a null list is returned as null.
     */
    public List<Gain> resource;

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<Gain> getResource() {
        return resource;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setResource(List<Gain> resource) {
        this.resource = resource;
    }
}
