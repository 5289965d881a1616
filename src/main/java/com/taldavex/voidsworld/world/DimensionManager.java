package com.taldavex.voidsworld.world;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

/**
 * Manages custom dimensions for MultiWorld worlds.
 */
public class DimensionManager {
    private static final String MULTIWORLD_DIMENSION_PREFIX = "multiworld:";

    /**
     * Get the dimension key for a world.
     */
    public static ResourceKey<Level> getWorldDimensionKey(String worldName) {
        // Names are lowercased, so "MyWorld" and "myworld" give the same key.
        // ResourceLocation.parse throws on characters not allowed in a resource path, such as
        // spaces.
        return ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.parse(MULTIWORLD_DIMENSION_PREFIX + worldName.toLowerCase())
        );
    }

    /**
     * Get the dimension type key for a world.
     */
    public static ResourceKey<DimensionType> getWorldDimensionTypeKey(String worldName) {
        return ResourceKey.m_135785_(
            Registries.f_256787_,
            ResourceLocation.parse(MULTIWORLD_DIMENSION_PREFIX + worldName.toLowerCase())
        );
    }

    /**
     * Check if a dimension key is a MultiWorld custom dimension.
     */
    public static boolean isMultiworldDimension(ResourceKey<Level> dimensionKey) {
	return dimensionKey.m_135782_().m_135827_().equals("multiworld");
    }

    /**
     * Get the world name from a dimension key.
     * Returns null if not a multiworld dimension.
     */
    public static String getWorldNameFromDimension(ResourceKey<Level> dimensionKey) {
	if (!isMultiworldDimension(dimensionKey)) {
	    return null;
	}
	// The key's path is lowercased, so the imported name it came from is returned when there is one.
	String path = dimensionKey.m_135782_().m_135815_();
	for (String worldName : WorldManager.getImportedWorlds()) {
	    if (worldName.toLowerCase().equals(path)) {
		return worldName;
	    }
	}
	return path;
    }
}
