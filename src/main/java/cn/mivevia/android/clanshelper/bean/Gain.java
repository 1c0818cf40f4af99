/*
 * Describes one resource harvest: three amounts, a time text, a long start value and a ReasonBean
 * that holds the stop reason and may be null.
 */
package cn.mivevia.android.clanshelper.bean;

public class Gain {

    /**
     * The amounts are strings, so sums or comparisons must parse them first, and a non-numeric
     * value only fails at that later parse, not here.
     */
    public String dark_elixir;  // 数量
    public String elixir;       // 数量
    public String gold;         // 数量
    public String time;         // 创建时间

    /**
     * Unlike time, this start point is a long rather than a string, so the two cannot be compared
     * directly.
     */
    public long hook_since;    // 开始的时间
    public ReasonBean stop_reason;

    public String getDark_elixir() {
        return dark_elixir;
    }

    public String getElixir() {
        return elixir;
    }

    public String getGold() {
        return gold;
    }

    public long getHook_since() {
        return hook_since;
    }

    public ReasonBean getStop_reason() {
        return stop_reason;
    }

    public String getTime() {
        return time;
    }

    public void setDark_elixir(String dark_elixir) {
        this.dark_elixir = dark_elixir;
    }

    public void setElixir(String elixir) {
        this.elixir = elixir;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public void setHook_since(long hook_since) {
        this.hook_since = hook_since;
    }

    public void setStop_reason(ReasonBean stop_reason) {
        this.stop_reason = stop_reason;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
