package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game's AttributeInstance: a base value plus modifiers, combined as the game does
 * (additions, then multiplications of the base, then total multiplications), clamped to the range.
 */
public class AttributeInstance {
    private final Attribute attribute;
    private final double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public void addTransientModifier(AttributeModifier modifier) {
        modifiers.put(modifier.getId(), modifier);
    }

    public void removeModifier(UUID id) {
        modifiers.remove(id);
    }

    public double getValue() {
        return getValueWith(List.of());
    }

    /** The value as if the extra modifiers (for instance a held item's) were added too. */
    public double getValueWith(Collection<AttributeModifier> extra) {
        List<AttributeModifier> all = new ArrayList<>(modifiers.values());
        for (AttributeModifier modifier : extra) {
            if (!modifiers.containsKey(modifier.getId())) {
                all.add(modifier);
            }
        }
        double value = baseValue;
        for (AttributeModifier modifier : all) {
            if (modifier.getOperation() == AttributeModifier.Operation.ADDITION) {
                value += modifier.getAmount();
            }
        }
        double result = value;
        for (AttributeModifier modifier : all) {
            if (modifier.getOperation() == AttributeModifier.Operation.MULTIPLY_BASE) {
                result += value * modifier.getAmount();
            }
        }
        for (AttributeModifier modifier : all) {
            if (modifier.getOperation() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                result *= 1.0D + modifier.getAmount();
            }
        }
        return attribute.sanitizeValue(result);
    }
}
