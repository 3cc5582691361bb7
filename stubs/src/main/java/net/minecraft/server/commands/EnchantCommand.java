// Stand-in for Minecraft's EnchantCommand: vanilla /enchant, limited by each enchantment's own maximum.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantCommand {
    private static final Dynamic2CommandExceptionType LEVEL = new Dynamic2CommandExceptionType((a, b) -> Component.m_237110_("commands.enchant.failed.level", a, b));

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("enchant").requires(s -> s.m_6761_(2))
            .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                .then(Commands.m_82129_("enchantment", ResourceLocationArgument.m_106984_())
                    .executes(c -> enchant(c, 1))
                    .then(Commands.m_82129_("level", IntegerArgumentType.integer(0))
                        .executes(c -> enchant(c, IntegerArgumentType.getInteger(c, "level")))))));
    }

    private static int enchant(CommandContext<CommandSourceStack> context, int level) throws CommandSyntaxException {
        Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(ResourceLocationArgument.m_107011_(context, "enchantment"));
        if (level > enchantment.m_6586_()) {
            throw LEVEL.create(level, enchantment.m_6586_());
        }
        int applied = 0;
        for (Entity entity : EntityArgument.m_91461_(context, "targets")) {
            // Enchantments already on the item aren't checked for compatibility here, as vanilla
            // /enchant does.
            if (entity instanceof LivingEntity living && enchantment.m_6081_(living.m_21205_())) {
                living.m_21205_().m_41663_(enchantment, level);
                applied++;
            }
        }
        int count = applied;
        // This always sends the multiple-target message with the applied count, and gives no error
        // at zero; vanilla uses the single-target message for one target and fails when nothing
        // changed.
        context.getSource().m_288197_(() -> Component.m_237110_("commands.enchant.success.multiple", enchantment.m_44700_(level), count), true);
        return applied;
    }
}
