package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in for the game's ItemStack: an item with a count, an NBT tag (damage under "Damage",
 * custom name under display/Name) and use(), which hands a use to the item.
 */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        // Still gives the item when the count is zero or less; the game gives air for any empty
        // stack.
        return isEmptyItem() ? Items.AIR : item;
    }

    private boolean isEmptyItem() {
        return item == null || item == Items.AIR;
    }

    public boolean m_41619_() {
        return this == f_41583_ || isEmptyItem() || count <= 0;
    }

    public boolean m_150930_(Item other) {
        return getItem() == other;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        if (this != f_41583_) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        m_41764_(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public boolean m_41782_() {
        // An empty compound still counts as a tag here; the game also requires the tag to hold
        // something.
        return !m_41619_() && tag != null;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            m_41751_(new CompoundTag());
        }
        return tag;
    }

    public void m_41751_(CompoundTag tag) {
        if (this != f_41583_) {
            this.tag = tag;
        }
    }

    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) {
            copy.tag = (CompoundTag) tag.m_6426_();
        }
        return copy;
    }

    public int getMaxDamage() {
        return getItem().getMaxDamage();
    }

    public boolean isDamageableItem() {
        return !m_41619_() && getItem().canBeDepleted() && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    /** Wears the stack by amount (server side, not for creative players); at full wear calls onBroken and uses up one item. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (entity.m_9236_().f_46443_ || !isDamageableItem()) {
            return;
        }
        if (entity instanceof Player player && player.m_7500_()) {
            return;
        }
        if (amount <= 0) {
            return;
        }
        // Every point of wear lands here; in the game Unbreaking may skip each point by chance.
        int damage = m_41773_() + amount;
        m_41721_(damage);
        if (damage >= getMaxDamage()) {
            onBroken.accept(entity);
            shrink(1);
            m_41721_(0);
        }
    }

    public boolean isEnchanted() {
        return tag != null && tag.m_128425_("Enchantments", 9) && tag.m_128437_("Enchantments", 10).size() > 0;
    }

    public boolean isFoil() {
        return !m_41619_() && getItem().m_5812_(this);
    }

    public ItemStack m_41714_(Component name) {
        if (name == null) {
            if (tag != null && tag.m_128425_("display", 10)) {
                tag.m_128469_("display").m_128473_("Name");
            }
            return this;
        }
        CompoundTag display = m_41784_().m_128469_("display");
        display.m_128359_("Name", Component.Serializer.m_130703_(name));
        tag.m_128365_("display", display);
        return this;
    }

    /** The extra tooltip lines the item adds (appendHoverText). */
    public List<Component> getTooltipLines(Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        getItem().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        return lines;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().m_7203_(level, player, hand);
    }

    public boolean isEnchantable() {
        return getItem().m_8120_(this) && !isEnchanted();
    }

    /** Writes id, Count and tag as the game saves stacks. */
    public CompoundTag save(CompoundTag out) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(getItem());
        out.m_128359_("id", key == null ? "minecraft:air" : key.toString());
        // Count is written as an int here; the game writes it as a byte.
        out.m_128405_("Count", m_41613_());
        if (tag != null) {
            out.m_128365_("tag", tag.m_6426_());
        }
        return out;
    }

    public static ItemStack of(CompoundTag in) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(in.m_128461_("id")));
        if (item == null || item == Items.AIR) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
        if (in.m_128425_("tag", 10)) {
            stack.tag = (CompoundTag) in.m_128469_("tag").m_6426_();
        }
        return stack;
    }

    @Override
    public String toString() {
        return m_41613_() + " " + getItem();
    }
}
