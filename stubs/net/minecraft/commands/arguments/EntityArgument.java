// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** One player, typed by name. */
public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81377_().players.get(context.getArgument(name, String.class));
        if (player == null) {
            throw new CommandSyntaxException("No player was found");
        }
        return player;
    }

    @Override
    public String parse(String word) {
        // Only a plain name is taken here; Minecraft's argument also reads selectors such as @p
        // and yields an EntitySelector.
        return word;
    }
}
