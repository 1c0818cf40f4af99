package com.bytedance.bdtracker;

/**
 * The answer HttpCaller gives; nothing reaches HttpCaller or ResourceStream, and they call no member.
 */
public interface HttpResponse {
}
