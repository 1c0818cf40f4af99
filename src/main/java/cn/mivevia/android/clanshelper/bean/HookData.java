/*
 * Combines one HookCollect summary with a list of HookBean entries; nothing here recomputes the
 * summary from the list.
 */
package cn.mivevia.android.clanshelper.bean;

import java.util.List;

public class HookData {

    /**
     * collect : {"avg":1000,"sum":9000}
     * hooks : List
     */

    public HookCollect collect;
    /**
     * The setter stores the passed list itself, so later changes to that list show through
     * getHooks.
     */
    public List<HookBean> hooks;

    public HookCollect getCollect() {
        return collect;
    }

    public List<HookBean> getHooks() {
        return hooks;
    }

    public void setCollect(HookCollect collect) {
        this.collect = collect;
    }

    public void setHooks(List<HookBean> hooks) {
        this.hooks = hooks;
    }
}
