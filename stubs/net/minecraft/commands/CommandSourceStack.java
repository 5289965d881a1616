// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command: a player, or the console when the player is null. */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public void m_81352_(Component message) {
        // Minecraft colours failures red; here they read like any other message.
        tell(message);
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        // broadcastToOps is ignored here; Minecraft also tells operators when it is true.
        tell(message.get());
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    private void tell(Component message) {
        if (player != null) {
            player.m_5661_(message, false);
        } else {
            server.output.accept("[console] " + message.getString());
        }
    }
}
