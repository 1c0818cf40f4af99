/*
 * Holds the signed-in user's uid, token, phone and a registered flag. AppSettings stores and
 * returns it, and at start the application hands it to SessionHelper, where MainActivity treats
 * null as nobody signed in.
 */
package cn.mivevia.android.clanshelper.bean;

/**
 * The signed-in user as stored in the settings.
 */
public class User {

    public String uid;
    public String token;
    public String phone;
    public boolean registered;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }
}
