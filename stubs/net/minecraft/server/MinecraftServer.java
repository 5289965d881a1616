// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.serialization.Lifecycle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.server.level.progress.ChunkProgressListenerFactory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.PrimaryLevelData;

/**
 * A server on a folder, with its main world in folder/world: the overworld, the levels that mods
 * add, the players who joined, and a command dispatcher. It runs no game loop.
 */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    public final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private final Executor executor = Runnable::run;
    private final ChunkProgressListenerFactory progressListenerFactory = radius -> new ChunkProgressListener() { };
    private final LevelStorageSource.LevelStorageAccess storageSource = new LevelStorageSource.LevelStorageAccess();
    private final MappedRegistry<LevelStem> levelStems = new MappedRegistry<>();
    private final RegistryAccess registryAccess = new RegistryAccess(Map.of(Registries.f_256862_, levelStems));
    private final File serverDirectory;
    private final PrimaryLevelData worldData;
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /** Receives every line that a player or the console is told. */
    public Consumer<String> output = System.out::println;

    public MinecraftServer(File serverDirectory) throws IOException {
        this.serverDirectory = serverDirectory;
        File levelDat = new File(serverDirectory, "world/level.dat");
        // A missing level.dat gives empty data here, so spawn and seed read as 0; Minecraft makes
        // a new world from the server's settings.
        worldData = new PrimaryLevelData(levelDat.exists() ? NbtIo.m_128937_(levelDat).m_128469_("Data") : new CompoundTag());
        LevelStem overworldStem = new LevelStem();
        // Only the overworld stem is registered here; Minecraft's registry also holds the nether
        // and the end, so those levels exist too.
        levelStems.m_255290_(LevelStem.f_63971_, overworldStem, Lifecycle.stable());
        levelStems.freeze();
        ResourceKey<Level> overworld = ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.parse("overworld"));
        levels.put(overworld, new ServerLevel(this, executor, storageSource, worldData, overworld, overworldStem,
                progressListenerFactory.m_9620_(11), false, BiomeManager.m_47877_(worldData.m_246337_().m_245499_()),
                List.of(), true, null));
    }

    public File m_6237_() {
        return serverDirectory;
    }

    public Path m_129843_(LevelResource resource) {
        // The world folder is always named world here; Minecraft takes its name from the server's
        // level-name setting.
        return serverDirectory.toPath().resolve("world").resolve(resource.path);
    }

    public ServerLevel m_129783_() {
        return levels.values().iterator().next();
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public PrimaryLevelData m_129910_() {
        return worldData;
    }

    /** Handed on to PrimaryLevelData's parse only. */
    public RegistryAccess m_129933_() {
        return registryAccess;
    }

    public RegistryAccess m_206579_() {
        return registryAccess;
    }
}
