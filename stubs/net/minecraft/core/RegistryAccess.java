// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.core;

import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries;

    public RegistryAccess(Map<ResourceKey<?>, Registry<?>> registries) {
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> m_175515_(ResourceKey<? extends Registry<T>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return (Registry<T>) registry;
    }
}
