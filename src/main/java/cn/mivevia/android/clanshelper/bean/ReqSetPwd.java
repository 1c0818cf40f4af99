/*
 * Request body for resetting a password from a phone number, an SMS code and the new password, all
 * plain strings.
 */
package cn.mivevia.android.clanshelper.bean;

public class ReqSetPwd {

    public String userName;    // 手机号
    public String smsCode;     // 验证码
    /**
     * Held as given, with no length or format check in this class.
     */
    public String newPwd;      // 新密码

    public String getNewPwd() {
        return newPwd;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
