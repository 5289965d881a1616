// Stand-in of a Forge class, written for this project from the mod's calls (see README).
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;

public class MinecraftForge {
    public static final EventBus EVENT_BUS = new EventBus();
}
