package com.bytedance.bdtracker;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads ELF values at a file offset into the given buffer; only the reads Elf64Header makes.
 */
public interface ElfReader {
    int readHalf(ByteBuffer buffer, long offset) throws IOException;

    long readLong(ByteBuffer buffer, long offset) throws IOException;
}
