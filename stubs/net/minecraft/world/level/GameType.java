// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
