/*
 * Runs the mod from text lines. The constructor creates the mod, registers its event subscribers,
 * registers commands into the server's dispatcher and posts the starting and started events. After
 * that, run splits each line and either posts a player event or hands a command to the dispatcher.
 * Players live in the server's player map by name, while the permission level given at join is
 * kept here and reused by every later as line. main feeds standard input to run until stop or the
 * end of input, and the stopping event is posted either way.
 */
package com.taldavex.voidsworld.example;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.taldavex.voidsworld.MultiWorld;
import com.taldavex.voidsworld.events.ServerLifecycleEvents;
import com.taldavex.voidsworld.events.WorldGameRuleEvents;
import com.taldavex.voidsworld.events.WorldLoadEvents;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

/**
 * Plays the server's part for the mod on the stand-in host: loads the mod as Forge would, starts
 * the server, then reads lines from standard input:
 * join NAME [LEVEL] | as NAME COMMAND | break NAME | stop | COMMAND (run by the console).
 */
public class ConsoleServer {
    private final MinecraftServer server;
    private final CommandSourceStack consoleSource;
    /**
     * Permission level per player name: written by join and read by as, which only accepts names
     * already in the server's player map.
     */
    private final Map<String, Integer> permissionLevels = new HashMap<>();

    public ConsoleServer(MinecraftServer server) {
        this.server = server;
        // No player is attached, so tp or home without a player name fails from the console, as
        // consoleCommandThatNeedsAPlayer expects.
        this.consoleSource = new CommandSourceStack(server, null, 4);
        // Constructed as Forge constructs the mod on load; the reference itself is not kept.
        new MultiWorld();
        // Each class is registered, not an instance, so only its static listeners receive events.
        for (Class<?> subscriber : List.of(MultiWorld.ServerEvents.class, ServerLifecycleEvents.class,
                WorldLoadEvents.class, WorldGameRuleEvents.class)) {
            MinecraftForge.EVENT_BUS.register(subscriber);
        }
        // Posted in Forge's order: commands go into the dispatcher first, then the starting and
        // started events run. The lifecycle tests expect configs loaded and dimensions live by the
        // time this constructor returns.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    /** Runs one line of input; false once the server has stopped. */
    public boolean run(String line) {
        // At most three parts (the verb, a name and the rest), so the command after as NAME keeps
        // its spaces; for "as alex multiworld tp x", words[2] is "multiworld tp x".
        String[] words = line.trim().split(" +", 3);
        // Looked up for every verb, even console commands, where words[1] is just the command's
        // second word; only join, as and break use it.
        ServerPlayer player = words.length > 1 ? server.players.get(words[1]) : null;
        switch (words[0]) {
            case "join" -> {
                // The level must be one digit from 0 to 4; "join alex 7" is refused, and so is
                // "join alex 2 extra", since words[2] is then "2 extra".
                if (words.length < 2 || (words.length > 2 && !words[2].matches("[0-4]"))) {
                    return console("usage: join <name> [level 0-4]");
                }
                // A second join replaces the level but keeps the existing player object, so its
                // game mode survives while the login event fires again.
                permissionLevels.put(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                player = server.players.computeIfAbsent(words[1], name -> new ServerPlayer(server, name));
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
            }
            case "as" -> {
                if (player == null || words.length < 3) {
                    return console("usage: as <name of a player who joined> <command>");
                }
                // A fresh source per command carries the player and the level stored at join.
                command(new CommandSourceStack(server, player, permissionLevels.get(words[1])), words[2]);
            }
            case "break" -> {
                if (player == null) {
                    return console("usage: break <name of a player who joined>");
                }
                // Forge's post returns true when a listener cancelled the event.
                boolean cancelled = MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player));
                player.m_5661_(Component.m_237113_(cancelled ? "(block break cancelled)" : "(block broken)"), false);
            }
            case "stop" -> {
                MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
                return false;
            }
            // Any other first word runs the whole trimmed line as a console command, e.g.
            // "multiworld list".
            default -> command(consoleSource, line.trim());
        }
        return true;
    }

    private void command(CommandSourceStack source, String command) {
        try {
            // A leading slash is dropped, so "/multiworld remove Lobby" runs the same as without
            // it.
            server.dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            // Only syntax errors are caught and reported to the source; any other exception from a
            // command propagates out of run.
            source.m_81352_(Component.m_237113_(e.getMessage()));
        }
    }

    private boolean console(String text) {
        consoleSource.m_81352_(Component.m_237113_(text));
        // Returns true so that run keeps reading after a usage message.
        return true;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: ConsoleServer <server folder>");
            System.exit(2);
        }
        MinecraftServer server = new MinecraftServer(new File(args[0]));
        // Drops each section sign and the character after it, so "§aTeleported" prints as
        // "Teleported".
        server.output = line -> System.out.println(line.replaceAll("§.", ""));
        ConsoleServer console = new ConsoleServer(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Blank lines are skipped; run returns false only for stop, which ends main at once.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank() && !console.run(line)) {
                return;
            }
        }
        // End of input without stop still posts the stopping event, so configs are saved either
        // way.
        console.run("stop");
    }
}
