// Stand-in for Minecraft 1.21.1 (not served here): EntityArgumentType.player(): a player name, found among the online players.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2186 implements ArgumentType<String> {
    public static class_2186 method_9305() { return new class_2186(); }

    @Override public String parse(StringReader reader) throws CommandSyntaxException {
        return reader.readUnquotedString();
    }

    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        String wanted = context.getArgument(name, String.class);
        for (class_3222 p : context.getSource().method_9211().method_3760().method_14571()) {
            if (p.method_7334().getName().equals(wanted)) return p;
        }
        throw new CommandSyntaxException("No player was found");
    }
}
