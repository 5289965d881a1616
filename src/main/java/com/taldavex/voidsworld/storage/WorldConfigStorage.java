/*
 * Persists per-world settings as one pretty-printed JSON file,
 * multiworld_config/imported_worlds.json, under the absolute form of the File that
 * server.m_6237_() returns. saveWorldConfigs rewrites the whole file from a map. loadWorldConfigs
 * rebuilds a fresh map of WorldData from that file, or, when the file is absent, from the world
 * folders under saves. configExists re-reads the file to test a single key. The class keeps no
 * state beyond constants, and each method catches Exception and logs it instead of throwing.
 */
package com.taldavex.voidsworld.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import com.taldavex.voidsworld.world.WorldData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

public class WorldConfigStorage {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * All methods join these two names into the same path, so changing either moves where existing
     * settings are looked for.
     */
    private static final String CONFIG_FOLDER = "multiworld_config";
    private static final String WORLDS_FILE = "imported_worlds.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Save world configurations to disk
     */
    public static void saveWorldConfigs(Map<String, WorldData> worldDataMap, MinecraftServer server) {
        try {
            Path configDir = Paths.get(server.m_6237_().getAbsolutePath(), CONFIG_FOLDER);
            // createDirectories does nothing if the folder already exists, so the first save and
            // later saves take the same path.
            Files.createDirectories(configDir);

            Path configFile = configDir.resolve(WORLDS_FILE);
            
            JsonObject rootObject = new JsonObject();
            JsonObject worldsObject = new JsonObject();

            for (Map.Entry<String, WorldData> entry : worldDataMap.entrySet()) {
                WorldData data = entry.getValue();
                JsonObject worldObj = new JsonObject();
                
                worldObj.addProperty("worldName", data.getWorldName());
                
                // Save spawn position as nested object
                if (data.getSpawn() != null) {
                    // Yaw and pitch are stored inside spawn, so a world without a spawn keeps
                    // neither, and loading restores them only when spawn is present.
                    JsonObject spawnObj = new JsonObject();
                    spawnObj.addProperty("x", data.getSpawn().f_82479_);
                    spawnObj.addProperty("y", data.getSpawn().f_82480_);
                    spawnObj.addProperty("z", data.getSpawn().f_82481_);
                    spawnObj.addProperty("yaw", data.getSpawnYaw());
                    spawnObj.addProperty("pitch", data.getSpawnPitch());
                    worldObj.add("spawn", spawnObj);
                }

                // These booleans are always written, and loading reads them with get() and no
                // has() check, so an entry missing one of them stops the load at that world.
                worldObj.addProperty("allowPVP", data.getAllowPVP());
                worldObj.addProperty("keepInventory", data.getKeepInventory());
                worldObj.addProperty("showCoordinates", data.getShowCoordinates());

                // The JSON key comes from getWorldName(), not the map key, so two map entries with
                // the same world name collapse, and the later one in iteration order replaces the
                // earlier.
                worldsObject.add(data.getWorldName(), worldObj);
            }

            rootObject.add("worlds", worldsObject);
            // Milliseconds since the epoch; loadWorldConfigs never reads it.
            rootObject.addProperty("lastSaved", System.currentTimeMillis());

            // Files.write replaces the old content. getBytes() and the reader's new String(bytes)
            // both use the platform default charset.
            Files.write(configFile, GSON.toJson(rootObject).getBytes());
            LOGGER.info("Saved {} world configurations to {}", worldDataMap.size(), configFile);
        } catch (Exception e) {
            LOGGER.error("Failed to save world configurations: ", e);
        }
    }

    /**
     * Load world configurations from disk
     */
    public static Map<String, WorldData> loadWorldConfigs(MinecraftServer server) {
        Map<String, WorldData> worldDataMap = new HashMap<>();
        
        try {
            Path configDir = Paths.get(server.m_6237_().getAbsolutePath(), CONFIG_FOLDER);
            Path configFile = configDir.resolve(WORLDS_FILE);

            // A missing file is not an error: the result comes from scanning saves, and this
            // method writes nothing back.
            if (!Files.exists(configFile)) {
                LOGGER.info("No world configurations found at {}", configFile);
                // Auto-import all available worlds if config doesn't exist
                return scanAndImportAvailableWorlds(server);
            }

            String content = new String(Files.readAllBytes(configFile));
            JsonObject rootObject = GSON.fromJson(content, JsonObject.class);
            
            // Without a worlds object the map stays empty and no count is logged.
            if (rootObject.has("worlds")) {
                JsonObject worldsObject = rootObject.getAsJsonObject("worlds");
                
                // The map key is the JSON member name, while WorldData gets the stored worldName
                // field; saving sets both from the same name.
                for (String worldName : worldsObject.keySet()) {
                    JsonObject worldObj = worldsObject.getAsJsonObject(worldName);
                    WorldData data = new WorldData(worldObj.get("worldName").getAsString());
                    
                    // Load spawn position from nested object
                    if (worldObj.has("spawn")) {
                        JsonObject spawnObj = worldObj.getAsJsonObject("spawn");
                        data.setSpawn(
                                spawnObj.get("x").getAsDouble(),
                                spawnObj.get("y").getAsDouble(),
                                spawnObj.get("z").getAsDouble()
                        );
                        // getAsInt truncates fractional values, so a stored 12.5 becomes 12.
                        data.setSpawnYaw(spawnObj.get("yaw").getAsInt());
                        data.setSpawnPitch(spawnObj.get("pitch").getAsInt());
                    }

                    data.setAllowPVP(worldObj.get("allowPVP").getAsBoolean());
                    data.setKeepInventory(worldObj.get("keepInventory").getAsBoolean());
                    data.setShowCoordinates(worldObj.get("showCoordinates").getAsBoolean());
                    
                    worldDataMap.put(worldName, data);
                }
                
                LOGGER.info("Loaded {} world configurations from {}", worldDataMap.size(), configFile);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to load world configurations: ", e);
            // The next save overwrites the file with what was read, so the file is kept as it was.
            try {
                // The path is rebuilt because configFile from the try block is out of scope here.
                Path configFile = Paths.get(server.m_6237_().getAbsolutePath(), CONFIG_FOLDER, WORLDS_FILE);
                // REPLACE_EXISTING means the .bak holds only the most recent unreadable file.
                Files.copy(configFile, configFile.resolveSibling(WORLDS_FILE + ".bak"), StandardCopyOption.REPLACE_EXISTING);
                LOGGER.warn("Kept the unreadable configurations as {}.bak", configFile);
            } catch (Exception copyError) {
                LOGGER.error("Failed to keep the unreadable world configurations: ", copyError);
            }
        }

        // After a failure this returns the entries parsed before it, for example two of three
        // worlds if the third lacks allowPVP.
        return worldDataMap;
    }

    /**
     * Scan saves folder and auto-import all available worlds
     */
    private static Map<String, WorldData> scanAndImportAvailableWorlds(MinecraftServer server) {
        Map<String, WorldData> worldDataMap = new HashMap<>();
        
        try {
            // Worlds are looked for in a saves folder under the same base directory used for the
            // config folder.
            File savesDir = new File(server.m_6237_(), "saves");
            if (!savesDir.exists() || !savesDir.isDirectory()) {
                return worldDataMap;
            }

            // listFiles returns null on an I/O error, and the null check below turns that into an
            // empty result.
            File[] worlds = savesDir.listFiles(File::isDirectory);
            if (worlds != null) {
                for (File worldDir : worlds) {
                    // Check if this is a valid world (has level.dat)
                    if (new File(worldDir, "level.dat").exists()) {
                        // Only folders holding level.dat count. The folder name becomes both map
                        // key and world name, and every other setting stays at WorldData's
                        // defaults.
                        String worldName = worldDir.getName();
                        WorldData data = new WorldData(worldName);
                        worldDataMap.put(worldName, data);
                        LOGGER.info("Auto-imported world: {}", worldName);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("Failed to scan and import worlds: ", e);
        }

        return worldDataMap;
    }

    /**
     * Check if a world configuration already exists
     */
    public static boolean configExists(String worldName, MinecraftServer server) {
        // Parses the whole file on each call instead of using a loaded map, so the answer reflects
        // what is on disk, not changes not yet saved.
        try {
            Path configDir = Paths.get(server.m_6237_().getAbsolutePath(), CONFIG_FOLDER);
            Path configFile = configDir.resolve(WORLDS_FILE);
            
            if (!Files.exists(configFile)) {
                return false;
            }

            String content = new String(Files.readAllBytes(configFile));
            JsonObject rootObject = GSON.fromJson(content, JsonObject.class);
            
            if (!rootObject.has("worlds")) {
                return false;
            }

            // The key test is case-sensitive, so 'Lobby' does not match a stored 'lobby'.
            return rootObject.getAsJsonObject("worlds").has(worldName);
        } catch (Exception e) {
            // An unreadable or malformed file gives false, the same as a missing one.
            LOGGER.error("Error checking world config existence: ", e);
            return false;
        }
    }
}
