// Stand-in for Minecraft's GiveCommand (vanilla /give <targets> <item> [count], no NBT).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class GiveCommand {
    private static final DynamicCommandExceptionType UNKNOWN_ITEM = new DynamicCommandExceptionType(id -> Component.m_237110_("argument.item.id.invalid", id));

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("give").requires(s -> s.m_6761_(2))
            .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                .then(Commands.m_82129_("item", ResourceLocationArgument.m_106984_())
                    .executes(c -> give(c, 1))
                    .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                        .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
    }

    private static int give(CommandContext<CommandSourceStack> context, int count) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.m_107011_(context, "item");
        Item item = ForgeRegistries.ITEMS.containsKey(id) ? ForgeRegistries.ITEMS.getValue(id) : null;
        if (item == null) {
            throw UNKNOWN_ITEM.create(id);
        }
        int given = 0;
        for (Entity entity : EntityArgument.m_91461_(context, "targets")) {
            if (entity instanceof ServerPlayer player) {
                // This makes one stack of the whole count; vanilla splits the count into stacks of
                // the item's maximum size and rejects more than a hundred stacks.
                ItemStack stack = new ItemStack(item, count);
                if (!player.m_150109_().m_36054_(stack)) {
                    player.m_36176_(stack, false);
                }
                given++;
                // This is sent once for each player; vanilla sends one message, in the
                // multiple-target form when there are several targets.
                context.getSource().m_288197_(() -> Component.m_237110_("commands.give.success.single", count, Component.m_237113_("[").m_7220_(new ItemStack(item).m_41786_()).m_130946_("]"), player.m_5446_()), true);
            }
        }
        return given;
    }
}
