/*
 * Holds the comment text together with the phone and user name of the sender, as plain public
 * fields with matching getters and setters.
 */
package cn.mivevia.android.clanshelper.bean;

/**
 * Body of the feedback request.
 */
public class Feedback {

    public String comment;
    public String phone;
    public String userName;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
