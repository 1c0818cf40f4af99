/*
 * Extends HttpResponse with a method that opens an InputStream and a release method.
 */
package com.bytedance.bdtracker;

import java.io.IOException;
import java.io.InputStream;

public interface ResourceStream extends HttpResponse {
	InputStream openStream() throws IOException;
	void release();
}
