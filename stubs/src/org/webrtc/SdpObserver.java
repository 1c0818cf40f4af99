// Stand-in for org.webrtc (native, not usable on a JVM): the result callbacks of SDP create/set calls.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
