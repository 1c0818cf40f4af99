package com.bytedance.bdtracker;

/**
 * A 64-bit ELF section as Elf64Header, which nothing reaches, makes it.
 */
public class Elf64Section extends ElfFile.ElfSection {
    public Elf64Section(ElfReader reader, ElfFile.ElfHeader header, int index) {
    }
}
