/*
 * A single-method contract for any object that reports a string name.
 */
package com.bytedance.bdtracker;

public interface NamedValue {
	String getName();
}
