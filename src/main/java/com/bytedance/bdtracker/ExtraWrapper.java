package com.bytedance.bdtracker;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * The no-argument constructor passes no response to VolleyError.
 */
public class ExtraWrapper extends VolleyError {
	public ExtraWrapper(NetworkResponse response) {
		super(response);
	}

	public ExtraWrapper() {
	}
}
