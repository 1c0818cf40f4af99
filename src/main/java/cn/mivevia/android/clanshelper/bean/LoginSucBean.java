/*
 * Result of a successful login: token and uid, profile fields, a room string, a phone flag and an
 * untyped session object, each stored and returned unchanged.
 */
package cn.mivevia.android.clanshelper.bean;

public class LoginSucBean {


    /**
     * session : OrderedMap
     * token :
     * uid :
     * gender : 2
     * nickName :
     * avatarUrl :
     * phone : false
     */

    public Object session;
    /**
     * Declared Object, so readers must check its runtime type before casting; the sample names an
     * ordered map.
     */
    public String token;
    public String uid;
    /**
     * A string although the sample value is numeric, so compare it as text.
     */
    public String gender;
    public String nickName;// qq号
    public String avatarUrl;
    public String room;
    /**
     * Only a flag; the phone number itself is not kept here.
     */
    public boolean phone;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getGender() {
        return gender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRoom() {
        return room;
    }

    public Object getSession() {
        return session;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public boolean isPhone() {
        return phone;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(boolean phone) {
        this.phone = phone;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setSession(Object session) {
        this.session = session;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
