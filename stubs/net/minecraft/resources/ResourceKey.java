// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.resources;

import net.minecraft.core.Registry;

/** An entry's location within the registry named by registry. */
public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation location) {
        return new ResourceKey<>(registryKey.location(), location);
    }

    public ResourceLocation m_135782_() {
        return location;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
