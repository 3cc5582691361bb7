// Stand-in for Minecraft's EntityArgument: @s, @p, @a or a player name.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final SimpleCommandExceptionType NO_ENTITY = new SimpleCommandExceptionType(Component.m_237115_("argument.entity.notfound.entity"));
    private static final DynamicCommandExceptionType UNKNOWN_SELECTOR = new DynamicCommandExceptionType(s -> Component.m_237110_("argument.entity.selector.unknown", s));

    public record Selector(String token) {
        List<Entity> select(CommandSourceStack source) {
            List<Entity> found = new ArrayList<>();
            List<ServerPlayer> players = source.m_81377_() == null ? List.of() : source.m_81377_().m_6846_().m_11314_();
            switch (token) {
                case "@s" -> {
                    if (source.m_81373_() != null) {
                        found.add(source.m_81373_());
                    }
                }
                // Uses the source if it is a player, else the first player listed; Minecraft picks
                // the player nearest the source's position.
                case "@p" -> {
                    if (source.m_81373_() instanceof ServerPlayer self) {
                        found.add(self);
                    } else if (!players.isEmpty()) {
                        found.add(players.get(0));
                    }
                }
                case "@a" -> found.addAll(players);
                // Names match exactly here; Minecraft's player-name lookup ignores case.
                default -> players.stream().filter(p -> p.m_7755_().getString().equals(token)).findFirst().ifPresent(found::add);
            }
            return found;
        }
    }

    public static EntityArgument m_91460_() {
        return new EntityArgument();
    }

    public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<Entity> found = context.getArgument(name, Selector.class).select(context.getSource());
        if (found.isEmpty()) {
            throw NO_ENTITY.create();
        }
        return found;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String token = reader.readUnquotedString();
        // @e and @r are rejected as unknown here, though Minecraft accepts them.
        if (token.startsWith("@") && !List.of("@s", "@p", "@a").contains(token) || token.isEmpty()) {
            reader.setCursor(start);
            throw UNKNOWN_SELECTOR.create(token);
        }
        return new Selector(token);
    }
}
