/*
 * Lists every enchantment that the registry reports or that the working copy's max-level or
 * enchanting-table maps name, filtered by a search box. Each row shows the configured max level,
 * the number of table range overrides and the exploration-only flag. Typing rebuilds the rows
 * through refreshEntries and buildEntries. Clicking a row opens TableLevelRangesScreen for that
 * enchantment with the same working copy, so edits made there appear here the next time the rows
 * are rebuilt. applyServerConfig swaps in new config sections and rebuilds.
 */
package com.miviren.client.screen;

import com.miviren.common.config.ControlConfigData;
import com.miviren.common.enchantment.EnchantmentRegistryService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.enchantment.Enchantment;

public final class TableRulesScreen extends Screen implements ServerConfigScreen {
    private static final int ROW_HEIGHT = 32;

    private final Screen parent;
    private final ControlConfigData workingCopy;

    private EditBox searchBox;
    private EntryList entryList;

    public TableRulesScreen(Screen parent, ControlConfigData workingCopy) {
        super(Component.m_237115_("miviren.screen.table_rules.title"));
        this.parent = parent;
        this.workingCopy = workingCopy;
    }

    @Override
    protected void m_7856_() {
        searchBox = new EditBox(f_96547_, f_96543_ / 2 - 150, 18, 300, 20, Component.m_237115_("miviren.screen.search"));
        // Every edit to the search text rebuilds the rows, so filtering is live rather than
        // applied on submit.
        searchBox.m_94151_(value -> refreshEntries());
        m_142416_(searchBox);

        // The list starts at y 48, below the search box at y 18 and the help text at y 38.
        entryList = new EntryList(f_96541_, f_96543_, f_96544_, 48, f_96544_ - 32, ROW_HEIGHT);
        m_7787_(entryList);

        refreshEntries();
        m_142416_(Button.m_253074_(Component.m_237115_("miviren.screen.back"), button -> m_7379_())
                .m_252987_(f_96543_ / 2 - 50, f_96544_ - 26, 100, 20)
                .m_253136_());
    }

    private void refreshEntries() {
        if (entryList == null) {
            return;
        }

        // The query is trimmed and lowercased once here, and buildEntries compares it against
        // lowercased ids and names.
        String query = searchBox == null ? "" : searchBox.m_94155_().trim().toLowerCase();
        entryList.replaceEntries(buildEntries(query).stream().map(EntryRow::new).toList());
    }

    private List<EntryData> buildEntries(String query) {
        // A set, so an id that appears in the registry and in both config maps yields one row; its
        // order does not matter because the entries are sorted afterwards.
        Set<String> allIds = new LinkedHashSet<>();
        for (EnchantmentRegistryService.EnchantmentRecord record : EnchantmentRegistryService.captureRegistryState()) {
            allIds.add(record.id());
        }

        allIds.addAll(workingCopy.enchantment_max_levels.keySet());
        allIds.addAll(workingCopy.enchanting_table.keySet());

        List<EntryData> entries = new ArrayList<>();
        for (String id : allIds) {
            // Ids that appear only in config but no longer resolve to an enchantment are skipped
            // rather than shown.
            Enchantment enchantment = EnchantmentRegistryService.lookup(id);
            if (enchantment == null) {
                continue;
            }

            ResourceLocation key = ResourceLocation.m_135820_(id);
            String displayName = Component.m_237115_(enchantment.m_44704_()).getString();
            // A blank query matches everything; otherwise a substring match on either the id or
            // the translated name is enough, e.g. "sharp" matches by name even if the id differs.
            boolean matchesQuery = query.isBlank() || id.toLowerCase().contains(query) || displayName.toLowerCase().contains(query);
            if (!matchesQuery) {
                continue;
            }

            // getOrDefault does not insert the fresh entry, so merely listing an enchantment never
            // adds a key to enchanting_table.
            ControlConfigData.EnchantingTableEntry tableEntry = workingCopy.enchanting_table.getOrDefault(id, new ControlConfigData.EnchantingTableEntry());
            // Without an explicit override, the max level comes from the enchantment itself; this
            // value later sets how many level rows the ranges screen shows.
            int configuredMax = workingCopy.enchantment_max_levels.getOrDefault(id, enchantment.m_6586_());
            // When key is null the namespace shown and sorted on is "unknown"; a missing
            // level_ranges map counts as zero overrides.
            entries.add(new EntryData(id, displayName, key == null ? "unknown" : key.m_135827_(), configuredMax, tableEntry.exploration_only, tableEntry.level_ranges == null ? 0 : tableEntry.level_ranges.size()));
        }

        // Sorted by namespace, then by full id: "a:z" comes before "b:a", and ids sharing a
        // namespace are ordered alphabetically.
        entries.sort(Comparator.comparing(EntryData::namespace).thenComparing(EntryData::id));
        return entries;
    }

    @Override
    public void applyServerConfig(ControlConfigData data) {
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
        graphics.m_280430_(f_96547_, Component.m_237115_("miviren.screen.table_rules.help"), 12, 38, 0xA8A8A8);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        searchBox.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Snapshot of one enchantment taken when the rows are built; it is not refreshed until the
     * next rebuild.
     */
    private record EntryData(String id, String displayName, String namespace, int maxLevel, boolean explorationOnly, int overrideCount) {
    }

    private final class EntryList extends ObjectSelectionList<EntryRow> {
        private EntryList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
            super(minecraft, width, height, top, bottom, itemHeight);
        }

        private void replaceEntries(List<EntryRow> rows) {
            m_93516_();
            for (EntryRow row : rows) {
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

    private final class EntryRow extends ObjectSelectionList.Entry<EntryRow> {
        private final EntryData entry;

        private EntryRow(EntryData entry) {
            this.entry = entry;
        }

        @Override
        public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int right = left + width;
            graphics.m_280509_(left, top, right, top + height - 2, hovered ? 0x55403A26 : 0x33202020);
            graphics.m_280056_(f_96547_, entry.displayName, left + 8, top + 5, 0xFFFFFF, false);
            graphics.m_280056_(f_96547_, entry.id + " | max " + entry.maxLevel + " | overrides " + entry.overrideCount + (entry.explorationOnly ? " | exploration only" : ""), left + 8, top + 17, 0xA8CFFF, false);

            drawButton(graphics, right - 72, top + 7, 64, 18, "Ranges");
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // Only button 0 opens the ranges screen. There is no hit test, so a click anywhere on
            // the row works, not only on the drawn "Ranges" button.
            if (button != 0) {
                return false;
            }

            Minecraft minecraft = TableRulesScreen.this.f_96541_;
            if (minecraft != null) {
                minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
            }

            // This screen is passed in as the parent, so going back returns here. The displayed
            // max level bounds the rows listed on the ranges screen.
            minecraft.m_91152_(new TableLevelRangesScreen(TableRulesScreen.this, workingCopy, entry.id, entry.displayName, entry.maxLevel));
            return true;
        }

        @Override
        public Component m_142172_() {
            return Component.m_237113_(entry.id);
        }
    }

    /**
     * Draws only; the row's click handler does not test this rectangle.
     */
    private static void drawButton(GuiGraphics graphics, int x, int y, int width, int height, String label) {
        graphics.m_280509_(x, y, x + width, y + height, 0xFF3A3A3A);
        graphics.m_280137_(Minecraft.m_91087_().f_91062_, label, x + width / 2, y + 5, 0xFFFFFF);
    }
}
