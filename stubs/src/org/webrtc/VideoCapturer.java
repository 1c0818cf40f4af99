// Stand-in for org.webrtc (native, not usable on a JVM): a local video source; only named as a type.
package org.webrtc;

public interface VideoCapturer {
}
