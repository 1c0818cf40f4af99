/*
 * Persists the app's settings in a private SharedPreferences file, one key per setting. User and
 * Local objects are turned into strings by the writer that the converter factory gives for their
 * class, and read back through its reader. Every other value is stored as a primitive or string,
 * with a fixed default when absent. Writes go through apply(), except the test mode and test mode
 * URL setters, which use commit(). The devId constructor keeps a separate file per device id, so
 * instances with different ids share no values.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.SharedPreferences;

import cn.mivevia.android.clanshelper.bean.Local;
import cn.mivevia.android.clanshelper.bean.User;

public class AppPreferences implements AppSettings {
    public SharedPreferences defaultPreferences;
    public SharedPreferences preferences;
    /**
     * Needed only by the user and local accessors; when it is null they throw NullPointerException
     * instead of reading or writing.
     */
    public Converter.ConverterFactory converterFactory;

    /**
     * Uses the shared file name, so every instance built this way sees the same values.
     */
    public AppPreferences(Context context, Converter.ConverterFactory converterFactory) {
        preferences = context.getSharedPreferences("simplepreferences", Context.MODE_PRIVATE);
        this.converterFactory = converterFactory;
    }

    /**
     * Appends devId to the file name, so each distinct id gets its own store; a null id gives a
     * name ending in "null" by string concatenation.
     */
    public AppPreferences(Context context, Converter.ConverterFactory converterFactory, String devId) {
        this.converterFactory = converterFactory;
        preferences = context.getSharedPreferences("simplepreferences_" + devId, Context.MODE_PRIVATE);
    }

    @Override
    public User getUser() {
        if (converterFactory != null) {
            // Reads the stored string, or null when the key is absent, and hands it to the reader
            // for User; what comes back for null is up to that reader. The cast assumes the reader
            // yields a User.
            return (User) converterFactory.readerFor(User.class).convert(preferences.getString("user", null));
        } else {
            throw new NullPointerException("You need set ConverterFactory Object. :D");
        }
    }

    @Override
    public void setUser(User user) {
        if (converterFactory != null) {
            // The writer serializes the user to a string. apply() updates the in-memory values at
            // once and writes to disk in the background, so a following getUser sees the new
            // value.
            String value = converterFactory.writerFor(User.class).convert(user);
            preferences.edit().putString("user", value).apply();
        } else {
            throw new NullPointerException("You need set ConverterFactory Object. :D");
        }
    }

    @Override
    public void setLocal(Local local) {
        if (converterFactory != null) {
            String value = converterFactory.writerFor(Local.class).convert(local);
            preferences.edit().putString("local", value).apply();
        } else {
            throw new NullPointerException("You need set ConverterFactory Object. :D");
        }
    }

    @Override
    public Local getLocal() {
        if (converterFactory != null) {
            // Same path as getUser but under the key "local", so a stored user and a stored local
            // never overwrite each other.
            return (Local) converterFactory.readerFor(Local.class).convert(preferences.getString("local", null));
        } else {
            throw new NullPointerException("You need set ConverterFactory Object. :D");
        }
    }

    @Override
    public String getFaqAppraise() {
        return preferences.getString("faqappraise", null);
    }

    @Override
    public void removeFaqAppraise() {
        preferences.edit().remove("faqappraise").apply();
    }

    @Override
    public void setFaqAppraise(String faqAppraise) {
        preferences.edit().putString("faqappraise", faqAppraise).apply();
    }

    @Override
    public void setMyDeviceId(String myDeviceId) {
        preferences.edit().putString("mydeviceid", myDeviceId).apply();
    }

    @Override
    public String getMyDeviceId() {
        return preferences.getString("mydeviceid", null);
    }

    @Override
    public void setChannelPkg(String channelPkg) {
        preferences.edit().putString("channelpkg", channelPkg).apply();
    }

    @Override
    public String getChannelPkg() {
        return preferences.getString("channelpkg", null);
    }

    @Override
    public void setChannelIndex(int channelIndex) {
        preferences.edit().putInt("channelindex", channelIndex).apply();
    }

    @Override
    public int getChannelIndex() {
        // Defaults to -1, so an unset index is not mistaken for index 0.
        return preferences.getInt("channelindex", -1);
    }

    @Override
    public void setUpdateMillis(long millis) {
        preferences.edit().putLong("updatemillis", millis).apply();
    }

    @Override
    public long getUpdateMillis() {
        return preferences.getLong("updatemillis", 0);
    }

    @Override
    public void setFaqMillis(long faqMillis) {
        preferences.edit().putLong("faqmillis", faqMillis).apply();
    }

    @Override
    public long getFaqMillis() {
        return preferences.getLong("faqmillis", 0L);
    }

    @Override
    public void setStartTimes(int times) {
        preferences.edit().putInt("starttimes", times).apply();
    }

    @Override
    public int getStartTimes() {
        return preferences.getInt("starttimes", 0);
    }

    @Override
    public void setLastStartAdTime(long time) {
        preferences.edit().putLong("laststartadtime", time).apply();
    }

    @Override
    public long getLastStartAdTime() {
        return preferences.getLong("laststartadtime", 0);
    }

    @Override
    public void setFirstGame(boolean firstGame) {
        preferences.edit().putBoolean("firstgame", firstGame).apply();
    }

    @Override
    public boolean isFirstGame() {
        // Defaults to true, so the flag stays true until setFirstGame(false) is stored; the
        // first-home, guide, first-ads and new-user flags follow the same pattern.
        return preferences.getBoolean("firstgame", true);
    }

    @Override
    public void setFirstHome(boolean firstHome) {
        preferences.edit().putBoolean("firsthome", firstHome).apply();
    }

    @Override
    public boolean isFirstHome() {
        return preferences.getBoolean("firsthome", true);
    }

    @Override
    public void setGuideStartStop(boolean guideStartStop) {
        preferences.edit().putBoolean("guidestartstop", guideStartStop).apply();
    }

    @Override
    public boolean isGuideStartStop() {
        return preferences.getBoolean("guidestartstop", true);
    }

    @Override
    public void setGuideGoGame(boolean goGame) {
        preferences.edit().putBoolean("guidegogame", goGame).apply();
    }

    @Override
    public boolean isGuideGoGame() {
        return preferences.getBoolean("guidegogame", true);
    }

    @Override
    public void setGuideGameLook(boolean lookGame) {
        preferences.edit().putBoolean("guidegamelook", lookGame).apply();
    }

    @Override
    public boolean isGuideGameLook() {
        return preferences.getBoolean("guidegamelook", true);
    }

    @Override
    public void setGuideGameReturn(boolean gameReturn) {
        preferences.edit().putBoolean("guidegamereturn", gameReturn).apply();
    }

    @Override
    public boolean isGuideGameReturn() {
        return preferences.getBoolean("guidegamereturn", true);
    }

    @Override
    public void setTestModeUrl(String testModeUrl) {
        // commit() writes synchronously on the calling thread and returns whether it succeeded;
        // that result is ignored here.
        preferences.edit().putString("testmodeurl", testModeUrl).commit();
    }

    @Override
    public String getTestModeUrl() {
        return preferences.getString("testmodeurl", null);
    }

    @Override
    public void setTagInstructions(boolean click) {
        preferences.edit().putBoolean("taginstructions", click).apply();
    }

    @Override
    public boolean isTagInstructions() {
        // Unlike the first-time flags, this one defaults to false, as do notwifienter and
        // afterstart.
        return preferences.getBoolean("taginstructions", false);
    }

    @Override
    public void setTestMode(int testMode) {
        preferences.edit().putInt("testmode", testMode).commit();
    }

    @Override
    public int getTestMode() {
        // An unset test mode reads as 3, not 0.
        return preferences.getInt("testmode", 3);
    }

    @Override
    public void setFirstReqAds(boolean firstReqAds) {
        preferences.edit().putBoolean("firstreqads", firstReqAds).apply();
    }

    @Override
    public boolean isFirstReqAds() {
        return preferences.getBoolean("firstreqads", true);
    }

    @Override
    public void setAdPlusMinutes(int min) {
        preferences.edit().putInt("adplusminutes", min).apply();
    }

    @Override
    public int getAdPlusMinutes() {
        return preferences.getInt("adplusminutes", 0);
    }

    @Override
    public void setNotWifiEnter(boolean allowed) {
        preferences.edit().putBoolean("notwifienter", allowed).apply();
    }

    @Override
    public boolean isNotWifiEnter() {
        return preferences.getBoolean("notwifienter", false);
    }

    @Override
    public void setHintBuyVipMillis(long hintBuyVipMillis) {
        preferences.edit().putLong("hintbuyvipmillis", hintBuyVipMillis).apply();
    }

    @Override
    public long getHintBuyVipMillis() {
        return preferences.getLong("hintbuyvipmillis", 0L);
    }

    @Override
    public void setHintInviteMillis(long hintInviteMillis) {
        preferences.edit().putLong("hintinvitemillis", hintInviteMillis).apply();
    }

    @Override
    public long getHintInviteMillis() {
        return preferences.getLong("hintinvitemillis", 0L);
    }

    @Override
    public void setTimesMyCoc(int times) {
        preferences.edit().putInt("timesmycoc", times).apply();
    }

    @Override
    public int getTimesMyCoc() {
        return preferences.getInt("timesmycoc", 0);
    }

    @Override
    public void setTimesHookRecord(int times) {
        preferences.edit().putInt("timeshookrecord", times).apply();
    }

    @Override
    public int getTimesHookRecord() {
        return preferences.getInt("timeshookrecord", 0);
    }

    @Override
    public void setAfterStart(boolean afterStart) {
        preferences.edit().putBoolean("afterstart", afterStart).apply();
    }

    @Override
    public boolean isAfterStart() {
        return preferences.getBoolean("afterstart", false);
    }

    @Override
    public void setScriptVersion(int version) {
        preferences.edit().putInt("scriptversion", version).apply();
    }

    @Override
    public int getScriptVersion() {
        return preferences.getInt("scriptversion", 0);
    }

    @Override
    public boolean isNewUser() {
        return preferences.getBoolean("newuser", true);
    }

    @Override
    public void setNewUser(boolean newUser) {
        preferences.edit().putBoolean("newuser", newUser).apply();
    }

    @Override
    public void clear() {
        // Removes every key in this file, including user and local. Afterwards each getter returns
        // its default, for example isFirstGame gives true and getChannelIndex gives -1 again.
        preferences.edit().clear().apply();
    }

    @Override
    public void clearUser() {
        // Removes only the stored user; the local value and all flags stay.
        preferences.edit().remove("user").apply();
    }

}
