package com.bytedance.bdtracker;

/**
 * A request as RequestQueue, a copy of Volley's queue that nothing reaches, handles it: only the
 * members the queue calls. Volley's own Request has no setStartTime and takes its own queue type.
 */
public interface Request<T> {
    void setStartTime();

    void setRequestQueue(RequestQueue queue);

    void setSequence(int sequence);

    void addMarker(String tag);

    boolean shouldCache();
}
