/*
 * Pairs a hero's key with the level last recorded for it; LocalLevel keeps a list of these.
 */
package cn.mivevia.android.clanshelper.bean;

/**
 * Last known level of one hero.
 */
public class LevelBean {

    public String key;
    public int level;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
