package com.bytedance.bdtracker;

/**
 * Releases a T.
 */
public interface Disposer<T> {
    void dispose(T t);
}
