package com.bytedance.bdtracker;

/**
 * A 64-bit ELF segment as Elf64Header, which nothing reaches, makes it.
 */
public class Elf64Segment extends ElfFile.ElfSegment {
    public Elf64Segment(ElfReader reader, ElfFile.ElfHeader header, long headerOff) {
    }
}
