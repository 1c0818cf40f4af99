// Stand-in for org.webrtc (native, not usable on a JVM): a consumer of video frames.
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
