// Stand-in of a Minecraft class, written for this project from the mod's calls (see README).
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/** One level's rule values; the rules themselves are registered once, for every level. */
public class GameRules {
    private static final Map<Key<?>, Type<?>> RULES = new LinkedHashMap<>();

    static {
        m_46189_("keepInventory", Category.PLAYER, BooleanValue.m_46250_(false));
        m_46189_("randomTickSpeed", Category.PLAYER, new Type<>(() -> new IntegerValue(3)));
    }

    private final Map<Key<?>, Object> values = new HashMap<>();

    public static <T> Key<T> m_46189_(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name);
        // A duplicate name adds a second rule here; Minecraft throws on one.
        RULES.put(key, type);
        return key;
    }

    @SuppressWarnings("unchecked")
    public static void m_46164_(GameRuleTypeVisitor visitor) {
        // Rules come in registration order with only the typed visit here; Minecraft sorts them by
        // name and first calls the visitor's generic visit.
        RULES.forEach((key, type) -> {
            if (type.factory.get() instanceof BooleanValue) {
                visitor.m_6891_((Key<BooleanValue>) key, (Type<BooleanValue>) type);
            } else {
                visitor.m_6894_((Key<IntegerValue>) key, (Type<IntegerValue>) type);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T> T m_46170_(Key<T> key) {
        return (T) values.computeIfAbsent(key, k -> RULES.get(k).factory.get());
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).value;
    }

    public int m_46215_(Key<IntegerValue> key) {
        return m_46170_(key).value;
    }

    public enum Category {
        PLAYER
    }

    public static final class Key<T> {
        private final String name;

        private Key(String name) {
            this.name = name;
        }

        public String m_46328_() {
            return name;
        }
    }

    /** Makes a rule's value at its default. */
    public static final class Type<T> {
        private final Supplier<T> factory;

        private Type(Supplier<T> factory) {
            this.factory = factory;
        }
    }

    public static class BooleanValue {
        private boolean value;

        private BooleanValue(boolean value) {
            this.value = value;
        }

        public static Type<BooleanValue> m_46250_(boolean defaultValue) {
            return new Type<>(() -> new BooleanValue(defaultValue));
        }

        public void m_46246_(boolean value, MinecraftServer server) {
            // The server is ignored here; Minecraft runs the rule's change callback with it.
            this.value = value;
        }
    }

    public static class IntegerValue {
        private int value;

        private IntegerValue(int value) {
            this.value = value;
        }

        public void m_151489_(int value, MinecraftServer server) {
            this.value = value;
        }
    }

    public interface GameRuleTypeVisitor {
        void m_6891_(Key<BooleanValue> key, Type<BooleanValue> type);

        void m_6894_(Key<IntegerValue> key, Type<IntegerValue> type);
    }
}
