// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.world.level.storage;

/** A place inside a world folder. */
public class LevelResource {
    public static final LevelResource f_78182_ = new LevelResource(".");

    public final String path;

    private LevelResource(String path) {
        this.path = path;
    }
}
