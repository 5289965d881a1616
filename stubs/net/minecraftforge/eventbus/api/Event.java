// Stand-in of a Forge class, written for this project from the mod's calls (see README).
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Forge throws for non-cancelable events.
     */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
