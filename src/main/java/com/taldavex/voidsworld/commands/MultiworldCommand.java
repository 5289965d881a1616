/*
 * Registers the /multiworld command tree with Brigadier and runs each subcommand through a static
 * handler that reads its arguments from the CommandContext, checks the world name against
 * WorldManager, and replies through the CommandSourceStack. WorldManager holds the per-world
 * bookkeeping: imported names, custom spawns with rotation, PVP and keep-inventory flags, and
 * stored game rules. DimensionLoader holds the live ServerLevel for each imported world. The
 * teleport handlers ask DimensionLoader to get or create that level, while the adventure-mode
 * handler only works on a level that is already loaded. Every handler returns 1 on success and 0
 * on failure and reports failures through m_81352_, and register must run against the dispatcher
 * before any subcommand can be reached.
 */
package com.taldavex.voidsworld.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.taldavex.voidsworld.MultiWorld;
import com.taldavex.voidsworld.world.DimensionLoader;
import com.taldavex.voidsworld.world.WorldData;
import com.taldavex.voidsworld.world.WorldManager;

import java.util.Collection;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.Vec3;

/**
 * /multiworld — Manage imported worlds.
 * Players are teleported between worlds using real ServerLevels.
 */
public class MultiworldCommand {

    /**
     * Builds one literal root with one branch per subcommand. Optional trailing arguments work by
     * putting an executes on the shorter node and chaining the longer arguments below it. So "tp
     * w" and "tp w 1 2 3" both run, but "tp w 1" stops on a node with no executes and the parser
     * rejects it as incomplete. In the same way, spawn set takes either no rotation or both yaw
     * and pitch.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Under "tp" there are two sibling argument nodes: one takes a single-word world name
        // first, the other takes a player selector first and then the world name. Every world name
        // here uses StringArgumentType.word(), so a name that contains spaces cannot be typed.
        dispatcher.register(Commands.m_82127_("multiworld")

                // /multiworld list — show imported worlds
                .then(Commands.m_82127_("list")
                        .executes(MultiworldCommand::listWorlds))

                // /multiworld available — scan disk for importable worlds
                .then(Commands.m_82127_("available")
                        .executes(MultiworldCommand::listAvailableWorlds))

                // /multiworld import <worldname>
                .then(Commands.m_82127_("import")
                        .then(Commands.m_82129_("worldname", StringArgumentType.word())
                                .executes(MultiworldCommand::importWorld)))

                // /multiworld remove <worldname>
                .then(Commands.m_82127_("remove")
                        .then(Commands.m_82129_("worldname", StringArgumentType.word())
                                .executes(MultiworldCommand::removeWorld)))

                // /multiworld tp <worldname> [x y z]
                // /multiworld tp <player> <worldname> [x y z]
                .then(Commands.m_82127_("tp")
                        .then(Commands.m_82129_("worldname", StringArgumentType.word())
                                .executes(MultiworldCommand::teleportToWorld)
                                .then(Commands.m_82129_("x", IntegerArgumentType.integer())
                                        .then(Commands.m_82129_("y", IntegerArgumentType.integer())
                                                .then(Commands.m_82129_("z", IntegerArgumentType.integer())
                                                        .executes(MultiworldCommand::teleportToWorldWithCoords)))))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("worldname", StringArgumentType.word())
                                        .executes(MultiworldCommand::teleportPlayerToWorld)
                                        .then(Commands.m_82129_("x", IntegerArgumentType.integer())
                                                .then(Commands.m_82129_("y", IntegerArgumentType.integer())
                                                        .then(Commands.m_82129_("z", IntegerArgumentType.integer())
                                                                .executes(MultiworldCommand::teleportPlayerToWorldWithCoords)))))))

                // /multiworld spawn set <worldname> <x> <y> <z> [yaw] [pitch]
                .then(Commands.m_82127_("spawn")
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("worldname", StringArgumentType.word())
                                        .then(Commands.m_82129_("x", IntegerArgumentType.integer())
                                                .then(Commands.m_82129_("y", IntegerArgumentType.integer())
                                                        .then(Commands.m_82129_("z", IntegerArgumentType.integer())
                                                                .executes(MultiworldCommand::setSpawn)
                                                                .then(Commands.m_82129_("yaw", IntegerArgumentType.integer())
                                                                        .then(Commands.m_82129_("pitch", IntegerArgumentType.integer())
                                                                                .executes(MultiworldCommand::setSpawnWithRotation))))))))
                        .then(Commands.m_82127_("get")
                                .then(Commands.m_82129_("worldname", StringArgumentType.word())
                                        .executes(MultiworldCommand::getSpawn))))

                // /multiworld gamerule set <worldname> <rule> <value>
                // /multiworld gamerule get <worldname> <rule>
                .then(Commands.m_82127_("gamerule")
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("worldname", StringArgumentType.word())
                                        .then(Commands.m_82129_("rule", StringArgumentType.word())
                                                .then(Commands.m_82129_("value", StringArgumentType.word())
                                                        .executes(MultiworldCommand::setGameRule)))))
                        .then(Commands.m_82127_("get")
                                .then(Commands.m_82129_("worldname", StringArgumentType.word())
                                        .then(Commands.m_82129_("rule", StringArgumentType.word())
                                                .executes(MultiworldCommand::getGameRule))))

                        // /multiworld gamerule pvp <worldname> <true|false>
                        .then(Commands.m_82127_("pvp")
                                .then(Commands.m_82129_("worldname", StringArgumentType.word())
                                        .then(Commands.m_82129_("value", StringArgumentType.word())
                                                .executes(MultiworldCommand::setPVP))))

                        // /multiworld gamerule keepinventory <worldname> <true|false>
                        .then(Commands.m_82127_("keepinventory")
                                .then(Commands.m_82129_("worldname", StringArgumentType.word())
                                        .then(Commands.m_82129_("value", StringArgumentType.word())
                                                .executes(MultiworldCommand::setKeepInventory))))

                        // /multiworld gamerule adventuremode <worldname> <true|false>
                        .then(Commands.m_82127_("adventuremode")
                                .then(Commands.m_82129_("worldname", StringArgumentType.word())
                                        .then(Commands.m_82129_("value", StringArgumentType.word())
                                                .executes(MultiworldCommand::setAdventureMode)))))

                // /multiworld home [player]
                .then(Commands.m_82127_("home")
                        .executes(MultiworldCommand::teleportHome)
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(MultiworldCommand::teleportPlayerHome)))

                // /multiworld debug
                .then(Commands.m_82127_("debug")
                        .executes(MultiworldCommand::debugWorlds)));
    }

    /**
     * Prints the world names currently recorded by WorldManager, one chat line each, without
     * looking at whether a live level exists for them.
     */
    private static int listWorlds(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        // An empty collection is a failure result (0) with a message, rather than a header with
        // nothing under it.
        if (WorldManager.getImportedWorlds().isEmpty()) {
            source.m_81352_(Component.m_237113_("No worlds have been imported yet."));
            return 0;
        }

        // Each lambda captures the loop variable of its own iteration. The enhanced-for variable
        // is effectively final, so no copy is needed.
        source.m_288197_(() -> Component.m_237113_("§6Imported Worlds:"), false);
        for (String world : WorldManager.getImportedWorlds()) {
            source.m_288197_(() -> Component.m_237113_("  §e- " + world), false);
        }
        return 1;
    }

    /**
     * Lists the names WorldManager.scanAvailableWorlds finds for this server, which the messages
     * describe as the contents of saves/. This is read-only: nothing is imported here.
     */
    private static int listAvailableWorlds(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        Collection<String> worlds = WorldManager.scanAvailableWorlds(source.m_81377_());

        if (worlds.isEmpty()) {
            source.m_81352_(Component.m_237113_("No worlds found in saves/."));
            return 0;
        }

        source.m_288197_(() -> Component.m_237113_("§6Available worlds (use /multiworld import <name>):"), false);
        for (String world : worlds) {
            source.m_288197_(() -> Component.m_237113_("  §e- " + world), false);
        }
        return 1;
    }

    /**
     * Imports in three steps: record the name in WorldManager, confirm it was recorded, then ask
     * DimensionLoader to build its level. Only the first two decide whether the command succeeds.
     */
    private static int importWorld(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String worldName = StringArgumentType.getString(context, "worldname");

        // This m_6761_(2) gate, with the same argument and the same "No permission." reply, guards
        // every handler in this class that changes world settings or moves a player by explicit
        // coordinates or by selector.
        if (!source.m_6761_(2)) {
            source.m_81352_(Component.m_237113_("§cNo permission."));
            return 0;
        }

        // The result of importWorld is not used. Success is judged on the next line by asking
        // WorldManager whether the name is now recorded.
        WorldManager.importWorld(worldName, source.m_81377_());

        if (!WorldManager.isWorldImported(worldName)) {
            source.m_81352_(Component.m_237113_("§cFailed to import '" + worldName + "'. Does it exist in saves/?"));
            return 0;
        }

        // Create the ServerLevel for the imported world
        DimensionLoader.createWorldDimension(worldName, source.m_81377_());

        // Whether the level is live is read back from DimensionLoader after the creation call. A
        // failed creation still returns 1 and the world stays imported. The teleport handlers
        // later call getOrCreateWorldLevel, so they can still reach the world if creation succeeds
        // then.
        boolean live = DimensionLoader.getWorldLevel(worldName) != null;
        if (live) {
            source.m_288197_(() -> Component.m_237113_("§aWorld '" + worldName + "' imported and dimension is live!"), true);
        } else {
            source.m_288197_(() -> Component.m_237113_("§eWorld '" + worldName + "' imported but dimension failed to load. Check logs."), true);
        }
        return 1;
    }

    /**
     * Drops a world from WorldManager after the permission gate and a check that the name is
     * actually imported, so an unknown name gives 0 instead of a silent success.
     */
    private static int removeWorld(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String worldName = StringArgumentType.getString(context, "worldname");

        if (!source.m_6761_(2)) {
            source.m_81352_(Component.m_237113_("§cNo permission."));
            return 0;
        }

        if (!WorldManager.isWorldImported(worldName)) {
            source.m_81352_(Component.m_237113_("§cWorld '" + worldName + "' is not imported."));
            return 0;
        }

        WorldManager.removeWorld(worldName);
        source.m_288197_(() -> Component.m_237113_("§aWorld '" + worldName + "' removed."), true);
        return 1;
    }

    /**
     * Sends the executing player to a world's spawn, picking the position in priority order. First
     * comes the custom spawn from WorldManager, with the stored yaw and pitch. Next comes the
     * location DimensionLoader reports for the world, with rotation 0. Last comes the level's own
     * spawn values, also with rotation 0.
     */
    private static int teleportToWorld(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String worldName = StringArgumentType.getString(context, "worldname");

        if (!WorldManager.isWorldImported(worldName)) {
            source.m_81352_(Component.m_237113_("§cWorld '" + worldName + "' is not imported."));
            return 0;
        }

        try {
            // Resolving the executing player is inside the try, so any exception from it or from
            // the teleport becomes an "Error:" message and a 0 result.
            ServerPlayer player = source.m_81375_();
            // getOrCreateWorldLevel rather than getWorldLevel, so a world imported without a live
            // level can still be entered if the level can be created now.
            ServerLevel targetLevel = DimensionLoader.getOrCreateWorldLevel(worldName, source.m_81377_());

            if (targetLevel == null) {
                source.m_81352_(Component.m_237113_("§cDimension for '" + worldName + "' is not loaded. Check logs."));
                return 0;
            }

            // Default spawn: the level's spawn point
            double spawnX = targetLevel.m_6106_().m_6789_();
            double spawnY = targetLevel.m_6106_().m_6527_();
            double spawnZ = targetLevel.m_6106_().m_6526_();
            // Rotation stays 0 unless a custom spawn is found. The DimensionLoader fallback below
            // supplies only a position.
            float yaw = 0.0F;
            float pitch = 0.0F;

            // Override with stored custom spawn if set
            Vec3 customSpawn = WorldManager.getWorldSpawn(worldName, source.m_81377_());
            // A non-null custom spawn overrides both the level spawn and the DimensionLoader
            // location. Only in this branch are yaw and pitch taken from WorldData.
            if (customSpawn != null) {
                spawnX = customSpawn.f_82479_;
                spawnY = customSpawn.f_82480_;
                spawnZ = customSpawn.f_82481_;
                // Get rotation from world data
                WorldData data = WorldManager.getWorldData(worldName);
                yaw = data.getSpawnYaw();
                pitch = data.getSpawnPitch();
            } else {
                // Fallback: spawn location known to DimensionLoader
                double[] imported = DimensionLoader.getWorldSpawnLocation(worldName);
                if (imported != null) {
                    spawnX = imported[0];
                    spawnY = imported[1];
                    spawnZ = imported[2];
                }
            }

            // spawnX, spawnY and spawnZ are reassigned above, so they are not effectively final
            // and the message lambda could not capture them. These final copies exist only for
            // that lambda.
            final double fx = spawnX, fy = spawnY, fz = spawnZ;

            // m_8999_ receives the target level, the chosen position and the chosen rotation, and
            // performs the move across levels.
            player.m_8999_(targetLevel, fx, fy, fz, yaw, pitch);
            // The position is shown floored, not truncated. For example, fx = -2.5 prints as -3,
            // whereas a plain (int) cast would print -2.
            source.m_288197_(() -> Component.m_237113_("§aTeleported to '" + worldName + "' at (" + (int) Math.floor(fx) + ", " + (int) Math.floor(fy) + ", " + (int) Math.floor(fz) + ")"), true);
            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("§cError: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Teleports the executing player to explicit block coordinates in a world. It requires the
     * permission gate and skips every spawn lookup.
     */
    private static int teleportToWorldWithCoords(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String worldName = StringArgumentType.getString(context, "worldname");
        int x = IntegerArgumentType.getInteger(context, "x");
        int y = IntegerArgumentType.getInteger(context, "y");
        // The coordinates are whole block numbers. They are turned into an entity position further
        // down by adding 0.5 to x and z.
        int z = IntegerArgumentType.getInteger(context, "z");

        if (!source.m_6761_(2)) {
            source.m_81352_(Component.m_237113_("§cNo permission."));
            return 0;
        }

        if (!WorldManager.isWorldImported(worldName)) {
            source.m_81352_(Component.m_237113_("§cWorld '" + worldName + "' is not imported."));
            return 0;
        }

        try {
            ServerPlayer player = source.m_81375_();
            ServerLevel targetLevel = DimensionLoader.getOrCreateWorldLevel(worldName, source.m_81377_());

            if (targetLevel == null) {
                source.m_81352_(Component.m_237113_("§cDimension for '" + worldName + "' is not loaded."));
                return 0;
            }

            // x + 0.5 and z + 0.5 place the player at the centre of the block column. For example,
            // x = 10 gives 10.5, and x = -3 gives -2.5, which still lies inside block -3 (spanning
            // -3 to -2). The player keeps their current rotation, read through m_146908_ and
            // m_146909_.
            player.m_8999_(targetLevel, x + 0.5, y, z + 0.5, player.m_146908_(), player.m_146909_());
            // The reply echoes the integers as typed, not the centred values actually used.
            source.m_288197_(() -> Component.m_237113_("§aTeleported to '" + worldName + "' at " + x + ", " + y + ", " + z), true);
            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("§cError: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Sends another player, chosen by selector, to a world's spawn. It uses the same three-level
     * spawn priority as teleportToWorld and additionally needs the permission gate.
     */
    private static int teleportPlayerToWorld(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String worldName = StringArgumentType.getString(context, "worldname");

        if (!source.m_6761_(2)) {
            source.m_81352_(Component.m_237113_("§cNo permission."));
            return 0;
        }

        if (!WorldManager.isWorldImported(worldName)) {
            source.m_81352_(Component.m_237113_("§cWorld '" + worldName + "' is not imported."));
            return 0;
        }

        try {
            // The single-player selector is resolved inside the try, so an unmatched or invalid
            // selector ends as an "Error:" message and 0.
            ServerPlayer target = EntityArgument.m_91474_(context, "player");
            ServerLevel targetLevel = DimensionLoader.getOrCreateWorldLevel(worldName, source.m_81377_());

            if (targetLevel == null) {
                source.m_81352_(Component.m_237113_("§cDimension for '" + worldName + "' is not loaded."));
                return 0;
            }

            double spawnX = targetLevel.m_6106_().m_6789_();
            double spawnY = targetLevel.m_6106_().m_6527_();
            double spawnZ = targetLevel.m_6106_().m_6526_();
            float yaw = 0.0F;
            float pitch = 0.0F;

            Vec3 customSpawn = WorldManager.getWorldSpawn(worldName, source.m_81377_());
            if (customSpawn != null) {
                spawnX = customSpawn.f_82479_;
                spawnY = customSpawn.f_82480_;
                spawnZ = customSpawn.f_82481_;
                WorldData data = WorldManager.getWorldData(worldName);
                yaw = data.getSpawnYaw();
                pitch = data.getSpawnPitch();
            } else {
                double[] imported = DimensionLoader.getWorldSpawnLocation(worldName);
                if (imported != null) {
                    spawnX = imported[0];
                    spawnY = imported[1];
                    spawnZ = imported[2];
                }
            }

            // The spawn variables are used directly here because the reply lambdas below do not
            // mention them. Only the target's name and the world name are captured.
            target.m_8999_(targetLevel, spawnX, spawnY, spawnZ, yaw, pitch);
            // Two messages are sent: a confirmation to whoever ran the command, and a notice to
            // the moved player through m_5661_. If the command targets the sender, that player
            // sees both.
            source.m_288197_(() -> Component.m_237113_("§aTeleported §6" + target.m_7755_().getString() + "§a to '" + worldName + "'"), true);
            target.m_5661_(Component.m_237113_("§aTeleported to '" + worldName + "'"), false);
            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("§cError: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Sends another player to explicit block coordinates in a world. It combines the selector
     * handling of teleportPlayerToWorld with the block-centring of teleportToWorldWithCoords.
     */
    private static int teleportPlayerToWorldWithCoords(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String worldName = StringArgumentType.getString(context, "worldname");
        int x = IntegerArgumentType.getInteger(context, "x");
        int y = IntegerArgumentType.getInteger(context, "y");
        int z = IntegerArgumentType.getInteger(context, "z");

        if (!source.m_6761_(2)) {
            source.m_81352_(Component.m_237113_("§cNo permission."));
            return 0;
        }

        if (!WorldManager.isWorldImported(worldName)) {
            source.m_81352_(Component.m_237113_("§cWorld '" + worldName + "' is not imported."));
            return 0;
        }

        try {
            ServerPlayer target = EntityArgument.m_91474_(context, "player");
            ServerLevel targetLevel = DimensionLoader.getOrCreateWorldLevel(worldName, source.m_81377_());

            if (targetLevel == null) {
                source.m_81352_(Component.m_237113_("§cDimension for '" + worldName + "' is not loaded."));
                return 0;
            }

            // The target keeps their own rotation, and x and z are centred the same way: x = 0, z
            // = -1 becomes 0.5, -0.5.
            target.m_8999_(targetLevel, x + 0.5, y, z + 0.5, target.m_146908_(), target.m_146909_());
            source.m_288197_(() -> Component.m_237113_("§aTeleported §6" + target.m_7755_().getString() + "§a to '" + worldName + "' at " + x + ", " + y + ", " + z), true);
            target.m_5661_(Component.m_237113_("§aTeleported to '" + worldName + "' at " + x + ", " + y + ", " + z), false);
            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("§cError: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Set custom spawn point for a world.
     * Usage: /multiworld spawn set <worldname> <x> <y> <z>
     */
    private static int setSpawn(CommandContext<CommandSourceStack> context) {
        // The gate runs before any argument is read, so a caller without permission never reaches
        // the imported-world check.
        CommandSourceStack source = context.getSource();
        if (!source.m_6761_(2)) {
            source.m_81352_(Component.m_237113_("§cNo permission."));
            return 0;
        }

        String worldName = StringArgumentType.getString(context, "worldname");
        int x = IntegerArgumentType.getInteger(context, "x");
        int y = IntegerArgumentType.getInteger(context, "y");
        int z = IntegerArgumentType.getInteger(context, "z");

        if (!WorldManager.isWorldImported(worldName)) {
            source.m_81352_(Component.m_237113_("§cWorld '" + worldName + "' is not imported."));
            return 0;
        }

        // Stores the centre of the given block with rotation 0, 0. For example, 100 64 -20 is
        // saved as 100.5, 64.0, -19.5. The teleport handlers then read back this position through
        // getWorldSpawn and the rotation through WorldData.
        WorldManager.setWorldSpawn(worldName, x + 0.5, y, z + 0.5, 0, 0);
        source.m_288197_(() -> Component.m_237113_("§aSpawn set for '" + worldName + "' at " + x + ", " + y + ", " + z), true);
        return 1;
    }

    /**
     * Set custom spawn point with rotation.
     * Usage: /multiworld spawn set <worldname> <x> <y> <z> <yaw> <pitch>
     */
    private static int setSpawnWithRotation(CommandContext<CommandSourceStack> context) {
        // Same as setSpawn, but the yaw and pitch typed by the caller are stored instead of zeros.
        CommandSourceStack source = context.getSource();
        if (!source.m_6761_(2)) {
            source.m_81352_(Component.m_237113_("§cNo permission."));
            return 0;
        }

        String worldName = StringArgumentType.getString(context, "worldname");
        int x = IntegerArgumentType.getInteger(context, "x");
        int y = IntegerArgumentType.getInteger(context, "y");
        int z = IntegerArgumentType.getInteger(context, "z");
        int yaw = IntegerArgumentType.getInteger(context, "yaw");
        int pitch = IntegerArgumentType.getInteger(context, "pitch");

        if (!WorldManager.isWorldImported(worldName)) {
            source.m_81352_(Component.m_237113_("§cWorld '" + worldName + "' is not imported."));
            return 0;
        }

        // The integer yaw and pitch are passed through as given, with no clamping in this method.
        // A yaw of 400 reaches setWorldSpawn as 400.
        WorldManager.setWorldSpawn(worldName, x + 0.5, y, z + 0.5, yaw, pitch);
        source.m_288197_(() -> Component.m_237113_("§aSpawn set for '" + worldName + "' at " + x + ", " + y + ", " + z + " (yaw: " + yaw + ", pitch: " + pitch + ")"), true);
        return 1;
    }

    /**
     * Get spawn point for a world.
     * Usage: /multiworld spawn get <worldname>
     */
    private static int getSpawn(CommandContext<CommandSourceStack> context) {
        // Reports only the custom spawn held by WorldManager. It does not consult the
        // DimensionLoader location or the level spawn, so "No custom spawn set" does not mean
        // teleports land on the level's own spawn. The result is 1 in both branches.
        CommandSourceStack source = context.getSource();
        String worldName = StringArgumentType.getString(context, "worldname");

        if (!WorldManager.isWorldImported(worldName)) {
            source.m_81352_(Component.m_237113_("§cWorld '" + worldName + "' is not imported."));
            return 0;
        }

        // Coordinates are floored for display. A stored 100.5, 64.0, -19.5 prints as 100, 64, -20,
        // which matches the block originally given to spawn set.
        Vec3 spawn = WorldManager.getWorldSpawn(worldName, source.m_81377_());
        if (spawn != null) {
            source.m_288197_(() -> Component.m_237113_("§eSpawn for '" + worldName + "': " + (int) Math.floor(spawn.f_82479_) + ", " + (int) Math.floor(spawn.f_82480_) + ", " + (int) Math.floor(spawn.f_82481_)), false);
        } else {
            source.m_288197_(() -> Component.m_237113_("§eNo custom spawn set for '" + worldName + "'"), false);
        }
        return 1;
    }

    /**
     * Set a gamerule for a world.
     * Usage: /multiworld gamerule set <worldname> <rule> <value>
     */
    private static int setGameRule(CommandContext<CommandSourceStack> context) {
        // Forwards an arbitrary rule name and value, each a single word, to WorldManager together
        // with the server. No check of the rule or value happens in this method, and the
        // confirmation is sent whenever the world is imported.
        CommandSourceStack source = context.getSource();
        if (!source.m_6761_(2)) {
            source.m_81352_(Component.m_237113_("§cNo permission."));
            return 0;
        }

        String worldName = StringArgumentType.getString(context, "worldname");
        String rule = StringArgumentType.getString(context, "rule");
        String value = StringArgumentType.getString(context, "value");

        if (!WorldManager.isWorldImported(worldName)) {
            source.m_81352_(Component.m_237113_("§cWorld '" + worldName + "' is not imported."));
            return 0;
        }

        // The server is passed along, which gives WorldManager the means to reach live levels,
        // unlike the setWorldPVP and setWorldKeepInventory calls, which receive only the name and
        // a boolean.
        WorldManager.setWorldGameRule(worldName, rule, value, source.m_81377_());
        source.m_288197_(() -> Component.m_237113_("§aGamerule '" + rule + "' set to '" + value + "' for '" + worldName + "'"), true);
        return 1;
    }

    /**
     * Get a gamerule for a world.
     * Usage: /multiworld gamerule get <worldname> <rule>
     */
    private static int getGameRule(CommandContext<CommandSourceStack> context) {
        // Reads back a rule value through WorldManager and prints it. It has no permission gate,
        // matching the other read-only handlers here.
        CommandSourceStack source = context.getSource();
        String worldName = StringArgumentType.getString(context, "worldname");
        String rule = StringArgumentType.getString(context, "rule");

        if (!WorldManager.isWorldImported(worldName)) {
            source.m_81352_(Component.m_237113_("§cWorld '" + worldName + "' is not imported."));
            return 0;
        }

        String value = WorldManager.getWorldGameRule(worldName, rule, source.m_81377_());
        // String concatenation turns a null value into the text "null", so an unknown rule is
        // printed rather than reported as a failure. The result is still 1.
        source.m_288197_(() -> Component.m_237113_("§eGamerule '" + rule + "' for '" + worldName + "': " + value), false);
        return 1;
    }

    /**
     * Enable/disable PVP for a world.
     * Usage: /multiworld gamerule pvp <worldname> <true|false>
     */
    private static int setPVP(CommandContext<CommandSourceStack> context) {
        // Stores a PVP flag for the world in WorldManager. It does not require a live level.
        CommandSourceStack source = context.getSource();
        if (!source.m_6761_(2)) {
            source.m_81352_(Component.m_237113_("§cNo permission."));
            return 0;
        }

        String worldName = StringArgumentType.getString(context, "worldname");
        String valueStr = StringArgumentType.getString(context, "value");

        if (!WorldManager.isWorldImported(worldName)) {
            source.m_81352_(Component.m_237113_("§cWorld '" + worldName + "' is not imported."));
            return 0;
        }

        // Only "true" or "on", in any letter case, count as enabled. Every other word, such as
        // "yes" or "1", sets the flag to false rather than being rejected.
        boolean value = valueStr.equalsIgnoreCase("true") || valueStr.equalsIgnoreCase("on");
        WorldManager.setWorldPVP(worldName, value);
        source.m_288197_(() -> Component.m_237113_("§aPVP set to " + value + " for '" + worldName + "'"), true);
        return 1;
    }

    /**
     * Enable/disable KeepInventory for a world.
     * Usage: /multiworld gamerule keepinventory <worldname> <true|false>
     */
    private static int setKeepInventory(CommandContext<CommandSourceStack> context) {
        // Stores a keep-inventory flag in WorldManager, with the same permission gate,
        // imported-world check and "true"/"on" parsing as setPVP.
        CommandSourceStack source = context.getSource();
        if (!source.m_6761_(2)) {
            source.m_81352_(Component.m_237113_("§cNo permission."));
            return 0;
        }

        String worldName = StringArgumentType.getString(context, "worldname");
        String valueStr = StringArgumentType.getString(context, "value");

        if (!WorldManager.isWorldImported(worldName)) {
            source.m_81352_(Component.m_237113_("§cWorld '" + worldName + "' is not imported."));
            return 0;
        }

        // Same parsing as in setPVP. For example, "ON" gives true and "off" or "no" gives false.
        boolean value = valueStr.equalsIgnoreCase("true") || valueStr.equalsIgnoreCase("on");
        WorldManager.setWorldKeepInventory(worldName, value);
        source.m_288197_(() -> Component.m_237113_("§aKeepInventory set to " + value + " for '" + worldName + "'"), true);
        return 1;
    }

    /**
     * Teleport a player back to main world (overworld).
     * Usage: /multiworld home <player>
     */
    private static int teleportPlayerHome(CommandContext<CommandSourceStack> context) {
        // Moves a selected player to the spawn of the level returned by m_129783_, which the
        // messages call the main world. The player keeps their current rotation.
        CommandSourceStack source = context.getSource();
        if (!source.m_6761_(2)) {
            source.m_81352_(Component.m_237113_("§cNo permission."));
            return 0;
        }

        try {
            ServerPlayer target = EntityArgument.m_91474_(context, "player");
            ServerLevel overworld = source.m_81377_().m_129783_();

            // Check if player is already in overworld
            if (target.m_9236_().m_46472_().equals(overworld.m_46472_())) {
                source.m_81352_(Component.m_237113_("§c" + target.m_7755_().getString() + " is already in the main world."));
                return 0;
            }

            // The destination is always that level's own spawn values. Custom spawns stored by
            // WorldManager apply only to imported worlds and are not consulted here.
            double spawnX = overworld.m_6106_().m_6789_();
            double spawnY = overworld.m_6106_().m_6527_();
            double spawnZ = overworld.m_6106_().m_6526_();
            target.m_8999_(overworld, spawnX, spawnY, spawnZ, target.m_146908_(), target.m_146909_());
            
            source.m_288197_(() -> Component.m_237113_("§aTeleported §6" + target.m_7755_().getString() + "§a back to the main world."), true);
            target.m_5661_(Component.m_237113_("§aYou have been teleported back to the main world."), false);
            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("§cError: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Teleport yourself back to main world (overworld).
     * Usage: /multiworld home
     */
    private static int teleportHome(CommandContext<CommandSourceStack> context) {
        // The self-service form of home. It resolves the executing player and has no m_6761_ gate,
        // unlike teleportPlayerHome.
        CommandSourceStack source = context.getSource();

        try {
            ServerPlayer player = source.m_81375_();
            ServerLevel overworld = source.m_81377_().m_129783_();

            // Check if player is already in overworld
            if (player.m_9236_().m_46472_().equals(overworld.m_46472_())) {
                source.m_81352_(Component.m_237113_("§cYou are already in the main world."));
                return 0;
            }

            double spawnX = overworld.m_6106_().m_6789_();
            double spawnY = overworld.m_6106_().m_6527_();
            double spawnZ = overworld.m_6106_().m_6526_();
            // The player's current rotation is kept, so only the position changes on arrival.
            player.m_8999_(overworld, spawnX, spawnY, spawnZ, player.m_146908_(), player.m_146909_());
            
            source.m_288197_(() -> Component.m_237113_("§aTeleported back to the main world."), false);
            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("§cError: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Enable/disable adventure mode for a world.
     * When enabled, players cannot break blocks but can still hit entities (mobs/animals).
     * Usage: /multiworld gamerule adventuremode <worldname> <true|false>
     */
    private static int setAdventureMode(CommandContext<CommandSourceStack> context) {
        // Unlike PVP and keep-inventory, this flag is written to the live level's game rules. The
        // world therefore has to be loaded, not just imported.
        CommandSourceStack source = context.getSource();
        if (!source.m_6761_(2)) {
            source.m_81352_(Component.m_237113_("§cNo permission."));
            return 0;
        }

        String worldName = StringArgumentType.getString(context, "worldname");
        String valueStr = StringArgumentType.getString(context, "value");

        if (!WorldManager.isWorldImported(worldName)) {
            source.m_81352_(Component.m_237113_("§cWorld '" + worldName + "' is not imported."));
            return 0;
        }

        // getWorldLevel does not create a level, so a world whose dimension failed to load at
        // import gets "not loaded yet" and 0. The teleport handlers would attempt creation
        // instead.
        ServerLevel level = DimensionLoader.getWorldLevel(worldName);
        if (level == null) {
            source.m_81352_(Component.m_237113_("§cWorld '" + worldName + "' is not loaded yet."));
            return 0;
        }

        // Same "true"/"on" parsing as the other toggles. Any other word disables adventure mode.
        boolean value = valueStr.equalsIgnoreCase("true") || valueStr.equalsIgnoreCase("on");
        // The rule is looked up on this level's own GameRules using the
        // MultiWorld.RULE_ADVENTURE_MODE key, so the setting belongs to that ServerLevel rather
        // than to WorldManager data.
        GameRules.BooleanValue rule = level.m_46469_().m_46170_(MultiWorld.RULE_ADVENTURE_MODE);
        // The server is passed as the second argument of m_46246_ together with the new value.
        rule.m_46246_(value, source.m_81377_());

        if (value) {
            source.m_288197_(() -> Component.m_237113_("§aAdventure mode §aenabled§a for '" + worldName + "' — players can hit entities but not break blocks."), true);
        } else {
            source.m_288197_(() -> Component.m_237113_("§aAdventure mode §cdisabled§a for '" + worldName + "'."), true);
        }
        return 1;
    }

    /**
     * Prints three independent views for comparison: names recorded by WorldManager, names with a
     * live level in DimensionLoader, and every level the server itself holds. An imported name
     * missing from the second list is a world whose dimension is not live.
     */
    private static int debugWorlds(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        source.m_288197_(() -> Component.m_237113_("§6=== MultiWorld Debug ==="), false);

        Collection<String> imported = WorldManager.getImportedWorlds();
        // The count and the entries come from the same collection reference, captured once at the
        // line before, so both describe the same snapshot.
        source.m_288197_(() -> Component.m_237113_("§eImported: " + imported.size()), false);
        for (String w : imported) {
            source.m_288197_(() -> Component.m_237113_("  §7- " + w), false);
        }

        // Only the map keys are printed. The ServerLevel values are used just for the count of
        // live dimensions.
        Map<String, ServerLevel> loaded = DimensionLoader.getLoadedWorlds();
        source.m_288197_(() -> Component.m_237113_("§eLive dimensions: " + loaded.size()), false);
        for (Map.Entry<String, ServerLevel> entry : loaded.entrySet()) {
            source.m_288197_(() -> Component.m_237113_("  §a- " + entry.getKey()), false);
        }

        source.m_288197_(() -> Component.m_237113_("§eAll server levels:"), false);
        // m_129785_ supplies the server's levels, and each is printed through its m_46472_ key.
        // That includes the main world and any other levels the server holds, not only those from
        // DimensionLoader.
        for (ServerLevel level : source.m_81377_().m_129785_()) {
            source.m_288197_(() -> Component.m_237113_("  §b- " + level.m_46472_()), false);
        }

        return 1;
    }
}
