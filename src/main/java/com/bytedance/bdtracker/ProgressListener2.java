/*
 * Callback reporting progress as a current value out of a max.
 */
package com.bytedance.bdtracker;

public interface ProgressListener2 {
    void onProgressChanged(int current, int max);
}
