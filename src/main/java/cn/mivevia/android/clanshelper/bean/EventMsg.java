/*
 * Carries one event, marked either by a msgWhat code from the constants defined here or by a
 * free-form message, plus an optional int value.
 */
package cn.mivevia.android.clanshelper.bean;

public class EventMsg {

    // 充值VIP成功
    public final static int MSG_PAY_VIP_SUCCESS = 101;
    // 登录成功
    public final static int MSG_LOGIN_SUCCESS = 201;
    // 登出成功
    public final static int MSG_LOGOUT = 202;
    // 渠道数据
    public final static int MSG_CHANNEL = 301;


    public String message;
    public int value;
    public int msgWhat;

    /**
     * Builds a text event; msgWhat stays 0, which matches none of the four code constants.
     */
    public EventMsg(String message){
        this.message = message;
    }

    /**
     * Builds a coded event; message stays null and value stays 0 until setValue is called.
     */
    public EventMsg(int what){
        this.msgWhat = what;
    }

    public String getMessage() {
        return message;
    }

    public int getMsgWhat() {
        return msgWhat;
    }

    public int getValue() {
        return value;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsgWhat(int msgWhat) {
        this.msgWhat = msgWhat;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
