/*
 * Transition propagation base that records each view's visibility and on-screen center while
 * values are captured, under the two keys it reports as its propagation properties. Subclasses
 * read these back through getStartVisibility, getStartX and getStartY, which fall back to GONE or
 * -1 when nothing was captured.
 */
package com.bytedance.bdtracker;

import android.view.View;

import androidx.transition.TransitionPropagation;
import androidx.transition.TransitionValues;

public abstract class VisibilityPropagation extends TransitionPropagation {

    public static final String PROPAGATION_VISIBILITY =
            "android:visibilityPropagation:visibility";
    public static final String PROPAGATION_CENTER =
            "android:visibilityPropagation:center";

    public static final String[] PROPAGATION_KEYS = {
            PROPAGATION_VISIBILITY,
            PROPAGATION_CENTER,
    };

    @Override
    public void captureValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        // Prefers the visibility that a Visibility transition already stored under its own key,
        // falling back to the view's current state.
        Integer visibility = (Integer) transitionValues.values.get("android:visibility:visibility");
        if (visibility == null) {
            visibility = view.getVisibility();
        }
        transitionValues.values.put(PROPAGATION_VISIBILITY, visibility);

        // center of the view on screen, including its translation
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        loc[0] += Math.round(view.getTranslationX());
        // Halves use integer division; for example, screen left 100, translationX 10.4 and width
        // 51 give 100 + 10 + 25 = 135.
        loc[0] += view.getWidth() / 2;
        loc[1] += Math.round(view.getTranslationY());
        loc[1] += view.getHeight() / 2;
        transitionValues.values.put(PROPAGATION_CENTER, loc);
    }

    /**
     * Returns the captured visibility, or {@link View#GONE} if none was captured.
     */
    public int getStartVisibility(TransitionValues values) {
        if (values == null) {
            return View.GONE;
        }
        Integer startVisibility = (Integer) values.values.get(PROPAGATION_VISIBILITY);
        return (startVisibility == null) ? View.GONE : startVisibility;
    }

    /**
     * Returns the captured horizontal center, or -1 if none was captured.
     */
    public int getStartX(TransitionValues values) {
        return getCenterCoordinate(values, 0);
    }

    /**
     * Returns the captured vertical center, or -1 if none was captured.
     */
    public int getStartY(TransitionValues values) {
        return getCenterCoordinate(values, 1);
    }

    @Override
    public String[] getPropagationProperties() {
        return PROPAGATION_KEYS;
    }

    /**
     * An index of 0 reads x and 1 reads y from the array stored by captureValues.
     */
    public static int getCenterCoordinate(TransitionValues values, int index) {
        if (values == null) {
            return -1;
        }
        int[] centerLoc = (int[]) values.values.get(PROPAGATION_CENTER);
        return (centerLoc == null) ? -1 : centerLoc[index];
    }
}
