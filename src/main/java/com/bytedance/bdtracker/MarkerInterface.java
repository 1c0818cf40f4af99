package com.bytedance.bdtracker;

/**
 * An empty interface: implementing it adds no methods or fields.
 */
public interface MarkerInterface {
}
