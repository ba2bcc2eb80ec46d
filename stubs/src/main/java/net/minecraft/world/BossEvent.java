package net.minecraft.world;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for the game's BossEvent: a boss bar's name and progress (its colour is set but not kept: nothing here
 * draws the bar).
 */
public abstract class BossEvent {
    public enum BossBarColor { RED, GREEN, YELLOW, PURPLE }
    public enum BossBarOverlay { PROGRESS, NOTCHED_10 }

    protected Component name;
    protected float progress = 1.0F;

    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
    }

    public void m_6456_(Component name) {
        this.name = name;
    }

    public void m_142711_(float progress) {
        this.progress = progress;
    }

    public void m_6451_(BossBarColor color) {
    }

    public Component getName() {
        return this.name;
    }

    public float getProgress() {
        return this.progress;
    }
}
