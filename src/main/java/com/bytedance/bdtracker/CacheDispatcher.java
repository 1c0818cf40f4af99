package com.bytedance.bdtracker;

import com.android.volley.Cache;
import com.android.volley.ResponseDelivery;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Plain stand-in for the cache thread that RequestQueue, which nothing reaches, starts and stops.
 */
public class CacheDispatcher extends Thread {
    public CacheDispatcher(PriorityBlockingQueue<Request<?>> cacheQueue, PriorityBlockingQueue<Request<?>> networkQueue,
                           Cache cache, ResponseDelivery delivery) {
    }

    public void quit() {
        interrupt();
    }
}
