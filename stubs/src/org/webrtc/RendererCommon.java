// Stand-in for org.webrtc (native, not usable on a JVM): renderer scaling type and event listener.
package org.webrtc;

public class RendererCommon {
    public enum ScalingType {
        SCALE_ASPECT_FIT
    }

    public interface RendererEvents {
    }
}
