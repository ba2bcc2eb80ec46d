package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the game's GameRules: named boolean rules with their defaults, settable per level. */
public class GameRules {
    public static final Key<BooleanValue> f_46132_ = new Key<>("mobGriefing", true);
    public static final Key<BooleanValue> f_46135_ = new Key<>("doMobLoot", true);

    private final Map<Key<BooleanValue>, Boolean> values = new HashMap<>();

    public boolean m_46207_(Key<BooleanValue> key) {
        return this.values.getOrDefault(key, key.defaultValue);
    }

    public void setBoolean(Key<BooleanValue> key, boolean value) {
        this.values.put(key, value);
    }

    /** A rule's name and default. */
    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() {
            return this.id;
        }
    }

    /** Marker for boolean rules. */
    public static final class BooleanValue {
        private BooleanValue() {
        }
    }
}
