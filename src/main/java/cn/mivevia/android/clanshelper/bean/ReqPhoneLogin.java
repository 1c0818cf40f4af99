/*
 * Request body for phone login: device type and id, the phone number and the SMS code, all plain
 * strings.
 */
package cn.mivevia.android.clanshelper.bean;

public class ReqPhoneLogin {

    /**
     * Field names use snake_case, unlike the camelCase of ReqSetPwd, and the accessors keep that
     * spelling.
     */
    public String device_type; // 设备类型
    public String device_id;   // 设备ID
    public String phone;       // 手机号
    /**
     * No format check is made on the phone number or code; empty or null values pass straight
     * through.
     */
    public String sms_code;    // 验证码

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getPhone() {
        return phone;
    }

    public String getSms_code() {
        return sms_code;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }
}
