/*
 * Entry point for the mod with id multiworld. It declares the adventureMode boolean gamerule that
 * the event handlers read, and it logs once on construction. Its nested static subscriber hands
 * the server's command dispatcher to MultiworldCommand whenever Forge fires the command
 * registration event.
 */
package com.taldavex.voidsworld;

import com.mojang.logging.LogUtils;
import com.taldavex.voidsworld.commands.MultiworldCommand;

import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod("multiworld")
public class MultiWorld {
    public static final String MODID = "multiworld";
    private static final Logger LOGGER = LogUtils.getLogger();

    // Custom gamerule: when true, players in this world cannot break blocks
    public static final GameRules.Key<GameRules.BooleanValue> RULE_ADVENTURE_MODE =
            GameRules.m_46189_("adventureMode", GameRules.Category.PLAYER,
                    GameRules.BooleanValue.m_46250_(false));

    public MultiWorld() {
        MinecraftForge.EVENT_BUS.register(this);
        LOGGER.info("MultiWorld mod initialized!");
    }

    // Commands are registered via the Forge event bus
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ServerEvents {

        @SubscribeEvent
        public static void onCommandsRegister(RegisterCommandsEvent event) {
            // Registration runs each time this event fires rather than once at construction,
            // because the dispatcher only comes from the event.
            MultiworldCommand.register(event.getDispatcher());
            LOGGER.info("MultiWorld commands registered!");
        }
    }
}
