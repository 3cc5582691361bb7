// Stand-in for Minecraft's EnchantCommand (vanilla /enchant, limited by each enchantment's own maximum).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.Collection;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantCommand {
    private static final DynamicCommandExceptionType UNKNOWN = new DynamicCommandExceptionType(id -> Component.m_237110_("argument.id.invalid", id));
    private static final Dynamic2CommandExceptionType LEVEL = new Dynamic2CommandExceptionType((a, b) -> Component.m_237110_("commands.enchant.failed.level", a, b));
    private static final SimpleCommandExceptionType FAILED = new SimpleCommandExceptionType(Component.m_237115_("commands.enchant.failed"));

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("enchant").requires(s -> s.m_6761_(2))
            .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                .then(Commands.m_82129_("enchantment", ResourceLocationArgument.m_106984_())
                    .executes(c -> enchant(c, 1))
                    .then(Commands.m_82129_("level", IntegerArgumentType.integer(0))
                        .executes(c -> enchant(c, IntegerArgumentType.getInteger(c, "level")))))));
    }

    private static int enchant(CommandContext<CommandSourceStack> context, int level) throws CommandSyntaxException {
        Collection<? extends Entity> targets = EntityArgument.m_91461_(context, "targets");
        Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(ResourceLocationArgument.m_107011_(context, "enchantment"));
        if (enchantment == null) {
            throw UNKNOWN.create(ResourceLocationArgument.m_107011_(context, "enchantment"));
        }
        if (level > enchantment.m_6586_()) {
            throw LEVEL.create(level, enchantment.m_6586_());
        }
        int applied = 0;
        for (Entity entity : targets) {
            if (entity instanceof LivingEntity living && !living.m_21205_().m_41619_() && enchantment.m_6081_(living.m_21205_())) {
                ItemStack stack = living.m_21205_();
                stack.m_41663_(enchantment, level);
                applied++;
            }
        }
        if (applied == 0) {
            throw FAILED.create();
        }
        context.getSource().m_288197_(() -> Component.m_237110_("commands.enchant.success.multiple", enchantment.m_44700_(level), targets.size()), true);
        return applied;
    }
}
