// Stand-in of a Forge class, written for this project from the mod's calls (see README).
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a mod's main class; value is the mod id. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    String value();

    /** Marks a class whose static @SubscribeEvent methods the loader registers on the bus. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface EventBusSubscriber {
        /**
         * No defaults here; in Forge modid and bus are optional.
         */
        String modid();

        Bus bus();

        enum Bus {
            FORGE, MOD
        }
    }
}
