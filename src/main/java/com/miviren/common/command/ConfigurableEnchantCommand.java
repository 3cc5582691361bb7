/*
 * Builds a permission-gated enchant command on a supplied Brigadier dispatcher, and applies an
 * enchantment to the held items of targeted entities within limits from EnchantmentRules. register
 * wires the targets, enchantment id and optional level arguments to enchant, and uses level 1 when
 * no level is given. enchant checks the id, the enabled flag and the configured maximum before it
 * touches any entity. It then enchants each living target whose stack passes canApply. Failures
 * surface as command syntax exceptions, and the number of enchanted stacks becomes the command
 * result.
 */
package com.miviren.common.command;

import com.miviren.common.enchantment.EnchantmentRules;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.registries.ForgeRegistries;

public final class ConfigurableEnchantCommand {
	private static final DynamicCommandExceptionType INVALID_ENTITY = new DynamicCommandExceptionType(
		entityName -> Component.m_237110_("commands.enchant.failed.entity", entityName)
	);
	private static final DynamicCommandExceptionType NO_HELD_ITEM = new DynamicCommandExceptionType(
		entityName -> Component.m_237110_("commands.enchant.failed.itemless", entityName)
	);
	private static final DynamicCommandExceptionType INCOMPATIBLE_ITEM = new DynamicCommandExceptionType(
		itemName -> Component.m_237110_("commands.enchant.failed.incompatible", itemName)
	);
	/**
	 * Only this message uses the mod's own translation key; the others reuse the game's enchant
	 * and id-argument keys.
	 */
	private static final DynamicCommandExceptionType DISABLED_ENCHANTMENT = new DynamicCommandExceptionType(
		enchantmentName -> Component.m_237110_("miviren.command.enchant.disabled", enchantmentName)
	);
	private static final DynamicCommandExceptionType UNKNOWN_ENCHANTMENT = new DynamicCommandExceptionType(
		enchantmentId -> Component.m_237110_("argument.id.invalid", enchantmentId)
	);
	private static final Dynamic2CommandExceptionType INVALID_LEVEL = new Dynamic2CommandExceptionType(
		(requested, maximum) -> Component.m_237110_("commands.enchant.failed.level", requested, maximum)
	);
	private static final SimpleCommandExceptionType FAILED = new SimpleCommandExceptionType(
		Component.m_237115_("commands.enchant.failed")
	);

	private ConfigurableEnchantCommand() {
	}

	/**
	 * rootLiteral names the command root, so the same tree can be registered under any name.
	 * IntegerArgumentType.integer(0) rejects negative levels while parsing, so level 0 can still
	 * reach enchant.
	 */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher, String rootLiteral) {
		dispatcher.register(Commands.m_82127_(rootLiteral)
			.requires(source -> source.m_6761_(2))
			.then(Commands.m_82129_("targets", EntityArgument.m_91460_())
				.then(Commands.m_82129_("enchantment", ResourceLocationArgument.m_106984_())
					.executes(context -> enchant(
						context.getSource(),
						EntityArgument.m_91461_(context, "targets"),
						ResourceLocationArgument.m_107011_(context, "enchantment"),
						1
					))
					.then(Commands.m_82129_("level", IntegerArgumentType.integer(0))
						.executes(context -> enchant(
							context.getSource(),
							EntityArgument.m_91461_(context, "targets"),
							ResourceLocationArgument.m_107011_(context, "enchantment"),
							IntegerArgumentType.getInteger(context, "level")
						))))));
	}

	private static int enchant(
		CommandSourceStack source,
		Collection<? extends Entity> targets,
		ResourceLocation enchantmentId,
		int level
	) throws CommandSyntaxException {
		// An unregistered id comes back as null and is reported with the raw id string, since
		// there is no enchantment whose name could be shown.
		Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(enchantmentId);
		if (enchantment == null) {
			throw UNKNOWN_ENCHANTMENT.create(enchantmentId.toString());
		}
		if (!EnchantmentRules.isEnabled(enchantment)) {
			throw DISABLED_ENCHANTMENT.create(Component.m_237115_(enchantment.m_44704_()));
		}

		// Only the upper bound is checked here; with a configured maximum of 3, level 5 throws
		// with (5, 3), while level 0 passes.
		int configuredMaximum = EnchantmentRules.configuredMaxLevel(enchantment);
		if (level > configuredMaximum) {
			throw INVALID_LEVEL.create(level, configuredMaximum);
		}

		int applied = 0;
		// A failing target throws only when it is the sole target; with several targets, a bad one
		// is skipped so the rest can still be enchanted.
		for (Entity entity : targets) {
			if (entity instanceof LivingEntity livingEntity) {
				ItemStack stack = livingEntity.m_21205_();
				if (stack.m_41619_()) {
					if (targets.size() == 1) {
						throw NO_HELD_ITEM.create(livingEntity.m_7755_().getString());
					}
					continue;
				}
				if (!canApply(stack, enchantment)) {
					if (targets.size() == 1) {
						throw INCOMPATIBLE_ITEM.create(stack.m_41786_().getString());
					}
					continue;
				}

				stack.m_41663_(enchantment, level);
				applied++;
				continue;
			}

			// Non-living entities reach this point; with several targets they are skipped without
			// an error.
			if (targets.size() == 1) {
				throw INVALID_ENTITY.create(entity.m_7755_().getString());
			}
		}

		// When nothing was enchanted, for example three targets that all hold empty stacks, the
		// command fails as a whole.
		if (applied == 0) {
			throw FAILED.create();
		}

		// The multi-target message reports the number of targets, while the return value counts
		// enchanted stacks; with 3 targets and 2 enchanted, the message says 3 and the result is
		// 2.
		if (targets.size() == 1) {
			source.m_288197_(
				() -> Component.m_237110_(
					"commands.enchant.success.single",
					enchantment.m_44700_(level),
					targets.iterator().next().m_5446_()
				),
				true
			);
		} else {
			source.m_288197_(
				() -> Component.m_237110_(
					"commands.enchant.success.multiple",
					enchantment.m_44700_(level),
					targets.size()
				),
				true
			);
		}

		return applied;
	}

	/**
	 * Two stages: the enchantment's own check on the stack, then a pairwise check against every
	 * enchantment already present. An existing entry equal to the one being applied is skipped, so
	 * reapplying it at a new level is allowed.
	 */
	private static boolean canApply(ItemStack stack, Enchantment enchantment) {
		if (!enchantment.m_6081_(stack)) {
			return false;
		}

		for (Enchantment existing : EnchantmentHelper.m_44831_(stack).keySet()) {
			if (existing != enchantment && !existing.m_44695_(enchantment)) {
				return false;
			}
		}

		return true;
	}
}
