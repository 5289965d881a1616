package com.taldavex.voidsworld.events;

import com.mojang.logging.LogUtils;
import com.taldavex.voidsworld.MultiWorld;
import com.taldavex.voidsworld.world.DimensionLoader;
import com.taldavex.voidsworld.world.WorldManager;

import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = MultiWorld.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WorldGameRuleEvents {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Fires when a player changes dimension.
     * - Leaving an imported world with adventureMode → restore their previous gamemode
     * - Entering an imported world with adventureMode → record their gamemode, set Adventure
     */
    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Only server players are handled
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }

        // --- Restore gamemode when leaving an imported world ---
        ServerLevel fromLevel = server.m_129880_(event.getFrom());
        if (fromLevel != null) {
            // Leaving must be handled before entering. Moving from one adventure world to another
            // first restores the mode recorded for the old world, then records that restored mode
            // for the new one; in the reverse order Adventure itself would be recorded.
            String fromWorld = getWorldNameForLevel(fromLevel);
            if (fromWorld != null && isAdventureModeEnabled(fromLevel)) {
                GameType restored = WorldManager.restorePlayerGameMode(player, fromWorld);
                // No record exists, for example after a login straight into the world, where
                // nothing is recorded.
                if (restored == null) {
                    // Fall back to survival when no gamemode was recorded
                    restored = GameType.SURVIVAL;
                }
                player.m_143403_(restored);
                LOGGER.info("Restored gamemode {} for {} leaving '{}'", restored, player.m_7755_().getString(), fromWorld);
            }
        }

        // --- Apply adventure mode when entering an imported world ---
        ServerLevel toLevel = server.m_129880_(event.getTo());
        if (toLevel != null) {
            String toWorld = getWorldNameForLevel(toLevel);
            if (toWorld != null && isAdventureModeEnabled(toLevel)) {
                // Record before switching, so the stored mode is the one the player had outside.
                WorldManager.savePlayerGameMode(player, toWorld);
                player.m_143403_(GameType.ADVENTURE);
                player.m_5661_(Component.m_237113_(
                        "§eThis world has Adventure Mode enabled — blocks cannot be broken."), true);
                LOGGER.info("Switched {} to Adventure mode in '{}'", player.m_7755_().getString(), toWorld);
            }
        }
    }

    /**
     * Re-applies Adventure mode when a player logs in while inside an imported world.
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Unlike a dimension change, login records nothing; a later departure restores an earlier
        // record or falls back to Survival.
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        String worldName = getWorldNameForLevel(level);
        if (worldName != null && isAdventureModeEnabled(level)) {
            player.m_143403_(GameType.ADVENTURE);
            LOGGER.info("Re-applied Adventure mode for {} on login in '{}'",
                    player.m_7755_().getString(), worldName);
        }
    }

    /**
     * Cancels block breaking in imported worlds where the adventureMode gamerule is enabled,
     * regardless of the player's gamemode.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Only server players are checked; any other breaker is left alone.
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        String worldName = getWorldNameForLevel(level);
        // Cancelled whatever the player's gamemode, so Creative cannot break blocks here either.
        if (worldName != null && isAdventureModeEnabled(level)) {
            event.setCanceled(true);
        }
    }

    /**
     * Finds the imported world name for a given ServerLevel by scanning the loaded worlds.
     * Returns null if the level is not an imported world.
     */
    private static String getWorldNameForLevel(ServerLevel level) {
        // Linear scan by equals(), run on every block break, change of dimension and login; cost
        // grows with the number of imported worlds.
        for (Map.Entry<String, ServerLevel> entry : DimensionLoader.getLoadedWorlds().entrySet()) {
            if (entry.getValue().equals(level)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * The rule defaults to false, so nothing changes until it is set to true.
     */
    private static boolean isAdventureModeEnabled(ServerLevel level) {
        return level.m_46469_().m_46207_(MultiWorld.RULE_ADVENTURE_MODE);
    }
}
