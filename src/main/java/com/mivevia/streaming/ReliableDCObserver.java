/*
 * Wraps a WebRTC data channel so that buffers are sent in the order they were submitted, even when
 * sendBuffer is called before the channel opens. All queue work runs as tasks on the supplied
 * executor. A sendBuffer task either sends at once or appends to writeQueue, and onStateChange
 * drains the queue when the state becomes OPEN. The closed flag is set by close, by a CLOSING
 * state or by a failed send, and it makes later sendBuffer tasks return without sending.
 */
package com.mivevia.streaming;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;

import org.webrtc.DataChannel;

public class ReliableDCObserver implements DataChannel.Observer {
    public DataChannel dc;
    public ExecutorService executor;
    public Queue<DataChannel.Buffer> writeQueue;
    public boolean closed;

    public ReliableDCObserver(DataChannel dc, ExecutorService executor) {
        this.dc = dc;
        this.executor = executor;
        writeQueue = new LinkedList<>();
        closed = false;
    }

    private void drainWriteQueue() {
        DataChannel.Buffer buffer;
        while ((buffer  = writeQueue.poll()) != null) {
            sendBufferInternal(buffer);
        }
    }

    /**
     * An IllegalStateException from send is absorbed by marking the observer closed, so the
     * exception does not escape the executor task that called it.
     */
    private void sendBufferInternal(DataChannel.Buffer buffer) {
        try {
            dc.send(buffer);
        } catch (IllegalStateException e) {
            closed = true;
        }
    }

    public void close() {
        closed = true;
        // The clear is submitted to the same executor that sendBuffer and the drain use, instead
        // of touching the queue from the calling thread.
        executor.execute(() -> writeQueue.clear());
    }

    @Override
    public void onBufferedAmountChange(long previousAmount){}

    @Override
    public void onMessage(DataChannel.Buffer buffer){}

    @Override
    public void onStateChange() {
        // On open, buffers queued before the channel was ready are flushed oldest first, on the
        // executor that owns the queue.
        if (dc.state() == DataChannel.State.OPEN) {
            executor.execute(this::drainWriteQueue);
        } else if (dc.state() == DataChannel.State.CLOSING) {
            closed = true;
        }
    }

    public void sendBuffer(DataChannel.Buffer buffer) {
        executor.execute(()->{
            if (closed) return;

            try {
                // Keep ordering: queue while not open or while older buffers are still pending.
                if (dc.state() == DataChannel.State.OPEN && writeQueue.isEmpty()) {
                    sendBufferInternal(buffer);
                } else {
                    writeQueue.add(buffer);
                }
            } catch (IllegalStateException e) {
                closed = true;
            }
        });
    }
}
