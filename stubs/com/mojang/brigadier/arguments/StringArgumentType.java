// Stand-in of a Brigadier class, written for this project from the mod's calls (see README).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {
    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String word) {
        // Any word passes; Brigadier's word() allows only letters, digits and _-.+.
        return word;
    }
}
