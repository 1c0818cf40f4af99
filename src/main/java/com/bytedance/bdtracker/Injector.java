/*
 * Returns a new settings object on each call, chosen by the interface asked for and built on the
 * application context, and every object shares one converter factory. Any type other than the two
 * known ones throws IllegalArgumentException.
 */
package com.bytedance.bdtracker;

import android.content.Context;

/**
 * Hands out the settings implementation of a settings interface, optionally kept apart per id.
 */
public class Injector {
    private static final Converter.ConverterFactory converterFactory = new Converter.ConverterFactory();

    public static <T> T get(Context context, Class<T> type) {
        return get(context, type, null);
    }

    public static <T> T get(Context context, Class<T> type, String id) {
        Context appContext = context.getApplicationContext();
        if (type == AppSettings.class) {
            return type.cast(id == null ? new AppPreferences(appContext, converterFactory)
                    : new AppPreferences(appContext, converterFactory, id));
        }
        if (type == LevelSettings.class) {
            // The id goes into the file name, so a null id here gives the file "dp_null".
            return type.cast(new LevelPreferences(appContext, converterFactory, id));
        }
        throw new IllegalArgumentException("No settings for " + type.getName());
    }
}
