// Stand-in for Mojang's Brigadier (not served here): the command tree owner that parses and runs input.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the command tree and executes input against it. Words are separated by single spaces;
 * at each node literal children are tried before argument children, with backtracking.
 */
public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR = ' ';

    private static final String UNKNOWN = "Unknown or incomplete command";
    private static final String INCORRECT = "Incorrect argument for command";
    private static final String TRAILING = "Expected whitespace to end one argument, but found trailing data";

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Builds the command and adds it to the root, merging with any same-named command. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(new StringReader(input), source);
    }

    public int execute(StringReader reader, S source) throws CommandSyntaxException {
        CommandContext<S> context = parse(reader, source);
        // Brigadier's execute also follows redirects and forks, but this stub runs just the single
        // command of the parsed context.
        return context.getCommand().run(context);
    }

    /** Parses the whole input to a runnable context, or throws the most relevant syntax error. */
    public CommandContext<S> parse(StringReader reader, S source) throws CommandSyntaxException {
        // Brigadier's parse returns a ParseResults and leaves errors to execute, but this stub
        // throws here the failure seen furthest into the input.
        Failure failure = new Failure();
        CommandContext<S> context = parseNode(root, reader, source, new LinkedHashMap<>(), failure, 0);
        if (context != null) {
            return context;
        }
        throw failure.error != null ? failure.error : new CommandSyntaxException(UNKNOWN);
    }

    private CommandContext<S> parseNode(CommandNode<S> node, StringReader reader, S source,
                                        Map<String, Object> arguments, Failure failure, int depth) {
        int start = reader.getCursor();
        boolean anyMatched = false;
        // Brigadier tries only the matching literal once one fits the next word, and compares
        // every successful branch. This stub also tries argument children when a literal's branch
        // fails, and returns the first branch that reaches a command.
        for (CommandNode<S> child : visibleChildren(node, source)) {
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                if (!child.parse(reader, childArguments)) {
                    continue;
                }
            } catch (CommandSyntaxException e) {
                failure.record(start, e, true);
                continue;
            }
            if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR) {
                failure.record(start, new CommandSyntaxException(TRAILING), true);
                continue;
            }
            anyMatched = true;
            if (!reader.canRead()) {
                if (child.getCommand() != null) {
                    return new CommandContext<>(source, reader.getString(), childArguments, child.getCommand());
                }
                failure.record(reader.getCursor(), new CommandSyntaxException(UNKNOWN), false);
                continue;
            }
            reader.skip();
            CommandContext<S> result = parseNode(child, reader, source, childArguments, failure, depth + 1);
            if (result != null) {
                return result;
            }
        }
        reader.setCursor(start);
        if (!anyMatched) {
            failure.record(start, new CommandSyntaxException(depth == 0 ? UNKNOWN : INCORRECT), false);
        }
        return null;
    }

    /** Children the source may use, literals first. */
    private List<CommandNode<S>> visibleChildren(CommandNode<S> node, S source) {
        List<CommandNode<S>> literals = new ArrayList<>();
        List<CommandNode<S>> others = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child.canUse(source)) {
                (child instanceof LiteralCommandNode ? literals : others).add(child);
            }
        }
        literals.addAll(others);
        return literals;
    }

    /** The failure seen furthest into the input; argument-type errors win ties. */
    private static final class Failure {
        private CommandSyntaxException error;
        private int position = -1;
        private boolean fromArgument;

        void record(int at, CommandSyntaxException e, boolean argumentError) {
            if (at > position || (at == position && argumentError && !fromArgument)) {
                error = e;
                position = at;
                fromArgument = argumentError;
            }
        }
    }
}
