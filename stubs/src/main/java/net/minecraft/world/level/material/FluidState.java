package net.minecraft.world.level.material;

/** Stand-in for the game's FluidState: only whether a block holds fluid. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState(false);
    public static final FluidState LIQUID = new FluidState(true);

    private final boolean liquid;

    private FluidState(boolean liquid) {
        this.liquid = liquid;
    }

    public boolean m_76178_() {
        return !this.liquid;
    }
}
