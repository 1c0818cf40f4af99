/*
 * A DataInputStream whose close does nothing, so reading a record through it leaves the wrapped
 * stream open for the caller.
 */
package com.bytedance.bdtracker;

import java.io.DataInputStream;
import java.io.InputStream;

public final class DisabledCloseInputStream extends DataInputStream {
	private final ByteBlobRecord.BlobSerializer serializer;

	public DisabledCloseInputStream(ByteBlobRecord.BlobSerializer serializer, InputStream inputStream) {
		super(inputStream);
		this.serializer = serializer;
	}

	/**
	 * 不能关闭的 close
	 */
	@Override
	public final void close() {
	}
}
