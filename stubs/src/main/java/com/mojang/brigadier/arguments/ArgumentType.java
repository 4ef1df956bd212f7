// Stand-in for brigadier's ArgumentType (see README: stubs/ replaces brigadier). An argument is
// one word of the command line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
