// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.server.level;

import java.util.List;
import java.util.concurrent.Executor;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.PrimaryLevelData;

/** A live dimension: its key, its level data and its own game rules. It simulates nothing. */
public class ServerLevel extends Level {
    private final PrimaryLevelData levelData;
    /**
     * Each level keeps its own rules here; Minecraft's levels read theirs from the level data, so
     * every dimension shares one set.
     */
    private final GameRules gameRules = new GameRules();

    public ServerLevel(MinecraftServer server, Executor executor, LevelStorageSource.LevelStorageAccess storage,
                       PrimaryLevelData levelData, ResourceKey<Level> dimension, LevelStem stem,
                       ChunkProgressListener progressListener, boolean debug, long biomeZoomSeed,
                       List<?> customSpawners, boolean tickTime, Object randomSequences) {
        super(dimension);
        this.levelData = levelData;
    }

    public PrimaryLevelData m_6106_() {
        return levelData;
    }

    public GameRules m_46469_() {
        return gameRules;
    }
}
