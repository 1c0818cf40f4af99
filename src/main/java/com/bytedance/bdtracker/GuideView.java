/*
 * An overlay that darkens the activity's whole content and clears a circle around a target view,
 * with an optional custom view placed to the target's right. Builder sets the fields and adds the
 * custom view as a child. show attaches the overlay to android.R.id.content, and hide removes it.
 * Each layout pass works out the target's bounds in the overlay's coordinates, and onDraw uses
 * them for the hole while onTouchEvent uses them to test taps. Every touch is consumed, so the
 * views beneath get no input while the guide is shown.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Guide overlay: dims the screen with a hole around a target view and shows a custom view beside
 * it. A tap runs the click callback, or hides the guide when there is none.
 */
public class GuideView extends RelativeLayout {
    /**
     * The view the hole is cut around. When it is null, no bounds are computed and the whole
     * screen is dimmed.
     */
    public View targetView;
    /**
     * An optional child placed beside the target; only Builder.build adds it as a child.
     */
    public View customGuideView;
    public Direction direction = Direction.RIGHT_H;
    public Shape shape = Shape.CIRCULAR;
    /**
     * The colour of the dim layer. It defaults to 0, which is fully transparent.
     */
    public int bgColor;
    /**
     * When this is null, a tap that counts hides the guide.
     */
    public OnClickCallback onClickCallback;
    /** When set, only taps on the target count; other taps are swallowed. */
    public boolean onlyClickEvent;
    /** The target's bounds in this view's coordinates. */
    public final Rect targetRect = new Rect();
    /**
     * CLEAR erases pixels inside the saved layer, which punches the hole through the dim colour.
     */
    public final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is 8 dp in pixels, so at density 2.0 it is 16 px. It is added to the hole's radius and
     * to the gap before the custom view.
     */
    public final int holePadding;

    public GuideView(Context context) {
        super(context);
        // A RelativeLayout skips onDraw by default, so without this call neither the dim layer nor
        // the hole would be drawn.
        setWillNotDraw(false);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        holePadding = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnlyClickEvent(boolean onlyClickEvent) {
        this.onlyClickEvent = onlyClickEvent;
    }

    /**
     * Hides the guide.
     */
    public void hide() {
        // Does nothing when the guide is not attached.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Shows the guide over the activity's whole content.
     */
    public void show() {
        // Does nothing when the guide is already attached, so a second show adds no copy. The
        // context must be an Activity for the cast to work.
        if (getParent() == null) {
            ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
            content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super lays out the children first, and the custom view's position is then replaced
        // below.
        super.onLayout(changed, l, t, r, b);
        if (targetView == null) {
            return;
        }
        int[] target = new int[2];
        int[] self = new int[2];
        // Both locations are window coordinates, so their difference puts the target in this
        // view's frame. A target at (100, 300) with the overlay at (0, 50) gives a rect that
        // starts at (100, 250).
        targetView.getLocationInWindow(target);
        getLocationInWindow(self);
        int left = target[0] - self[0];
        int top = target[1] - self[1];
        targetRect.set(left, top, left + targetView.getWidth(), top + targetView.getHeight());
        if (customGuideView != null && direction == Direction.RIGHT_H) {
            int width = customGuideView.getMeasuredWidth();
            int height = customGuideView.getMeasuredHeight();
            // The guide sits right of the target by holePadding but is pulled left so its right
            // edge stays inside. With width 1080, a guide of 400, a target right edge of 900 and
            // padding 16, it is min(916, 680) = 680.
            int guideLeft = Math.min(targetRect.right + holePadding, getWidth() - width);
            // Centres the guide on the target vertically, kept between 0 and getHeight() - height.
            int guideTop = Math.max(0, Math.min(targetRect.centerY() - height / 2, getHeight() - height));
            customGuideView.layout(guideLeft, guideTop, guideLeft + width, guideTop + height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing into an offscreen layer lets CLEAR erase only the dim colour and not the content
        // beneath the overlay.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(bgColor);
        if (targetView != null && shape == Shape.CIRCULAR) {
            // The radius covers the target's longer side plus the padding, so a 200 x 100 target
            // with 16 px padding gets 116.
            float radius = Math.max(targetRect.width(), targetRect.height()) / 2f + holePadding;
            canvas.drawCircle(targetRect.exactCenterX(), targetRect.exactCenterY(), radius, clearPaint);
        }
        // Restoring the layer puts it onto the canvas with the hole already cut.
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger-up of a gesture counts. With onlyClickEvent set, it must also land
        // inside targetRect, which is the target's bounds and not the padded circle.
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                && (!onlyClickEvent || targetRect.contains((int) event.getX(), (int) event.getY()))) {
            if (onClickCallback != null) {
                onClickCallback.onClickedGuideView(this);
            } else {
                hide();
            }
        }
        // Returning true consumes every event, taps outside the target included.
        return true;
    }

    /**
     * Where the custom view sits relative to the target: RIGHT_H is to its right, vertically
     * centred on it.
     */
    public enum Direction {
        RIGHT_H
    }

    /**
     * Shape of the hole around the target.
     */
    public enum Shape {
        CIRCULAR
    }

    public interface OnClickCallback {
        /**
         * Called on a tap that counts; the guide stays shown unless the callback hides it.
         */
        void onClickedGuideView(GuideView guide);
    }

    /**
     * Builds a guide.
     */
    public static class Builder {
        /**
         * Made in the private constructor, so a Builder comes only from newInstance.
         */
        public final GuideView guide;

        private Builder(Context context) {
            guide = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View targetView) {
            guide.targetView = targetView;
            return this;
        }

        public Builder setCustomGuideView(View customGuideView) {
            guide.customGuideView = customGuideView;
            return this;
        }

        public Builder setDirection(Direction direction) {
            guide.direction = direction;
            return this;
        }

        public Builder setShape(Shape shape) {
            guide.shape = shape;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            guide.bgColor = bgColor;
            return this;
        }

        public Builder setOnClickCallback(OnClickCallback onClickCallback) {
            guide.onClickCallback = onClickCallback;
            return this;
        }

        /**
         * The custom view becomes a child here so it is measured with the overlay, and onLayout
         * sets its position later. Call this once per Builder.
         */
        public GuideView build() {
            if (guide.customGuideView != null) {
                guide.addView(guide.customGuideView);
            }
            return guide;
        }
    }
}
