package net.minecraftforge.eventbus.api;

/**
 * Stand-in for the game's Event: base of everything posted on a bus; carries the cancel flag.
 */
public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        this.canceled = cancel;
    }
}
