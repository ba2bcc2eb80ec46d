package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.google.common.collect.Multimap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;

/**
 * Stand-in for the game's Player: inventory (main hand is the selected hotbar slot, off hand its
 * own slot), ender chest, item cooldowns, creative/spectator flags, messages shown to the player
 * (kept in clientMessages), inventory and ender chest saved with the player, and the plain
 * attack(Entity) action.
 */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private boolean creative;
    private boolean spectator;
    private AbstractContainerMenu containerMenu;
    public final List<ClientMessage> clientMessages = new ArrayList<>();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    /** The player's attribute set: living attributes, attack damage 1, movement speed 0.1. */
    public static AttributeSupplier.Builder createAttributes() {
        return new AttributeSupplier.Builder()
                .m_22268_(Attributes.f_22276_, Attributes.f_22276_.getDefaultValue())
                .m_22268_(Attributes.f_22278_, Attributes.f_22278_.getDefaultValue())
                .m_22268_(Attributes.f_22284_, Attributes.f_22284_.getDefaultValue())
                .m_22268_(Attributes.f_22285_, Attributes.f_22285_.getDefaultValue())
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.1D)
                .m_22268_(Attributes.f_22283_, Attributes.f_22283_.getDefaultValue())
                .m_22268_(Attributes.f_22282_, Attributes.f_22282_.getDefaultValue());
    }

    public String getPlayerName() {
        return name;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public PlayerEnderChestContainer m_36327_() {
        return enderChestInventory;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    public boolean m_7500_() {
        return creative;
    }

    @Override
    public boolean m_5833_() {
        return spectator;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    public void m_5661_(Component message, boolean actionBar) {
        clientMessages.add(new ClientMessage(message, actionBar));
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        // The game maps each armor slot to its armor stack, but here every slot other than the
        // main hand reads and writes the off hand.
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.f_35974_.set(inventory.selected, stack);
        } else {
            inventory.offhand.set(0, stack);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if ((creative || spectator) && !source.m_269533_(DamageTypeTags.f_268738_)) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    /**
     * The attack the game makes when the player hits an entity: AttackEntityEvent (cancel stops
     * it), then hurt with the attack damage including the main-hand item's modifiers, extra
     * knockback, and the item's hurtEnemy on a landed hit.
     */
    public void attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) {
            return;
        }
        if (!target.m_6097_()) {
            return;
        }
        // Unlike the game's attack, damage is not scaled by the attack cooldown, and there are no
        // critical hits, sweeps, enchantment bonuses or sprint knockback.
        ItemStack stack = this.m_21205_();
        float damage = (float) attributeWithMainHand(Attributes.f_22281_, stack);
        float knockback = (float) attributeWithMainHand(Attributes.f_22282_, stack);
        boolean hurt = target.m_6469_(this.m_269291_().m_269075_(this), damage);
        if (!hurt) {
            return;
        }
        if (knockback > 0.0F && target instanceof LivingEntity living) {
            double yaw = Math.toRadians(this.m_146908_());
            living.knockback(knockback * 0.5F, Math.sin(yaw), -Math.cos(yaw));
        }
        if (target instanceof LivingEntity living && !stack.m_41619_()) {
            stack.getItem().m_7579_(stack, living, this);
            if (stack.m_41619_()) {
                this.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            }
        }
    }

    private double attributeWithMainHand(Attribute attribute, ItemStack stack) {
        AttributeInstance instance = getAttribute(attribute);
        if (instance == null) {
            return attribute.getDefaultValue();
        }
        if (stack.m_41619_()) {
            return instance.getValue();
        }
        Multimap<Attribute, AttributeModifier> modifiers = stack.getItem().m_7167_(EquipmentSlot.MAINHAND);
        return instance.getValueWith(modifiers.get(attribute));
    }

    /**
     * The drop key: one item (or the whole stack) leaves the selected slot as a thrown item entity;
     * ItemTossEvent may cancel its spawning. Returns the entity, or null if nothing was thrown.
     */
    public ItemEntity dropSelected(boolean fullStack) {
        ItemStack selected = inventory.getSelected();
        if (selected.m_41619_()) {
            return null;
        }
        ItemStack thrown = selected.m_41777_();
        if (fullStack || selected.m_41613_() <= 1) {
            inventory.f_35974_.set(inventory.selected, ItemStack.f_41583_);
        } else {
            thrown.m_41764_(1);
            selected.m_41764_(selected.m_41613_() - 1);
        }
        ItemEntity entity = new ItemEntity(this.m_9236_(), this.m_20185_(), this.m_20188_() - 0.3D, this.m_20189_(), thrown);
        entity.m_32010_(40);
        // The game aims the throw from its yaw and pitch, with 0.1 added upward and a small random
        // spread; here it is just the look vector times 0.3.
        entity.m_20256_(this.m_20154_().m_82490_(0.3D));
        if (MinecraftForge.EVENT_BUS.post(new ItemTossEvent(entity, this))) {
            return null;
        }
        this.m_9236_().m_7967_(entity);
        return entity;
    }

    /** Opens a container menu for the player (PlayerContainerEvent.Open). */
    public void openMenu(AbstractContainerMenu menu) {
        if (containerMenu != null) {
            closeContainer();
        }
        containerMenu = menu;
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
    }

    /** Closes the open container menu (PlayerContainerEvent.Close). */
    public void closeContainer() {
        if (containerMenu != null) {
            AbstractContainerMenu menu = containerMenu;
            // In the game, closing calls the menu's removed and returns containerMenu to the
            // player's own inventory menu; here removed is not called and the field becomes null.
            containerMenu = null;
            MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, menu));
        }
    }

    @Override
    protected void dropAllDeathLoot(DamageSource source, List<ItemEntity> drops) {
        // Unlike the game, this does not check the keepInventory rule and does not first destroy
        // vanishing-cursed items.
        for (ItemStack stack : inventory.removeAll()) {
            ItemEntity drop = new ItemEntity(this.m_9236_(), this.m_20185_(), this.m_20188_() - 0.3D, this.m_20189_(), stack);
            drop.m_32010_(40);
            drops.add(drop);
        }
    }

    /** A dead player stays until PlayerList.respawn replaces it. */
    @Override
    protected void tickDeath() {
        this.deathTime++;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        cooldowns.tick();
        if (!this.m_9236_().f_46443_) {
            inventory.tick();
        }
    }

    /** Saves the inventory and ender chest as slot-numbered stacks ("Inventory", "EnderItems"). */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", saveSlots(inventory));
        tag.m_128365_("EnderItems", saveSlots(enderChestInventory));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        loadSlots(tag.m_128437_("Inventory", 10), inventory);
        loadSlots(tag.m_128437_("EnderItems", 10), enderChestInventory);
    }

    private static ListTag saveSlots(Container container) {
        ListTag list = new ListTag();
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (!stack.m_41619_()) {
                CompoundTag entry = stack.save(new CompoundTag());
                // The game stores Slot as a byte and numbers armor from 100 and the off hand at
                // 150; here it is an int over the 41 container slots.
                entry.m_128405_("Slot", slot);
                list.add(entry);
            }
        }
        return list;
    }

    private static void loadSlots(ListTag list, Container container) {
        // The game's inventory and ender chest loads empty every slot first; here slots missing
        // from the list keep what they held.
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = (CompoundTag) list.get(i);
            container.m_6836_(entry.m_128451_("Slot"), ItemStack.of(entry));
        }
    }

    /** A message shown to the player: on the action bar or in chat. */
    public record ClientMessage(Component message, boolean actionBar) {
    }
}
