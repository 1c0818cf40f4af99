package cn.mivevia.android.clanshelper.bean;

/**
 * Envelope of a backend answer: code 0 is success, msg is the server's text.
 */
public class RspBase {

    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
