/*
 * Passes every touch this view receives to one pluggable listener, and the listener's return value
 * decides whether the event is consumed. With no listener set, the view falls back to default View
 * handling. Every constructor also makes the view focusable, including in touch mode.
 */
package cn.mivevia.android.clanshelper.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.mivevia.android.clanshelper.utils.MyLog;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 ****************************************
 * 把触摸事件交给监听器处理的自定义View
 ****************************************
 */
public class GameTouchView extends View {

    /**
     * Set through setTouchEventListener or directly; while it is null, touches get default
     * handling.
     */
    public TouchEventListener touchListener;

    public GameTouchView(Context context) {
        super(context);
        initFocus();
    }

    public GameTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFocus();
    }

    public GameTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFocus();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GameTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFocus();
    }

    /**
     * Shared by all four constructors so the view can take focus when touched, not only through
     * key navigation.
     */
    private void initFocus() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        MyLog.d("GameTouchView onSizeChanged w:" + w + ", h:" + h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener's result is returned unchanged, so returning false marks the event as not
        // handled by this view.
        if (null != touchListener) {
            return touchListener.dispatchTouch(event);
        }
        return super.onTouchEvent(event);
    }

    public void setTouchEventListener(TouchEventListener listener) {
        this.touchListener = listener;
    }

    public interface TouchEventListener {

        boolean dispatchTouch(MotionEvent event);

    }

}
