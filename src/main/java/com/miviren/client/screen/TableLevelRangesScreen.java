/*
 * Lets the user change, level by level, the minimum and maximum bounds the enchanting table uses
 * for one enchantment, writing each change into the config working copy passed in by the caller.
 * The inner list holds one row per level from 1 to maxLevel. Each row reads its effective bounds
 * from EnchantmentRules every time it is drawn, and turns clicks on its drawn buttons into edits
 * of the working copy's enchanting_table map. After each edit the rows are rebuilt, and
 * pruneRangeIfDefault drops overrides whose bounds equal the defaults. applyServerConfig replaces
 * the working copy's sections and rebuilds the rows.
 */
package com.miviren.client.screen;

import com.miviren.common.config.ControlConfigData;
import com.miviren.common.enchantment.EnchantmentRegistryService;
import com.miviren.common.enchantment.EnchantmentRules;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.enchantment.Enchantment;

public final class TableLevelRangesScreen extends Screen implements ServerConfigScreen {
    private static final int ROW_HEIGHT = 34;

    private final Screen parent;
    /**
     * Edited in place rather than copied, so any other holder of this same object, such as the
     * screen that opened this one, sees every change made here.
     */
    private final ControlConfigData workingCopy;
    private final String enchantmentId;
    private final String enchantmentName;
    /**
     * Highest level listed; rows run from 1 to this value, so 0 or a negative value yields an
     * empty list.
     */
    private final int maxLevel;

    private EntryList entryList;

    public TableLevelRangesScreen(Screen parent, ControlConfigData workingCopy, String enchantmentId, String enchantmentName, int maxLevel) {
        super(Component.m_237110_("miviren.screen.table_level_ranges.title", enchantmentName));
        this.parent = parent;
        this.workingCopy = workingCopy;
        this.enchantmentId = enchantmentId;
        this.enchantmentName = enchantmentName;
        this.maxLevel = maxLevel;
    }

    @Override
    protected void m_7856_() {
        // The list spans y 42 to height minus 32, leaving room above it for the title and help
        // text and below it for the back button at height minus 26.
        entryList = new EntryList(f_96541_, f_96543_, f_96544_, 42, f_96544_ - 32, ROW_HEIGHT);
        m_7787_(entryList);
        // Must run after entryList is assigned, because refreshEntries returns early while the
        // list is still null.
        refreshEntries();
        m_142416_(Button.m_253074_(Component.m_237115_("miviren.screen.back"), button -> m_7379_())
                .m_252987_(f_96543_ / 2 - 50, f_96544_ - 26, 100, 20)
                .m_253136_());
    }

    private void refreshEntries() {
        // applyServerConfig can arrive before the list exists; in that case the working copy is
        // still updated, and only the row rebuild is skipped.
        if (entryList == null) {
            return;
        }

        Enchantment enchantment = EnchantmentRegistryService.lookup(enchantmentId);
        // An id the registry cannot resolve shows no rows instead of rows holding a null
        // enchantment.
        if (enchantment == null) {
            entryList.replaceEntries(List.of());
            return;
        }

        // Rows store only the enchantment and the level number; their bounds are recomputed on
        // each draw, so rebuilding after an edit is enough to show the new values.
        List<LevelEntry> rows = new ArrayList<>();
        for (int level = 1; level <= maxLevel; level++) {
            rows.add(new LevelEntry(enchantment, level));
        }

        entryList.replaceEntries(rows);
    }

    @Override
    public void applyServerConfig(ControlConfigData data) {
        // Each listed section of the incoming data is assigned onto the shared working copy, and
        // then the rows are rebuilt from it.
        workingCopy.general = data.general;
        workingCopy.enchantment_max_levels = data.enchantment_max_levels;
        workingCopy.disabled_enchantments = data.disabled_enchantments;
        workingCopy.enchanting_table = data.enchanting_table;
        workingCopy.enchanting_upgrades = data.enchanting_upgrades;
        workingCopy.extraction_system = data.extraction_system;
        workingCopy.compatibility = data.compatibility;
        refreshEntries();
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        entryList.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 6, 0xFFFFFF);
        graphics.m_280430_(f_96547_, Component.m_237115_("miviren.screen.table_level_ranges.help"), 12, 24, 0xA8A8A8);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Creates the enchantment's table entry, its level_ranges map and the level's range on demand,
     * so the click handlers can always write a bound. Keys are the decimal level text, e.g. level
     * 3 is stored under "3".
     */
    private ControlConfigData.LevelRange mutableRangeFor(int level) {
        ControlConfigData.EnchantingTableEntry tableEntry = workingCopy.enchanting_table.computeIfAbsent(enchantmentId, ignored -> new ControlConfigData.EnchantingTableEntry());
        if (tableEntry.level_ranges == null) {
            tableEntry.level_ranges = new LinkedHashMap<>();
        }

        return tableEntry.level_ranges.computeIfAbsent(Integer.toString(level), ignored -> new ControlConfigData.LevelRange());
    }

    /**
     * Removes the level's override when both of its bounds match the defaults, then drops the
     * whole enchantment entry if nothing else is left in it.
     */
    private void pruneRangeIfDefault(int level, Enchantment enchantment) {
        ControlConfigData.EnchantingTableEntry tableEntry = workingCopy.enchanting_table.get(enchantmentId);
        if (tableEntry == null || tableEntry.level_ranges == null) {
            return;
        }

        ControlConfigData.LevelRange range = tableEntry.level_ranges.get(Integer.toString(level));
        if (range != null) {
            int defaultMin = EnchantmentRules.defaultTableMinLevel(enchantment, level);
            int defaultMax = EnchantmentRules.defaultTableMaxLevel(enchantment, level);
            // A null bound counts as default. A set bound counts as default only when it equals the
            // range EnchantmentRules computes for this level without an override.
            boolean minDefault = range.min_level == null || range.min_level == defaultMin;
            boolean maxDefault = range.max_level == null || range.max_level == defaultMax;
            if (minDefault && maxDefault) {
                tableEntry.level_ranges.remove(Integer.toString(level));
            }
        }

        // Runs even when this level had no range. For example, after Clr removes level 2's only
        // override on an entry whose exploration_only is false, the enchantment's key is removed
        // from enchanting_table.
        if (!tableEntry.exploration_only && tableEntry.level_ranges.isEmpty()) {
            workingCopy.enchanting_table.remove(enchantmentId);
        }
    }

    private final class EntryList extends ObjectSelectionList<LevelEntry> {
        private EntryList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
            super(minecraft, width, height, top, bottom, itemHeight);
        }

        private void replaceEntries(List<LevelEntry> rows) {
            m_93516_();
            for (LevelEntry row : rows) {
                m_7085_(row);
            }
        }

        @Override
        public int m_5759_() {
            return f_93388_ - 48;
        }

        @Override
        protected int m_5756_() {
            return f_93388_ - 8;
        }
    }

    private final class LevelEntry extends ObjectSelectionList.Entry<LevelEntry> {
        private final Enchantment enchantment;
        private final int level;
        /**
         * Position of the row as last drawn; the click handler hit-tests against these, so clicks
         * use the layout from the most recent frame.
         */
        private int rowLeft;
        private int rowTop;
        private int rowWidth;

        private LevelEntry(Enchantment enchantment, int level) {
            this.enchantment = enchantment;
            this.level = level;
        }

        @Override
        public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick) {
            this.rowLeft = left;
            this.rowTop = top;
            this.rowWidth = width;
            int right = left + width;
            // Effective bounds, whether or not an override exists, used both for the text and as
            // the starting point for each button's step.
            int min = EnchantmentRules.tableMinLevel(enchantment, level);
            int max = EnchantmentRules.tableMaxLevel(enchantment, level);
            boolean custom = EnchantmentRules.hasCustomTableRange(enchantment, level);

            graphics.m_280509_(left, top, right, top + height - 2, hovered ? 0x55403A26 : 0x33202020);
            graphics.m_280056_(f_96547_, "Level " + level + (custom ? " | custom" : " | default"), left + 8, top + 5, 0xFFFFFF, false);
            // A maximum of Integer.MAX_VALUE means no upper limit and is shown as "unbounded"
            // instead of the number.
            graphics.m_280056_(f_96547_, "Min " + min + " | Max " + (max == Integer.MAX_VALUE ? "unbounded" : max), left + 8, top + 17, 0xA8CFFF, false);

            // These five rectangles, offset from the row's right edge, must match the ones tested
            // in the click handler below, or the clicks will land on the wrong buttons.
            drawButton(graphics, right - 138, top + 8, 20, 18, "-");
            drawButton(graphics, right - 114, top + 8, 20, 18, "+");
            drawButton(graphics, right - 88, top + 8, 20, 18, "<");
            drawButton(graphics, right - 64, top + 8, 20, 18, ">");
            drawButton(graphics, right - 38, top + 8, 30, 18, "Clr");
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // Only button 0 (the primary button) edits a range; other buttons report the click as
            // unhandled.
            if (button != 0) {
                return false;
            }

            int right = rowLeft + rowWidth;
            if (inside(mouseX, mouseY, right - 138, rowTop + 8, 20, 18)) {
                ControlConfigData.LevelRange range = mutableRangeFor(level);
                // Steps the minimum down by one but never below 1: a minimum of 5 becomes 4, and a
                // minimum of 1 stays 1. A stored maximum below the new minimum is raised to match.
                range.min_level = Math.max(1, EnchantmentRules.tableMinLevel(enchantment, level) - 1);
                if (range.max_level != null && range.max_level < range.min_level) {
                    range.max_level = range.min_level;
                }
                playClickSound();
                refreshEntries();
                return true;
            }
            if (inside(mouseX, mouseY, right - 114, rowTop + 8, 20, 18)) {
                ControlConfigData.LevelRange range = mutableRangeFor(level);
                // Steps the minimum up by one; with a minimum of 5 and a stored maximum of 5, both
                // become 6, so the range never inverts.
                range.min_level = EnchantmentRules.tableMinLevel(enchantment, level) + 1;
                if (range.max_level != null && range.max_level < range.min_level) {
                    range.max_level = range.min_level;
                }
                playClickSound();
                refreshEntries();
                return true;
            }
            if (inside(mouseX, mouseY, right - 88, rowTop + 8, 20, 18)) {
                ControlConfigData.LevelRange range = mutableRangeFor(level);
                int currentMax = EnchantmentRules.tableMaxLevel(enchantment, level);
                // An unbounded maximum is left unchanged here. Otherwise it drops by one but not
                // below the minimum: with a maximum of 10 it becomes 9, and with minimum 4 and
                // maximum 4 it stays 4.
                if (currentMax != Integer.MAX_VALUE) {
                    range.max_level = Math.max(EnchantmentRules.tableMinLevel(enchantment, level), currentMax - 1);
                }
                playClickSound();
                refreshEntries();
                return true;
            }
            if (inside(mouseX, mouseY, right - 64, rowTop + 8, 20, 18)) {
                ControlConfigData.LevelRange range = mutableRangeFor(level);
                int currentMax = EnchantmentRules.tableMaxLevel(enchantment, level);
                // Raises the maximum by one; an unbounded maximum is first made finite at the
                // minimum plus one, e.g. a minimum of 4 gives a maximum of 5.
                range.max_level = currentMax == Integer.MAX_VALUE ? EnchantmentRules.tableMinLevel(enchantment, level) + 1 : currentMax + 1;
                playClickSound();
                refreshEntries();
                return true;
            }
            if (inside(mouseX, mouseY, right - 38, rowTop + 8, 30, 18)) {
                // Clr removes this level's override outright, then pruning may drop the
                // enchantment's entry if nothing else remains in it.
                ControlConfigData.EnchantingTableEntry tableEntry = workingCopy.enchanting_table.get(enchantmentId);
                if (tableEntry != null && tableEntry.level_ranges != null) {
                    tableEntry.level_ranges.remove(Integer.toString(level));
                }
                pruneRangeIfDefault(level, enchantment);
                playClickSound();
                refreshEntries();
                return true;
            }

            // A click that hits no button still prunes, so an override stepped back to its default
            // values is removed, but the click is reported as unhandled.
            pruneRangeIfDefault(level, enchantment);
            return false;
        }

        private void playClickSound() {
            Minecraft minecraft = TableLevelRangesScreen.this.f_96541_;
            if (minecraft != null) {
                minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
            }
        }

        private boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
            // Bounds are half-open: a 20-wide button at x 100 covers 100 up to, but not including,
            // 120, so neighbouring buttons never both match.
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }

        @Override
        public Component m_142172_() {
            return Component.m_237113_(enchantmentName + " level " + level);
        }
    }

    /**
     * Only draws the rectangle and the centred label; clicks are matched separately through
     * inside() using the same coordinates.
     */
    private static void drawButton(GuiGraphics graphics, int x, int y, int width, int height, String label) {
        graphics.m_280509_(x, y, x + width, y + height, 0xFF3A3A3A);
        graphics.m_280137_(Minecraft.m_91087_().f_91062_, label, x + width / 2, y + 5, 0xFFFFFF);
    }
}
