/*
 * Paints one drawable as divider strips along a view's edges. Each side method computes a
 * rectangle from the view's current position and passes it to draw, which sets the shared
 * drawable's bounds and then paints it, so the view must already be laid out.
 */
package com.bytedance.bdtracker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Draws a divider of the given width and height along each side of an item view.
 */
public class ItemDrawer {
    public final Drawable drawable;
    public final int width;
    public final int height;

    public ItemDrawer(Drawable drawable, int width, int height) {
        this.drawable = drawable;
        this.width = width;
        this.height = height;
    }

    public void drawLeft(View view, Canvas canvas) {
        // With left 100, top 50, bottom 150, width 2 and height 3, this strip spans x 98 to 100
        // and y 47 to 153, reaching into the corners.
        draw(canvas, view.getLeft() - width, view.getTop() - height, view.getLeft(), view.getBottom() + height);
    }

    public void drawTop(View view, Canvas canvas) {
        draw(canvas, view.getLeft() - width, view.getTop() - height, view.getRight() + width, view.getTop());
    }

    public void drawRight(View view, Canvas canvas) {
        draw(canvas, view.getRight(), view.getTop() - height, view.getRight() + width, view.getBottom() + height);
    }

    public void drawBottom(View view, Canvas canvas) {
        draw(canvas, view.getLeft() - width, view.getBottom(), view.getRight() + width, view.getBottom() + height);
    }

    private void draw(Canvas canvas, int left, int top, int right, int bottom) {
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);
    }
}
