/*
 * The writing counterpart: a DataOutputStream whose close does nothing, so the serializer can
 * flush without closing the caller's underlying stream.
 */
package com.bytedance.bdtracker;

import java.io.DataOutputStream;
import java.io.OutputStream;

public final class DisabledCloseOutputStream extends DataOutputStream {
	private final ByteBlobRecord.BlobSerializer serializer;

	public DisabledCloseOutputStream(ByteBlobRecord.BlobSerializer serializer, OutputStream outputStream) {
		super(outputStream);
		this.serializer = serializer;
	}

	/**
	 * 不能关闭的 close
	 */
	@Override
	public final void close() {
	}
}
