package cn.mivevia.android.clanshelper.bean;

/**
 * Why a play session stopped.
 */
public class ReasonBean {

    public String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
