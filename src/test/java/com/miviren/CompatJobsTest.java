/*
 * Checks how the mod's enchantment limits meet other mods: the loot modifier, Apotheosis maxima,
 * Quark ancient tomes, Enchanting Infuser, the sanitizer and CompatManager's chaining. Each test
 * fills static fields of those mods' classes, then startServer sets fml.loadedMods and posts
 * ServerStartedEvent, after which CompatManager reports the named mods as active. restore clears
 * those fields, resets the config to defaults and restarts with no optional mods, so each test
 * begins from the same state.
 */
package com.miviren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miviren.common.compat.CompatManager;
import com.miviren.common.compat.CompatibilityStatus;
import com.miviren.common.config.ControlConfigData;
import com.miviren.common.config.ControlConfigManager;
import com.miviren.common.enchantment.EnchantmentContext;
import com.miviren.common.enchantment.EnchantmentLevelResolver;
import com.miviren.common.enchantment.EnchantmentRules;
import com.miviren.common.enchantment.EnchantmentSanitizer;
import com.miviren.common.loot.SanitizeEnchantmentsLootModifier;
import com.miviren.common.network.ModNetwork;

import dev.shadowsoffire.apotheosis.ench.EnchModule;
import fuzs.enchantinginfuser.api.EnchantingInfuserAPI;
import fuzs.enchantinginfuser.api.world.item.enchantment.EnchantStatsProvider;
import fuzs.enchantinginfuser.client.gui.screens.inventory.InfuserScreen;
import fuzs.enchantinginfuser.world.inventory.InfuserMenu;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.StandInLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.violetmoon.quark.base.Quark;
import org.violetmoon.quark.content.tools.module.AncientTomesModule;

/** J10 loot, J16 Apotheosis, J17 Quark, J18 Enchanting Infuser, then sanitizer and chaining rules. */
class CompatJobsTest {
    private static final Enchantment SHARPNESS = Enchantments.f_44977_;
    private static final Enchantment SMITE = Enchantments.f_44978_;
    private static final Enchantment UNBREAKING = Enchantments.f_44986_;
    /**
     * One server instance serves every test, both for ServerStartedEvent and as the owner of each
     * ServerPlayer built by player().
     */
    private static final MinecraftServer SERVER = new MinecraftServer();

    @BeforeAll
    static void start() {
        StandInLoader.load();
    }

    /** The optional mods named are loaded for this server start. */
    private static void startServer(String mods) {
        // Set before the event is posted so the ServerStartedEvent handlers see the new list.
        System.setProperty("fml.loadedMods", mods);
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(SERVER));
    }

    @AfterEach
    void restore() {
        EnchModule.DEFAULT_MAX.clear();
        Quark.ZETA.modules.enabled.clear();
        AncientTomesModule.validEnchants.clear();
        EnchantingInfuserAPI.reset();
        Minecraft.m_91087_().m_91152_(null);
        // The mod fields are cleared and the config reset before the restart with no mods. The
        // property is cleared only after that event has been posted.
        ControlConfigManager.replaceAndSave(new ControlConfigData());
        startServer("");
        System.clearProperty("fml.loadedMods");
    }

    private static ControlConfigData config() {
        // Returns the live config object, so a test that edits its fields changes the rules at
        // once without saving.
        return ControlConfigManager.current();
    }

    private static ItemStack enchanted(Item item, Enchantment enchantment, int level) {
        ItemStack stack = new ItemStack(item);
        // Puts exactly the given level on a fresh stack, which lets tests place levels of 0 or
        // above the usual maximum.
        EnchantmentHelper.m_44865_(Map.of(enchantment, level), stack);
        return stack;
    }

    private static ServerPlayer player() {
        return new ServerPlayer(SERVER, SERVER.m_129783_(), "Steve");
    }

    /** Level left after the once-a-second inventory sweep of the player tick. */
    private static int afterSweep(Enchantment enchantment, int level) {
        ServerPlayer player = player();
        player.m_150109_().m_6836_(0, enchanted(Items.f_42388_, enchantment, level));
        // Set to 19 so that the single m_8119_ call below reaches the sweep described above.
        player.f_19797_ = 19;
        player.m_8119_();
        // Slot 0 is read back after the tick, so the result is the level the sweep left in place.
        return EnchantmentHelper.m_44831_(player.m_150109_().m_8020_(0)).get(enchantment);
    }

    @Test
    void lootModifierFromDataSanitizesGeneratedLoot() {
        // The first registered loot modifier must be the mod's own, loaded from data.
        assertInstanceOf(SanitizeEnchantmentsLootModifier.class, LootModifierManager.modifiers().get(0));
        config().disabled_enchantments.put("minecraft:unbreaking", true);
        config().enchantment_max_levels.put("minecraft:sharpness", 3);
        ItemStack sword = new ItemStack(Items.f_42388_);
        EnchantmentHelper.m_44865_(Map.of(SHARPNESS, 5, UNBREAKING, 2), sword);
        // Both stacks pass through and the list keeps its size of 2. The disabled UNBREAKING is
        // stripped and SHARPNESS at 5 is cut to the configured 3.
        ObjectArrayList<ItemStack> loot = LootModifierManager.modifyLoot(ObjectArrayList.of(sword, new ItemStack(Items.f_42415_)),
                new LootContext(new ResourceLocation("chests/simple_dungeon")));
        assertEquals(2, loot.size());
        assertEquals(Map.of(SHARPNESS, 3), EnchantmentHelper.m_44831_(loot.get(0)));
    }

    @Test
    void apotheosisMaximaBecomeTheDefaultAndNativeMaximum() {
        // Apotheosis's maximum of 7 for SHARPNESS, set before start, becomes the value a fresh
        // ControlConfigData writes, and also the native and natural maximum the rules use.
        EnchModule.DEFAULT_MAX.put(SHARPNESS, 7);
        startServer("apotheosis");
        assertEquals(CompatibilityStatus.ACTIVE, CompatManager.status("apotheosis"));
        ControlConfigManager.replaceAndSave(new ControlConfigData());
        assertEquals(7, config().enchantment_max_levels.get("minecraft:sharpness"));
        assertEquals(7, EnchantmentRules.nativeMaxLevel(SHARPNESS));
        assertEquals(7, EnchantmentLevelResolver.naturalMaximum(SHARPNESS));
    }

    @Test
    void quarkTomeEnchantmentsMayPassTheConfiguredMaximum() {
        Quark.ZETA.modules.enabled.add(AncientTomesModule.class);
        AncientTomesModule.validEnchants.add(SHARPNESS);
        startServer("quark");
        // SHARPNESS is a tome enchantment, so level 6 survives, while SMITE is not and drops to 5.
        // Lowering hard_safety_max_level to 5 caps even the tome case. After raising that limit
        // back to 255, turning off allow_ancient_tomes_above_configured_maximum caps it again.
        assertEquals(6, afterSweep(SHARPNESS, 6));
        assertEquals(5, afterSweep(SMITE, 6));
        config().compatibility.hard_safety_max_level = 5;
        assertEquals(5, afterSweep(SHARPNESS, 6));
        config().compatibility.hard_safety_max_level = 255;
        config().compatibility.quark.allow_ancient_tomes_above_configured_maximum = false;
        assertEquals(5, afterSweep(SHARPNESS, 6));

        config().compatibility.quark.allow_ancient_tomes_above_configured_maximum = true;
        ItemStack sword = new ItemStack(Items.f_42388_);
        ItemStack tome = new ItemStack(AncientTomesModule.ancient_tome);
        // A sword plus an ancient tome yielding SHARPNESS 7 has its output replaced by an empty
        // stack, while the result with 6 comes back as the very same instance.
        assertTrue(CompatManager.validateAnvilOutput(sword, tome, enchanted(Items.f_42388_, SHARPNESS, 7)).m_41619_());
        ItemStack valid = enchanted(Items.f_42388_, SHARPNESS, 6);
        assertSame(valid, CompatManager.validateAnvilOutput(sword, tome, valid));
    }

    @Test
    void enchantingInfuserFollowsTheConfig() {
        startServer("enchantinginfuser");
        config().disabled_enchantments.put("minecraft:unbreaking", true);
        config().enchantment_max_levels.put("minecraft:sharpness", 3);
        // The provider that Enchanting Infuser queries reports the configured 3 for SHARPNESS and
        // 0 for the disabled UNBREAKING.
        EnchantStatsProvider provider = EnchantingInfuserAPI.getEnchantStatsProvider();
        assertEquals(3, provider.getMaxLevel(SHARPNESS));
        assertEquals(0, provider.getMaxLevel(UNBREAKING));

        ServerPlayer player = player();
        InfuserMenu menu = new InfuserMenu(1);
        menu.enchantSlots.m_6836_(0, new ItemStack(Items.f_42388_));
        menu.setAndSyncEnchantments(Map.of(SHARPNESS, 5, UNBREAKING, 3));
        // Opening the menu trims the offered levels to what the config allows. After the item and
        // offers change, one player tick trims them again, so 4 becomes 3.
        player.openMenu(menu);
        assertEquals(Map.of(SHARPNESS, 3), menu.getValidEnchantments());
        menu.enchantSlots.m_6836_(0, new ItemStack(Items.f_42390_));
        menu.setAndSyncEnchantments(Map.of(SHARPNESS, 4));
        player.m_8119_();
        assertEquals(Map.of(SHARPNESS, 3), menu.getValidEnchantments());

        InfuserScreen screen = new InfuserScreen(menu, Component.m_237113_("Infuser"));
        Minecraft.m_91087_().m_91152_(screen);
        // A runtime config sync counts exactly one refresh on the open InfuserScreen.
        ModNetwork.syncRuntimeConfig(player);
        assertEquals(1, screen.refreshes);
    }

    @Test
    void sanitizerRaisesLevelsBelowOneAndCapsAtTheHardLimit() {
        ItemStack zero = enchanted(Items.f_42388_, SHARPNESS, 0);
        // Level 0 is raised to 1 and reported as changed. In LOOT, a configured maximum of 10 is
        // still capped by hard_safety_max_level 6, so 8 becomes 6.
        assertTrue(EnchantmentSanitizer.sanitize(zero, EnchantmentContext.INVENTORY).changed());
        assertEquals(Map.of(SHARPNESS, 1), EnchantmentHelper.m_44831_(zero));

        config().enchantment_max_levels.put("minecraft:sharpness", 10);
        config().compatibility.hard_safety_max_level = 6;
        ItemStack high = enchanted(Items.f_42388_, SHARPNESS, 8);
        EnchantmentSanitizer.sanitize(high, EnchantmentContext.LOOT);
        assertEquals(Map.of(SHARPNESS, 6), EnchantmentHelper.m_44831_(high));
    }

    @Test
    void compatManagerChainsTheProviders() {
        EnchModule.DEFAULT_MAX.put(SHARPNESS, 7);
        Quark.ZETA.modules.enabled.add(AncientTomesModule.class);
        AncientTomesModule.validEnchants.add(SHARPNESS);
        startServer("quark,apotheosis");
        ControlConfigData config = config();
        ItemStack sword = new ItemStack(Items.f_42388_);
        // Diagnostics list each provider with its status in the order quark, apotheosis,
        // enchantinginfuser, including the one whose mod is not loaded.
        assertEquals(List.of("quark=ACTIVE", "apotheosis=ACTIVE", "enchantinginfuser=NOT_INSTALLED"), CompatManager.diagnostics());
        assertEquals(7, CompatManager.naturalMaximum(SHARPNESS, 5));
        // With both providers active, extendMaximum gives 8 for SHARPNESS in the ANVIL context but
        // keeps 5 for LOOT and for SMITE. isLegitimateOverlevel then accepts level 8 on the anvil.
        assertEquals(8, CompatManager.extendMaximum(sword, SHARPNESS, EnchantmentContext.ANVIL, 5, 7, 5, config));
        assertEquals(5, CompatManager.extendMaximum(sword, SHARPNESS, EnchantmentContext.LOOT, 5, 7, 5, config));
        assertEquals(5, CompatManager.extendMaximum(sword, SMITE, EnchantmentContext.ANVIL, 5, 5, 5, config));
        assertTrue(CompatManager.isLegitimateOverlevel(sword, SHARPNESS, 8, EnchantmentContext.ANVIL, config, 5, 7));
    }
}
