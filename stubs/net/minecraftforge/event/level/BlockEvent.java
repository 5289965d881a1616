// Stand-in of a Forge class, written for this project from the mod's calls (see README).
package net.minecraftforge.event.level;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    /** A player breaking the block where they stand; cancelling it keeps the block. */
    public static class BreakEvent extends BlockEvent {
        private final Player player;

        /**
         * Unlike Forge's, takes no level, position or block state.
         */
        public BreakEvent(Player player) {
            this.player = player;
        }

        public Player getPlayer() {
            return player;
        }
    }
}
