// Stand-in for brigadier's CommandSyntaxException (see README: stubs/ replaces brigadier).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }

    public static CommandSyntaxException unknownCommand() {
        return new CommandSyntaxException("Unknown or incomplete command, see below for error");
    }
}
