/*
 * Holds one world's spawn point, spawn facing and three on/off rules, and converts them to and
 * from an NBT compound with matching key names.
 */
package com.taldavex.voidsworld.world;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

/**
 * Stores world-specific data for a MultiWorld world.
 * Contains spawn location, PVP settings, etc.
 */
public class WorldData {
    private final String worldName;
    /**
     * Null until set; while it is null, serializeNBT writes no spawn keys.
     */
    private Vec3 spawn;
    private int spawnYaw = 0;
    private int spawnPitch = 0;
    private boolean allowPVP = true;
    private boolean keepInventory = false;
    private boolean showCoordinates = true;

    public WorldData(String worldName) {
        this.worldName = worldName;
    }

    public String getWorldName() {
        return worldName;
    }

    // Spawn location
    public Vec3 getSpawn() {
        return spawn;
    }

    public void setSpawn(Vec3 spawn) {
        this.spawn = spawn;
    }

    /**
     * Builds a new Vec3, so each call replaces the spawn instead of changing the earlier object.
     */
    public void setSpawn(double x, double y, double z) {
        this.spawn = new Vec3(x, y, z);
    }

    public int getSpawnYaw() {
        return spawnYaw;
    }

    public void setSpawnYaw(int yaw) {
        this.spawnYaw = yaw;
    }

    public int getSpawnPitch() {
        return spawnPitch;
    }

    public void setSpawnPitch(int pitch) {
        this.spawnPitch = pitch;
    }

    // Settings
    public boolean getAllowPVP() {
        return allowPVP;
    }

    public void setAllowPVP(boolean allowPVP) {
        this.allowPVP = allowPVP;
    }

    public boolean getKeepInventory() {
        return keepInventory;
    }

    public void setKeepInventory(boolean keepInventory) {
        this.keepInventory = keepInventory;
    }

    public boolean getShowCoordinates() {
        return showCoordinates;
    }

    public void setShowCoordinates(boolean showCoordinates) {
        this.showCoordinates = showCoordinates;
    }

    /**
     * Serialize this data to NBT
     */
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("WorldName", this.worldName);
        
        // The three coordinate keys are written together or not at all, and deserializeNBT relies
        // on this by testing only SpawnX. For example, setSpawn(10, 64, -5) writes SpawnX 10,
        // SpawnY 64 and SpawnZ -5.
        if (spawn != null) {
            tag.m_128347_("SpawnX", spawn.f_82479_);
            tag.m_128347_("SpawnY", spawn.f_82480_);
            tag.m_128347_("SpawnZ", spawn.f_82481_);
        }
        
        tag.m_128405_("SpawnYaw", spawnYaw);
        tag.m_128405_("SpawnPitch", spawnPitch);
        tag.m_128379_("AllowPVP", allowPVP);
        tag.m_128379_("KeepInventory", keepInventory);
        tag.m_128379_("ShowCoordinates", showCoordinates);
        
        return tag;
    }

    /**
     * Deserialize from NBT
     */
    public static WorldData deserializeNBT(CompoundTag tag) {
        // Every field below is taken from the tag unconditionally, so the field defaults, such as
        // allowPVP true, hold only for objects made with the constructor; a read-back object takes
        // whatever the tag gives.
        WorldData data = new WorldData(tag.m_128461_("WorldName"));
        
        // Without SpawnX the spawn stays null, which matches a tag written while spawn was null.
        if (tag.m_128441_("SpawnX")) {
            data.spawn = new Vec3(
                tag.m_128459_("SpawnX"),
                tag.m_128459_("SpawnY"),
                tag.m_128459_("SpawnZ")
            );
        }
        
        data.spawnYaw = tag.m_128451_("SpawnYaw");
        data.spawnPitch = tag.m_128451_("SpawnPitch");
        data.allowPVP = tag.m_128471_("AllowPVP");
        data.keepInventory = tag.m_128471_("KeepInventory");
        data.showCoordinates = tag.m_128471_("ShowCoordinates");
        
        return data;
    }
}
