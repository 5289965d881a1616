/*
 * Checks what happens at server start and stop. imported_worlds.json is written by hand before
 * constructing TestServer, whose constructor posts the start events, and the file is read back
 * after a stop line. world builds one JSON entry with spawn (1.5, 2, 3.5), yaw 90 and the flags;
 * the allowPVP text is passed in so a test can leave that field out.
 */
package com.taldavex.voidsworld;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldavex.voidsworld.world.DimensionManager;
import com.taldavex.voidsworld.world.WorldManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Configs loaded and dimensions made live at start, configs saved at stop. */
class ServerLifecycleTest {
    @TempDir
    Path dir;

    private static String world(String name, String allowPVP) {
        return "\"" + name + "\": {\"worldName\": \"" + name + "\", \"spawn\": {\"x\": 1.5, \"y\": 2, \"z\": 3.5,"
                + " \"yaw\": 90, \"pitch\": 0}," + allowPVP + " \"keepInventory\": true, \"showCoordinates\": true}";
    }

    private void writeConfig(String... worlds) throws IOException {
        Files.createDirectories(dir.resolve("multiworld_config"));
        Files.writeString(dir.resolve("multiworld_config/imported_worlds.json"),
                "{\"worlds\": {" + String.join(", ", worlds) + "}, \"lastSaved\": 0}");
    }

    @Test
    void startLoadsConfigsAndMakesTheirDimensionsLive() throws IOException {
        TestServer.writeWorld(dir.resolve("boot"), 0, 64, 0);
        writeConfig(world("boot", " \"allowPVP\": false,"));
        TestServer t = new TestServer(dir);

        // The spawn comes from the config, not from level.dat, whose spawn is 0 64 0.
        assertEquals(1.5, WorldManager.getWorldSpawn("boot", t.server).f_82479_);
        assertFalse(WorldManager.getWorldData("boot").getAllowPVP());
        assertNotNull(t.server.m_129880_(DimensionManager.getWorldDimensionKey("boot")));
        t.run("join steve");
        // x 1.5 and z 3.5 print floored as 1 and 3.
        assertTrue(t.run("as steve multiworld tp boot").contains("at (1, 2, 3)"));
    }

    @Test
    void startWithoutConfigImportsTheWorldsUnderSaves() throws IOException {
        // With no config file present, a world under saves/ is imported at start.
        TestServer.writeWorld(dir.resolve("saves/oldsave"), 0, 64, 0);
        new TestServer(dir);
        assertTrue(WorldManager.isWorldImported("oldsave"));
    }

    @Test
    void stopSavesTheConfigs() throws IOException {
        TestServer.writeWorld(dir.resolve("persist"), 0, 64, 0);
        TestServer t = new TestServer(dir);
        t.run("multiworld import persist", "multiworld spawn set persist 3 4 5");
        Path config = dir.resolve("multiworld_config/imported_worlds.json");
        // Import wrote the file but spawn set did not; only stop writes the spawn.
        assertFalse(Files.readString(config).contains("\"spawn\""));

        t.run("stop");
        // Spawn x 3 is saved centred on the block as 3.5.
        assertTrue(Files.readString(config).contains("\"x\": 3.5"));
    }

    @Test
    void configWithAMissingFieldKeepsTheEntriesReadBeforeIt() throws IOException {
        // second lacks allowPVP. Reading stops there: first is kept, third is dropped, and the
        // unreadable file survives as a .bak copy that still holds third.
        writeConfig(world("first", " \"allowPVP\": true,"), world("second", ""), world("third", " \"allowPVP\": true,"));
        new TestServer(dir).run("stop");
        assertEquals(Set.of("first"), Set.copyOf(WorldManager.getImportedWorlds()));
        assertTrue(Files.readString(dir.resolve("multiworld_config/imported_worlds.json.bak")).contains("\"third\""));
    }
}
