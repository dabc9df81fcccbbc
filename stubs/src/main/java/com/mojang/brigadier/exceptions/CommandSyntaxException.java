// Stand-in for Mojang's Brigadier (not served here): the checked exception thrown for bad command input.
package com.mojang.brigadier.exceptions;

/** A command could not be parsed or run; carries a plain message. */
public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String rawMessage;

    public CommandSyntaxException(String message) {
        super(message);
        this.rawMessage = message;
    }

    /** The message without any position context (the same text as {@link #getMessage()} here). */
    public String getRawMessage() {
        return rawMessage;
    }
}
