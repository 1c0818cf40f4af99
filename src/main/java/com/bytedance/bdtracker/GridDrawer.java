package com.bytedance.bdtracker;

import android.graphics.drawable.ColorDrawable;

import androidx.annotation.ColorInt;

/**
 * Draws the dividers of a grid in one colour.
 */
public class GridDrawer extends ItemDrawer {
    public GridDrawer(@ColorInt int color, int width, int height) {
        super(new ColorDrawable(color), width, height);
    }
}
