// Stand-in of a Brigadier class, written for this project from the mod's calls (see README).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Runs the first command whose path through the tree takes every word of the input. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        // Brigadier reads input with a StringReader and allows quoted strings; this stub splits on
        // spaces and throws one generic message when no path takes every word.
        Command<S> command = match(roots, input.trim().split(" +"), 0, arguments);
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return command.run(new CommandContext<>(source, arguments));
    }

    /** Tries the nodes in the order added, backing out of a branch that cannot take the rest. */
    private Command<S> match(List<? extends ArgumentBuilder<S, ?>> nodes, String[] words, int index,
                             Map<String, Object> arguments) {
        for (ArgumentBuilder<S, ?> node : nodes) {
            Map<String, Object> parsed = new HashMap<>(arguments);
            if (!node.accepts(words[index], parsed)) {
                continue;
            }
            Command<S> command = index + 1 == words.length
                    ? node.getCommand()
                    : match(node.getChildren(), words, index + 1, parsed);
            if (command != null) {
                arguments.putAll(parsed);
                return command;
            }
        }
        return null;
    }
}
