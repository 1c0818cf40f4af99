// Stand-in for org.webrtc (native, not usable on a JVM): a data channel that opens when its peer
// connection has both descriptions and records every buffer sent while open.
package org.webrtc;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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

    private final String label;
    private final List<byte[]> sent = new ArrayList<>();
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
    public synchronized boolean send(Buffer buffer) {
        checkNotDisposed();
        if (state != State.OPEN) {
            return false;
        }
        ByteBuffer data = buffer.data.duplicate();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        sent.add(bytes);
        return true;
    }

    /** What was sent so far, each buffer read as UTF-8 text. */
    public synchronized List<String> sentTexts() {
        List<String> texts = new ArrayList<>();
        for (byte[] bytes : sent) {
            texts.add(new String(bytes, StandardCharsets.UTF_8));
        }
        return texts;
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
