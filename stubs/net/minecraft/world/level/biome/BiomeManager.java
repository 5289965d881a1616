// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.world.level.biome;

public class BiomeManager {
    /** The seed biome zoom works from; the stand-in has no biomes and hands the seed on as it is. */
    public static long m_47877_(long seed) {
        // Minecraft hashes the seed instead.
        return seed;
    }
}
