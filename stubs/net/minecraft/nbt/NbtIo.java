// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.nbt;

import java.io.File;
import java.io.IOException;

import net.kyori.adventure.nbt.BinaryTagIO;

public class NbtIo {
    /** Reads a gzip-compressed NBT file such as level.dat. */
    public static CompoundTag m_128937_(File file) throws IOException {
        return new CompoundTag(BinaryTagIO.reader().read(file.toPath(), BinaryTagIO.Compression.GZIP));
    }
}
