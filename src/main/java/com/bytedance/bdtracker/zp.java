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
public class zp extends RelativeLayout {
    public View targetView;
    public View customGuideView;
    public d direction = d.RIGHT_H;
    public e shape = e.CIRCULAR;
    public int bgColor;
    public f onClickCallback;
    /** When set, only taps on the target count; other taps are swallowed. */
    public boolean onlyClickEvent;
    /** The target's bounds in this view's coordinates. */
    public final Rect targetRect = new Rect();
    public final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int holePadding;

    public zp(Context context) {
        super(context);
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
    public void a() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Shows the guide over the activity's whole content.
     */
    public void c() {
        if (getParent() == null) {
            ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
            content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (targetView == null) {
            return;
        }
        int[] target = new int[2];
        int[] self = new int[2];
        targetView.getLocationInWindow(target);
        getLocationInWindow(self);
        int left = target[0] - self[0];
        int top = target[1] - self[1];
        targetRect.set(left, top, left + targetView.getWidth(), top + targetView.getHeight());
        if (customGuideView != null && direction == d.RIGHT_H) {
            int width = customGuideView.getMeasuredWidth();
            int height = customGuideView.getMeasuredHeight();
            int guideLeft = Math.min(targetRect.right + holePadding, getWidth() - width);
            int guideTop = Math.max(0, Math.min(targetRect.centerY() - height / 2, getHeight() - height));
            customGuideView.layout(guideLeft, guideTop, guideLeft + width, guideTop + height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(bgColor);
        if (targetView != null && shape == e.CIRCULAR) {
            float radius = Math.max(targetRect.width(), targetRect.height()) / 2f + holePadding;
            canvas.drawCircle(targetRect.exactCenterX(), targetRect.exactCenterY(), radius, clearPaint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                && (!onlyClickEvent || targetRect.contains((int) event.getX(), (int) event.getY()))) {
            if (onClickCallback != null) {
                onClickCallback.a(this);
            } else {
                a();
            }
        }
        return true;
    }

    /**
     * Where the custom view sits relative to the target: RIGHT_H is to its right, vertically
     * centred on it.
     */
    public enum d {
        RIGHT_H
    }

    /**
     * Shape of the hole around the target.
     */
    public enum e {
        CIRCULAR
    }

    public interface f {
        void a(zp guide);
    }

    /**
     * Builds a guide.
     */
    public static class c {
        public final zp guide;

        private c(Context context) {
            guide = new zp(context);
        }

        public static c a(Context context) {
            return new c(context);
        }

        public c b(View targetView) {
            guide.targetView = targetView;
            return this;
        }

        public c a(View customGuideView) {
            guide.customGuideView = customGuideView;
            return this;
        }

        public c a(d direction) {
            guide.direction = direction;
            return this;
        }

        public c a(e shape) {
            guide.shape = shape;
            return this;
        }

        public c a(int bgColor) {
            guide.bgColor = bgColor;
            return this;
        }

        public c a(f onClickCallback) {
            guide.onClickCallback = onClickCallback;
            return this;
        }

        public zp a() {
            if (guide.customGuideView != null) {
                guide.addView(guide.customGuideView);
            }
            return guide;
        }
    }
}
