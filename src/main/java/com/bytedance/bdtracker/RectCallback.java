/*
 * A callback contract whose one method receives an updated RectF.
 */
package com.bytedance.bdtracker;

import android.graphics.RectF;

public interface RectCallback {
	void onRectUpdate(RectF rect);
}
