/*
 * Ties the saved world settings to the server's lifecycle. Settings are read into WorldManager
 * while the server is starting, dimensions for the imported worlds are created once it has
 * started, and settings are written back as it stops. Forge fires the starting event before the
 * started event, so configurations are loaded before DimensionLoader runs.
 */
package com.taldavex.voidsworld.events;

import com.mojang.logging.LogUtils;
import com.taldavex.voidsworld.MultiWorld;
import com.taldavex.voidsworld.world.DimensionLoader;
import com.taldavex.voidsworld.world.WorldManager;

import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = MultiWorld.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ServerLifecycleEvents {
    private static final Logger LOGGER = LogUtils.getLogger();

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("MultiWorld: Loading world configurations from disk...");
        // Runs before any player can join, so commands and handlers that read WorldManager see the
        // loaded settings from the first tick.
        WorldManager.loadSavedConfigs(event.getServer());
        LOGGER.info("MultiWorld: World configurations loaded!");
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        LOGGER.info("MultiWorld: Creating dimensions for imported worlds...");
        DimensionLoader.loadAllDimensions(event.getServer());
        LOGGER.info("MultiWorld: Dimensions created!");
    }

    @SubscribeEvent
    public static void onServerStop(ServerStoppingEvent event) {
        LOGGER.info("MultiWorld: Saving world configurations to disk...");
        // The save runs during the stopping event, while the server object is still live, and it
        // writes whatever WorldManager holds at that moment.
        WorldManager.saveSavedConfigs(event.getServer());
        LOGGER.info("MultiWorld: World configurations saved!");
    }
}
