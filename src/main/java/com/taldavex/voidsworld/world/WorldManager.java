/*
 * Keeps a static, in-memory registry of imported worlds keyed by folder name. WORLD_DATA holds
 * each world's settings, WORLD_DIRECTORIES its folder under the directory given by
 * server.m_6237_(), and PLAYER_GAMEMODES the gamemodes saved per world and per player UUID. A
 * world counts as imported only while it has a WORLD_DATA entry, and the spawn, gamerule, PVP and
 * keep-inventory methods return early or return a fallback otherwise. New imports and
 * saveSavedConfigs write WORLD_DATA through WorldConfigStorage, and loadSavedConfigs reads it back
 * and rebuilds the folder mappings. Gamerule calls go to the live level found by DimensionLoader,
 * so they need the world loaded, while spawn, PVP and keep-inventory only change WorldData.
 */
package com.taldavex.voidsworld.world;

import com.mojang.logging.LogUtils;
import com.taldavex.voidsworld.storage.WorldConfigStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Manages world data: import/remove worlds, world configuration,
 * and spawn management.
 *
 * Persistent config storage is separated into {@link WorldConfigStorage};
 * loaded levels are looked up through {@link DimensionLoader}.
 */
public class WorldManager {

    private static final Logger LOGGER = LogUtils.getLogger();

    // ----- shared maps ----------------------------------------------
    private static final Map<String, WorldData> WORLD_DATA = new HashMap<>();
    /**
     * Filled only for worlds whose folder held level.dat at import or load time, so a world can be
     * in WORLD_DATA with no entry here, and getWorldDirectory then returns null.
     */
    private static final Map<String, File> WORLD_DIRECTORIES = new HashMap<>();
    /** Stores previous gamemodes per (world, player). */
    private static final Map<String, Map<UUID, GameType>> PLAYER_GAMEMODES = new HashMap<>();

    // ================================================================
    // World scanning / import / removal
    // ================================================================

    public static Collection<String> scanAvailableWorlds(MinecraftServer server) {
        List<String> available = new ArrayList<>();
        try {
            File serverRoot = server.m_6237_();
            // The directory filter keeps only subfolders; listFiles returns null when the root
            // cannot be listed, and the check below turns that into an empty result.
            File[] dirs = serverRoot.listFiles(File::isDirectory);
            if (dirs != null) {
                for (File dir : dirs) {
                    // A folder qualifies only if it directly contains level.dat, so folders A
                    // (with level.dat) and B (without) give [A]; worlds that are already imported
                    // are listed too.
                    if (new File(dir, "level.dat").exists()) {
                        available.add(dir.getName());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the names collected before it are still returned.
            LOGGER.error("Error scanning worlds: ", e);
        }
        return available;
    }

    public static void importWorld(String name, MinecraftServer server) {
        File worldDir = new File(server.m_6237_(), name);
        // This is the same validity test as scanning; a missing folder or missing level.dat leaves
        // all maps unchanged.
        if (!worldDir.exists() || !new File(worldDir, "level.dat").exists()) {
            LOGGER.warn("World not found or invalid: {}", worldDir.getAbsolutePath());
            return;
        }
        // Re-importing a name that is already present does nothing, not even a save, so its
        // existing settings are kept; each new import rewrites the whole WORLD_DATA map to
        // storage.
        if (!WORLD_DATA.containsKey(name)) {
            WORLD_DATA.put(name, new WorldData(name));
            WORLD_DIRECTORIES.put(name, worldDir);
            LOGGER.info("World imported: {} ({})", name, worldDir.getAbsolutePath());

            // Persist the newly imported world config
            WorldConfigStorage.saveWorldConfigs(WORLD_DATA, server);
        }
    }

    /**
     * Drops the world from all three maps, including saved gamemodes, so a later
     * restorePlayerGameMode returns null; storage is rewritten only by saveSavedConfigs or the
     * next import.
     */
    public static void removeWorld(String name) {
        WORLD_DATA.remove(name);
        WORLD_DIRECTORIES.remove(name);
        PLAYER_GAMEMODES.remove(name);
        LOGGER.info("World removed: {}", name);
    }

    public static void clearImportedWorlds() {
        WORLD_DATA.clear();
        WORLD_DIRECTORIES.clear();
        PLAYER_GAMEMODES.clear();
    }

    // ================================================================
    // Queries
    // ================================================================

    public static Collection<String> getImportedWorlds() { return WORLD_DATA.keySet(); }
    /**
     * This is the guard used by the spawn, gamerule, PVP and keep-inventory methods; it checks
     * only WORLD_DATA, not the directory map.
     */
    public static boolean isWorldImported(String name) { return WORLD_DATA.containsKey(name); }
    /**
     * Returns null for names that were never imported.
     */
    public static WorldData getWorldData(String name) { return WORLD_DATA.get(name); }
    public static File getWorldDirectory(String name) { return WORLD_DIRECTORIES.get(name); }

    /** Build the ResourceKey for an imported world, or null if it isn't imported. */
    public static ResourceKey<Level> getWorldDimensionKey(String worldName) {
        if (!isWorldImported(worldName)) return null;
        // DimensionManager builds the key; this method only adds the imported check in front of
        // it.
        return DimensionManager.getWorldDimensionKey(worldName);
    }

    // ================================================================
    // Spawn configuration
    // ================================================================

    public static void setWorldSpawn(String worldName, double x, double y, double z, int yaw, int pitch) {
        // Unknown names are ignored without a log entry; yaw and pitch are stored as whole
        // numbers.
        if (!isWorldImported(worldName)) return;
        WorldData data = getWorldData(worldName);
        data.setSpawn(x, y, z);
        data.setSpawnYaw(yaw);
        data.setSpawnPitch(pitch);
        LOGGER.info("Spawn set for '{}': ({}, {}, {})", worldName, x, y, z);
    }

    public static Vec3 getWorldSpawn(String worldName, MinecraftServer server) {
        // Returns null for worlds that are not imported; otherwise the value comes straight from
        // WorldData.
        if (!isWorldImported(worldName)) return null;
        WorldData data = getWorldData(worldName);
        return data.getSpawn();
    }

    // ================================================================
    // Per-world game configuration
    // ================================================================

    /**
     * Set a gamerule for a specific world.
     * Uses GameRuleTypeVisitor to find the rule by name.
     */
    public static void setWorldGameRule(String worldName, String rule, String value, MinecraftServer server) {
        if (!isWorldImported(worldName)) return;
        // Unlike spawn or PVP, gamerules are read from and written to the loaded ServerLevel, so a
        // world that is imported but not loaded is refused with a warning.
        ServerLevel level = DimensionLoader.getWorldLevel(worldName);
        if (level == null) {
            LOGGER.warn("Cannot set gamerule \u2014 world '{}' is not loaded", worldName);
            return;
        }
        GameRules gameRules = level.m_46469_();
        // The visitor passed to m_46164_ receives rule keys along with their types; the boolean
        // override and the integer override each act only when the key name equals rule exactly,
        // with case counting.
        GameRules.m_46164_(new GameRules.GameRuleTypeVisitor() {
            @Override
            public void m_6891_(GameRules.Key<GameRules.BooleanValue> key, GameRules.Type<GameRules.BooleanValue> type) {
                if (key.m_46328_().equals(rule)) {
                    GameRules.BooleanValue boolVal = gameRules.m_46170_(key);
                    // Only "true" or "on", in any case, switch the rule on; any other text, such
                    // as "yes" or "1", sets it to false.
                    boolVal.m_46246_(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("on"), server);
                }
            }
            @Override
            public void m_6894_(GameRules.Key<GameRules.IntegerValue> key, GameRules.Type<GameRules.IntegerValue> type) {
                if (key.m_46328_().equals(rule)) {
                    try {
                        GameRules.IntegerValue intVal = gameRules.m_46170_(key);
                        // A value that fails to parse, such as "5x", leaves the rule unchanged.
                        intVal.m_151489_(Integer.parseInt(value), server);
                    } catch (NumberFormatException e) {
                        // not a number — skip
                    }
                }
            }
        });
        // This is logged even when no rule matched the name or the integer value was rejected.
        LOGGER.info("Gamerule '{}' set to '{}' for world '{}'", rule, value, worldName);
    }

    /** Get a gamerule value for a world. */
    public static String getWorldGameRule(String worldName, String rule, MinecraftServer server) {
        // Errors come back as text rather than null: "unknown" when the world is not imported, and
        // "world not loaded" when no level exists.
        if (!isWorldImported(worldName)) return "unknown";
        ServerLevel level = DimensionLoader.getWorldLevel(worldName);
        if (level == null) return "world not loaded";
        GameRules gameRules = level.m_46469_();
        // Use array wrapper since anonymous classes cannot assign to local vars
        final String[] result = { "unknown" };
        GameRules.m_46164_(new GameRules.GameRuleTypeVisitor() {
            @Override
            public void m_6891_(GameRules.Key<GameRules.BooleanValue> key, GameRules.Type<GameRules.BooleanValue> type) {
                if (key.m_46328_().equals(rule)) {
                    result[0] = String.valueOf(gameRules.m_46207_(key));
                }
            }
            @Override
            public void m_6894_(GameRules.Key<GameRules.IntegerValue> key, GameRules.Type<GameRules.IntegerValue> type) {
                if (key.m_46328_().equals(rule)) {
                    result[0] = String.valueOf(gameRules.m_46215_(key));
                }
            }
        });
        // Stays "unknown" when no boolean or integer rule has that name; otherwise it is the value
        // as text, for example "true" or "3".
        return result[0];
    }

    public static void setWorldPVP(String worldName, boolean pvp) {
        if (!isWorldImported(worldName)) return;
        // Only WorldData changes here; nothing in this class applies the flag to the level or its
        // players.
        getWorldData(worldName).setAllowPVP(pvp);
        LOGGER.info("PVP set to {} for '{}'", pvp, worldName);
    }

    public static void setWorldKeepInventory(String worldName, boolean keep) {
        if (!isWorldImported(worldName)) return;
        // Like PVP, this changes only the stored WorldData flag.
        getWorldData(worldName).setKeepInventory(keep);
        LOGGER.info("KeepInventory set to {} for '{}'", keep, worldName);
    }

    // ================================================================
    // Player gamemode management (saving & restoring)
    // ================================================================

    /** Save a player's current gamemode before they enter a world. */
    public static void savePlayerGameMode(ServerPlayer player, String worldName) {
        GameType current = player.f_8941_.m_9290_();
        // Adventure mode is not saved; anything else is
        if (current == GameType.ADVENTURE) return;
        // Entries are keyed by world, then by player UUID, and a second save for the same pair
        // overwrites the first; because adventure mode is skipped, an earlier saved mode stays in
        // place.
        PLAYER_GAMEMODES.computeIfAbsent(worldName, k -> new HashMap<>())
                .put(player.m_20148_(), current);
        LOGGER.info("Saved gamemode {} for {} entering '{}'", current, player.m_7755_().getString(), worldName);
    }

    /** Remove and return a player's saved gamemode for a world, or null if none was saved. */
    public static GameType restorePlayerGameMode(ServerPlayer player, String worldName) {
        Map<UUID, GameType> modes = PLAYER_GAMEMODES.get(worldName);
        if (modes == null) return null;
        // Removing the entry makes restoring one-shot: a second call for the same player and world
        // returns null until the mode is saved again.
        return modes.remove(player.m_20148_());
    }

    // ================================================================
    // Config persistence — delegated to WorldConfigStorage
    // ================================================================

    /**
     * Save/load imported-world configs to/from persistent storage.
     * Delegates heavy lifting to {@link WorldConfigStorage}.
     */
    public static void saveSavedConfigs(MinecraftServer server) {
        // Writes the entire map, including worlds whose folder is currently missing.
        WorldConfigStorage.saveWorldConfigs(WORLD_DATA, server);
    }

    public static void loadSavedConfigs(MinecraftServer server) {
        // Load configs from persistent storage into the in-memory map
        Map<String, WorldData> loaded = WorldConfigStorage.loadWorldConfigs(server);
        // putAll overwrites in-memory entries that have the same name and keeps all others, so
        // calling this after imports merges rather than replaces.
        WORLD_DATA.putAll(loaded);

        // Restore directory mappings for each loaded world
        File serverRoot = server.m_6237_();
        for (String worldName : loaded.keySet()) {
            File worldDir = new File(serverRoot, worldName);
            // A world whose folder or level.dat is gone stays in WORLD_DATA and still counts as
            // imported, but it gets no directory mapping.
            if (worldDir.exists() && new File(worldDir, "level.dat").exists()) {
                WORLD_DIRECTORIES.put(worldName, worldDir);
                LOGGER.info("Restored directory mapping for world: {}", worldName);
            } else {
                LOGGER.warn("Imported world '{}' no longer found at: {} - skipping", worldName, worldDir);
            }
        }

        // This count includes the worlds skipped above for a missing folder.
        LOGGER.info("Loaded {} world configuration(s) from storage", loaded.size());
    }
}
