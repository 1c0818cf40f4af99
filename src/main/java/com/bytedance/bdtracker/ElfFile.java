package com.bytedance.bdtracker;

import java.io.IOException;

/**
 * The ELF model that Elf64Header, which nothing reaches, fills: the header fields it sets and the
 * parts it makes.
 */
public class ElfFile {
    public abstract static class ElfHeader {
        public boolean bigEndian;
        public int type;
        public long phoff;
        public long shoff;
        public int phentsize;
        public int phnum;
        public int shentsize;
        public int shnum;
        public int shstrndx;

        public abstract ElfSection getSection(int index) throws IOException;

        public abstract ElfSegment getSegment(long headerOff) throws IOException;

        public abstract ElfSymbol getSymbol(long headerOff, int index) throws IOException;
    }

    public static class ElfSection {
    }

    public static class ElfSegment {
    }

    public static class ElfSymbol {
    }
}
