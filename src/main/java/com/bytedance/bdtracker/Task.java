/*
 * A Runnable under its own name that adds no methods of its own.
 */
package com.bytedance.bdtracker;

public interface Task extends Runnable {
}
