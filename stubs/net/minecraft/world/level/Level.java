// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;

public abstract class Level {
    private final ResourceKey<Level> dimension;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }
}
