package cn.mivevia.android.clanshelper.bean;

/**
 * Envelope of a backend answer with its payload in data.
 */
public class RespBase<T> extends RspBase {

    public T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
