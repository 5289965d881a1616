// Stand-in of a Brigadier class, written for this project from the mod's calls (see README).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Brigadier parses from a StringReader; this stub takes one word.
 */
public interface ArgumentType<T> {
    /** Reads one word of a command, or throws when the word is not of this type. */
    T parse(String word) throws CommandSyntaxException;
}
