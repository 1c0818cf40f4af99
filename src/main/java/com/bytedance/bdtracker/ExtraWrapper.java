package com.bytedance.bdtracker;

/**
 * The no-argument constructor passes no context source to BaseJsonException.
 */
public class ExtraWrapper extends BaseJsonException {
	public ExtraWrapper(ContextSource contextSource) {
		super(contextSource);
	}

	public ExtraWrapper() {
	}
}
