package com.mivevia.streaming;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

/**
 * Receive-only peer connection for the game stream: it shows the remote video in the given sinks
 * and sends input text over a data channel it opens itself. It sends no local media.
 *
 * Every peer connection call runs on one static single-thread executor. The factory is static as
 * well, so disposeFactory() runs after any close() queued before it.
 */
public class PeerConnectionClient {
    public static final String TAG = "PCRTCClient";
    public static final String DATA_CHANNEL_LABEL = "input";

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static PeerConnectionFactory factory;

    public final Context appContext;
    /** Shared with the renderer and owned by the caller, so it is never released here. */
    public final EglBase rootEglBase;
    public final PeerConnectionParameters peerConnectionParameters;
    public final PeerConnectionEvents events;

    public PeerConnection peerConnection;
    public DataChannel dataChannel;
    public volatile ReliableDCObserver dcObserver;
    public List<VideoSink> remoteSinks;
    public boolean isInitiator;
    public boolean isError;
    public SessionDescription localSdp;
    /** Remote candidates that arrive before both descriptions are set wait here. */
    public List<IceCandidate> queuedRemoteCandidates;
    /** "1" while the remote frames are landscape, "0" while portrait. */
    public String remoteRotation;

    public final SdpObserver remoteSdpObserver = new SdpStep(this::drainCandidatesIfReady);
    public final SdpObserver localSdpObserver = new SdpStep(this::localDescriptionSet);

    /** Tells the rotation of the stream from the remote frame size. */
    public final VideoSink rotationWatcher = new VideoSink() {
        @Override
        public void onFrame(VideoFrame frame) {
            String rotation = frame.getRotatedWidth() > frame.getRotatedHeight() ? "1" : "0";
            executor.execute(() -> {
                if (!rotation.equals(remoteRotation)) {
                    remoteRotation = rotation;
                    events.onRotationChanged(PeerConnectionClient.this, rotation);
                }
            });
        }
    };

    public final PeerConnection.Observer pcObserver = new PeerConnection.Observer() {
        @Override
        public void onIceCandidate(IceCandidate candidate) {
            executor.execute(() -> events.onIceCandidate(candidate, PeerConnectionClient.this));
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
            executor.execute(() -> events.onIceCandidatesRemoved(candidates, PeerConnectionClient.this));
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            executor.execute(() -> {
                Log.d(TAG, "IceConnectionState: " + newState);
                if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                    events.onIceConnected(PeerConnectionClient.this);
                } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                    events.onIceDisconnected(PeerConnectionClient.this);
                } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                    reportError("ICE connection failed.");
                }
            });
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
            executor.execute(() -> {
                Log.d(TAG, "PeerConnectionState: " + newState);
                if (newState == PeerConnection.PeerConnectionState.CONNECTED) {
                    events.onConnected(PeerConnectionClient.this);
                } else if (newState == PeerConnection.PeerConnectionState.DISCONNECTED) {
                    events.onDisconnected(PeerConnectionClient.this);
                } else if (newState == PeerConnection.PeerConnectionState.FAILED) {
                    reportError("DTLS connection failed.");
                }
            });
        }

        @Override
        public void onTrack(RtpTransceiver transceiver) {
            MediaStreamTrack track = transceiver.getReceiver().track();
            if (track instanceof VideoTrack) {
                VideoTrack remoteVideoTrack = (VideoTrack) track;
                for (VideoSink sink : remoteSinks) {
                    remoteVideoTrack.addSink(sink);
                }
                remoteVideoTrack.addSink(rotationWatcher);
            }
        }
    };

    /**
     * The two ints have no known meaning; the only caller passes 0 for both.
     */
    public PeerConnectionClient(Context appContext, EglBase eglBase, PeerConnectionParameters peerConnectionParameters,
                                PeerConnectionEvents events, int extra1, int extra2) {
        this.appContext = appContext;
        this.rootEglBase = eglBase;
        this.peerConnectionParameters = peerConnectionParameters;
        this.events = events;
        executor.execute(() -> PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(appContext).createInitializationOptions()));
    }

    public void createPeerConnectionFactory(PeerConnectionFactory.Options options) {
        executor.execute(() -> {
            if (factory == null) {
                factory = PeerConnectionFactory.builder().setOptions(options).createPeerConnectionFactory();
            }
        });
    }

    /**
     * localRender and videoCapturer are for local video, which this client does not send; the
     * caller passes null. A null dataChannelInit or label gives an ordered channel named "input".
     */
    public void createPeerConnection(VideoSink localRender, List<VideoSink> remoteSinks, VideoCapturer videoCapturer,
                                     DataChannel.Init dataChannelInit, String dataChannelLabel,
                                     MiveviaStreamingClient.SignalingParameters signalingParameters) {
        this.remoteSinks = remoteSinks;
        executor.execute(() -> {
            if (factory == null || isError) {
                Log.e(TAG, "Peerconnection factory is not created");
                return;
            }
            queuedRemoteCandidates = new ArrayList<>();
            isInitiator = signalingParameters.initiator;
            peerConnection = factory.createPeerConnection(
                    new PeerConnection.RTCConfiguration(signalingParameters.iceServers), pcObserver);
            dataChannel = peerConnection.createDataChannel(
                    TextUtils.isEmpty(dataChannelLabel) ? DATA_CHANNEL_LABEL : dataChannelLabel,
                    dataChannelInit == null ? new DataChannel.Init() : dataChannelInit);
            final ReliableDCObserver observer = new ReliableDCObserver(dataChannel, executor);
            // State changes come from the WebRTC thread; moving them onto the executor keeps the
            // observer's queue on one thread.
            dataChannel.registerObserver(new DataChannel.Observer() {
                @Override
                public void onBufferedAmountChange(long previousAmount) {
                }

                @Override
                public void onStateChange() {
                    executor.execute(() -> {
                        if (dcObserver == observer) {
                            observer.onStateChange();
                        }
                    });
                }

                @Override
                public void onMessage(DataChannel.Buffer buffer) {
                }
            });
            dcObserver = observer;
            Log.d(TAG, "Peer connection created.");
        });
    }

    public void createOffer() {
        executor.execute(() -> {
            if (peerConnection != null && !isError) {
                peerConnection.createOffer(localSdpObserver, new MediaConstraints());
            }
        });
    }

    public void createAnswer() {
        executor.execute(() -> {
            if (peerConnection != null && !isError) {
                peerConnection.createAnswer(localSdpObserver, new MediaConstraints());
            }
        });
    }

    /**
     * The offer's video codecs are reordered so the configured one (e.g. "H264 High" gives H264)
     * comes first, which makes the answer prefer it.
     */
    public void setRemoteDescription(SessionDescription sdp) {
        executor.execute(() -> {
            if (peerConnection == null || isError) {
                return;
            }
            String codec = peerConnectionParameters.videoCodec.split(" ")[0];
            String description = preferCodec(sdp.description, codec);
            peerConnection.setRemoteDescription(remoteSdpObserver, new SessionDescription(sdp.type, description));
        });
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        executor.execute(() -> {
            if (peerConnection == null || isError) {
                return;
            }
            if (queuedRemoteCandidates != null) {
                queuedRemoteCandidates.add(candidate);
            } else {
                peerConnection.addIceCandidate(candidate);
            }
        });
    }

    public void removeRemoteIceCandidates(IceCandidate[] candidates) {
        executor.execute(() -> {
            if (peerConnection == null || isError) {
                return;
            }
            if (queuedRemoteCandidates == null) {
                peerConnection.removeIceCandidates(candidates);
                return;
            }
            for (IceCandidate removed : candidates) {
                Iterator<IceCandidate> it = queuedRemoteCandidates.iterator();
                while (it.hasNext()) {
                    if (it.next().sdp.equals(removed.sdp)) {
                        it.remove();
                    }
                }
            }
        });
    }

    /**
     * The client sends no video, so there is no sender whose bitrate could be capped.
     */
    public void setVideoMaxBitrate(Integer maxBitrateKbps) {
        Log.d(TAG, "No local video sender, max bitrate " + maxBitrateKbps + " is not applied.");
    }

    /**
     * Sends text over the data channel. Before the channel exists the text is dropped; until it
     * opens, the observer queues it.
     */
    public void sendThroughDC(String text) {
        ReliableDCObserver observer = dcObserver;
        if (observer != null) {
            observer.sendBuffer(new DataChannel.Buffer(ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8)), false));
        }
    }

    /**
     * There is no local video source to start.
     */
    public void startVideoSource() {
    }

    /**
     * There is no local video source to stop.
     */
    public void stopVideoSource() {
    }

    /**
     * Closes the data channel and the peer connection; the factory stays. A second call does
     * nothing.
     */
    public void close() {
        executor.execute(() -> {
            if (peerConnection == null) {
                return;
            }
            Log.d(TAG, "Closing peer connection.");
            ReliableDCObserver observer = dcObserver;
            dcObserver = null;
            if (observer != null) {
                observer.close();
            }
            if (dataChannel != null) {
                dataChannel.unregisterObserver();
                dataChannel.dispose();
                dataChannel = null;
            }
            peerConnection.dispose();
            peerConnection = null;
            queuedRemoteCandidates = null;
            events.onPeerConnectionClosed(this);
        });
    }

    public static void disposeFactory() {
        executor.execute(() -> {
            if (factory != null) {
                factory.dispose();
                factory = null;
            }
        });
    }

    private void localDescriptionSet() {
        events.onLocalDescription(localSdp, this);
        drainCandidatesIfReady();
    }

    private void drainCandidatesIfReady() {
        if (peerConnection == null || queuedRemoteCandidates == null
                || peerConnection.getLocalDescription() == null || peerConnection.getRemoteDescription() == null) {
            return;
        }
        Log.d(TAG, "Add " + queuedRemoteCandidates.size() + " remote candidates");
        for (IceCandidate candidate : queuedRemoteCandidates) {
            peerConnection.addIceCandidate(candidate);
        }
        queuedRemoteCandidates = null;
    }

    private void reportError(final String errorMessage) {
        Log.e(TAG, "Peerconnection error: " + errorMessage);
        executor.execute(() -> {
            if (!isError) {
                events.onPeerConnectionError(errorMessage, this);
                isError = true;
            }
        });
    }

    /**
     * Moves the payload types of codec to the front of the first m=video line. Without such a line
     * or codec the SDP is returned unchanged.
     */
    public static String preferCodec(String sdp, String codec) {
        String[] lines = sdp.split("\r\n");
        int videoLine = -1;
        List<String> payloadTypes = new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            if (videoLine < 0 && lines[i].startsWith("m=video ")) {
                videoLine = i;
            } else if (lines[i].startsWith("a=rtpmap:") && lines[i].contains(" " + codec + "/")) {
                payloadTypes.add(lines[i].substring("a=rtpmap:".length(), lines[i].indexOf(' ')));
            }
        }
        String[] parts = videoLine < 0 ? new String[0] : lines[videoLine].split(" ");
        // An m-line is "m=video <port> <proto> <payload types...>".
        if (parts.length < 4 || payloadTypes.isEmpty()) {
            return sdp;
        }
        StringBuilder mLine = new StringBuilder(parts[0]).append(' ').append(parts[1]).append(' ').append(parts[2]);
        for (String type : payloadTypes) {
            mLine.append(' ').append(type);
        }
        for (int i = 3; i < parts.length; i++) {
            if (!payloadTypes.contains(parts[i])) {
                mLine.append(' ').append(parts[i]);
            }
        }
        lines[videoLine] = mLine.toString();
        return TextUtils.join("\r\n", lines) + "\r\n";
    }

    /**
     * One step of the SDP exchange. A created SDP is set as the local description; a successful
     * set runs onSet on the executor. Failures are reported as peer connection errors.
     */
    private class SdpStep implements SdpObserver {
        private final Runnable onSet;

        SdpStep(Runnable onSet) {
            this.onSet = onSet;
        }

        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            executor.execute(() -> {
                if (peerConnection != null && !isError) {
                    localSdp = sdp;
                    peerConnection.setLocalDescription(localSdpObserver, sdp);
                }
            });
        }

        @Override
        public void onSetSuccess() {
            executor.execute(() -> {
                if (peerConnection != null && !isError) {
                    onSet.run();
                }
            });
        }

        @Override
        public void onCreateFailure(String error) {
            reportError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            reportError("setSDP error: " + error);
        }
    }

    /**
     * Connection settings. Positions 1 to 10 are the usual video settings; the meaning of the
     * later ones is not known, and nothing reads them, so they are not kept.
     */
    public static class PeerConnectionParameters {
        public final boolean videoCallEnabled;
        public final boolean loopback;
        public final boolean tracing;
        public final int videoWidth;
        public final int videoHeight;
        public final int videoFps;
        public final int videoMaxBitrate;
        public final String videoCodec;
        public final boolean videoCodecHwAcceleration;
        public final boolean videoFlexfecEnabled;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing, int videoWidth,
                                        int videoHeight, int videoFps, int videoMaxBitrate, String videoCodec,
                                        boolean videoCodecHwAcceleration, boolean videoFlexfecEnabled, boolean flag11,
                                        boolean flag12, int value13, int value14, boolean flag15, boolean flag16,
                                        boolean flag17, boolean flag18, boolean flag19, boolean flag20, boolean flag21,
                                        Object option22, boolean flag23, boolean flag24, boolean flag25, boolean flag26,
                                        boolean flag27) {
            this.videoCallEnabled = videoCallEnabled;
            this.loopback = loopback;
            this.tracing = tracing;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoMaxBitrate = videoMaxBitrate;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.videoFlexfecEnabled = videoFlexfecEnabled;
        }
    }

    /**
     * Input sent by the remote side; nothing tells its fields yet.
     */
    public static class InputParameter {
    }

    /**
     * Peer connection callbacks. They run on the executor thread.
     */
    public interface PeerConnectionEvents {
        void onLocalDescription(SessionDescription sdp, PeerConnectionClient peerConnectionClient);

        void onIceCandidate(IceCandidate candidate, PeerConnectionClient peerConnectionClient);

        void onIceCandidatesRemoved(IceCandidate[] candidates, PeerConnectionClient peerConnectionClient);

        void onIceConnected(PeerConnectionClient peerConnectionClient);

        void onIceDisconnected(PeerConnectionClient peerConnectionClient);

        void onConnected(PeerConnectionClient peerConnectionClient);

        void onDisconnected(PeerConnectionClient peerConnectionClient);

        void onPeerConnectionClosed(PeerConnectionClient peerConnectionClient);

        void onPeerConnectionStatsReady(StatsReport[] reports, PeerConnectionClient peerConnectionClient);

        void onPeerConnectionError(String description, PeerConnectionClient peerConnectionClient);

        void onRotationChanged(PeerConnectionClient peerConnectionClient, String rotation);

        void onLocationChanged(PeerConnectionClient peerConnectionClient, Location location);

        void onClipboardChanged(PeerConnectionClient peerConnectionClient, String clipboard);

        void onPeerConnectionInput(PeerConnectionClient peerConnectionClient, InputParameter inputParameter);
    }
}
