// Stand-in of a Brigadier class, written for this project from the mod's calls (see README).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A node of the command tree: its children, the command that ends here, and what word it takes. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;

    public T then(ArgumentBuilder<S, ?> child) {
        // Brigadier merges a child that has the same name into the existing node; here it is
        // appended as a second node and tried after the first.
        children.add(child);
        return self();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return self();
    }

    public List<ArgumentBuilder<S, ?>> getChildren() {
        return children;
    }

    public Command<S> getCommand() {
        return command;
    }

    /** Takes one word of a typed command, adding what it parses to the arguments; false if it does not fit. */
    public abstract boolean accepts(String word, Map<String, Object> arguments);

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
