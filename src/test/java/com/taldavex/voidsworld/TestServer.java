/*
 * Wraps the server and ConsoleServer for tests. The constructor clears WorldManager, creates the
 * server on the folder and sends every output line into a list; run clears that list, feeds lines
 * to the console and returns them joined by newlines. writeWorld lays out a minimal saved world
 * that the mod can import.
 */
package com.taldavex.voidsworld;

import com.taldavex.voidsworld.example.ConsoleServer;
import com.taldavex.voidsworld.world.WorldManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The stand-in server on a folder, started and driven through the console example. */
class TestServer {
    final MinecraftServer server;
    final ConsoleServer console;
    private final List<String> output = new ArrayList<>();

    TestServer(Path dir) throws IOException {
        // The mod keeps its worlds in static maps: each test starts from none imported.
        WorldManager.clearImportedWorlds();
        server = new MinecraftServer(dir.toFile());
        // Unlike main, section codes are kept, so tests can match text such as "§cNo permission.".
        server.output = output::add;
        console = new ConsoleServer(server);
    }

    /** Runs console lines; returns what they printed, one line each. */
    String run(String... lines) {
        // Only lines printed by this call are returned; earlier output is dropped.
        output.clear();
        for (String line : lines) {
            // The boolean from run is ignored, so lines after stop still run.
            console.run(line);
        }
        return String.join("\n", output);
    }

    ServerPlayer player(String name) {
        return server.players.get(name);
    }

    /** A saved world: level.dat with its spawn and seed, and one region file. */
    static void writeWorld(Path folder, int spawnX, int spawnY, int spawnZ) throws IOException {
        CompoundBinaryTag data = CompoundBinaryTag.builder()
                .putString("LevelName", folder.getFileName().toString())
                .putInt("SpawnX", spawnX).putInt("SpawnY", spawnY).putInt("SpawnZ", spawnZ)
                .put("WorldGenSettings", CompoundBinaryTag.builder().putLong("seed", 99L).build())
                .build();
        Files.createDirectories(folder.resolve("region"));
        // The region file holds only text; tests check that it is copied, not what it contains.
        Files.writeString(folder.resolve("region/r.0.0.mca"), "region");
        // level.dat is a GZIP-compressed NBT compound with every field under Data.
        BinaryTagIO.writer().write(CompoundBinaryTag.builder().put("Data", data).build(),
                folder.resolve("level.dat"), BinaryTagIO.Compression.GZIP);
    }
}
