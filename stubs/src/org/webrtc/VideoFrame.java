// Stand-in for org.webrtc (native, not usable on a JVM): a video frame, reduced to its size.
package org.webrtc;

public class VideoFrame {
    private final int rotatedWidth;
    private final int rotatedHeight;

    public VideoFrame(int rotatedWidth, int rotatedHeight) {
        this.rotatedWidth = rotatedWidth;
        this.rotatedHeight = rotatedHeight;
    }

    public int getRotatedWidth() {
        return rotatedWidth;
    }

    public int getRotatedHeight() {
        return rotatedHeight;
    }
}
