/*
 * Holds two separate update descriptions side by side: the app fields (newVersion, minVersion,
 * updateType, title, desc, apkUrl) and the fields prefixed with script. Every field is public and
 * each setter stores its argument unchanged, so values read back exactly as they were put in. No
 * method compares versions or interprets the type codes.
 */
package cn.mivevia.android.clanshelper.bean;

public class AppUpdate {

    /**
     * newVersion : 2
     * updateType : 2
     * minVersion : 1
     * title :
     * desc :
     * apkUrl :
     */

    public int newVersion;     // 最新版本
    /**
     * The script group is absent from the sample in the doc comment, so fields that are never set
     * stay 0 or null.
     */
    public int scriptVersion;  // 脚本版本

    public String scriptTitle;  // 脚本内容
    public String scriptDesc;   // 脚本版本描述
    public int scriptType;      // 脚本更新的类型

    /**
     * No check keeps minVersion at or below newVersion; the sample gives 1 and 2.
     */
    public int minVersion;     // 最小化版本
    public int updateType;     // 更新类型
    public String title;       // 升级标题
    public String desc;        // 升级描述
    public String apkUrl;      // 下载地址

    public String getApkUrl() {
        return apkUrl;
    }

    public String getDesc() {
        return desc;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public int getNewVersion() {
        return newVersion;
    }

    public String getScriptDesc() {
        return scriptDesc;
    }

    public String getScriptTitle() {
        return scriptTitle;
    }

    public int getScriptType() {
        return scriptType;
    }

    public int getScriptVersion() {
        return scriptVersion;
    }

    public String getTitle() {
        return title;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public void setNewVersion(int newVersion) {
        this.newVersion = newVersion;
    }

    public void setScriptDesc(String scriptDesc) {
        this.scriptDesc = scriptDesc;
    }

    public void setScriptTitle(String scriptTitle) {
        this.scriptTitle = scriptTitle;
    }

    public void setScriptType(int scriptType) {
        this.scriptType = scriptType;
    }

    public void setScriptVersion(int scriptVersion) {
        this.scriptVersion = scriptVersion;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }
}
