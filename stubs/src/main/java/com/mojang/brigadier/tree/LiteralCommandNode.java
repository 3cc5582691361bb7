// Stand-in for Brigadier's LiteralCommandNode.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> context) throws CommandSyntaxException {
        if (!reader.getRemaining().split(" ", 2)[0].equals(literal)) {
            // The message matches Brigadier's literalIncorrect error, but this stub uses a null
            // exception type and no cursor context.
            throw new CommandSyntaxException(null, new LiteralMessage("Expected literal " + literal));
        }
        reader.setCursor(reader.getCursor() + literal.length());
    }
}
