// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;

/**
 * Holds three of Minecraft's many registry keys, each built under root as Minecraft builds its
 * registry keys.
 */
public class Registries {
    public static final ResourceKey<Registry<Level>> f_256858_ = registry("dimension");
    public static final ResourceKey<Registry<DimensionType>> f_256787_ = registry("dimension_type");
    public static final ResourceKey<Registry<LevelStem>> f_256862_ = registry("level_stem");

    private static <T> ResourceKey<Registry<T>> registry(String name) {
        return new ResourceKey<>(ResourceLocation.parse("root"), ResourceLocation.parse(name));
    }
}
