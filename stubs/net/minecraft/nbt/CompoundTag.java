// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.nbt;

import net.kyori.adventure.nbt.CompoundBinaryTag;

/** A mutable NBT compound over adventure-nbt's; a missing key reads as empty, "", 0 or false. */
public class CompoundTag {
    private CompoundBinaryTag tag;

    public CompoundTag() {
        this(CompoundBinaryTag.empty());
    }

    CompoundTag(CompoundBinaryTag tag) {
        this.tag = tag;
    }

    public CompoundTag m_128469_(String key) {
        // Edits to the returned compound stay in it here; Minecraft's returns the nested tag
        // itself, so edits reach the parent.
        return new CompoundTag(tag.getCompound(key));
    }

    public String m_128461_(String key) {
        return tag.getString(key);
    }

    public long m_128454_(String key) {
        return tag.getLong(key);
    }

    public double m_128459_(String key) {
        return tag.getDouble(key);
    }

    public int m_128451_(String key) {
        return tag.getInt(key);
    }

    public boolean m_128471_(String key) {
        return tag.getBoolean(key);
    }

    public boolean m_128441_(String key) {
        return tag.get(key) != null;
    }

    public void m_128359_(String key, String value) {
        tag = tag.putString(key, value);
    }

    public void m_128347_(String key, double value) {
        tag = tag.putDouble(key, value);
    }

    public void m_128405_(String key, int value) {
        tag = tag.putInt(key, value);
    }

    public void m_128379_(String key, boolean value) {
        tag = tag.putBoolean(key, value);
    }
}
