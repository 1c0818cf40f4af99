/*
 * Holds the user name and the password of a password sign-in as plain fields with accessors, ready
 * to be serialized as the request body.
 */
package cn.mivevia.android.clanshelper.bean;

/**
 * Body of the password login request.
 */
public class ReqLoginByPwd {

    public String userName;
    public String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
