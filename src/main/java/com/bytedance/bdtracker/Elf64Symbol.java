package com.bytedance.bdtracker;

/**
 * A 64-bit ELF symbol as Elf64Header, which nothing reaches, makes it.
 */
public class Elf64Symbol extends ElfFile.ElfSymbol {
    public Elf64Symbol(ElfReader reader, ElfFile.ElfHeader header, long headerOff, int index) {
    }
}
