package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A named source of values: hands each dispatched value to its listeners and runs posted tasks on
 * the main thread.
 */
public class BaseProvider<T> {
    public final String name;
    public final List<EventListener<T>> listeners = new CopyOnWriteArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public BaseProvider(String name) {
        this.name = name;
    }

    public void release() {
        listeners.clear();
    }

    public void addListener(EventListener<T> listener) {
        listeners.add(listener);
    }

    @SuppressWarnings("unchecked")
    public void dispatch(Object value) {
        for (EventListener<T> listener : listeners) {
            listener.onEvent((T) value);
        }
    }

    public void post(Task task) {
        handler.post(task);
    }
}
