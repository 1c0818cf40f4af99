package com.mivevia.streaming;

import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

/**
 * A signaling channel to the streaming room: joins it, carries the local SDP and ICE candidates
 * out and reports the remote ones through SignalingEvents.
 */
public interface MiveviaStreamingClient {
    void connectToRoom(RoomConnectionParameters connectionParameters);

    void disconnectFromRoom();

    void sendAnswerSdp(SessionDescription sdp);

    void sendLocalIceCandidate(IceCandidate candidate);

    void sendLocalIceCandidateRemovals(IceCandidate[] candidates);

    void sendOfferSdp(SessionDescription sdp);

    void setPeerConnectionClient(PeerConnectionClient peerConnectionClient);

    /**
     * Where and how to join a room. turnInfo is JSON text: an array of {"urls": [...], "username",
     * "credential"}.
     */
    class RoomConnectionParameters {
        public final String roomId;
        public final String coordinatorAddress;
        public final String coordinatorPath;
        public final String turnInfo;

        public RoomConnectionParameters(String roomId, String coordinatorAddress, String coordinatorPath, String turnInfo) {
            this.roomId = roomId;
            this.coordinatorAddress = coordinatorAddress;
            this.coordinatorPath = coordinatorPath;
            this.turnInfo = turnInfo;
        }
    }

    /**
     * What joining the room gave: the ICE servers, the role, and an offer and candidates when the
     * room already had them.
     */
    class SignalingParameters {
        public final List<PeerConnection.IceServer> iceServers;
        public final boolean initiator;
        public final String clientId;
        public final SessionDescription offerSdp;
        public final List<IceCandidate> iceCandidates;

        public SignalingParameters(List<PeerConnection.IceServer> iceServers, boolean initiator, String clientId,
                                   SessionDescription offerSdp, List<IceCandidate> iceCandidates) {
            this.iceServers = iceServers;
            this.initiator = initiator;
            this.clientId = clientId;
            this.offerSdp = offerSdp;
            this.iceCandidates = iceCandidates;
        }
    }

    /**
     * Signaling callbacks. They run on the signaling thread, and each names the peer connection
     * client of the room.
     */
    interface SignalingEvents {
        void onConnectedToRoom(SignalingParameters params, PeerConnectionClient peerConnectionClient);

        void onRemoteDescription(SessionDescription sdp, PeerConnectionClient peerConnectionClient);

        void onRemoteIceCandidate(IceCandidate candidate, PeerConnectionClient peerConnectionClient);

        void onRemoteIceCandidatesRemoved(IceCandidate[] candidates, PeerConnectionClient peerConnectionClient);

        void onChannelClose(PeerConnectionClient peerConnectionClient);

        void onChannelError(String description, PeerConnectionClient peerConnectionClient);
    }
}
