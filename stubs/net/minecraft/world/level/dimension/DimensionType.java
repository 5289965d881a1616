// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.world.level.dimension;

/** Named only as a registry's entry type. */
public class DimensionType {
}
