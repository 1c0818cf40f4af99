package cn.mivevia.android.clanshelper.bean;

/**
 * Envelope of a backend answer: code 0 is success, msg is the server's text, data the payload.
 */
public class RespBase<T> {

    public int code;
    public String msg;
    public T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
