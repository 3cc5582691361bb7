/*
 * Registers an enchantmentconfig command that opens the config screen for a player. It also
 * intercepts every executed command whose first parsed node is named enchant, cancels it, and
 * reruns the same input through a private dispatcher that holds only the configurable enchant
 * tree. That dispatcher is filled once in the static initializer, so it is ready before any event
 * reaches onCommand.
 */
package com.miviren.common.command;

import com.miviren.common.network.ModNetwork;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ModCommands {
	private static final CommandDispatcher<CommandSourceStack> ENCHANT_OVERRIDE_DISPATCHER = new CommandDispatcher<>();

	static {
		ConfigurableEnchantCommand.register(ENCHANT_OVERRIDE_DISPATCHER, "enchant");
	}

	private ModCommands() {
	}

	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		event.getDispatcher().register(Commands.m_82127_("enchantmentconfig")
			.requires(source -> source.m_6761_(2))
			.executes(context -> openConfig(context.getSource())));
	}

	@SubscribeEvent
	public static void onCommand(CommandEvent event) {
		ParseResults<CommandSourceStack> parseResults = event.getParseResults();
		// Input that parsed no nodes has no root to inspect, so it is left to normal handling.
		if (parseResults.getContext().getNodes().isEmpty()) {
			return;
		}

		String rootCommand = parseResults.getContext().getNodes().get(0).getNode().getName();
		if (!"enchant".equals(rootCommand)) {
			return;
		}

		// Replace the vanilla /enchant with the configurable variant
		event.setCanceled(true);
		try {
			// The full original input is parsed again against the configurable tree, with the
			// original source, so permissions and feedback go to the same sender.
			ENCHANT_OVERRIDE_DISPATCHER.execute(parseResults.getReader().getString(), parseResults.getContext().getSource());
		} catch (CommandSyntaxException exception) {
			// Failures reach the sender as plain text built from the exception's raw message.
			parseResults.getContext().getSource()
				.m_81352_(Component.m_237113_(exception.getRawMessage().getString()));
		}
	}

	private static int openConfig(CommandSourceStack source) {
		if (source.m_81373_() instanceof ServerPlayer player) {
			ModNetwork.openConfigScreen(player);
			return 1;
		}

		source.m_81352_(Component.m_237115_("miviren.command.players_only"));
		return 0;
	}
}
