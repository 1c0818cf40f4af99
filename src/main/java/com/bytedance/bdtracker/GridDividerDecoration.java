/*
 * Spaces RecyclerView items evenly and draws grid dividers. Each requested spacing is halved and
 * applied to every side of every item, so two neighbouring items together make up the full gap. A
 * GridDrawer built with the same half-offsets then paints the four sides of each attached child
 * during onDraw.
 */
package com.bytedance.bdtracker;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    public final ItemDrawer dividerDrawer;
    public final int horizontalOffset;
    public final int verticalOffset;

    public GridDividerDecoration(@ColorInt int color) {
        // Defaults to 4 px each way, which is 2 px per side.
        this(color, 4, 4);
    }

    public GridDividerDecoration(@ColorInt int color, int horizontalSpacing, int verticalSpacing) {
        // Halves are rounded, so an odd spacing of 5 becomes 3 per side and a gap of 6 between
        // neighbours.
        horizontalOffset = Math.round(horizontalSpacing / 2.0f);
        verticalOffset = Math.round(verticalSpacing / 2.0f);
        dividerDrawer = new GridDrawer(color, horizontalOffset, verticalOffset);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Edge items get the same inset as inner ones, so the grid also has a half-gap border
        // around it.
        outRect.set(horizontalOffset, verticalOffset, horizontalOffset, verticalOffset);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // save and restore bracket the drawing, so any canvas changes the drawer makes do not leak
        // into later drawing.
        canvas.save();
        RecyclerView.LayoutManager manager = parent.getLayoutManager();

        View child;
        // Only children the layout manager currently has attached are drawn; recycled off-screen
        // items get no dividers.
        final int childCount = manager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            child = manager.getChildAt(i);

            dividerDrawer.drawLeft(child, canvas);
            dividerDrawer.drawTop(child, canvas);
            dividerDrawer.drawRight(child, canvas);
            dividerDrawer.drawBottom(child, canvas);
        }
        canvas.restore();
    }
}
