/*
 * Shows a client screen listing each enchantment id from
 * EnchantmentRegistryService.captureRegistryState plus any id named in the working config,
 * filtered by search text and a cycling filter mode, with per-row controls for max level, enabled
 * state and exploration-only mode. Each row wraps a MutableEnchantmentEntry built fresh from the
 * shared ControlConfigData working copy; a click mutates that entry, then persistEntry writes it
 * back into the copy and, when save_immediately_from_ui is set, sends the whole config to the
 * server. Save sends the copy explicitly, Reload requests a sync, and applyServerConfig overwrites
 * the copy's sections and rebuilds every row.
 */
package com.miviren.client.screen;

import com.miviren.common.compat.CompatHooks;
import com.miviren.common.config.ControlConfigData;
import com.miviren.common.config.ControlConfigManager;
import com.miviren.common.enchantment.EnchantmentRegistryService;
import com.miviren.common.network.ModNetwork;
import com.miviren.common.network.packet.RequestConfigSyncC2SPacket;
import com.miviren.common.network.packet.SaveConfigC2SPacket;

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
import net.minecraft.util.Mth;
import net.minecraft.world.item.enchantment.Enchantment;

public final class EnchantmentListScreen extends Screen implements ServerConfigScreen {
    /**
     * Height in pixels given to each list row; row text is drawn at offsets 5, 17 and 29 and the
     * 18-pixel controls at offset 12, all of which fit inside 42.
     */
    private static final int ROW_HEIGHT = 42;
    private static final int ROW_PADDING = 8;
    /**
     * These widths and gaps are used by both the row renderer and the click handler, so both
     * compute identical control positions from them.
     */
    private static final int CONTROL_GAP = 4;
    private static final int BUTTON_SMALL_WIDTH = 20;
    private static final int BUTTON_RESET_WIDTH = 42;
    private static final int BUTTON_MODE_WIDTH = 82;
    private static final int BUTTON_TOGGLE_WIDTH = 70;

    private final Screen parent;
    /**
     * Shared with the caller that passed it in: overwriteWorkingCopy replaces this object's fields
     * rather than the reference, so the caller keeps seeing the current data.
     */
    private final ControlConfigData workingCopy;

    private EditBox searchBox;
    private EntryList entryList;
    private FilterMode filterMode = FilterMode.ALL;
    private Component statusMessage = Component.m_237119_();
    private int statusColor = 0x8FCBFF;
    /**
     * Set by rows while the list renders and cleared at the start of every frame, so a tooltip
     * shows only while the pointer is over a row control in the current frame.
     */
    private Component hoveredTooltip;
    private int tooltipX;
    private int tooltipY;

    public EnchantmentListScreen(Screen parent, ControlConfigData workingCopy) {
        super(Component.m_237115_("miviren.screen.open_editor"));
        this.parent = parent;
        this.workingCopy = workingCopy;
    }

    @Override
    protected void m_7856_() {
        // Centred search field: 300 wide starting 150 left of the screen's middle.
        this.searchBox = new EditBox(this.f_96547_, this.f_96543_ / 2 - 150, 18, 300, 20, Component.m_237115_("miviren.screen.search"));
        // Every change to the search text rebuilds the rows; refreshEntries returns early until
        // entryList exists, so a callback fired before the list is created does nothing.
        this.searchBox.m_94151_(value -> this.refreshEntries());
        this.m_142416_(this.searchBox);

        // The filter button advances to the next mode, relabels itself with that mode and rebuilds
        // the rows under the new filter.
        this.m_142416_(Button.m_253074_(this.filterMode.label(), button -> {
            this.filterMode = this.filterMode.next();
            button.m_93666_(this.filterMode.label());
            this.refreshEntries();
            this.setStatus(Component.m_237110_("miviren.screen.status.filter", this.filterMode.label().getString()), 0xB7E28B);
        }).m_252987_(this.f_96543_ / 2 - 70, 46, 140, 20).m_253136_());

        // The list spans from y 76 down to 52 above the bottom, leaving room for the status line
        // at height - 42 and the bottom buttons at height - 30.
        this.entryList = new EntryList(this.f_96541_, this.f_96543_, this.f_96544_, 76, this.f_96544_ - 52, ROW_HEIGHT);
        this.refreshEntries();
        this.m_7787_(this.entryList);

        this.m_142416_(Button.m_253074_(Component.m_237115_("miviren.screen.save"), button -> {
            // Sends the entire serialized working copy, not just the rows that changed.
            ModNetwork.CHANNEL.sendToServer(new SaveConfigC2SPacket(ControlConfigManager.toJson(this.workingCopy)));
            this.setStatus(Component.m_237115_("miviren.screen.status.saved"), 0x7CFFB2);
        }).m_252987_(this.f_96543_ / 2 - 154, this.f_96544_ - 30, 100, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("miviren.screen.reload"), button -> {
            // The working copy is left untouched here; it changes only if applyServerConfig is
            // later called with server data.
            ModNetwork.CHANNEL.sendToServer(new RequestConfigSyncC2SPacket());
            this.setStatus(Component.m_237115_("miviren.screen.status.reloaded"), 0x8FCBFF);
        }).m_252987_(this.f_96543_ / 2 - 50, this.f_96544_ - 30, 100, 20).m_253136_());
        // Back goes through the same method used to leave the screen, which returns to parent.
        this.m_142416_(Button.m_253074_(Component.m_237115_("miviren.screen.back"), button -> this.m_7379_())
                .m_252987_(this.f_96543_ / 2 + 54, this.f_96544_ - 30, 100, 20).m_253136_());
    }

    /**
     * Copies each section reference from replacement into the existing object, so the maps become
     * shared with replacement rather than copied, and every holder of workingCopy sees the new
     * data.
     */
    private void overwriteWorkingCopy(ControlConfigData replacement) {
        this.workingCopy.general = replacement.general;
        this.workingCopy.enchantment_max_levels = replacement.enchantment_max_levels;
        this.workingCopy.disabled_enchantments = replacement.disabled_enchantments;
        this.workingCopy.enchanting_table = replacement.enchanting_table;
        this.workingCopy.enchanting_upgrades = replacement.enchanting_upgrades;
        this.workingCopy.extraction_system = replacement.extraction_system;
        this.workingCopy.compatibility = replacement.compatibility;
    }

    private void refreshEntries() {
        if (this.entryList == null) {
            return;
        }

        // The query is trimmed and lower-cased to match the lower-cased fields in buildEntries;
        // with no search box yet it is empty, which matches every row.
        String query = this.searchBox == null ? "" : this.searchBox.m_94155_().trim().toLowerCase();
        // Each refresh builds new entries and rows, so no edit lives only in a row; all lasting
        // state is in workingCopy.
        this.entryList.replaceEntries(this.buildEntries(query).stream().map(EnchantmentRow::new).toList());
    }

    private List<MutableEnchantmentEntry> buildEntries(String query) {
        // The LinkedHashSet collapses ids that appear both in the registry and in one or more
        // config maps into a single row.
        Set<String> allIds = new LinkedHashSet<>();
        for (EnchantmentRegistryService.EnchantmentRecord record : EnchantmentRegistryService.captureRegistryState()) {
            allIds.add(record.id());
        }
        // Ids present only in the config still get rows, flagged as missing when lookup returns
        // null.
        allIds.addAll(this.workingCopy.enchantment_max_levels.keySet());
        allIds.addAll(this.workingCopy.disabled_enchantments.keySet());
        allIds.addAll(this.workingCopy.enchanting_table.keySet());

        List<MutableEnchantmentEntry> entries = new ArrayList<>();
        for (String id : allIds) {
            Enchantment enchantment = EnchantmentRegistryService.lookup(id);
            boolean missing = enchantment == null;
            // When this call yields null the namespace falls back to "unknown", which still sorts
            // and matches the search normally.
            ResourceLocation key = ResourceLocation.m_135820_(id);
            String namespace = key == null ? "unknown" : key.m_135827_();
            String displayName = enchantment == null ? id : Component.m_237115_(enchantment.m_44704_()).getString();
            // For a missing enchantment the default is the configured max, floored at 1: a
            // configured 0 gives max(1, 0) = 1; otherwise CompatHooks supplies it.
            int defaultMax = enchantment == null
                    ? Math.max(1, this.workingCopy.enchantment_max_levels.getOrDefault(id, 1))
                    : CompatHooks.defaultMaxLevel(enchantment);
            // The current max falls back to the default when unconfigured and is never below 1; a
            // configured 0 with default 5 shows as 1.
            int currentMax = Math.max(1, this.workingCopy.enchantment_max_levels.getOrDefault(id, defaultMax));
            boolean enabled = !this.workingCopy.disabled_enchantments.getOrDefault(id, false);
            // An id with no enchanting_table entry uses a fresh EnchantingTableEntry, so its
            // exploration flag is whatever that class starts with.
            boolean explorationOnly = this.workingCopy.enchanting_table.getOrDefault(id, new ControlConfigData.EnchantingTableEntry()).exploration_only;

            MutableEnchantmentEntry entry = new MutableEnchantmentEntry(id, namespace, displayName, defaultMax, currentMax, enabled, explorationOnly, missing);
            // A row matches when the query is a substring of its id, display name or namespace; a
            // blank query matches everything.
            boolean matchesQuery = query.isBlank()
                    || id.toLowerCase().contains(query)
                    || displayName.toLowerCase().contains(query)
                    || namespace.toLowerCase().contains(query);
            if (matchesQuery && this.filterMode.matches(entry)) {
                entries.add(entry);
            }
        }

        // Sorting by namespace, then id, makes the display order independent of registry and map
        // order.
        entries.sort(Comparator.comparing(MutableEnchantmentEntry::namespace).thenComparing(MutableEnchantmentEntry::id));
        return entries;
    }

    /**
     * Writes all three settings on every call, so any click gives the id explicit entries in
     * enchantment_max_levels and disabled_enchantments even if only one value changed.
     */
    private void persistEntry(MutableEnchantmentEntry entry) {
        this.workingCopy.enchantment_max_levels.put(entry.id(), entry.currentMax());
        this.workingCopy.disabled_enchantments.put(entry.id(), !entry.enabled());
        // computeIfAbsent keeps an existing entry, so its level_ranges survive a mode toggle; the
        // entry is removed below only when no ranges remain.
        ControlConfigData.EnchantingTableEntry tableEntry = this.workingCopy.enchanting_table.computeIfAbsent(entry.id(), ignored -> new ControlConfigData.EnchantingTableEntry());
        tableEntry.exploration_only = entry.explorationOnly();

        // Drop table entries that no longer carry any custom settings
        if (!tableEntry.exploration_only && (tableEntry.level_ranges == null || tableEntry.level_ranges.isEmpty())) {
            this.workingCopy.enchanting_table.remove(entry.id());
        }

        // Without this flag, edits stay in the local copy until the Save button is pressed.
        if (this.workingCopy.general.save_immediately_from_ui) {
            ModNetwork.CHANNEL.sendToServer(new SaveConfigC2SPacket(ControlConfigManager.toJson(this.workingCopy)));
        }
    }

    private void setStatus(Component message, int color) {
        this.statusMessage = message;
        this.statusColor = color;
    }

    private void setHoveredTooltip(Component tooltip, int mouseX, int mouseY) {
        this.hoveredTooltip = tooltip;
        this.tooltipX = mouseX;
        this.tooltipY = mouseY;
    }

    @Override
    public void applyServerConfig(ControlConfigData data) {
        // The copy is overwritten before rebuilding so rows reflect the server data; the current
        // search text and filter mode are kept.
        this.overwriteWorkingCopy(data);
        this.refreshEntries();
        this.setStatus(Component.m_237115_("miviren.screen.status.server_sync"), 0x8FCBFF);
    }

    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(this.parent);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Cleared before the list renders so only a row hovered in this frame can set a tooltip.
        this.hoveredTooltip = null;
        this.m_280273_(graphics);
        // The list is drawn first, so the title, warning, status and help text are drawn over it.
        this.entryList.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 6, 0xFFFFFF);
        // The warning sits at the left and the status message is centred on the same line, height
        // - 42.
        graphics.m_280430_(this.f_96547_, Component.m_237115_("miviren.screen.feature_warning"), 12, this.f_96544_ - 42, 0xD6AE57);
        graphics.m_280653_(this.f_96547_, this.statusMessage, this.f_96543_ / 2, this.f_96544_ - 42, this.statusColor);
        graphics.m_280430_(this.f_96547_, Component.m_237115_("miviren.screen.list.help"), 12, 62, 0xA8A8A8);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // The search box is drawn after the superclass render call, and the tooltip after
        // everything else so it stays on top.
        this.searchBox.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (this.hoveredTooltip != null) {
            graphics.m_280557_(this.f_96547_, this.hoveredTooltip, this.tooltipX, this.tooltipY);
        }
    }

    /**
     * Filter modes, each with its own matches rule; constant order defines the cycle used by next.
     */
    private enum FilterMode {
        ALL("miviren.screen.filter.all") {
            @Override
            public boolean matches(MutableEnchantmentEntry entry) {
                return true;
            }
        },
        ENABLED("miviren.screen.filter.enabled") {
            @Override
            public boolean matches(MutableEnchantmentEntry entry) {
                return entry.enabled();
            }
        },
        DISABLED("miviren.screen.filter.disabled") {
            @Override
            public boolean matches(MutableEnchantmentEntry entry) {
                return !entry.enabled();
            }
        },
        EXPLORATION("miviren.screen.filter.exploration") {
            @Override
            public boolean matches(MutableEnchantmentEntry entry) {
                return entry.explorationOnly();
            }
        };

        private final String translationKey;

        FilterMode(String translationKey) {
            this.translationKey = translationKey;
        }

        public FilterMode next() {
            // Wraps around: from EXPLORATION, ordinal 3, (3 + 1) % 4 = 0 gives ALL.
            return values()[(this.ordinal() + 1) % values().length];
        }

        public abstract boolean matches(MutableEnchantmentEntry entry);

        public Component label() {
            return Component.m_237115_(this.translationKey);
        }
    }

    /**
     * Per-refresh snapshot of one id's settings; id, namespace, name, defaultMax and missing are
     * fixed, while the three mutable fields are changed by row clicks and then written back
     * through persistEntry.
     */
    private static final class MutableEnchantmentEntry {
        private final String id;
        private final String namespace;
        private final String displayName;
        private final int defaultMax;
        private int currentMax;
        private boolean enabled;
        private boolean explorationOnly;
        /**
         * True when the registry lookup returned null; the row then draws its name in red.
         */
        private final boolean missing;

        private MutableEnchantmentEntry(String id, String namespace, String displayName, int defaultMax, int currentMax, boolean enabled, boolean explorationOnly, boolean missing) {
            this.id = id;
            this.namespace = namespace;
            this.displayName = displayName;
            this.defaultMax = defaultMax;
            this.currentMax = currentMax;
            this.enabled = enabled;
            this.explorationOnly = explorationOnly;
            this.missing = missing;
        }

        public String id() { return this.id; }
        public String namespace() { return this.namespace; }
        public String displayName() { return this.displayName; }
        public int defaultMax() { return this.defaultMax; }
        public int currentMax() { return this.currentMax; }
        public boolean enabled() { return this.enabled; }
        public boolean explorationOnly() { return this.explorationOnly; }
        public boolean missing() { return this.missing; }

        public void setCurrentMax(int currentMax) { this.currentMax = currentMax; }
        public void setEnabled(boolean enabled) { this.enabled = enabled; }
        public void setExplorationOnly(boolean explorationOnly) { this.explorationOnly = explorationOnly; }
    }

    private final class EntryList extends ObjectSelectionList<EnchantmentRow> {
        private EntryList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
            super(minecraft, width, height, top, bottom, itemHeight);
        }

        private void replaceEntries(List<EnchantmentRow> rows) {
            this.m_93516_();
            // Rows are added in the order buildEntries sorted them.
            for (EnchantmentRow row : rows) {
                this.m_7085_(row);
            }
        }

        @Override
        public int m_5759_() {
            return this.f_93388_ - 28;
        }

        @Override
        protected int m_5756_() {
            return this.f_93388_ - 8;
        }
    }

    /**
     * One list row: draws the name, id, summary line and five controls, and handles clicks on
     * those controls against its wrapped entry.
     */
    private final class EnchantmentRow extends ObjectSelectionList.Entry<EnchantmentRow> {
        private final MutableEnchantmentEntry entry;
        private int rowLeft;
        private int rowTop;
        private int rowWidth;

        private EnchantmentRow(MutableEnchantmentEntry entry) {
            this.entry = entry;
        }

        @Override
        public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick) {
            // Cached because the click handler receives no layout; it recomputes control positions
            // from these, so a click before the first render is tested against zero values.
            this.rowLeft = left;
            this.rowTop = top;
            this.rowWidth = width;

            int rowRight = left + width;
            int controlY = top + 12;
            int buttonsRight = rowRight - ROW_PADDING;

            // Controls are laid out right to left from the row's right edge
            int toggleX = buttonsRight - BUTTON_TOGGLE_WIDTH;
            // Example for left 0, width 400: buttonsRight 392, toggleX 322, modeX 236, resetX 190,
            // plusX 166, minusX 142, and textMaxWidth = max(100, 142 - 16) = 126.
            int modeX = toggleX - CONTROL_GAP - BUTTON_MODE_WIDTH;
            int resetX = modeX - CONTROL_GAP - BUTTON_RESET_WIDTH;
            int plusX = resetX - CONTROL_GAP - BUTTON_SMALL_WIDTH;
            int minusX = plusX - CONTROL_GAP - BUTTON_SMALL_WIDTH;
            // Text width is at least 100 pixels, so in a narrow row the text may run under the
            // controls.
            int textMaxWidth = Math.max(100, minusX - left - ROW_PADDING - ROW_PADDING);

            // Translucent ARGB fill that turns warmer while the row is hovered.
            int background = hovered ? 0x55403A26 : 0x33202020;
            graphics.m_280509_(left, top, rowRight, top + height - 2, background);
            // Each of the three text lines is limited to textMaxWidth and starts ROW_PADDING in
            // from the row's left edge.
            graphics.m_280056_(EnchantmentListScreen.this.f_96547_, EnchantmentListScreen.this.f_96547_.m_92834_(this.entry.displayName(), textMaxWidth), left + ROW_PADDING, top + 5, this.entry.missing() ? 0xFF9090 : 0xFFFFFF, false);
            graphics.m_280056_(EnchantmentListScreen.this.f_96547_, EnchantmentListScreen.this.f_96547_.m_92834_(this.entry.id(), textMaxWidth), left + ROW_PADDING, top + 17, 0x8FCBFF, false);

            String meta = "default " + this.entry.defaultMax() + " | max " + this.entry.currentMax() + " | " + (this.entry.explorationOnly() ? "exploration only" : "table enabled");
            graphics.m_280056_(EnchantmentListScreen.this.f_96547_, EnchantmentListScreen.this.f_96547_.m_92834_(meta, textMaxWidth), left + ROW_PADDING, top + 29, 0xB0B0B0, false);

            this.drawBox(graphics, minusX, controlY, BUTTON_SMALL_WIDTH, 18, "-", this.inside(mouseX, mouseY, minusX, controlY, BUTTON_SMALL_WIDTH, 18));
            this.drawBox(graphics, plusX, controlY, BUTTON_SMALL_WIDTH, 18, "+", this.inside(mouseX, mouseY, plusX, controlY, BUTTON_SMALL_WIDTH, 18));
            this.drawBox(graphics, resetX, controlY, BUTTON_RESET_WIDTH, 18, "Reset", this.inside(mouseX, mouseY, resetX, controlY, BUTTON_RESET_WIDTH, 18));
            this.drawBox(graphics, modeX, controlY, BUTTON_MODE_WIDTH, 18, this.entry.explorationOnly() ? "Explore" : "Table", this.inside(mouseX, mouseY, modeX, controlY, BUTTON_MODE_WIDTH, 18));
            this.drawBox(graphics, toggleX, controlY, BUTTON_TOGGLE_WIDTH, 18, this.entry.enabled() ? "Enabled" : "Disabled", this.inside(mouseX, mouseY, toggleX, controlY, BUTTON_TOGGLE_WIDTH, 18));

            // Only the first control under the pointer sets the tooltip; the boxes are separated
            // by CONTROL_GAP so at most one matches.
            if (this.inside(mouseX, mouseY, minusX, controlY, BUTTON_SMALL_WIDTH, 18)) {
                EnchantmentListScreen.this.setHoveredTooltip(Component.m_237115_("miviren.screen.tooltip.level_down"), mouseX, mouseY);
            } else if (this.inside(mouseX, mouseY, plusX, controlY, BUTTON_SMALL_WIDTH, 18)) {
                EnchantmentListScreen.this.setHoveredTooltip(Component.m_237115_("miviren.screen.tooltip.level_up"), mouseX, mouseY);
            } else if (this.inside(mouseX, mouseY, resetX, controlY, BUTTON_RESET_WIDTH, 18)) {
                EnchantmentListScreen.this.setHoveredTooltip(Component.m_237115_("miviren.screen.tooltip.reset"), mouseX, mouseY);
            } else if (this.inside(mouseX, mouseY, modeX, controlY, BUTTON_MODE_WIDTH, 18)) {
                EnchantmentListScreen.this.setHoveredTooltip(Component.m_237115_("miviren.screen.tooltip.exploration_mode"), mouseX, mouseY);
            } else if (this.inside(mouseX, mouseY, toggleX, controlY, BUTTON_TOGGLE_WIDTH, 18)) {
                EnchantmentListScreen.this.setHoveredTooltip(Component.m_237115_("miviren.screen.tooltip.enabled"), mouseX, mouseY);
            }
        }

        private void drawBox(GuiGraphics graphics, int x, int y, int width, int height, String label, boolean hovered) {
            // Opaque fill, lighter while the pointer is over the box.
            graphics.m_280509_(x, y, x + width, y + height, hovered ? 0xFF625845 : 0xFF3A3A3A);
            // The label is centred horizontally on the box and drawn 5 pixels below its top.
            graphics.m_280137_(EnchantmentListScreen.this.f_96547_, label, x + width / 2, y + 5, 0xFFFFFF);
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // Only button 0 is handled; any other button returns false without touching the entry.
            if (button != 0) {
                return false;
            }

            // Must mirror the layout in the render method exactly, or clicks would land on
            // different boxes than the ones drawn.
            int rowRight = this.rowLeft + this.rowWidth;
            int buttonsRight = rowRight - ROW_PADDING;
            int toggleX = buttonsRight - BUTTON_TOGGLE_WIDTH;
            int modeX = toggleX - CONTROL_GAP - BUTTON_MODE_WIDTH;
            int resetX = modeX - CONTROL_GAP - BUTTON_RESET_WIDTH;
            int plusX = resetX - CONTROL_GAP - BUTTON_SMALL_WIDTH;
            int minusX = plusX - CONTROL_GAP - BUTTON_SMALL_WIDTH;
            // Holding shift changes the level in steps of 5
            int step = Screen.m_96638_() ? 5 : 1;

            if (this.inside(mouseX, mouseY, minusX, this.rowTop + 12, BUTTON_SMALL_WIDTH, 18)) {
                // The result is kept within 1 and 255: at 3 with shift held, 3 - 5 = -2 becomes 1.
                this.entry.setCurrentMax(Mth.m_14045_(this.entry.currentMax() - step, 1, 255));
                EnchantmentListScreen.this.persistEntry(this.entry);
                EnchantmentListScreen.this.setStatus(Component.m_237110_("miviren.screen.status.max", this.entry.displayName(), this.entry.currentMax()), 0xB7E28B);
                this.playClickSound();
                return true;
            }

            if (this.inside(mouseX, mouseY, plusX, this.rowTop + 12, BUTTON_SMALL_WIDTH, 18)) {
                // At 254 with shift held, 254 + 5 = 259 becomes 255.
                this.entry.setCurrentMax(Mth.m_14045_(this.entry.currentMax() + step, 1, 255));
                EnchantmentListScreen.this.persistEntry(this.entry);
                EnchantmentListScreen.this.setStatus(Component.m_237110_("miviren.screen.status.max", this.entry.displayName(), this.entry.currentMax()), 0xB7E28B);
                this.playClickSound();
                return true;
            }

            if (this.inside(mouseX, mouseY, resetX, this.rowTop + 12, BUTTON_RESET_WIDTH, 18)) {
                // Reset restores the default max, enabled state and table mode; persistEntry then
                // drops the table entry unless it still has level ranges.
                this.entry.setCurrentMax(this.entry.defaultMax());
                this.entry.setEnabled(true);
                this.entry.setExplorationOnly(false);
                EnchantmentListScreen.this.persistEntry(this.entry);
                EnchantmentListScreen.this.setStatus(Component.m_237110_("miviren.screen.status.reset", this.entry.displayName()), 0x8FCBFF);
                this.playClickSound();
                return true;
            }

            if (this.inside(mouseX, mouseY, modeX, this.rowTop + 12, BUTTON_MODE_WIDTH, 18)) {
                // Flips exploration-only; switching it off can remove the table entry in
                // persistEntry.
                this.entry.setExplorationOnly(!this.entry.explorationOnly());
                EnchantmentListScreen.this.persistEntry(this.entry);
                EnchantmentListScreen.this.setStatus(Component.m_237110_("miviren.screen.status.mode", this.entry.displayName(), this.entry.explorationOnly() ? "exploration" : "table"), 0xFFD37C);
                this.playClickSound();
                return true;
            }

            if (this.inside(mouseX, mouseY, toggleX, this.rowTop + 12, BUTTON_TOGGLE_WIDTH, 18)) {
                // Flipping enabled is stored inverted, as the disabled flag, by persistEntry.
                this.entry.setEnabled(!this.entry.enabled());
                EnchantmentListScreen.this.persistEntry(this.entry);
                EnchantmentListScreen.this.setStatus(Component.m_237110_("miviren.screen.status.toggle", this.entry.displayName(), this.entry.enabled() ? "enabled" : "disabled"), this.entry.enabled() ? 0x7CFFB2 : 0xFF9E8A);
                this.playClickSound();
                return true;
            }

            // A click outside every control is reported as not handled.
            return false;
        }

        private void playClickSound() {
            Minecraft minecraft = EnchantmentListScreen.this.f_96541_;
            // The click sound is skipped when the screen holds no client instance.
            if (minecraft != null) {
                minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
            }
        }

        private boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
            // Bounds are half-open: the right and bottom edges are excluded, so a point exactly at
            // x + width misses the box.
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }

        @Override
        public Component m_142172_() {
            // Returns the raw id as a text component rather than the display name.
            return Component.m_237113_(this.entry.id());
        }
    }
}
