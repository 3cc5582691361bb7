/*
 * Drives the configuration editor the way a player would. It opens the editor through the server's
 * open-screen path, finds controls by the text they render, clicks them by position, and checks
 * both the client's working copy and the saved file. The helpers chain together: render() draws
 * the open screen into a GuiGraphics that records each text with its position, drawn() picks the
 * matching text nearest a given y, and click() presses the screen at that text. op is logged in
 * once in start(), and restore() resets shift, the connected player, the open screen and the
 * config after each test by writing the starting JSON back through replaceAndSave.
 */
package com.miviren.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miviren.client.screen.EnchantmentListScreen;
import com.miviren.client.screen.HomeScreen;
import com.miviren.client.screen.TableLevelRangesScreen;
import com.miviren.client.screen.TableRulesScreen;
import com.miviren.common.config.ControlConfigData;
import com.miviren.common.config.ControlConfigManager;
import com.miviren.common.enchantment.EnchantmentRules;
import com.miviren.common.network.ModNetwork;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Text;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.fml.StandInServer;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J4 to J8: the editor driven as a player does, with Save and Reload travelling through the loopback channel. */
class EditorJobsTest {
    private static final String SHARP = "minecraft:sharpness";
    private static final Minecraft MC = Minecraft.m_91087_();
    private static ServerPlayer op;
    private static String startConfig;

    @BeforeAll
    static void start() {
        op = StandInServer.start();
        // The starting config is kept as JSON text, so later edits to live objects cannot change
        // it.
        startConfig = ControlConfigManager.toJson(ControlConfigManager.copyData());
    }

    @AfterEach
    void restore() {
        Screen.shiftDown = false;
        SimpleChannel.connectedPlayer = op;
        MC.f_91074_ = op;
        ControlConfigManager.replaceAndSave(ControlConfigManager.fromJson(startConfig));
        MC.f_91080_ = null;
    }

    private static String tr(String key) {
        return Component.m_237115_(key).getString();
    }

    /** As /enchantmentconfig does: the server sends its config, the client opens HomeScreen; then buttons by label. */
    private static ControlConfigData openEditor(String... buttons) {
        // A fixed 640 by 480 size keeps the layout, and so the click positions, the same on every
        // run.
        MC.guiWidth = 640;
        MC.guiHeight = 480;
        ModNetwork.openConfigScreen(op);
        assertInstanceOf(HomeScreen.class, MC.f_91080_);
        for (String button : buttons) {
            press(button);
        }
        // Returns the current config, which the screens edit in place, so tests assert on it
        // directly as the working copy.
        return ControlConfigManager.current();
    }

    /** Renders the open screen once; no text it draws may be a raw translation key. */
    private static GuiGraphics render() {
        GuiGraphics graphics = new GuiGraphics();
        MC.f_91080_.m_88315_(graphics, 0, 0, 0);
        graphics.texts.forEach(text -> assertFalse(text.text().contains("miviren."), text.text()));
        return graphics;
    }

    private static boolean shows(GuiGraphics graphics, String part) {
        return graphics.texts.stream().anyMatch(text -> text.text().contains(part));
    }

    /** The row is drawn once, by the list drawn before the title that must stay above it. */
    private static void assertListUnderTitle(GuiGraphics graphics, String rowText) {
        List<String> order = graphics.texts.stream().map(Text::text).toList();
        int first = order.indexOf(rowText);
        assertTrue(first >= 0 && first == order.lastIndexOf(rowText) && first < order.indexOf(MC.f_91080_.m_96636_().getString()), rowText);
    }

    private static Text drawn(GuiGraphics graphics, String label, int nearY) {
        // Among texts equal to label, the one whose y is closest to nearY wins; press() passes 0,
        // so it takes the copy nearest the top.
        return graphics.texts.stream().filter(text -> text.text().equals(label))
                .min(Comparator.comparingInt(text -> Math.abs(text.y() - nearY)))
                .orElseThrow(() -> new AssertionError("not drawn: " + label));
    }

    private static void click(Text text) {
        // Presses the horizontal middle of the text, 4 pixels below its top; the screen must
        // report that it handled the press.
        assertTrue(MC.f_91080_.m_6375_(text.x() + text.width() / 2.0, text.y() + 4, 0), text.text());
    }

    private static void press(String label) {
        click(drawn(render(), label, 0));
    }

    /** Clicks the control drawn nearest to the text that starts the row (or names the value). */
    private static void clickRow(String rowStart, String control) {
        GuiGraphics graphics = render();
        // Takes the first text in draw order that starts with rowStart, then the control label
        // drawn nearest that row's y.
        int y = graphics.texts.stream().filter(text -> text.text().startsWith(rowStart)).findFirst()
                .orElseThrow(() -> new AssertionError("no row " + rowStart)).y();
        click(drawn(graphics, control, y));
    }

    private static void search(String query) {
        // Types into the first EditBox among the screen's children.
        MC.f_91080_.m_6702_().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast)
                .findFirst().orElseThrow().m_94144_(query);
    }

    private static ControlConfigData stored() throws IOException {
        // Reads the file on disk rather than memory, so assertions show what was actually written.
        return ControlConfigManager.fromJson(Files.readString(ControlConfigManager.path()));
    }

    private static String lastMessage(ServerPlayer player) {
        // Returns null when the player has received no messages.
        return player.messages.isEmpty() ? null : player.messages.get(player.messages.size() - 1);
    }

    @Test
    void j4EnchantmentListRowsEditTheWorkingCopy() throws IOException {
        ControlConfigData copy = openEditor(tr("miviren.screen.open_editor"));
        assertInstanceOf(EnchantmentListScreen.class, MC.f_91080_);
        search("sharp");
        GuiGraphics graphics = render();
        assertTrue(shows(graphics, SHARP));
        assertFalse(shows(graphics, "minecraft:smite"));
        assertListUnderTitle(graphics, SHARP);

        // "+" adds 1 (5 to 6); with shift held it adds 5 (6 to 11).
        clickRow(SHARP, "+");
        assertEquals(6, copy.enchantment_max_levels.get(SHARP));
        Screen.shiftDown = true;
        clickRow(SHARP, "+");
        assertEquals(11, copy.enchantment_max_levels.get(SHARP));
        // Set directly to 253, the value stops at 255 after two more presses.
        copy.enchantment_max_levels.put(SHARP, 253);
        search("sharpness");
        clickRow(SHARP, "+");
        clickRow(SHARP, "+");
        assertEquals(255, copy.enchantment_max_levels.get(SHARP));
        Screen.shiftDown = false;

        // The toggle labels name the current state. Enabled flips the entry to disabled and Table
        // turns exploration_only on; Disabled and Explore flip both back, and turning
        // exploration_only off removes the table entry instead of leaving an empty one.
        clickRow(SHARP, "Enabled");
        assertTrue(copy.disabled_enchantments.get(SHARP));
        clickRow(SHARP, "Table");
        assertTrue(copy.enchanting_table.get(SHARP).exploration_only);
        clickRow(SHARP, "Disabled");
        clickRow(SHARP, "Explore");
        assertFalse(copy.disabled_enchantments.get(SHARP));
        assertFalse(copy.enchanting_table.containsKey(SHARP));
        clickRow(SHARP, "Table");
        // Reset returns the max to 5 and removes the table entry. The file also still reads 5,
        // since nothing has been saved yet.
        clickRow(SHARP, "Reset");
        assertEquals(5, copy.enchantment_max_levels.get(SHARP));
        assertFalse(copy.enchanting_table.containsKey(SHARP));
        assertEquals(5, stored().enchantment_max_levels.get(SHARP));

        // With save_immediately_from_ui on, a single "-" press writes 4 to the file and op
        // receives the saved message.
        copy.general.save_immediately_from_ui = true;
        clickRow(SHARP, "-");
        assertEquals(4, stored().enchantment_max_levels.get(SHARP));
        assertEquals(tr("miviren.message.config_saved"), lastMessage(op));
    }

    @Test
    void j5SystemsTogglesRelabelAndValuesStopAtTheirRange() {
        ControlConfigData copy = openEditor(tr("miviren.screen.open_systems"));
        String upgrades = tr("miviren.screen.systems.upgrades");
        // Toggle labels carry their state, so the next press must use the new text.
        press(upgrades + ": OFF");
        assertTrue(copy.enchanting_upgrades.enabled);
        press(upgrades + ": ON");
        assertFalse(copy.enchanting_upgrades.enabled);
        press("Require book: OFF");
        assertTrue(copy.extraction_system.require_book);

        int cost = copy.extraction_system.xp_level_cost;
        clickRow("Extractor level cost", "-");
        assertEquals(cost - 1, copy.extraction_system.xp_level_cost);
        // This runs cost + 3 presses after the first, more than enough to reach 0, so the value
        // must stop at 0 rather than go below it.
        for (int i = 0; i < cost + 3; i++) {
            clickRow("Extractor level cost", "-");
        }
        assertEquals(0, copy.extraction_system.xp_level_cost);
        int minimum = copy.enchanting_upgrades.minimum_table_cost;
        clickRow("Minimum level for extended offers", "+");
        assertEquals(minimum + 1, copy.enchanting_upgrades.minimum_table_cost);
        // The value is also drawn as text, for example "29 lvls" when the minimum was 28.
        assertTrue(shows(render(), (minimum + 1) + " lvls"));

        // A server-side change pushed with syncConfig must show up on the screen that is already
        // open.
        ControlConfigData serverSide = ControlConfigManager.copyData();
        serverSide.enchanting_upgrades.enabled = true;
        ControlConfigManager.replaceAndSave(serverSide);
        ModNetwork.syncConfig(op);
        assertTrue(shows(render(), upgrades + ": ON"));
    }

    @Test
    void j6TableRangesWriteAndClearPerLevel() {
        ControlConfigData copy = openEditor(tr("miviren.screen.open_systems"), tr("miviren.screen.systems.table_rules"));
        assertInstanceOf(TableRulesScreen.class, MC.f_91080_);
        // Setting the max to 6 on the working copy makes the list row read "max 6 | overrides 0"
        // and the ranges screen list a level 6.
        copy.enchantment_max_levels.put(SHARP, 6);
        search("sharpness");
        assertListUnderTitle(render(), SHARP + " | max 6 | overrides 0");
        clickRow(SHARP + " | max", "Ranges");
        assertInstanceOf(TableLevelRangesScreen.class, MC.f_91080_);
        assertListUnderTitle(render(), "Level 6 | default");
        assertTrue(shows(render(), "| Max unbounded"));

        int min = EnchantmentRules.tableMinLevel(Enchantments.f_44977_, 1);
        // "+" on level 1 writes a custom min one above the computed default.
        clickRow("Level 1 |", "+");
        assertEquals(min + 1, copy.enchanting_table.get(SHARP).level_ranges.get("1").min_level);
        assertTrue(shows(render(), "Level 1 | custom"));
        Text row = render().texts.stream().filter(text -> text.text().startsWith("Level 1 |")).findFirst().orElseThrow();
        // A press at the row's left edge, away from its controls, must leave the override in
        // place.
        MC.f_91080_.m_6375_(row.x() + 1, row.y() + 4, 0);
        assertTrue(copy.enchanting_table.get(SHARP).level_ranges.containsKey("1"));
        press(tr("miviren.screen.back"));
        assertTrue(shows(render(), SHARP + " | max 6 | overrides 1"));

        clickRow(SHARP + " | max", "Ranges");
        // Clr removes level 1's range; with nothing left, the whole sharpness table entry goes
        // too.
        clickRow("Level 1 |", "Clr");
        assertFalse(copy.enchanting_table.containsKey(SHARP));
        assertTrue(shows(render(), "Level 1 | default"));
    }

    @Test
    void j7SaveByOperatorsOnlyAndReloadBringsTheStoredConfig() throws IOException {
        ControlConfigData copy = openEditor(tr("miviren.screen.open_editor"));
        // With include_unknown_registry_entries off, othermod:gone still shows in the editor
        // before saving but must be absent from the saved file and from the rows afterwards.
        copy.compatibility.include_unknown_registry_entries = false;
        copy.enchantment_max_levels.put("othermod:gone", 3);
        search("sharpness");
        clickRow(SHARP, "+");
        search("gone");
        assertTrue(shows(render(), "othermod:gone"));

        // Uses an online player for whom m_20310_(2) is false, or logs one in, and sends Save as
        // that player.
        ServerPlayer guest = StandInServer.server().m_6846_().m_11314_().stream().filter(p -> !p.m_20310_(2))
                .findFirst().orElseGet(() -> StandInServer.login("Guest", 0));
        List<String> guestMessages = List.copyOf(guest.messages);
        SimpleChannel.connectedPlayer = guest;
        press(tr("miviren.screen.save"));
        SimpleChannel.connectedPlayer = op;
        // The guest's Save leaves the file at 5 and sends the guest no message.
        assertEquals(5, stored().enchantment_max_levels.get(SHARP));
        assertEquals(guestMessages, guest.messages);

        // The same Save sent as op writes 6.
        press(tr("miviren.screen.save"));
        assertEquals(6, stored().enchantment_max_levels.get(SHARP));
        assertFalse(stored().enchantment_max_levels.containsKey("othermod:gone"));
        assertEquals(tr("miviren.message.config_saved"), lastMessage(op));
        assertFalse(shows(render(), "othermod:gone"));
        search("sharpness");

        // Changing the stored config on the server side alone leaves the screen on max 6; only
        // Reload brings in 9.
        ControlConfigData serverSide = ControlConfigManager.copyData();
        serverSide.enchantment_max_levels.put(SHARP, 9);
        ControlConfigManager.replaceAndSave(serverSide);
        assertTrue(shows(render(), "| max 6 |"));
        press(tr("miviren.screen.reload"));
        GuiGraphics graphics = render();
        assertTrue(shows(graphics, "| max 9 |"));
        assertFalse(shows(graphics, "| max 6 |"));
    }

    @Test
    void j8LoginSyncReplacesTheLocalConfigAndOpensNoScreen() {
        ControlConfigData before = ControlConfigManager.current();
        // With connectedPlayer cleared, the login must replace the local config with a new object
        // that has the same JSON, and leave no screen open.
        SimpleChannel.connectedPlayer = null;
        StandInServer.login("Alex", 0);
        assertNotSame(before, ControlConfigManager.current());
        assertEquals(ControlConfigManager.toJson(before), ControlConfigManager.toJson(ControlConfigManager.current()));
        assertNull(MC.f_91080_);
    }
}
