/*
 * Turns imported world folders into dimensions of the running server and tracks them in three
 * static maps keyed by world name. createWorldDimension reads a world's level.dat through
 * WorldLoader and records the instance and folder. loadWorldAsServerLevel then copies the world's
 * region, poi and entities folders under the main save's dimensions folder and builds a
 * ServerLevel by reflection, and injectLevelDirectly places it in the server's own levels map. A
 * world whose level cannot be built stays registered with data only, so a registered world is
 * either live or data-only.
 */
package com.taldavex.voidsworld.world;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Lifecycle;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.stream.Stream;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.server.level.progress.ChunkProgressListenerFactory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.PrimaryLevelData;

import org.slf4j.Logger;

/**
 * Handles dimension-related operations for MultiWorld worlds.
 */
public class DimensionLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Worlds that have a live ServerLevel. A key here is always also in WORLD_INSTANCES, because
     * createWorldDimension adds it only after the other two maps and unloadWorld removes all
     * three.
     */
    private static final Map<String, ServerLevel> LOADED_WORLDS = new HashMap<>();
    /**
     * Parsed level.dat of every registered world, live or data-only; a key here alone marks the
     * world as registered.
     */
    private static final Map<String, WorldLoader.WorldInstance> WORLD_INSTANCES = new HashMap<>();
    /**
     * Source folder of each registered world, filled in the same step as WORLD_INSTANCES.
     */
    private static final Map<String, File> WORLD_DIRECTORY_MAPPING = new HashMap<>();

    /**
     * Register a world by reading its level.dat and try to create a live ServerLevel for it.
     * If no ServerLevel can be built, the world stays registered in data-only mode.
     */
    public static void createWorldDimension(String worldName, MinecraftServer server) {
        try {
            // Checking both maps keeps a data-only world from being read and copied again on a
            // second call; only unloadWorld clears the entries so the world can be tried again.
            if (LOADED_WORLDS.containsKey(worldName) || WORLD_INSTANCES.containsKey(worldName)) {
                LOGGER.info("World '{}' is already registered - skipping", worldName);
                return;
            }

            File worldDir = new File(server.m_6237_(), worldName);
            // The folder and its level.dat must both exist; otherwise nothing is registered, and
            // the world counts as neither live nor data-only.
            if (!worldDir.exists() || !new File(worldDir, "level.dat").exists()) {
                LOGGER.warn("World directory not found or missing level.dat: {} ({})", worldName, worldDir.getAbsolutePath());
                return;
            }

            WorldLoader.WorldInstance worldInstance = WorldLoader.loadWorldInstance(worldName, worldDir);
            if (worldInstance == null) {
                LOGGER.warn("Failed to read level.dat for world '{}'", worldName);
                return;
            }

            // These two entries are made before any level is built, so a failure further down
            // leaves the world registered in data-only mode rather than unknown.
            WORLD_INSTANCES.put(worldName, worldInstance);
            WORLD_DIRECTORY_MAPPING.put(worldName, worldDir);

            ResourceKey<Level> dimensionKey = DimensionManager.getWorldDimensionKey(worldName);

            // Build the live ServerLevel for this world.
            ServerLevel loadedLevel = loadWorldAsServerLevel(worldName, worldDir, server, dimensionKey);
            if (loadedLevel != null) {
                LOADED_WORLDS.put(worldName, loadedLevel);
                LOGGER.info("Dimension created for '{}' | key={} | seed={}", worldName, dimensionKey, worldInstance.seed);
                LOGGER.info("Players can teleport with: /multiworld tp {}", worldName);
            } else {
                LOGGER.warn("Could not create a full ServerLevel for '{}' - data-only mode.", worldName);
            }

        } catch (Exception e) {
            // Any exception, including one from reading level.dat, is logged here and not
            // rethrown; map entries already put stay in place.
            LOGGER.error("Failed to create dimension for world '{}': ", worldName, e);
        }
    }

    /**
     * Load all imported worlds as ServerLevel dimensions.
     */
    public static void loadAllDimensions(MinecraftServer server) {
        // total counts every imported name, including ones already registered and skipped below,
        // so it can exceed success plus dataOnly. For example, 3 imported worlds with one already
        // registered, one built live and one without level.dat log 3, then 1 live and 0 data-only.
        int total = WorldManager.getImportedWorlds().size();
        LOGGER.info("=== MultiWorld: Loading {} imported world(s) as dimensions ===", total);

        int success = 0;
        int dataOnly = 0;

        for (String worldName : WorldManager.getImportedWorlds()) {
            if (LOADED_WORLDS.containsKey(worldName) || WORLD_INSTANCES.containsKey(worldName)) {
                continue;
            }
            createWorldDimension(worldName, server);
            // The outcome is read back from the maps because createWorldDimension returns nothing:
            // a live world lands in both maps, a data-only world only in WORLD_INSTANCES, and a
            // failed one in neither.
            if (LOADED_WORLDS.containsKey(worldName)) {
                success++;
            } else if (WORLD_INSTANCES.containsKey(worldName)) {
                dataOnly++;
            }
        }

        LOGGER.info("=== MultiWorld: {} dimension(s) live, {} data-only ===", success, dataOnly);
    }

    /**
     * Returns the ServerLevel for the given world name, creating it if necessary.
     */
    public static ServerLevel getOrCreateWorldLevel(String worldName, MinecraftServer server) {
        if (LOADED_WORLDS.containsKey(worldName)) {
            return LOADED_WORLDS.get(worldName);
        }
        // A world already held in data-only mode is not tried again here: createWorldDimension
        // returns at its registration check, so this returns null.
        createWorldDimension(worldName, server);
        return LOADED_WORLDS.get(worldName);
    }

    public static ServerLevel getWorldLevel(String worldName) {
        return LOADED_WORLDS.get(worldName);
    }

    /**
     * True for data-only worlds too, so a caller that needs a level must still check getWorldLevel
     * for null.
     */
    public static boolean isWorldAvailable(String worldName) {
        return LOADED_WORLDS.containsKey(worldName) ||
                WORLD_INSTANCES.containsKey(worldName) ||
                WORLD_DIRECTORY_MAPPING.containsKey(worldName);
    }

    public static WorldLoader.WorldInstance getWorldInstance(String worldName) {
        return WORLD_INSTANCES.get(worldName);
    }

    public static File getWorldDirectory(String worldName) {
        return WORLD_DIRECTORY_MAPPING.get(worldName);
    }

    /**
     * Returns the spawn position stored in the world's level.dat as [x, y, z].
     * Returns null if the world instance is not loaded or the data is missing.
     */
    public static double[] getWorldSpawnLocation(String worldName) {
        WorldLoader.WorldInstance instance = WORLD_INSTANCES.get(worldName);
        if (instance != null && instance.levelData != null) {
            try {
                // The spawn comes straight from the Data compound of level.dat, not from any
                // WorldData. A missing instance or levelData gives null, and so does any exception
                // while reading, after it is logged.
                CompoundTag data = instance.levelData.m_128469_("Data");
                return new double[]{
                    data.m_128459_("SpawnX"),
                    data.m_128459_("SpawnY"),
                    data.m_128459_("SpawnZ")
                };
            } catch (Exception e) {
                LOGGER.warn("Failed to read spawn for world '{}': ", worldName, e);
            }
        }
        return null;
    }

    public static void unloadWorld(String worldName) {
        // All three entries are dropped, so getOrCreateWorldLevel registers the world again. The
        // level stays in the server, and createWorldDimension reuses it.
        LOADED_WORLDS.remove(worldName);
        WORLD_INSTANCES.remove(worldName);
        WORLD_DIRECTORY_MAPPING.remove(worldName);
        LOGGER.info("Unloaded world: {}", worldName);
    }

    public static Map<String, ServerLevel> getLoadedWorlds() {
        // Returns a copy, so callers cannot add or remove registrations through the result.
        return new HashMap<>(LOADED_WORLDS);
    }
    /**
     * Returns the server's existing level for the key if there is one. Otherwise it copies the
     * world's chunk folders into the main save and builds a new level through injectLevelDirectly.
     * Every failure is logged and returns null.
     */
    private static ServerLevel loadWorldAsServerLevel(
            String worldName,
            File worldDir,
            MinecraftServer server,
            ResourceKey<Level> dimensionKey
    ) {
        try {
            // A level with this key can already be in the server, for example after unloadWorld
            // cleared the maps, so it is returned before any copying.
            for (ServerLevel level : server.m_129785_()) {
                if (level.m_46472_().equals(dimensionKey)) {
                    LOGGER.info("Dimension {} already exists in server - reusing", dimensionKey);
                    return level;
                }
            }

            Path mainWorldRoot = server.m_129843_(LevelResource.f_78182_).normalize();
            // The dimension stores its data at dimensions/namespace/path of its key under the main
            // save; a world named Skyblock gets dimensions/multiworld/skyblock.
            Path dimensionRoot = mainWorldRoot
                    .resolve("dimensions")
                    .resolve(dimensionKey.m_135782_().m_135827_())
                    .resolve(dimensionKey.m_135782_().m_135815_());
            Files.createDirectories(dimensionRoot);
            LOGGER.info("Dimension storage folder: {}", dimensionRoot);

            // The copies are made before the storage access and stem are looked up, so the files
            // stay in place even when building the level fails later. Files already at the
            // destination are not overwritten, so chunks the dimension saved there survive a later
            // load.
            copyFolderIfPresent(new File(worldDir, "region"), dimensionRoot.resolve("region"));
            copyFolderIfPresent(new File(worldDir, "poi"), dimensionRoot.resolve("poi"));
            copyFolderIfPresent(new File(worldDir, "entities"), dimensionRoot.resolve("entities"));

            LevelStorageSource.LevelStorageAccess storageAccess = null;
            // Takes the server's own storage access from the first field of exactly that type,
            // searching from the concrete class upward; the new level shares it rather than
            // opening another.
            for (Class<?> c = server.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getType() == LevelStorageSource.LevelStorageAccess.class) {
                        f.setAccessible(true);
                        storageAccess = (LevelStorageSource.LevelStorageAccess) f.get(server);
                        LOGGER.info("Reusing existing LevelStorageAccess from field: {}", f.getName());
                        break;
                    }
                }
                if (storageAccess != null) break;
            }
            if (storageAccess == null) {
                LOGGER.error("Could not find server's LevelStorageAccess via reflection");
                return null;
            }

            Registry<LevelStem> stemRegistry = server.m_206579_().m_175515_(Registries.f_256862_);
            // The overworld's stem is reused as the stem of the new dimension, and
            // injectLevelDirectly registers it under the new key.
            LevelStem overworldStem = stemRegistry.m_6246_(LevelStem.f_63971_);
            if (overworldStem == null) {
                LOGGER.error("Could not obtain overworld LevelStem - cannot create dimension");
                return null;
            }

            // If the imported level.dat cannot be parsed, the server's own level data is passed in
            // its place.
            PrimaryLevelData levelData = readPrimaryLevelData(worldDir, server);
            if (levelData == null) {
                LOGGER.warn("Could not read PrimaryLevelData for '{}', using overworld data", worldName);
                levelData = (PrimaryLevelData) server.m_129910_();
            }

            return injectLevelDirectly(server, dimensionKey, storageAccess, levelData, overworldStem);

        } catch (Exception e) {
            LOGGER.error("Error building ServerLevel for world '{}': ", worldName, e);
            return null;
        }
    }
    /**
     * Parses the world's Data compound into PrimaryLevelData through a method found by reflection
     * and invoked with no receiver. It returns null on every failure, so the caller falls back to
     * the server's level data.
     */
    private static PrimaryLevelData readPrimaryLevelData(File worldDir, MinecraftServer server) {
        try {
            File levelDatFile = new File(worldDir, "level.dat");
            if (!levelDatFile.exists()) {
                LOGGER.warn("level.dat not found at: {}", levelDatFile);
                return null;
            }
            CompoundTag rootTag = NbtIo.m_128937_(levelDatFile);
            if (rootTag == null || !rootTag.m_128441_("Data")) {
                LOGGER.warn("level.dat is missing or has no Data tag");
                return null;
            }
            CompoundTag dataTag = rootTag.m_128469_("Data");

            // Try parse method with varying signatures
            Method parseMethod = null;
            // Takes the first declared method with a matching name, at least two parameters and
            // CompoundTag as the last one; superclasses are not searched.
            for (Method m : PrimaryLevelData.class.getDeclaredMethods()) {
                String name = m.getName();
                if (name.equals("parse") || name.equals("m_78343_")) {
                    Class<?>[] params = m.getParameterTypes();
                    if (params.length >= 2 && params[params.length - 1] == CompoundTag.class) {
                        parseMethod = m;
                        parseMethod.setAccessible(true);
                        break;
                    }
                }
            }

            if (parseMethod != null) {
                Class<?>[] params = parseMethod.getParameterTypes();
                Object result;
                // Three parameters get the two server values plus the tag; any other count gets
                // one server value plus the tag.
                if (params.length == 3) {
                    result = parseMethod.invoke(null,
                        server.m_129933_(),
                        server.m_129910_().m_6645_(),
                        dataTag);
                } else {
                    result = parseMethod.invoke(null,
                        server.m_129933_(),
                        dataTag);
                }
                // A result of any other type falls through to the warning and null.
                if (result instanceof PrimaryLevelData pld) return pld;
            }

            LOGGER.warn("PrimaryLevelData.parse not found via reflection - using fallback");
            return null;
        } catch (Exception e) {
            LOGGER.warn("readPrimaryLevelData failed - will use fallback: {}", e.getMessage());
            return null;
        }
    }

    /**
     * Matches the declared type exactly with equals, so a field declared as a subtype or supertype
     * of fieldType is not found; the first match from the given class upward wins.
     */
    private static Field findFieldByType(Class<?> clazz, Class<?> fieldType) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType().equals(fieldType)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Puts a newly built ServerLevel into the server's levels map, which it finds by reflection,
     * after registering the stem under the new key. A key already in the map returns the existing
     * level, and any missing piece or exception returns null.
     */
    @SuppressWarnings("unchecked")
    private static ServerLevel injectLevelDirectly(
            MinecraftServer server,
            ResourceKey<Level> dimensionKey,
            LevelStorageSource.LevelStorageAccess storageAccess,
            PrimaryLevelData levelData,
            LevelStem stem
    ) {
        try {
            // 1. Find server levels map via reflection
            Map<ResourceKey<Level>, ServerLevel> levels = null;
            outer:
            for (Class<?> c = server.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Map.class.isAssignableFrom(f.getType())) continue;
                    f.setAccessible(true);
                    Object val = f.get(server);
                    if (!(val instanceof Map<?, ?> map)) continue;

                    boolean isLevelsMap = false;
                    // An empty map cannot be judged by its contents, so the field name decides; a
                    // field named levels, for example, qualifies.
                    if (map.isEmpty()) {
                        isLevelsMap = f.getName().toLowerCase().contains("level");
                    } else {
                        // Only the first entry is inspected
                        for (Map.Entry<?, ?> entry : map.entrySet()) {
                            isLevelsMap = entry.getKey() instanceof ResourceKey<?>
                                    && entry.getValue() instanceof ServerLevel;
                            break;
                        }
                    }
                    if (isLevelsMap) {
                        levels = (Map<ResourceKey<Level>, ServerLevel>) val;
                        LOGGER.info("Found server levels map via field: {}", f.getName());
                        break outer;
                    }
                }
            }
            if (levels == null) {
                LOGGER.error("Could not locate server levels map via reflection");
                return null;
            }

            // A key already present returns that level, so two levels are never put under one key.
            if (levels.containsKey(dimensionKey)) {
                LOGGER.info("Dimension {} already in server levels map - reusing", dimensionKey);
                return levels.get(dimensionKey);
            }

            // 2. Register in stem registry (unfreeze temporarily)
            try {
                MappedRegistry<LevelStem> stemRegistry =
                        (MappedRegistry<LevelStem>) server.m_206579_().m_175515_(Registries.f_256862_);

                // The registry takes a new entry only while its frozen flag is false, so the flag
                // is cleared for this single registration and set back afterwards.
                Field frozenField = MappedRegistry.class.getDeclaredField("frozen");
                frozenField.setAccessible(true);
                frozenField.set(stemRegistry, false);
                stemRegistry.m_255290_(
                        ResourceKey.m_135785_(Registries.f_256862_, dimensionKey.m_135782_()),
                        stem,
                        Lifecycle.stable()
                );
                frozenField.set(stemRegistry, true);
                LOGGER.info("Registered dimension key in stem registry: {}", dimensionKey);
            } catch (Exception e) {
                // A failure here is only logged; the level is still built and injected without the
                // stem entry.
                LOGGER.warn("Could not register in stem registry (teleport may still work): {}", e.getMessage());
            }

            // 3. Resolve executor
            Field executorField = findFieldByType(server.getClass(), Executor.class);
            if (executorField == null) {
                executorField = findFieldByType(server.getClass(), ExecutorService.class);
            }
            if (executorField == null) {
                LOGGER.error("Could not find executor field on MinecraftServer");
                return null;
            }
            Executor executor = (Executor) executorField.get(server);

            // 4. Resolve chunk progress listener factory
            Field listenerFactoryField = findFieldByType(server.getClass(), ChunkProgressListenerFactory.class);
            if (listenerFactoryField == null) {
                LOGGER.error("Could not find ChunkProgressListenerFactory field on MinecraftServer");
                return null;
            }
            ChunkProgressListenerFactory listenerFactory =
                    (ChunkProgressListenerFactory) listenerFactoryField.get(server);

            ChunkProgressListener progressListener = listenerFactory.m_9620_(11);

            // 5. Construct ServerLevel
            ServerLevel newLevel = new ServerLevel(
                    server,
                    executor,
                    storageAccess,
                    levelData,
                    dimensionKey,
                    stem,
                    progressListener,
                    levelData.m_7513_(),
                    BiomeManager.m_47877_(levelData.m_246337_().m_245499_()),
                    List.of(),
                    false,
                    null
            );

            // The level is put in the server's map only after construction succeeds, so a
            // constructor exception leaves the map unchanged.
            levels.put(dimensionKey, newLevel);
            LOGGER.info("Injected ServerLevel for dimension: {}", dimensionKey);
            return newLevel;

        } catch (Exception e) {
            LOGGER.error("injectLevelDirectly failed for {}: ", dimensionKey, e);
            return null;
        }
    }

    /**
     * Mirrors the tree under src into dest using Files.walk, which visits src first; its empty
     * relative path resolves to dest itself. Files already at dest are kept and logged as skipped,
     * and a file that fails to copy is logged while the walk goes on. A missing src, or one that
     * is not a directory, is skipped.
     */
    private static void copyFolderIfPresent(File src, Path dest) {
        if (!src.exists() || !src.isDirectory()) {
            LOGGER.info("Skipping '{}' - not present in source", src.getName());
            return;
        }
        try {
            Files.createDirectories(dest);
            try (Stream<Path> stream = Files.walk(src.toPath())) {
                stream.forEach(srcPath -> {
                    try {
                        Path destPath = dest.resolve(src.toPath().relativize(srcPath));
                        if (Files.isDirectory(srcPath)) {
                            Files.createDirectories(destPath);
                        } else if (!Files.exists(destPath)) {
                            Files.copy(srcPath, destPath);
                            LOGGER.info("  Copied: {}", srcPath.getFileName());
                        } else {
                            LOGGER.info("  Skipped (already exists): {}", srcPath.getFileName());
                        }
                    } catch (IOException e) {
                        LOGGER.error("  Failed to copy '{}': ", srcPath, e);
                    }
                });
            }
            LOGGER.info("Copied '{}' to '{}'", src.getName(), dest);
        } catch (IOException e) {
            LOGGER.error("Failed to copy folder '{}': ", src, e);
        }
    }
}
