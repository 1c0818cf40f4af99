// Stand-in for org.webrtc (native, not usable on a JVM): a peer connection with no network. SDPs
// are opaque text; once both descriptions are set, the connection reports itself connected and
// its data channels open.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/**
 * Skips the real connection steps: the configuration is ignored, added candidates are only stored,
 * and no NEW or CHECKING state is ever reported, whereas the real class gathers and checks
 * candidates over the network before it connects.
 */
public class PeerConnection {
    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum PeerConnectionState {
        NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED
    }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnectionChange(IceConnectionState newState);

        void onConnectionChange(PeerConnectionState newState);

        void onTrack(RtpTransceiver transceiver);
    }

    private static final String LOCAL_SDP = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n";

    private final Observer observer;
    private final List<DataChannel> dataChannels = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private VideoTrack remoteVideoTrack;
    private boolean connected;
    private boolean closed;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.observer = observer;
    }

    public synchronized DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel = new DataChannel(label);
        dataChannels.add(channel);
        if (connected) {
            channel.setState(DataChannel.State.OPEN);
        }
        return channel;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // Answers at once on the calling thread with fixed text, whereas the real class builds the
        // offer asynchronously from its media and constraints.
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, LOCAL_SDP));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (getRemoteDescription() == null) {
            sdpObserver.onCreateFailure("CreateAnswer called without a remote offer.");
            return;
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, LOCAL_SDP));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        synchronized (this) {
            localDescription = sdp;
        }
        sdpObserver.onSetSuccess();
        connectIfReady();
    }

    /** The first remote description brings the remote video track. */
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        boolean firstRemote;
        synchronized (this) {
            firstRemote = remoteVideoTrack == null;
            if (firstRemote) {
                remoteVideoTrack = new VideoTrack();
            }
            remoteDescription = sdp;
        }
        if (firstRemote) {
            // Fires onTrack once, on the first remote description, whatever that SDP holds; the
            // real class signals the tracks the SDP describes.
            observer.onTrack(new RtpTransceiver(new RtpReceiver(remoteVideoTrack)));
        }
        sdpObserver.onSetSuccess();
        connectIfReady();
    }

    public synchronized SessionDescription getLocalDescription() {
        return localDescription;
    }

    public synchronized SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        remoteCandidates.add(candidate);
        return true;
    }

    public synchronized boolean removeIceCandidates(IceCandidate[] candidates) {
        for (IceCandidate candidate : candidates) {
            for (int i = remoteCandidates.size() - 1; i >= 0; i--) {
                if (remoteCandidates.get(i).sdp.equals(candidate.sdp)) {
                    remoteCandidates.remove(i);
                }
            }
        }
        return true;
    }

    /** The remote candidates added and not removed, in order. */
    public synchronized List<IceCandidate> remoteCandidates() {
        return new ArrayList<>(remoteCandidates);
    }

    public void dispose() {
        List<DataChannel> channels;
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            channels = new ArrayList<>(dataChannels);
        }
        for (DataChannel channel : channels) {
            channel.setState(DataChannel.State.CLOSED);
        }
    }

    private void connectIfReady() {
        List<DataChannel> channels;
        synchronized (this) {
            if (connected || closed || localDescription == null || remoteDescription == null) {
                return;
            }
            connected = true;
            channels = new ArrayList<>(dataChannels);
        }
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        observer.onConnectionChange(PeerConnectionState.CONNECTED);
        for (DataChannel channel : channels) {
            channel.setState(DataChannel.State.OPEN);
        }
    }
}
