// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Registry<T> {
    /** The entry under the key, or null. */
    T m_6246_(ResourceKey<T> key);
}
