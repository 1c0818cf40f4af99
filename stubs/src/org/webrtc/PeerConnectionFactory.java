// Stand-in for org.webrtc (native, not usable on a JVM): creates the stand-in peer connections.
package org.webrtc;

import android.content.Context;

/**
 * Here initialize does nothing, whereas the real one loads native WebRTC; dispose only makes later
 * createPeerConnection calls throw.
 */
public class PeerConnectionFactory {
    public static class Options {
        public int networkIgnoreMask;
    }

    public static class InitializationOptions {
        public static Builder builder(Context applicationContext) {
            return new Builder();
        }

        public static class Builder {
            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions();
            }
        }
    }

    public static class Builder {
        private Options options;

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory(options);
        }
    }

    public final Options options;
    private boolean disposed;

    private PeerConnectionFactory(Options options) {
        this.options = options;
    }

    public static void initialize(InitializationOptions options) {
    }

    public static Builder builder() {
        return new Builder();
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
        if (disposed) {
            throw new IllegalStateException("PeerConnectionFactory has been disposed.");
        }
        return new PeerConnection(configuration, observer);
    }

    public void dispose() {
        disposed = true;
    }
}
