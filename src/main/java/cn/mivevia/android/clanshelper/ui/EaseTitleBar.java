package cn.mivevia.android.clanshelper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A title bar; its first child is the left (back) part.
 */
public class EaseTitleBar extends RelativeLayout {

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        View left = getChildCount() > 0 ? getChildAt(0) : this;
        left.setOnClickListener(listener);
    }
}
