package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

/**
 * Stand-in for the game's Mob: goal and target selectors (goals registered at construction on the
 * server, run each server tick), a target, straight-line navigation and a look control.
 */
public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected int f_21364_;
    private LivingEntity target;
    private boolean persistenceRequired;
    private final LookControl lookControl;
    private final PathNavigation navigation;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.navigation = new PathNavigation(this);
        if (level != null && !level.f_46443_) {
            this.m_8099_();
        }
    }

    protected void m_8099_() {
    }

    public LivingEntity m_5448_() {
        return this.target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public PathNavigation m_21573_() {
        return this.navigation;
    }

    public LookControl m_21563_() {
        return this.lookControl;
    }

    public void m_21530_() {
        this.persistenceRequired = true;
    }

    /** setMaxUpStep: not kept; the stand-in's collision does not step up. */
    public void m_274367_(float maxUpStep) {
    }

    protected boolean m_8028_() {
        return false;
    }

    @Override
    protected void serverAiStep() {
        // The game's Mob also ticks sensing, move and jump controls here; this stub skips them.
        this.f_21346_.tick();
        this.f_21345_.tick();
        this.navigation.tick();
        this.lookControl.tick();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Mob adds only this flag here; the game's Mob also saves equipment, drop chances and
        // leash.
        tag.m_128379_("PersistenceRequired", this.persistenceRequired);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.persistenceRequired = tag.m_128471_("PersistenceRequired");
    }
}
