/*
 * Receives one value of type T; BaseProvider calls onEvent for each value it dispatches.
 */
package com.bytedance.bdtracker;

public interface EventListener<T> {
    void onEvent(T event);
}
