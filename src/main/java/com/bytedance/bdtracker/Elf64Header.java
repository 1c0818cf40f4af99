/*
 * Fills the generic ELF header fields from a 64-bit ELF file, reading each one through the
 * ElfReader at its fixed header offset in the file's byte order. The factory methods then build
 * 64-bit section, segment and symbol objects that share this reader and header, so those objects
 * interpret their data with the same endianness and table offsets.
 */
package com.bytedance.bdtracker;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf64Header extends ElfFile.ElfHeader {
    public final ElfReader reader;

    public Elf64Header(boolean bigEndian, ElfReader reader) throws IOException {
        super.bigEndian = bigEndian;
        this.reader = reader;

        // One 8-byte scratch buffer is big enough for the widest field, the 64-bit table offsets,
        // and is reused for every read. Its byte order must be set before the first read.
        ByteBuffer buf = ByteBuffer.allocate(8);
        buf.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        // The offsets follow the ELF64 header layout: e_type at 0x10, e_phoff at 0x20, e_shoff at
        // 0x28, and the 16-bit entry sizes, counts and string-table index from 0x36 to 0x3e.
        super.type = reader.readHalf(buf, 0x10);
        super.phoff = reader.readLong(buf, 0x20);
        super.shoff = reader.readLong(buf, 0x28);
        super.phentsize = reader.readHalf(buf, 0x36);
        super.phnum = reader.readHalf(buf, 0x38);
        super.shentsize = reader.readHalf(buf, 0x3a);
        super.shnum = reader.readHalf(buf, 0x3c);
        super.shstrndx = reader.readHalf(buf, 0x3e);
    }

    @Override
    public ElfFile.ElfSection getSection(int index) throws IOException {
        return new Elf64Section(this.reader, this, index);
    }

    @Override
    public ElfFile.ElfSegment getSegment(long headerOff) throws IOException {
        return new Elf64Segment(this.reader, this, headerOff);
    }

    @Override
    public ElfFile.ElfSymbol getSymbol(long headerOff, int index) throws IOException {
        return new Elf64Symbol(this.reader, this, headerOff, index);
    }
}
