package com.bytedance.bdtracker;

import cn.mivevia.android.clanshelper.bean.LocalLevel;

/**
 * Settings kept apart per user (Injector.get with the uid): the last known hero levels.
 */
public interface LevelSettings {

    LocalLevel getLocalLevel();

    void setLocalLevel(LocalLevel localLevel);
}
