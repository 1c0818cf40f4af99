/*
 * Pairs a tag with an enabled flag; both are final and are set only by the constructor.
 */
package com.bytedance.bdtracker;

public class NotificationState {
    public final String tag;
    public final boolean enabled;

    public NotificationState(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }
}
