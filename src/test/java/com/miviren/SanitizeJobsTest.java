/*
 * Checks that disabled enchantments are stripped and over-limit levels lowered on items reaching
 * the mod through several routes: opening a menu, repeated m_8119_ calls on the player, a login, a
 * dropped item, and a mob finishing its spawn or being added to the level. Each case builds a
 * fresh sword with bad(), sends it along one route, and compares its enchantments with BAD (left
 * alone) or CLEAN (sanitized). start() marks smite disabled in the live config, and restore() puts
 * back the copy taken before that. Flags are always read through flags() because the live config
 * object can be replaced during a test.
 */
package com.miviren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miviren.common.config.ControlConfigData;
import com.miviren.common.config.ControlConfigManager;

import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.fml.StandInLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J9: disabled enchantments removed and levels clamped wherever the game hands the mod an item. */
class SanitizeJobsTest {
    /**
     * BAD puts the first enchantment at 9, above the 5 that CLEAN expects it lowered to, and the
     * second at 2; CLEAN has no second entry at all. Map equality compares entries regardless of
     * order, so a sanitized stack must match CLEAN exactly.
     */
    private static final Map<Enchantment, Integer> BAD = Map.of(Enchantments.f_44977_, 9, Enchantments.f_44978_, 2);
    private static final Map<Enchantment, Integer> CLEAN = Map.of(Enchantments.f_44977_, 5);

    private ControlConfigData saved;
    /**
     * JUnit creates a new instance for each test method by default, so every test gets its own
     * server and player.
     */
    private final MinecraftServer server = new MinecraftServer();
    private final ServerPlayer player = new ServerPlayer(server, server.m_129783_(), "Steve");

    @BeforeEach
    void start() {
        StandInLoader.load();
        // The snapshot is taken before smite is added, so restore() also removes that entry.
        saved = ControlConfigManager.copyData();
        ControlConfigManager.current().disabled_enchantments.put("minecraft:smite", true);
    }

    @AfterEach
    void restore() {
        ControlConfigManager.replaceLocal(saved);
    }

    /** Read afresh: a login syncs the config to the client, which in this one JVM replaces the live object. */
    private static ControlConfigData.Compatibility flags() {
        return ControlConfigManager.current().compatibility;
    }

    /** A sword with sharpness IX (configured maximum V) and smite (disabled). */
    private static ItemStack bad() {
        ItemStack sword = new ItemStack(Items.f_42388_);
        EnchantmentHelper.m_44865_(BAD, sword);
        return sword;
    }

    private static Map<Enchantment, Integer> of(ItemStack stack) {
        return EnchantmentHelper.m_44831_(stack);
    }

    /**
     * A one-slot container and an anonymous menu holding only that slot, so opening it exposes
     * exactly this stack. Callers assert on the same ItemStack reference afterwards, so they rely
     * on the mod changing the stack in place rather than swapping it out.
     */
    private static AbstractContainerMenu chest(ItemStack stack) {
        SimpleContainer container = new SimpleContainer(1);
        container.m_6836_(0, stack);
        return new AbstractContainerMenu(3) {
            {
                m_38897_(new Slot(container, 0, 0, 0));
            }
        };
    }

    @Test
    void openedContainerIsSanitizedOnlyWithItsFlag() {
        // Each half uses its own stack, so the second open cannot touch the stack checked in the
        // first half.
        ItemStack kept = bad();
        flags().sanitize_opened_containers = false;
        player.openMenu(chest(kept));
        assertEquals(BAD, of(kept));

        ItemStack cleaned = bad();
        flags().sanitize_opened_containers = true;
        player.openMenu(chest(cleaned));
        assertEquals(CLEAN, of(cleaned));
    }

    @Test
    void tickSweepsTheOpenContainerEachTickAndTheInventoryEachSecond() {
        ItemStack inMenu = bad();
        ItemStack inInventory = bad();
        // The flag is off while opening, so the open alone does not clean inMenu; it is then
        // turned on so that only m_8119_ can clean it.
        flags().sanitize_opened_containers = false;
        player.openMenu(chest(inMenu));
        player.m_150109_().m_6836_(5, inInventory);
        flags().sanitize_opened_containers = true;

        // With f_19797_ at 0 the call cleans the menu item but not the inventory. At 19 the
        // inventory is cleaned too, so the inventory sweep is expected only on certain values of
        // that counter.
        player.f_19797_ = 0;
        player.m_8119_();
        assertEquals(CLEAN, of(inMenu));
        assertEquals(BAD, of(inInventory));
        player.f_19797_ = 19;
        player.m_8119_();
        assertEquals(CLEAN, of(inInventory));

        // A stack placed in the open menu after the sweeps, with the flag now off, must stay
        // untouched, showing the per-call menu sweep also obeys the flag.
        ItemStack late = bad();
        player.f_36096_.f_38839_.get(0).m_5852_(late);
        flags().sanitize_opened_containers = false;
        player.m_8119_();
        assertEquals(BAD, of(late));
    }

    @Test
    void loginSanitizesTheInventoryOnlyWithItsFlag() {
        // The same player is placed twice, and only the second placement, made with the flag on,
        // may change the stack.
        ItemStack stack = bad();
        player.m_150109_().m_6836_(0, stack);
        flags().sanitize_player_inventory_on_login = false;
        server.m_6846_().placeNewPlayer(player);
        assertEquals(BAD, of(stack));
        flags().sanitize_player_inventory_on_login = true;
        server.m_6846_().placeNewPlayer(player);
        assertEquals(CLEAN, of(stack));
    }

    @Test
    void droppedItemIsSanitizedOnlyWithItsFlag() {
        flags().sanitize_dropped_items = false;
        // The stack is read back from the entity that m_36176_ returns; the first drop, made with
        // the flag off, must keep BAD.
        assertEquals(BAD, of(player.m_36176_(bad(), false).m_32055_()));
        flags().sanitize_dropped_items = true;
        assertEquals(CLEAN, of(player.m_36176_(bad(), false).m_32055_()));
    }

    @Test
    void spawnedMobGearIsSanitizedWhateverTheDropFlag() {
        // The drop flag is off to show that mob gear is cleaned regardless of it. Both paths are
        // checked: posting FinalizeSpawn, and adding the mob with m_7967_.
        flags().sanitize_dropped_items = false;
        Mob spawned = new Mob(server.m_129783_(), "Zombie");
        spawned.m_8061_(EquipmentSlot.MAINHAND, bad());
        MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(spawned, server.m_129783_()));
        assertEquals(CLEAN, of(spawned.m_21205_()));

        Mob joined = new Mob(server.m_129783_(), "Skeleton");
        joined.m_8061_(EquipmentSlot.HEAD, bad());
        server.m_129783_().m_7967_(joined);
        assertEquals(CLEAN, of(joined.m_6844_(EquipmentSlot.HEAD)));
    }
}
