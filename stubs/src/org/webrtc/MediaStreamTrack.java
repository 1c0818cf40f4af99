// Stand-in for org.webrtc (native, not usable on a JVM): a media track.
package org.webrtc;

public class MediaStreamTrack {
}
