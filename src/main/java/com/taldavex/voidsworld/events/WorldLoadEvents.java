/*
 * Creates the imported worlds' dimensions when the server has started, then reports the result
 * from DimensionLoader's loaded map. The report is either a count and each world name, or, if the
 * map is empty, a hint to use the import command.
 */
package com.taldavex.voidsworld.events;

import com.mojang.logging.LogUtils;
import com.taldavex.voidsworld.MultiWorld;
import com.taldavex.voidsworld.world.DimensionLoader;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = MultiWorld.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WorldLoadEvents {
    private static final Logger LOGGER = LogUtils.getLogger();

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Catching Exception keeps a failure in dimension loading or reporting from escaping the
        // started event, so the server keeps running and only the error is logged.
        try {
            LOGGER.info("=== MultiWorld Mod: Initializing imported worlds ===");

            DimensionLoader.loadAllDimensions(event.getServer());

            // The map is read after loadAllDimensions returns, so the count reflects this
            // start-up's loading.
            Map<String, ServerLevel> loadedWorlds = DimensionLoader.getLoadedWorlds();
            if (loadedWorlds.isEmpty()) {
                LOGGER.info("No imported worlds loaded. Use /multiworld import <worldname> to import worlds");
            } else {
                LOGGER.info("Successfully loaded {} imported worlds", loadedWorlds.size());
                for (String worldName : loadedWorlds.keySet()) {
                    LOGGER.info("  - World '{}' is ready for teleportation", worldName);
                }
            }

            LOGGER.info("=== MultiWorld Mod: Initialization complete ===");
        } catch (Exception e) {
            LOGGER.error("Error initializing MultiWorld: ", e);
        }
    }
}
