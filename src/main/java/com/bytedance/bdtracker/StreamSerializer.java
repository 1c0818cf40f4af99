/*
 * Writes an object to an output stream and reads one back, and either call may throw IOException.
 */
package com.bytedance.bdtracker;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamSerializer {
    void write(OutputStream outputStream, Object object) throws IOException;

    Object read(InputStream inputStream) throws IOException;
}
