/*
 * Runs the /multiworld command tree through TestServer lines, checking both the printed text and
 * the state left in WorldManager, DimensionManager, the server's levels and the files under the
 * temp folder. start writes each named world with spawn (100, 70, -20), imports it from the
 * console and joins steve at level 0 and op at level 2. This way "as steve" exercises the refused
 * path, and "as op" or console lines the allowed one. Output lines start with the source in
 * brackets and keep their colour codes, so assertions match §-prefixed text.
 */
package com.taldavex.voidsworld;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldavex.voidsworld.world.DimensionLoader;
import com.taldavex.voidsworld.world.DimensionManager;
import com.taldavex.voidsworld.world.WorldData;
import com.taldavex.voidsworld.world.WorldManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /multiworld commands, run by the console or a player; each test uses its own world names. */
class MultiworldCommandTest {
    @TempDir
    Path dir;

    private TestServer start(String... worlds) throws IOException {
        for (String world : worlds) {
            TestServer.writeWorld(dir.resolve(world), 100, 70, -20);
        }
        TestServer t = new TestServer(dir);
        for (String world : worlds) {
            t.run("multiworld import " + world);
        }
        t.run("join steve 0", "join op 2");
        return t;
    }

    /**
     * Compares the dimension key of the player's current level with the key built from the world
     * name.
     */
    private boolean isIn(TestServer t, String player, String world) {
        return t.player(player).m_9236_().m_46472_().equals(DimensionManager.getWorldDimensionKey(world));
    }

    @Test
    void availableImportListAndRemove() throws IOException {
        TestServer t = start();
        // Written after start, so only available can see it; notaworld has no level.dat and must
        // not be offered.
        TestServer.writeWorld(dir.resolve("Lobby"), 100, 70, -20);
        Files.createDirectories(dir.resolve("notaworld"));

        String available = t.run("multiworld available");
        assertTrue(available.contains("- Lobby"));
        assertFalse(available.contains("notaworld"));

        assertTrue(t.run("multiworld import Lobby").contains("World 'Lobby' imported and dimension is live!"));
        assertNotNull(t.server.m_129880_(DimensionManager.getWorldDimensionKey("Lobby")));
        assertEquals("Lobby", DimensionManager.getWorldNameFromDimension(DimensionManager.getWorldDimensionKey("Lobby")));
        // Import writes the name to the config file at once, not only at stop.
        assertTrue(Files.readString(dir.resolve("multiworld_config/imported_worlds.json")).contains("\"Lobby\""));
        // The region file is copied under the main world's dimensions folder with the name
        // lowercased: Lobby becomes lobby.
        assertTrue(Files.exists(dir.resolve("world/dimensions/multiworld/lobby/region/r.0.0.mca")));
        assertTrue(t.run("multiworld list").contains("- Lobby"));

        assertTrue(t.run("/multiworld remove Lobby").contains("World 'Lobby' removed."));
        assertEquals("[console] No worlds have been imported yet.", t.run("multiworld list"));
    }

    @Test
    void teleportToLevelDatSpawnThenToCustomSpawnWithRotation() throws IOException {
        TestServer t = start("tpspawn");
        // With no custom spawn, tp uses the SpawnX/Y/Z that start wrote into level.dat.
        assertTrue(t.run("as steve multiworld tp tpspawn").contains("Teleported to 'tpspawn' at (100, 70, -20)"));
        assertTrue(isIn(t, "steve", "tpspawn"));
        // tp still succeeds after the dimension has been unloaded.
        DimensionLoader.unloadWorld("tpspawn");
        assertTrue(t.run("as steve multiworld tp tpspawn").contains("Teleported to 'tpspawn'"));

        // The custom spawn's yaw 90 and pitch 45 must reach the player, not only the position.
        t.run("multiworld spawn set tpspawn -1 2 -3 90 45", "as steve multiworld home");
        assertTrue(t.run("as steve multiworld tp tpspawn").contains("at (-1, 2, -3)"));
        assertEquals(90, t.player("steve").m_146908_());
        assertEquals(45, t.player("steve").m_146909_());
    }

    @Test
    void teleportToCoordinates() throws IOException {
        TestServer t = start("tpcoords");
        String out = t.run("as op multiworld tp tpcoords 5 6 7");
        // Block coordinates 5 6 7 become 5.5 6.0 7.5: x and z are centred on the block, y is kept.
        assertTrue(out.contains("now in multiworld:tpcoords at 5.5 6.0 7.5"));
        assertTrue(out.contains("Teleported to 'tpcoords' at 5, 6, 7"));
    }

    @Test
    void teleportAnotherPlayer() throws IOException {
        TestServer t = start("tpother");
        t.run("multiworld spawn set tpother 1 2 3 90 0");
        String out = t.run("multiworld tp steve tpother");
        // Both sides get a message: the console with the player's name, and steve himself.
        assertTrue(out.contains("[console] §aTeleported §6steve§a to 'tpother'"));
        assertTrue(out.contains("[steve] §aTeleported to 'tpother'"));
        // The custom spawn's yaw also applies when the console teleports another player.
        assertEquals(90, t.player("steve").m_146908_());

        t.run("multiworld home steve");
        // Coordinates given for another player are centred on the block the same way.
        assertTrue(t.run("multiworld tp steve tpother 5 6 7").contains("now in multiworld:tpother at 5.5 6.0 7.5"));
        assertTrue(isIn(t, "steve", "tpother"));
    }

    @Test
    void spawnSetWithAndWithoutRotationAndGet() throws IOException {
        TestServer t = start("spawns");
        assertTrue(t.run("multiworld spawn get spawns").contains("No custom spawn set for 'spawns'"));

        t.run("multiworld spawn set spawns 1 2 3 90 45");
        // The first set stores the given yaw 90.
        assertEquals(90, WorldManager.getWorldData("spawns").getSpawnYaw());
        // Setting without rotation resets yaw and pitch to 0, and x -4 is stored centred as -3.5.
        t.run("multiworld spawn set spawns -4 5 -6");
        WorldData data = WorldManager.getWorldData("spawns");
        assertEquals(-3.5, data.getSpawn().f_82479_);
        assertEquals(0, data.getSpawnYaw());
        assertEquals(0, data.getSpawnPitch());
        // get prints the stored spawn floored: -3.5 reads back as -4.
        assertTrue(t.run("multiworld spawn get spawns").contains("Spawn for 'spawns': -4, 5, -6"));
    }

    @Test
    void gameruleSetGetAndWorldSettings() throws IOException {
        TestServer t = start("rules");
        t.run("multiworld gamerule set rules keepInventory true", "multiworld gamerule set rules randomTickSpeed 7");
        assertTrue(t.run("multiworld gamerule get rules keepInventory").contains("'keepInventory' for 'rules': true"));
        assertTrue(t.run("multiworld gamerule get rules randomTickSpeed").contains("'randomTickSpeed' for 'rules': 7"));
        // The rules belong to that world alone.
        assertFalse(t.server.m_129783_().m_46469_().m_46207_(MultiWorld.RULE_ADVENTURE_MODE));

        // The shortcut forms take on and off as well as true and false: "pvp rules off" stores
        // allowPVP false.
        t.run("multiworld gamerule pvp rules off", "multiworld gamerule keepinventory rules on",
                "multiworld gamerule adventuremode rules true");
        assertFalse(WorldManager.getWorldData("rules").getAllowPVP());
        assertTrue(WorldManager.getWorldData("rules").getKeepInventory());
        // adventuremode lands in the world level's own game rules, read here from that level.
        assertTrue(t.server.m_129880_(DimensionManager.getWorldDimensionKey("rules")).m_46469_()
                .m_46207_(MultiWorld.RULE_ADVENTURE_MODE));
    }

    @Test
    void gameruleValues() throws IOException {
        TestServer t = start("values");
        // A value other than true gives false for a boolean rule: after true then yes, the rule
        // reads false.
        t.run("multiworld gamerule set values keepInventory true", "multiworld gamerule set values keepInventory yes");
        assertTrue(t.run("multiworld gamerule get values keepInventory").endsWith(": false"));

        // An integer rule ignores a value that is not a number, so abc leaves 7.
        t.run("multiworld gamerule set values randomTickSpeed 7", "multiworld gamerule set values randomTickSpeed abc");
        assertTrue(t.run("multiworld gamerule get values randomTickSpeed").endsWith(": 7"));

        // Names match exactly: "keepinventory" is no rule, so keepInventory stays as it was.
        t.run("multiworld gamerule set values keepinventory true");
        assertTrue(t.run("multiworld gamerule get values keepInventory").endsWith(": false"));
        // A name that is no rule reads back as unknown.
        assertTrue(t.run("multiworld gamerule get values keepinventory").endsWith(": unknown"));
    }

    @Test
    void homeAndHomeForAnotherPlayer() throws IOException {
        TestServer t = start("homes");
        t.run("as steve multiworld tp homes");
        // A second home from the main world only reports that, without teleporting.
        assertTrue(t.run("as steve multiworld home").contains("Teleported back to the main world."));
        assertEquals(t.server.m_129783_(), t.player("steve").m_9236_());
        assertTrue(t.run("as steve multiworld home").contains("You are already in the main world."));

        t.run("as steve multiworld tp homes");
        String out = t.run("multiworld home steve");
        // home for another player sends that player a message, shown under [steve].
        assertTrue(out.contains("[steve] §aYou have been teleported back to the main world."));
        assertEquals(t.server.m_129783_(), t.player("steve").m_9236_());
        assertTrue(t.run("multiworld home steve").contains("steve is already in the main world."));
    }

    @Test
    void debugListsImportedLiveAndAllLevels() throws IOException {
        // One imported world gives counts of 1; the level list shows the overworld and the
        // multiworld:dbg key.
        String out = start("dbg").run("multiworld debug");
        assertTrue(out.contains("Imported: 1"));
        assertTrue(out.contains("Live dimensions: 1"));
        assertTrue(out.contains("minecraft:overworld"));
        assertTrue(out.contains("multiworld:dbg]"));
    }

    @Test
    void levelZeroPlayerIsRefused() throws IOException {
        TestServer t = start("guarded");
        TestServer.writeWorld(dir.resolve("other"), 0, 64, 0);
        // Every command that changes worlds, config or another player. steve at level 0 must get
        // the same refusal for each, and the third assertEquals argument names the failing
        // command.
        String[] commands = {"import other", "remove guarded", "tp guarded 1 2 3", "tp op guarded",
                "tp op guarded 1 2 3", "spawn set guarded 1 2 3", "spawn set guarded 1 2 3 4 5",
                "gamerule set guarded keepInventory true", "gamerule pvp guarded false",
                "gamerule keepinventory guarded true", "gamerule adventuremode guarded true", "home op"};
        for (String command : commands) {
            assertEquals("[steve] §cNo permission.", t.run("as steve multiworld " + command), command);
        }
        // Nothing changed: other stays unimported, guarded stays imported and PVP keeps its
        // default true.
        assertFalse(WorldManager.isWorldImported("other"));
        assertTrue(WorldManager.isWorldImported("guarded"));
        assertTrue(WorldManager.getWorldData("guarded").getAllowPVP());
    }

    @Test
    void worldThatIsNotImported() throws IOException {
        TestServer t = start();
        for (String command : new String[] {"remove ghost", "tp steve ghost", "tp steve ghost 1 2 3",
                "spawn set ghost 1 2 3", "spawn get ghost", "gamerule get ghost keepInventory",
                "gamerule adventuremode ghost true"}) {
            // Each command naming a world first checks that it is imported, with the same message
            // for console and player.
            assertEquals("[console] §cWorld 'ghost' is not imported.", t.run("multiworld " + command), command);
        }
        assertEquals("[steve] §cWorld 'ghost' is not imported.", t.run("as steve multiworld tp ghost"));
    }

    @Test
    void importingAFolderWithoutLevelDatFails() throws IOException {
        TestServer t = start();
        // A region folder alone is not enough: import needs level.dat.
        Files.createDirectories(dir.resolve("empty/region"));
        assertTrue(t.run("multiworld import empty").contains("Failed to import 'empty'"));
        assertFalse(WorldManager.isWorldImported("empty"));
    }

    @Test
    void consoleCommandThatNeedsAPlayer() throws IOException {
        TestServer t = start("needsplayer");
        // From the console, tp and home without a player name both need a player and fail with
        // this error.
        assertEquals("[console] §cError: A player is required to run this command here",
                t.run("multiworld tp needsplayer"));
        assertEquals("[console] §cError: A player is required to run this command here", t.run("multiworld home"));
    }
}
