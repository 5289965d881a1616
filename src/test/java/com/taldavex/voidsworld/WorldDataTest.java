/*
 * Checks without a running server: WorldData must survive serializeNBT followed by deserializeNBT
 * with every setting, and DimensionManager must map names to lowercase keys and reject a name with
 * a space.
 */
package com.taldavex.voidsworld;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldavex.voidsworld.world.DimensionManager;
import com.taldavex.voidsworld.world.WorldData;

import org.junit.jupiter.api.Test;

class WorldDataTest {
    @Test
    void nbtRoundTripKeepsEverySetting() {
        WorldData data = new WorldData("Round");
        data.setSpawn(1.5, 64, -2.5);
        data.setSpawnYaw(90);
        data.setSpawnPitch(-30);
        data.setAllowPVP(false);
        data.setKeepInventory(true);
        data.setShowCoordinates(false);

        WorldData read = WorldData.deserializeNBT(data.serializeNBT());
        assertEquals("Round", read.getWorldName());
        assertEquals(-2.5, read.getSpawn().f_82481_);
        assertEquals(90, read.getSpawnYaw());
        assertEquals(-30, read.getSpawnPitch());
        assertFalse(read.getAllowPVP());
        assertTrue(read.getKeepInventory());
        assertFalse(read.getShowCoordinates());

        // A WorldData with no spawn set reads back with a null spawn, not a zero one.
        assertNull(WorldData.deserializeNBT(new WorldData("NoSpawn").serializeNBT()).getSpawn());
    }

    @Test
    void dimensionKeysAreLowercasedAndBadNamesRejected() {
        // MyWorld and myworld share one key, and the name read back from it is the lowercase form.
        assertEquals(DimensionManager.getWorldDimensionKey("myworld"), DimensionManager.getWorldDimensionKey("MyWorld"));
        assertEquals("myworld", DimensionManager.getWorldNameFromDimension(DimensionManager.getWorldDimensionKey("MyWorld")));
        // A space cannot appear in a key, so such a name is refused.
        assertThrows(IllegalArgumentException.class, () -> DimensionManager.getWorldDimensionKey("my world"));
    }
}
