/*
 * Queues network requests and hands them to worker threads. add stamps a request, records it in
 * currentRequests, gives it a sequence number and puts it on the cache queue or the network queue.
 * start launches one cache dispatcher and threadPoolSize network dispatchers, which all read those
 * shared priority queues and hand results to delivery. finish removes a request and notifies the
 * finished listeners and then the event listeners. Requests only move once start has been called.
 */
package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Cache;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.ResponseDelivery;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {
	/**
	 * Starts at 0; incrementAndGet means the first request gets 1, and each later one a larger
	 * number.
	 */
	public final AtomicInteger sequenceGenerator = new AtomicInteger();
	
	/**
	 * Always accessed while synchronized on the set itself, because add and finish can run on
	 * different threads.
	 */
	public final Set<Request<?>> currentRequests = new HashSet<Request<?>>();
	
	public final PriorityBlockingQueue<Request<?>> cacheQueue =
	new PriorityBlockingQueue<Request<?>>();

	public final PriorityBlockingQueue<Request<?>> networkQueue =
	new PriorityBlockingQueue<Request<?>>();

	private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;
	
	public final Cache cache;

	public final Network network;

	public CacheDispatcher cacheDispatcher;

	/**
	 * The length is fixed by the constructor; slots stay null until start fills them.
	 */
	public final NetworkDispatcher[] networkDispatchers;

	public final ResponseDelivery delivery;

	public final List<RequestFinishedListener> finishedListeners =
	new ArrayList<RequestFinishedListener>();

	public final List<RequestEventListener> eventListeners =
	new ArrayList<RequestEventListener>();

	public void start() {
		// Stopping first means a second start quits the old dispatchers instead of leaving them
		// running next to the new ones.
		stop();
		cacheDispatcher = new CacheDispatcher(cacheQueue, networkQueue, cache,
		delivery);
		cacheDispatcher.start();

		// Every network dispatcher takes from the same networkQueue; with a pool of 4, four
		// threads compete for requests.
		for (int i = 0; i < networkDispatchers.length; i++) {
			NetworkDispatcher networkDispatcher = new NetworkDispatcher(
			networkQueue, network, cache, delivery);
			networkDispatchers[i] = networkDispatcher;
			networkDispatcher.start();
		}
	}

	public void stop() {
		if (cacheDispatcher != null) {
			cacheDispatcher.quit();
		}
		for (int i = 0; i < networkDispatchers.length; i++) {
			if (networkDispatchers[i] != null) {
				networkDispatchers[i].quit();
			}
		}
	}

	public int getSequenceNumber() {
		return sequenceGenerator.incrementAndGet();
	}

	public <T> void finish(Request<T> request) {

		// Remove from the set of requests currently being processed.
		synchronized (currentRequests) {
			// Order matters: the request leaves the current set first, then finished listeners
			// run, then ON_FINISHED is sent. All of this runs on the calling thread, while holding
			// each list's lock.
			currentRequests.remove(request);
		}

		synchronized (finishedListeners) {
			for (RequestFinishedListener<T> listener : finishedListeners) {
				listener.onRequestFinished(request);
			}
		}
		sendEvent(request, RequestEventListener.ON_FINISHED);
	}
	
	public <T> Request<T> add(Request<T> request) {
		// The start time is set before the request can reach a dispatcher.
		request.setStartTime();
		// Tag the request as belonging to this queue and add it to the set of current requests.
		request.setRequestQueue(this);
		synchronized(currentRequests) {
			currentRequests.add(request);
		}
	
		// The sequence number is set before the request is queued, so dispatchers never see a
		// request without one.
		request.setSequence(getSequenceNumber());
		request.addMarker("add-to-queue");
		sendEvent(request, RequestEventListener.ON_ADDED);
	
		if (request.shouldCache()) {
			cacheQueue.add(request);
		} else {
			// Requests that skip the cache go straight to the network queue.
			networkQueue.add(request);
		}

		return request;
	}

	public RequestQueue(Cache cache, Network network, int threadPoolSize,
		ResponseDelivery delivery) {
		this.cache = cache;
		this.network = network;
		// A pool size of 0 creates no network dispatchers, so network-bound requests are never
		// processed; a negative size throws NegativeArraySizeException.
		this.networkDispatchers = new NetworkDispatcher[threadPoolSize];
		this.delivery = delivery;
	}

	public RequestQueue(Cache cache, Network network, int threadPoolSize) {
		// Responses are delivered through a Handler on the main looper, so callbacks run on the UI
		// thread.
		this(cache, network, threadPoolSize, new ExecutorDelivery(
		new Handler(Looper.getMainLooper())));
	}

	public RequestQueue(Cache cache, Network network) {
		this(cache, network, DEFAULT_NETWORK_THREAD_POOL_SIZE);
	}

	/**
	* 请求事件监听器
	*/
	public interface RequestEventListener {
		/**
		 * Only these two codes are sent by this queue: 0 from add and 5 from finish.
		 */
		public static final int ON_FINISHED = 5;
		public static final int ON_ADDED = 0;

		void onRequestEvent(Request<?> request, int event);
	}

	@Deprecated
	public interface RequestFinishedListener<T> {
		void onRequestFinished(Request<T> request);
	}

	public void sendEvent(Request<?> request, int event) {
		synchronized (eventListeners) {
			// Listeners are called synchronously while the list's lock is held; registering a
			// listener from inside a callback on another thread would wait for this loop.
			for (RequestEventListener listener : eventListeners) {
				listener.onRequestEvent(request, event);
			}
		}
	}

}
