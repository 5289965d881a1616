package com.taldavex.voidsworld.world;

import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;

import org.slf4j.Logger;

/**
 * Handles world loading and server-side management for MultiWorld worlds.
 */
public class WorldLoader {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Built from the level.dat root tag. The constructor reads LevelName and WorldGenSettings.seed
     * from the Data compound.
     */
    public static class WorldInstance {
        public final String worldName;
        public final File worldDirectory;
        public final CompoundTag levelData;
        public final long seed;
        public final String levelName;
        /**
         * Set only through registerServerLevel.
         */
        public ServerLevel serverLevel;  // The actual live world, once loaded

        public WorldInstance(String worldName, File worldDirectory, CompoundTag levelData) throws IOException {
            this.worldName = worldName;
            this.worldDirectory = worldDirectory;
            this.levelData = levelData;

            CompoundTag data = levelData.m_128469_("Data");
            this.levelName = data.m_128461_("LevelName");
            CompoundTag worldGenSettings = data.m_128469_("WorldGenSettings");
            this.seed = worldGenSettings.m_128454_("seed");
        }
    }

    /**
     * Keyed by world name. Loading the same name again replaces the earlier instance.
     */
    private static final Map<String, WorldInstance> WORLD_INSTANCES = new HashMap<>();

    /**
     * Load a Minecraft world from a directory.
     * Reads the level.dat file and prepares it for use.
     */
    public static WorldInstance loadWorldInstance(String worldName, File worldDir) throws IOException {
        File levelDatFile = new File(worldDir, "level.dat");
        
        if (!levelDatFile.exists()) {
            LOGGER.warn("level.dat not found for world: {}", worldName);
            return null;
        }
        
        CompoundTag levelData = NbtIo.m_128937_(levelDatFile);
        if (levelData == null || !levelData.m_128441_("Data")) {
            LOGGER.warn("Invalid or empty level.dat for world: {}", worldName);
            return null;
        }
        
        WorldInstance instance = new WorldInstance(worldName, worldDir, levelData);
        WORLD_INSTANCES.put(worldName, instance);
        
        LOGGER.info("Loaded world instance: {} (LevelName='{}', seed={})",
            worldName, instance.levelName, instance.seed);
        
        return instance;
    }

    /**
     * Register a live ServerLevel for a world instance.
     */
    public static void registerServerLevel(String worldName, ServerLevel level) {
        // If loadWorldInstance never ran for this name, nothing is stored and only a warning is
        // logged.
        WorldInstance instance = WORLD_INSTANCES.get(worldName);
        if (instance != null) {
            instance.serverLevel = level;
            LOGGER.info("Registered ServerLevel for world: {}", worldName);
        } else {
            LOGGER.warn("registerServerLevel: no WorldInstance found for '{}'", worldName);
        }
    }

    /**
     * Get a WorldInstance for a world.
     */
    public static WorldInstance getWorldInstance(String worldName) {
        return WORLD_INSTANCES.get(worldName);
    }

    /**
     * Get the live ServerLevel for a world, or null if not yet loaded.
     */
    public static ServerLevel getServerLevel(String worldName) {
        WorldInstance instance = WORLD_INSTANCES.get(worldName);
        return (instance != null) ? instance.serverLevel : null;
    }

    /**
     * Returns true if the world has a live ServerLevel.
     */
    public static boolean isWorldLoaded(String worldName) {
        WorldInstance instance = WORLD_INSTANCES.get(worldName);
        return instance != null && instance.serverLevel != null;
    }

    /**
     * Get all loaded world instances.
     */
    public static Map<String, WorldInstance> getAllWorldInstances() {
        // The map is a copy, but the instances are shared, so later serverLevel changes are
        // visible through it.
        return new HashMap<>(WORLD_INSTANCES);
    }
}
