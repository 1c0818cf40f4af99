/*
 * Wraps the list of LevelBean entries so that all hero levels can be kept as one object.
 */
package cn.mivevia.android.clanshelper.bean;

import java.util.List;

/**
 * Hero levels kept per user.
 */
public class LocalLevel {

    public List<LevelBean> levelList;

    public List<LevelBean> getLevelList() {
        return levelList;
    }

    public void setLevelList(List<LevelBean> levelList) {
        this.levelList = levelList;
    }
}
