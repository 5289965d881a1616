// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Lifecycle;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.WorldOptions;

/** A world's level data, read from the Data compound of its level.dat. */
public class PrimaryLevelData {
    private final CompoundTag data;

    public PrimaryLevelData(CompoundTag data) {
        this.data = data;
    }

    /** Found by DimensionLoader through reflection; the stand-in needs only the Data compound. */
    private static PrimaryLevelData parse(Object registries, Lifecycle lifecycle, CompoundTag data) {
        return new PrimaryLevelData(data);
    }

    public int m_6789_() {
        return data.m_128451_("SpawnX");
    }

    public int m_6527_() {
        return data.m_128451_("SpawnY");
    }

    public int m_6526_() {
        return data.m_128451_("SpawnZ");
    }

    /** Whether this is a debug world; the stand-in has none. */
    public boolean m_7513_() {
        return false;
    }

    public WorldOptions m_246337_() {
        return new WorldOptions(data.m_128469_("WorldGenSettings").m_128454_("seed"));
    }

    public Lifecycle m_6645_() {
        // Always stable here; Minecraft returns the lifecycle the data was parsed with.
        return Lifecycle.stable();
    }
}
