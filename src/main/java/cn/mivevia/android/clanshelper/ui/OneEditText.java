/*
 * An edit field that keeps the cursor pinned to the end of its text and swallows a touch-down that
 * arrives within 500 ms of the previous one.
 */
package cn.mivevia.android.clanshelper.ui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 ****************************************
 * 重写以避免短时多次触发单击
 ****************************************
 */
public class OneEditText extends AppCompatEditText {

    public long lastClickTime = 0;

    public OneEditText(Context context) {
        super(context);
    }

    public OneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 始终处于最后位置
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // Any selection change, from a tap or otherwise, is moved back to the end, so typing only
        // adds or deletes at the end.
        Editable text = getText();
        int length = text.length();
        this.setSelection(length);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            long currentTimeMillis = System.currentTimeMillis();
            // The time is stored even for a swallowed tap, so a run of quick taps stays blocked;
            // e.g. downs at 0, 300 and 900 ms: 300 is swallowed, and 900 passes because 600 ms
            // have passed since the last down.
            if (currentTimeMillis - lastClickTime < 500L) {
                lastClickTime = currentTimeMillis;
                return true;
            }
            lastClickTime = currentTimeMillis;
        }
        return super.onTouchEvent(event);
    }

}
