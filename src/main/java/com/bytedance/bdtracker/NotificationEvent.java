/*
 * Marks an event that carries no data, since the class declares no members.
 */
package com.bytedance.bdtracker;

public class NotificationEvent {
}
