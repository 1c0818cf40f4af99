/*
 * Holds a sum and an average as strings, so numeric use needs parsing even though the sample shows
 * bare numbers.
 */
package cn.mivevia.android.clanshelper.bean;

public class HookCollect {

    /**
     * avg : 1000
     * sum : 9000
     */

    public String sum;
    public String avg;

    public String getAvg() {
        return avg;
    }

    public String getSum() {
        return sum;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }
}
