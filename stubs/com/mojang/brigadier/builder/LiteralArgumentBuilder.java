// Stand-in of a Brigadier class, written for this project from the mod's calls (see README).
package com.mojang.brigadier.builder;

import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    /**
     * Public here; Brigadier's constructor is protected, reached through literal(name).
     */
    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    @Override
    public boolean accepts(String word, Map<String, Object> arguments) {
        return literal.equals(word);
    }
}
