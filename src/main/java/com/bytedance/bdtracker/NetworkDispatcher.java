package com.bytedance.bdtracker;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.ResponseDelivery;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Plain stand-in for the network threads that RequestQueue, which nothing reaches, starts and stops.
 */
public class NetworkDispatcher extends Thread {
    public NetworkDispatcher(PriorityBlockingQueue<Request<?>> queue, Network network, Cache cache,
                             ResponseDelivery delivery) {
    }

    public void quit() {
        interrupt();
    }
}
