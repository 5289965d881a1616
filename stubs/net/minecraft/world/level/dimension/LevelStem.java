// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.world.level.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** What a dimension is built from; the stand-in's carries nothing. */
public class LevelStem {
    public static final ResourceKey<LevelStem> f_63971_ =
            ResourceKey.m_135785_(Registries.f_256862_, ResourceLocation.parse("overworld"));
}
