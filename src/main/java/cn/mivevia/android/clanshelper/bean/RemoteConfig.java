/*
 * Groups tunable values for ad rewards, invite rewards, ad spacing and a free bonus, each a plain
 * field with accessors.
 */
package cn.mivevia.android.clanshelper.bean;

public class RemoteConfig {

    /**
     * ad_incr_time : 120
     * invite_inc_time : 10
     * free_incr_time : 1.5
     * ad_interval : 10
     */

    public int ad_incr_time;      // 广告每次时间
    public int invite_inc_time;   // 邀请时间
    public int ad_interval;       // 时间间隔
    /**
     * The only float here, so a value such as the sample 1.5 keeps its fraction; mixing it with
     * the int fields promotes the result to float.
     */
    public float free_incr_time;   // 赠送时长

    public int getAd_incr_time() {
        return ad_incr_time;
    }

    public int getAd_interval() {
        return ad_interval;
    }

    public float getFree_incr_time() {
        return free_incr_time;
    }

    public int getInvite_inc_time() {
        return invite_inc_time;
    }

    public void setAd_incr_time(int ad_incr_time) {
        this.ad_incr_time = ad_incr_time;
    }

    public void setAd_interval(int ad_interval) {
        this.ad_interval = ad_interval;
    }

    public void setFree_incr_time(float free_incr_time) {
        this.free_incr_time = free_incr_time;
    }

    public void setInvite_inc_time(int invite_inc_time) {
        this.invite_inc_time = invite_inc_time;
    }
}
