package com.bytedance.bdtracker;

/**
 * The event source that NotificationProvider, which nothing reaches, is handed: only the members it calls.
 */
public interface EventBus2 {
    void register(EventListener<?> listener);

    void unregister(EventListener<?> listener);
}
