// Stand-in for brigadier's CommandDispatcher (see README: stubs/ replaces brigadier).
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true);

    public CommandNode<S> getRoot() {
        return root;
    }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs a command line (without its leading slash) and returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        // Splits the line at spaces so each word is one argument in this stub, unlike brigadier,
        // where a quoted or greedy string argument can span several words.
        for (String word : input.trim().split(" +")) {
            node = node.parse(word, source, arguments);
        }
        if (node.getCommand() == null) {
            throw CommandSyntaxException.unknownCommand();
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
