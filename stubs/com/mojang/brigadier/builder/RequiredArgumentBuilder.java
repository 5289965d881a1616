// Stand-in of a Brigadier class, written for this project from the mod's calls (see README).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    public RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public boolean accepts(String word, Map<String, Object> arguments) {
        try {
            arguments.put(name, type.parse(word));
            return true;
        } catch (CommandSyntaxException e) {
            // Brigadier reports this parse error; here the failure only makes the node not match.
            return false;
        }
    }
}
