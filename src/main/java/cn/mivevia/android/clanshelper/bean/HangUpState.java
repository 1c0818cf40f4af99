/*
 * Snapshot of one running session: the current game and its status, time counters in seconds,
 * worker and robbing counts, VIP days left, a start stamp and an optional stop reason with its
 * code. All fields are public and the accessors only read or write them, so this class computes no
 * value and keeps none of them consistent with the others.
 */
package cn.mivevia.android.clanshelper.bean;

public class HangUpState {

    /**
     * currentGame : coc
     * gameStatus : running
     * timer : 4057
     * totalTimer : 3600
     * worker : 2
     * robbing : 1
     * remainingTimer : 180
     * daysLeft : 7
     */

    public String currentGame;     // 当前游戏-----
    public String gameStatus;      // 当前游戏状态-----
    /**
     * reason and reasonCode are absent from the sample and stay null and 0 when unset.
     */
    public String reason;          // 终止原因
    public int reasonCode;         // 终止code
    /**
     * The sample shows timer 4057 above totalTimer 3600, so this class does not bound the
     * accumulated time by the pool.
     */
    public int timer;              // 累计时长 单位秒-----
    public int timeType;           // 挂机分组标志
    public int totalTimer;         // 时间池 单位秒-----
    public int worker;             // 工人-----
    public int robbing;            // 打劫数-----
    /**
     * In seconds, so the sample 180 is three minutes; nothing here recalculates it from timer or
     * totalTimer.
     */
    public int remainingTimer;     // 剩余时长 单位秒-----
    public int daysLeft;           // VIP剩余天数
    /**
     * Held as a long while the durations are ints, and the class states no unit for it.
     */
    public long sinceTimer;        // 开始挂机时间戳
    public int gameGain;           // 游戏收益

    public String getCurrentGame() {
        return currentGame;
    }

    public int getDaysLeft() {
        return daysLeft;
    }

    public int getGameGain() {
        return gameGain;
    }

    public String getGameStatus() {
        return gameStatus;
    }

    public String getReason() {
        return reason;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public int getRemainingTimer() {
        return remainingTimer;
    }

    public int getRobbing() {
        return robbing;
    }

    public long getSinceTimer() {
        return sinceTimer;
    }

    public int getTimeType() {
        return timeType;
    }

    public int getTimer() {
        return timer;
    }

    public int getTotalTimer() {
        return totalTimer;
    }

    public int getWorker() {
        return worker;
    }

    public void setCurrentGame(String currentGame) {
        this.currentGame = currentGame;
    }

    public void setDaysLeft(int daysLeft) {
        this.daysLeft = daysLeft;
    }

    public void setGameGain(int gameGain) {
        this.gameGain = gameGain;
    }

    public void setGameStatus(String gameStatus) {
        this.gameStatus = gameStatus;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setRemainingTimer(int remainingTimer) {
        this.remainingTimer = remainingTimer;
    }

    public void setRobbing(int robbing) {
        this.robbing = robbing;
    }

    public void setSinceTimer(long sinceTimer) {
        this.sinceTimer = sinceTimer;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public void setTotalTimer(int totalTimer) {
        this.totalTimer = totalTimer;
    }

    public void setWorker(int worker) {
        this.worker = worker;
    }
}
