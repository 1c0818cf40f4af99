package cn.mivevia.android.clanshelper.bean;

/**
 * Play time of one day (duration yyyy-MM-dd) or week (duration yyyyww); time is H:m:s.
 */
public class HookBean {

    public String duration;
    public String time;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
