/*
 * Checks the per-world adventureMode rule end to end. start writes each world, imports it,
 * switches the rule on and joins alex without a level. Each test then drives alex through tp,
 * home, join and break lines, or calls WorldManager directly, and reads the game mode back from
 * the player.
 */
package com.taldavex.voidsworld;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldavex.voidsworld.world.WorldManager;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The per-world adventureMode rule: game mode on entering and leaving, on login, and block breaking. */
class AdventureModeTest {
    @TempDir
    Path dir;

    private TestServer start(String... worlds) throws IOException {
        for (String world : worlds) {
            TestServer.writeWorld(dir.resolve(world), 0, 64, 0);
        }
        TestServer t = new TestServer(dir);
        for (String world : worlds) {
            // The rule is switched on right after import and before alex joins, so login and break
            // handling see it from the start.
            t.run("multiworld import " + world, "multiworld gamerule adventuremode " + world + " true");
        }
        t.run("join alex");
        return t;
    }

    private GameType mode(TestServer t) {
        return t.player("alex").f_8941_.m_9290_();
    }

    @Test
    void enteringSwitchesToAdventureAndLeavingRestoresTheMode() throws IOException {
        TestServer t = start("advenur");
        t.player("alex").m_143403_(GameType.CREATIVE);

        // The mode recorded on entry is CREATIVE, set just before, and home must give it back.
        assertTrue(t.run("as alex multiworld tp advenur").contains("This world has Adventure Mode enabled"));
        assertEquals(GameType.ADVENTURE, mode(t));
        t.run("as alex multiworld home");
        assertEquals(GameType.CREATIVE, mode(t));
    }

    @Test
    void loginInsideReappliesAdventureAndBlocksCannotBeBroken() throws IOException {
        TestServer t = start("advlogin");
        // Outside an adventure world, breaking is allowed.
        assertEquals("[alex] (block broken)", t.run("break alex"));

        t.run("as alex multiworld tp advlogin");
        // Switching to CREATIVE inside does not lift the block: the break is cancelled because of
        // the world, not the current mode.
        t.player("alex").m_143403_(GameType.CREATIVE);
        assertEquals("[alex] (block break cancelled)", t.run("break alex"));
        // A second join reposts the login event for the same player object, which puts alex back
        // in ADVENTURE.
        t.run("join alex");
        assertEquals(GameType.ADVENTURE, mode(t));

        // Nothing was recorded on login, so leaving falls back to Survival.
        t.run("as alex multiworld home");
        assertEquals(GameType.SURVIVAL, mode(t));
    }

    @Test
    void savedModeIsRestoredOnceAndAdventureIsNeverSaved() throws IOException {
        ServerPlayer alex = start().player("alex");
        alex.m_143403_(GameType.CREATIVE);
        // The saved mode is removed when read, so the second restore returns null.
        WorldManager.savePlayerGameMode(alex, "modes");
        assertEquals(GameType.CREATIVE, WorldManager.restorePlayerGameMode(alex, "modes"));
        assertNull(WorldManager.restorePlayerGameMode(alex, "modes"));

        alex.m_143403_(GameType.ADVENTURE);
        // Saving while in ADVENTURE stores nothing, so restore gives null although a save was just
        // made.
        WorldManager.savePlayerGameMode(alex, "modes");
        assertNull(WorldManager.restorePlayerGameMode(alex, "modes"));
    }

    @Test
    void movingBetweenAdventureWorldsKeepsTheOutsideMode() throws IOException {
        TestServer t = start("adva", "advb");
        t.player("alex").m_143403_(GameType.CREATIVE);
        // Going straight from adva to advb must not record ADVENTURE as the outside mode, or home
        // would leave alex in ADVENTURE.
        t.run("as alex multiworld tp adva", "as alex multiworld tp advb");
        assertEquals(GameType.ADVENTURE, mode(t));
        t.run("as alex multiworld home");
        assertEquals(GameType.CREATIVE, mode(t));
    }
}
