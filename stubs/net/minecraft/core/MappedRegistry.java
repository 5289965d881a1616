// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.core;

import com.mojang.serialization.Lifecycle;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> implements Registry<T> {
    private final Map<ResourceKey<T>, T> entries = new HashMap<>();
    private boolean frozen;

    public void m_255290_(ResourceKey<T> key, T value, Lifecycle lifecycle) {
        if (frozen) {
            throw new IllegalStateException("Registry is already frozen (trying to add key " + key + ")");
        }
        // A duplicate key overwrites the entry here; Minecraft's registry throws on one.
        entries.put(key, value);
    }

    @Override
    public T m_6246_(ResourceKey<T> key) {
        return entries.get(key);
    }

    /** Closes the registry to new entries, as the server does once its registries are loaded. */
    public void freeze() {
        frozen = true;
    }
}
