/*
 * Drives the enchantmentconfig and enchant commands through StandInServer's dispatcher as an
 * operator, a guest and the console. Each test then checks the failures and feedback the source
 * collected, the screen Minecraft holds and the enchantments left on the held stack. The config
 * snapshot taken in start and the per-test restore let each test edit the config freely: restore
 * writes the snapshot back, empties the slot hold writes for both players and clears the open
 * screen.
 */
package com.miviren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miviren.client.screen.HomeScreen;
import com.miviren.common.command.ConfigurableEnchantCommand;
import com.miviren.common.config.ControlConfigData;
import com.miviren.common.config.ControlConfigManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.fml.StandInServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J2 and J3 through the server's dispatcher and CommandEvent, as the console launcher runs them. */
class CommandJobsTest {
    private static ServerPlayer op;
    private static ServerPlayer guest;
    /**
     * Held as JSON so that restore can rebuild a fresh ControlConfigData from it after every test.
     */
    private static String startConfig;

    @BeforeAll
    static void start() {
        op = StandInServer.start();
        startConfig = ControlConfigManager.toJson(ControlConfigManager.copyData());
        // Uses any logged-in player who fails m_20310_(2), and logs in one named Guest only when
        // none exists, so there is always a non-operator to run commands as.
        guest = StandInServer.server().m_6846_().m_11314_().stream().filter(p -> !p.m_20310_(2)).findFirst()
                .orElseGet(() -> StandInServer.login("Guest", 0));
    }

    @AfterEach
    void restore() {
        ControlConfigManager.replaceAndSave(ControlConfigManager.fromJson(startConfig));
        hold(op, ItemStack.f_41583_);
        hold(guest, ItemStack.f_41583_);
        Minecraft.m_91087_().f_91080_ = null;
    }

    /**
     * Edits a copy of the config and installs it with replaceAndSave instead of changing the live
     * data in place.
     */
    private static void configure(Consumer<ControlConfigData> edit) {
        ControlConfigData data = ControlConfigManager.copyData();
        edit.accept(data);
        ControlConfigManager.replaceAndSave(data);
    }

    private static ItemStack hold(ServerPlayer player, ItemStack stack) {
        // Writes into the inventory slot at index f_35977_ and returns the same instance, so a
        // test can keep inspecting the stack that the command enchants.
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, stack);
        return stack;
    }

    private static CommandSourceStack run(ServerPlayer player, String command) {
        // A null player means the console source. The source is returned so the caller can read
        // the failures and feedback it collected.
        CommandSourceStack source = player == null ? CommandSourceStack.console(StandInServer.server()) : CommandSourceStack.player(player);
        StandInServer.run(source, command);
        return source;
    }

    private static int sharpness(ItemStack stack) {
        return EnchantmentHelper.m_44831_(stack).getOrDefault(Enchantments.f_44977_, 0);
    }

    @Test
    void j2EnchantmentConfigOpensHomeScreenWithServerConfigForOperatorsOnly() throws Exception {
        configure(data -> data.enchantment_max_levels.put("minecraft:sharpness", 3));
        CommandSourceStack console = CommandSourceStack.console(StandInServer.server());
        assertEquals(0, StandInServer.run(console, "enchantmentconfig"));
        assertEquals(List.of("Only players can open the enchantment config editor"), console.failures);
        assertEquals(0, StandInServer.run(CommandSourceStack.player(guest), "/enchantmentconfig"));
        assertNull(Minecraft.m_91087_().f_91080_);

        // The operator gets exit 1, and the private workingCopy of the opened HomeScreen is read
        // by reflection to show it carries the level 3 set above rather than a default.
        assertEquals(1, StandInServer.run(CommandSourceStack.player(op), "/enchantmentconfig"));
        HomeScreen screen = assertInstanceOf(HomeScreen.class, Minecraft.m_91087_().f_91080_);
        var field = HomeScreen.class.getDeclaredField("workingCopy");
        field.setAccessible(true);
        assertEquals(3, ((ControlConfigData) field.get(screen)).enchantment_max_levels.get("minecraft:sharpness"));
    }

    @Test
    void j3EnchantFollowsTheConfiguredMaximumAndFlags() {
        configure(data -> data.enchantment_max_levels.put("minecraft:sharpness", 3));
        ItemStack sword = hold(op, new ItemStack(Items.f_42388_));
        // Level 4 against a configured maximum of 3 fails and leaves the sword at 0, while level 3
        // on the next call succeeds.
        CommandSourceStack above = run(op, "/enchant @s minecraft:sharpness 4");
        assertEquals(List.of("4 is higher than the maximum level of 3 supported by that enchantment"), above.failures);
        assertEquals(0, sharpness(sword));

        CommandSourceStack within = run(op, "/enchant @s minecraft:sharpness 3");
        assertEquals(List.of("Applied enchantment Sharpness III to Dev's item"), within.feedback);
        assertEquals(3, sharpness(sword));

        // A disabled enchantment, an unknown id and an empty hand each produce their own failure
        // message.
        configure(data -> data.disabled_enchantments.put("minecraft:smite", true));
        assertEquals(List.of("Smite is disabled in the enchantment config"), run(op, "/enchant @s minecraft:smite 1").failures);
        assertEquals(List.of("Invalid ID"), run(op, "/enchant @s minecraft:no_such_enchantment").failures);
        hold(op, ItemStack.f_41583_);
        assertEquals(List.of("Dev is not holding any item"), run(op, "/enchant @s minecraft:sharpness 1").failures);
    }

    @Test
    void enchantErrorPaths() throws CommandSyntaxException {
        // This fresh dispatcher holds only ConfigurableEnchantCommand, registered as enchant.
        // dispatcher.execute therefore reaches it directly, so its return value and thrown
        // exceptions can be checked.
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        ConfigurableEnchantCommand.register(dispatcher, "enchant");

        hold(op, new ItemStack(Items.f_42390_));
        assertEquals(List.of("Diamond Pickaxe cannot support that enchantment"), run(op, "/enchant @s minecraft:sharpness 1").failures);
        ItemStack smitten = hold(op, new ItemStack(Items.f_42388_));
        // A sword already carrying f_44978_ at 2 is refused for f_44977_ with the same message as
        // an item that cannot take it at all.
        smitten.m_41663_(Enchantments.f_44978_, 2);
        assertEquals(List.of("Diamond Sword cannot support that enchantment"), run(op, "/enchant @s minecraft:sharpness 1").failures);

        // Several targets: the guest's empty hand is skipped, the operator's sword is enchanted.
        ItemStack sword = hold(op, new ItemStack(Items.f_42388_));
        CommandSourceStack source = CommandSourceStack.player(op);
        // The command returns 1, one stack changed, while the feedback line still names 2
        // entities.
        assertEquals(1, dispatcher.execute("enchant @a minecraft:sharpness 2", source));
        assertEquals(2, sharpness(sword));
        assertEquals(List.of("Applied enchantment Sharpness II to 2 entities"), source.feedback);

        hold(op, new ItemStack(Items.f_42390_));
        // When no target can take the enchantment, execute throws a CommandSyntaxException whose
        // message starts with Nothing changed.
        CommandSyntaxException none = org.junit.jupiter.api.Assertions.assertThrows(CommandSyntaxException.class,
                () -> dispatcher.execute("enchant @a minecraft:sharpness 1", CommandSourceStack.player(op)));
        assertTrue(none.getRawMessage().getString().startsWith("Nothing changed."));
    }
}
