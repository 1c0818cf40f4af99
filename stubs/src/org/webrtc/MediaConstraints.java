// Stand-in for org.webrtc (native, not usable on a JVM): constraints for creating an SDP; none are used.
package org.webrtc;

public class MediaConstraints {
}
