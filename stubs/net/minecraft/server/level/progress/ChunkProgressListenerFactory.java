// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.server.level.progress;

@FunctionalInterface
public interface ChunkProgressListenerFactory {
    ChunkProgressListener m_9620_(int radius);
}
