/*
 * Holds an invite count and a reward as strings, even where the sample shows numbers, so callers
 * must parse them before doing arithmetic.
 */
package cn.mivevia.android.clanshelper.bean;

public class MyInviteInfo {

    /**
     * inviteNum : 7
     * reward : 10
     */

    public String inviteNum;
    public String reward;

    public String getInviteNum() {
        return inviteNum;
    }

    public String getReward() {
        return reward;
    }

    public void setInviteNum(String inviteNum) {
        this.inviteNum = inviteNum;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }
}
