// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.world.entity.player;

/** What Forge's player events hand on; everything the mod calls is on ServerPlayer. */
public abstract class Player {
}
