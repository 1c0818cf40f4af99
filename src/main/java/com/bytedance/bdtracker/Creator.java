package com.bytedance.bdtracker;

/**
 * Makes an R from an A.
 */
public interface Creator<A, R> {
    R create(A a);
}
