/*
 * Keeps the usage time pool together with the last session state and exit stamp; as a Serializable
 * class it can be written out and read back whole with Java serialization.
 */
package cn.mivevia.android.clanshelper.bean;

import java.io.Serializable;

public class Local implements Serializable{

    /**
     * remainingTime : 26700
     * timeUsed : 1890
     * totalTime : 28590
     * lastState : 1
     * lastMillis : 1565238902022
     */

    public int remainingTime;      // 剩余时长 单位秒
    /**
     * In the sample, 26700 remaining plus 1890 used gives the 28590 total, but each setter stores
     * its value alone and keeps no such sum.
     */
    public int timeUsed;           // 已使用的时长 单位秒
    public int totalTime;          // 总时长 单位秒

    public int lastState;          // 最后的挂机状态
    /**
     * A long, while the time counters above are ints in seconds; lastState is an int code that
     * this class does not interpret.
     */
    public long lastMillis;        // 最后退出的时间戳

    public long getLastMillis() {
        return lastMillis;
    }

    public int getLastState() {
        return lastState;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public int getTimeUsed() {
        return timeUsed;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setLastMillis(long lastMillis) {
        this.lastMillis = lastMillis;
    }

    public void setLastState(int lastState) {
        this.lastState = lastState;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setTimeUsed(int timeUsed) {
        this.timeUsed = timeUsed;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }
}
