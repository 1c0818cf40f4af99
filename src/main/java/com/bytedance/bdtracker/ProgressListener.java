/*
 * Callback interface that receives progress as a float percent through onProgress.
 */
package com.bytedance.bdtracker;

public interface ProgressListener {
    void onProgress(float percent);
}
