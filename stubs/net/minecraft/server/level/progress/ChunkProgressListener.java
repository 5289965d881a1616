// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.server.level.progress;

/** Told of chunk loading progress; the stand-in's levels load no chunks. */
public interface ChunkProgressListener {
}
