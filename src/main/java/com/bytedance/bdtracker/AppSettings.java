/*
 * The app's stored settings: the user and its Local state, the picked channel, timestamps and
 * counters, first-run and guide flags, and the test-mode choices. At start ApiConfig reads the
 * test mode and test URL, and the application reads the user. MainActivity reads the channel, the
 * Local state and the draw minutes, and it writes the minutes.
 */
package com.bytedance.bdtracker;

import cn.mivevia.android.clanshelper.bean.Local;
import cn.mivevia.android.clanshelper.bean.User;

/**
 * The app's settings; AppPreferences keeps them in SharedPreferences.
 */
public interface AppSettings {
    /**
     * Read once at application start to seed SessionHelper.
     */
    User getUser();

    void setUser(User user);

    void setLocal(Local local);

    /**
     * MainActivity reads getLastState from this and treats a null Local as no state, giving -1.
     */
    Local getLocal();

    String getFaqAppraise();

    void removeFaqAppraise();

    void setFaqAppraise(String faqAppraise);

    void setMyDeviceId(String myDeviceId);

    String getMyDeviceId();

    void setChannelPkg(String channelPkg);

    /**
     * The package the game is started with; MainActivity treats an empty value as no channel
     * picked.
     */
    String getChannelPkg();

    void setChannelIndex(int channelIndex);

    /**
     * An index into ApiConfig.channelNames; MainActivity shows a name only when the index falls
     * inside that array.
     */
    int getChannelIndex();

    void setUpdateMillis(long millis);

    long getUpdateMillis();

    void setFaqMillis(long faqMillis);

    long getFaqMillis();

    void setStartTimes(int times);

    int getStartTimes();

    void setLastStartAdTime(long time);

    long getLastStartAdTime();

    void setFirstGame(boolean firstGame);

    boolean isFirstGame();

    void setFirstHome(boolean firstHome);

    boolean isFirstHome();

    void setGuideStartStop(boolean guideStartStop);

    boolean isGuideStartStop();

    void setGuideGoGame(boolean goGame);

    boolean isGuideGoGame();

    void setGuideGameLook(boolean lookGame);

    boolean isGuideGameLook();

    void setGuideGameReturn(boolean gameReturn);

    boolean isGuideGameReturn();

    void setTestModeUrl(String testModeUrl);

    /**
     * ApiConfig uses this only when mode is not 0, env is 3 and the value is not empty, and then
     * it replaces the base URL and the coordinator host.
     */
    String getTestModeUrl();

    void setTagInstructions(boolean click);

    boolean isTagInstructions();

    void setTestMode(int testMode);

    /**
     * ApiConfig takes this as the 1-based env whenever the build mode is not 0.
     */
    int getTestMode();

    void setFirstReqAds(boolean firstReqAds);

    boolean isFirstReqAds();

    /**
     * MainActivity sets this from the lucky draw, whose values run from 10 to 59.
     */
    void setAdPlusMinutes(int min);

    int getAdPlusMinutes();

    void setNotWifiEnter(boolean allowed);

    boolean isNotWifiEnter();

    void setHintBuyVipMillis(long hintBuyVipMillis);

    long getHintBuyVipMillis();

    void setHintInviteMillis(long hintInviteMillis);

    long getHintInviteMillis();

    void setTimesMyCoc(int times);

    int getTimesMyCoc();

    void setTimesHookRecord(int times);

    int getTimesHookRecord();

    void setAfterStart(boolean afterStart);

    boolean isAfterStart();

    void setScriptVersion(int version);

    int getScriptVersion();

    boolean isNewUser();

    void setNewUser(boolean newUser);

    void clear();

    void clearUser();
}
