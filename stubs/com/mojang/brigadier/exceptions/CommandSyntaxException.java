// Stand-in of a Brigadier class, written for this project from the mod's calls (see README).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Brigadier's constructors take an exception type and a Message, not a String.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
