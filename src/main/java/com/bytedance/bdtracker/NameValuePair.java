package com.bytedance.bdtracker;

/**
 * A request parameter of HttpCaller, which nothing reaches; it calls no member.
 */
public interface NameValuePair {
}
