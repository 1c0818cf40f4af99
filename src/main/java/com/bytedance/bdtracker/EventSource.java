package com.bytedance.bdtracker;

/**
 * The event source that NotificationProvider, which nothing reaches, is handed: only the members it calls.
 */
public interface EventSource {
    void register(EventListener<?> listener);

    void unregister(EventListener<?> listener);
}
