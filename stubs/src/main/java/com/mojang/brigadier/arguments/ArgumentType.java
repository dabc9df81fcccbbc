// Stand-in for Mojang's Brigadier (not served here): the parser for one kind of command argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Parses a value of type T from the reader's cursor, advancing past what it consumed. */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
