// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.world.level.storage;

public class LevelStorageSource {
    /** The server's open world storage; the stand-in's levels read and write nothing through it. */
    public static class LevelStorageAccess {
    }
}
