/*
 * Stores a LocalLevel as one string under the key "locallevel" in a private file named after the
 * id, converting it to and from text with the shared converter factory.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.SharedPreferences;

import cn.mivevia.android.clanshelper.bean.LocalLevel;

/**
 * Keeps the hero levels of one id in its own file "dp_" + id, as a string made by converterFactory.
 */
public class LevelPreferences implements LevelSettings {
    public SharedPreferences preferences;
    public Converter.ConverterFactory converterFactory;

    public LevelPreferences(Context context, Converter.ConverterFactory converterFactory, String id) {
        this.converterFactory = converterFactory;
        preferences = context.getSharedPreferences("dp_" + id, Context.MODE_PRIVATE);
    }

    @Override
    public LocalLevel getLocalLevel() {
        // When nothing was saved, the converter receives null, so its handling of null decides the
        // result.
        return (LocalLevel) converterFactory.readerFor(LocalLevel.class).convert(preferences.getString("locallevel", null));
    }

    @Override
    public void setLocalLevel(LocalLevel localLevel) {
        String value = converterFactory.writerFor(LocalLevel.class).convert(localLevel);
        // apply() commits the change in memory at once and writes the file in the background.
        preferences.edit().putString("locallevel", value).apply();
    }
}
