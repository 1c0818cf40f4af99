// Stand-in for the OkGo HTTP client (not served by Maven Central): a download progress snapshot.
package com.lzy.okgo.model;

/** Bytes written so far and the expected total. */
public class Progress {

    public long currentSize;
    public long totalSize;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }
}
