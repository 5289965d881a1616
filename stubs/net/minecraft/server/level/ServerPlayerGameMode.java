// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    GameType gameType = GameType.SURVIVAL;

    public GameType m_9290_() {
        return gameType;
    }
}
