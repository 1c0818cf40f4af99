/*
 * Carries two byte arrays, a boolean and an int, and BlobSerializer writes and reads them as one
 * binary record: the boolean, the length-prefixed first array, the length-prefixed second array,
 * then the version. Both directions wrap the caller's stream in a subclass whose close does
 * nothing, so the caller's stream stays open.
 */
package com.bytedance.bdtracker;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 二进制数据元组
 */
public final class ByteBlobRecord {
	public final boolean flag;

	public final byte[] first;
	public final byte[] second;

	public final int version;

	/**
	 * The constructor takes second before first, so callers must pass the arrays in that order.
	 */
	public ByteBlobRecord(byte[] second, byte[] first, boolean flag, int version) {
		this.first = first;

		this.second = second;

		this.flag = flag;

		this.version = version;
	}

	public final static class BlobSerializer implements StreamSerializer {

		@Override
		public final void write(OutputStream outputStream, Object object) throws IOException {
			ByteBlobRecord blob = (ByteBlobRecord) object;

			// A null stream or null record writes nothing, while a non-null object of another type
			// already fails at the cast above.
			if (outputStream == null || blob == null) {
				return;
			}

			DataOutputStream dataOutputStream = new DisabledCloseOutputStream(this, outputStream);
			dataOutputStream.writeBoolean(blob.flag);

			// A null array is written as length 0 with no bytes, so it reads back as null, and an
			// empty array also reads back as null.
			if (null == blob.first) {
				dataOutputStream.writeInt(0);
			} else {
				dataOutputStream.writeInt(blob.first.length);
				dataOutputStream.write(blob.first);
			}

			if (null == blob.second) {
				dataOutputStream.writeInt(0);
			} else {
				dataOutputStream.writeInt(blob.second.length);
				dataOutputStream.write(blob.second);
			}

			dataOutputStream.writeInt(blob.version);
			dataOutputStream.flush();

		}

		@Override
		public final Object read(InputStream inputStream) throws IOException {
			if (inputStream == null)
				return null;

			DataInputStream dataInputStream = new DisabledCloseInputStream(this, inputStream);

			boolean flag = dataInputStream.readBoolean();

			byte[] first  = null;
			int    firstLength = dataInputStream.readInt();
			// A length of zero or less leaves the field null, and readFully throws EOFException if
			// the stream ends before firstLength bytes arrive.
			if (firstLength > 0) {
				first = new byte[firstLength];
				dataInputStream.readFully(first);
			}

			byte[] second = null;
			int    secondLength = dataInputStream.readInt();
			if (secondLength > 0) {
				second = new byte[secondLength];
				dataInputStream.readFully(second);
			}
			int version = dataInputStream.readInt();
			return new ByteBlobRecord(second, first, flag, version);
		}
	}
}
