// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.world.level.levelgen;

public class WorldOptions {
    private final long seed;

    public WorldOptions(long seed) {
        this.seed = seed;
    }

    public long m_245499_() {
        return seed;
    }
}
