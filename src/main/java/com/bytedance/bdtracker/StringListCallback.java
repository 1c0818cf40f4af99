package com.bytedance.bdtracker;

import java.util.List;

/**
 * A callback contract with a readiness check and a method that receives string lists.
 */
public interface StringListCallback {
	boolean isReady();
	void onStrings(List<String> strings);
}
