// Stand-in for org.webrtc (native, not usable on a JVM): a data channel that opens when its peer
// connection has both descriptions and hands every buffer sent while open to the far end.
package org.webrtc;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public class DataChannel {
    public static class Init {
        public boolean ordered = true;
        public int id = -1;
        public boolean negotiated;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State {
        CONNECTING, OPEN, CLOSING, CLOSED
    }

    /** The device at the far end of every channel (the coordinator stand-in): gets each text sent. */
    public static volatile Consumer<String> farEnd;

    private final String label;
    private State state = State.CONNECTING;
    private Observer observer;
    private boolean disposed;

    DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        checkNotDisposed();
        return label;
    }

    public synchronized State state() {
        checkNotDisposed();
        return state;
    }

    public void registerObserver(Observer observer) {
        checkNotDisposed();
        this.observer = observer;
    }

    public void unregisterObserver() {
        checkNotDisposed();
        observer = null;
    }

    /** Returns false, sending nothing, unless the channel is open. */
    public boolean send(Buffer buffer) {
        synchronized (this) {
            checkNotDisposed();
            if (state != State.OPEN) {
                return false;
            }
        }
        ByteBuffer data = buffer.data.duplicate();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        Consumer<String> device = farEnd;
        if (device != null) {
            device.accept(new String(bytes, StandardCharsets.UTF_8));
        }
        return true;
    }

    public void close() {
        checkNotDisposed();
        setState(State.CLOSED);
    }

    /** Like the native channel, a disposed one throws IllegalStateException on any further use. */
    public void dispose() {
        checkNotDisposed();
        disposed = true;
    }

    void setState(State newState) {
        synchronized (this) {
            if (state == newState || state == State.CLOSED) {
                return;
            }
            state = newState;
        }
        Observer current = observer;
        if (current != null) {
            current.onStateChange();
        }
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("DataChannel has been disposed.");
        }
    }
}
