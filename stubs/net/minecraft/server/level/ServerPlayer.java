// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** A player on the server: where they are, their game mode, and what they are told. */
public class ServerPlayer extends Player {
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    private final MinecraftServer server;
    private final String name;
    private ServerLevel level;
    private float yaw;
    private float pitch;

    /** A player who joins for the first time, at the overworld's spawn. */
    public ServerPlayer(MinecraftServer server, String name) {
        this.server = server;
        this.name = name;
        this.level = server.m_129783_();
    }

    /** Moves the player; a change of level is told to them and posted as Forge does. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        ServerLevel from = this.level;
        this.level = level;
        this.yaw = yaw;
        this.pitch = pitch;
        // Coordinates are never kept, and a move within one level only sets yaw and pitch;
        // Minecraft moves the player there too.
        if (from != level) {
            m_5661_(Component.m_237113_(String.format("(now in %s at %.1f %.1f %.1f, yaw %.0f, pitch %.0f)",
                    level.m_46472_().m_135782_(), x, y, z, yaw, pitch)), false);
            MinecraftForge.EVENT_BUS.post(
                    new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), level.m_46472_()));
        }
    }

    public float m_146908_() {
        return yaw;
    }

    public float m_146909_() {
        return pitch;
    }

    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    public void m_5661_(Component message, boolean actionBar) {
        // actionBar is ignored here; Minecraft shows such a message above the hotbar.
        server.output.accept("[" + name + "] " + message.getString());
    }

    public Level m_9236_() {
        return level;
    }

    public MinecraftServer m_20194_() {
        return server;
    }

    public boolean m_143403_(GameType gameType) {
        if (f_8941_.gameType == gameType) {
            return false;
        }
        f_8941_.gameType = gameType;
        m_5661_(Component.m_237113_("(game mode is now " + gameType + ")"), false);
        return true;
    }

    public UUID m_20148_() {
        // Derived from the name alone here; Minecraft takes the UUID from the player's profile.
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }
}
