/*
 * Carries the daily ad-reward counters as three plain int fields with matching accessors; nothing
 * here checks or links the values.
 */
package cn.mivevia.android.clanshelper.bean;

public class AdIncTime {

    /**
     * limit : 99
     * times : 21
     * totalTimer : 128
     */

    public int limit;      // 看广告的次数
    /**
     * Nothing keeps times at or below limit; the sample pair 21 and 99 just happens to satisfy it.
     */
    public int times;      // 当前天看过的次数
    public int totalTimer; // 补充的累计时长

    public int getLimit() {
        return limit;
    }

    public int getTimes() {
        return times;
    }

    public int getTotalTimer() {
        return totalTimer;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setTotalTimer(int totalTimer) {
        this.totalTimer = totalTimer;
    }
}
