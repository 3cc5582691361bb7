/*
 * Edits the enchanting-upgrade, extraction and compatibility sections of a shared
 * ControlConfigData in place. Toggle buttons flip booleans, minus/plus pairs step integers, and
 * another button opens TableRulesScreen on the same object. Each click writes the config, relabels
 * toggle buttons and records a status line, which the render pass draws along with the current
 * numeric values. Saving sends the whole object as JSON, and applyServerConfig copies incoming
 * sections into the existing object instead of replacing it.
 */
package com.miviren.client.screen;

import com.miviren.common.config.ControlConfigData;
import com.miviren.common.config.ControlConfigManager;
import com.miviren.common.network.ModNetwork;
import com.miviren.common.network.packet.SaveConfigC2SPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public final class SystemsScreen extends Screen implements ServerConfigScreen {
  /**
   * MAIN_BUTTON_WIDTH matches the centerX - 110 offset of full-width rows, which keeps those rows
   * centred; VALUE_BUTTON_WIDTH sizes each minus and plus button.
   */
  private static final int MAIN_BUTTON_WIDTH = 220;
  private static final int VALUE_BUTTON_WIDTH = 20;
  private static final int VALUE_TEXT_WIDTH = 160;
  private final Screen parent;
  /**
   * Final and shared by reference with the parent and with TableRulesScreen, so edits here reach
   * them without copying.
   */
  private final ControlConfigData workingCopy;
  /**
   * Last message passed to setStatus, drawn every frame in statusColor until the next call
   * replaces both.
   */
  private Component statusMessage = Component.m_237119_();
  private int statusColor = 0x8FCBFF;

  public SystemsScreen(Screen parent, ControlConfigData workingCopy) {
    super(Component.m_237115_("miviren.screen.systems.title"));
    this.parent = parent;
    this.workingCopy = workingCopy;
  }

  @Override
  protected void m_7856_() {
    int centerX = this.f_96543_ / 2;
    // Fixed rather than derived from f_96544_: rows sit at offsets 0 to 104 for the table group
    // and 154 to 314 below it, so the compatibility row always starts at y 366.
    int top = 52;

    // Toggle pattern shared by every ON/OFF row: flip the boolean, rebuild the label with labelFor
    // because the label text is fixed when made, then report the new state.
    this.m_142416_(Button.m_253074_(labelFor(Component.m_237115_("miviren.screen.systems.upgrades"), workingCopy.enchanting_upgrades.enabled), button -> {
      workingCopy.enchanting_upgrades.enabled = !workingCopy.enchanting_upgrades.enabled;
      button.m_93666_(labelFor(Component.m_237115_("miviren.screen.systems.upgrades"), workingCopy.enchanting_upgrades.enabled));
      setStatus(Component.m_237110_("miviren.screen.status.toggle", "Enchanting upgrades", workingCopy.enchanting_upgrades.enabled ? "enabled" : "disabled"), 0xB7E28B);
    }).m_252987_(centerX - 110, top, MAIN_BUTTON_WIDTH, 20).m_253136_());

    // Stepper pattern: minus or plus passes the value one lower or higher, with the bounds 1 and
    // 60, to Mth.m_14045_ and stores the result; the number is drawn by the render method rather
    // than shown on a button, so nothing is relabeled.
    this.m_142416_(Button.m_253074_(Component.m_237113_("-"), button -> {
      workingCopy.enchanting_upgrades.minimum_table_cost = Mth.m_14045_(workingCopy.enchanting_upgrades.minimum_table_cost - 1, 1, 60);
      setStatus(Component.m_237110_("miviren.screen.status.value", "Minimum table level", workingCopy.enchanting_upgrades.minimum_table_cost), 0x8FCBFF);
    }).m_252987_(centerX - 80 - VALUE_BUTTON_WIDTH - 4, top + 34, VALUE_BUTTON_WIDTH, 20).m_253136_());
    // The minus button ends 84 left of centerX and the plus button starts 84 right of it, leaving
    // a gap for the centred value text.
    this.m_142416_(Button.m_253074_(Component.m_237113_("+"), button -> {
      workingCopy.enchanting_upgrades.minimum_table_cost = Mth.m_14045_(workingCopy.enchanting_upgrades.minimum_table_cost + 1, 1, 60);
      setStatus(Component.m_237110_("miviren.screen.status.value", "Minimum table level", workingCopy.enchanting_upgrades.minimum_table_cost), 0x8FCBFF);
    }).m_252987_(centerX + 80 + 4, top + 34, VALUE_BUTTON_WIDTH, 20).m_253136_());

    this.m_142416_(Button.m_253074_(Component.m_237113_("-"), button -> {
      // This value uses the bounds 1 and 30; at 5, the minus button passes 4, 1 and 30.
      workingCopy.enchanting_upgrades.bonus_step_cost = Mth.m_14045_(workingCopy.enchanting_upgrades.bonus_step_cost - 1, 1, 30);
      setStatus(Component.m_237110_("miviren.screen.status.value", "Extended level step", workingCopy.enchanting_upgrades.bonus_step_cost), 0x8FCBFF);
    }).m_252987_(centerX - 80 - VALUE_BUTTON_WIDTH - 4, top + 70, VALUE_BUTTON_WIDTH, 20).m_253136_());
    this.m_142416_(Button.m_253074_(Component.m_237113_("+"), button -> {
      workingCopy.enchanting_upgrades.bonus_step_cost = Mth.m_14045_(workingCopy.enchanting_upgrades.bonus_step_cost + 1, 1, 30);
      setStatus(Component.m_237110_("miviren.screen.status.value", "Extended level step", workingCopy.enchanting_upgrades.bonus_step_cost), 0x8FCBFF);
    }).m_252987_(centerX + 80 + 4, top + 70, VALUE_BUTTON_WIDTH, 20).m_253136_());

    this.m_142416_(Button.m_253074_(Component.m_237115_("miviren.screen.systems.table_rules"), button -> {
      // TableRulesScreen gets this screen as its parent and the same workingCopy, so its edits go
      // out with this screen's save.
      this.f_96541_.m_91152_(new TableRulesScreen(this, workingCopy));
    }).m_252987_(centerX - 110, top + 104, MAIN_BUTTON_WIDTH, 20).m_253136_());

    this.m_142416_(Button.m_253074_(labelFor(Component.m_237115_("miviren.screen.systems.extraction"), workingCopy.extraction_system.enabled), button -> {
      workingCopy.extraction_system.enabled = !workingCopy.extraction_system.enabled;
      button.m_93666_(labelFor(Component.m_237115_("miviren.screen.systems.extraction"), workingCopy.extraction_system.enabled));
      setStatus(Component.m_237110_("miviren.screen.status.toggle", "Extraction system", workingCopy.extraction_system.enabled ? "enabled" : "disabled"), 0xB7E28B);
    }).m_252987_(centerX - 110, top + 154, MAIN_BUTTON_WIDTH, 20).m_253136_());

    this.m_142416_(Button.m_253074_(Component.m_237113_("-"), button -> {
      // Extractor level cost uses a lower bound of 0 instead of 1, unlike the two table values.
      workingCopy.extraction_system.xp_level_cost = Mth.m_14045_(workingCopy.extraction_system.xp_level_cost - 1, 0, 60);
      setStatus(Component.m_237110_("miviren.screen.status.value", "Extractor level cost", workingCopy.extraction_system.xp_level_cost), 0x8FCBFF);
    }).m_252987_(centerX - 80 - VALUE_BUTTON_WIDTH - 4, top + 188, VALUE_BUTTON_WIDTH, 20).m_253136_());
    this.m_142416_(Button.m_253074_(Component.m_237113_("+"), button -> {
      workingCopy.extraction_system.xp_level_cost = Mth.m_14045_(workingCopy.extraction_system.xp_level_cost + 1, 0, 60);
      setStatus(Component.m_237110_("miviren.screen.status.value", "Extractor level cost", workingCopy.extraction_system.xp_level_cost), 0x8FCBFF);
    }).m_252987_(centerX + 80 + 4, top + 188, VALUE_BUTTON_WIDTH, 20).m_253136_());

    // These three extraction sub-options use literal base labels instead of translation keys and
    // report in amber (0xFFD37C) instead of the green used for whole-system toggles.
    this.m_142416_(Button.m_253074_(labelFor(Component.m_237113_("Require book"), workingCopy.extraction_system.require_book), button -> {
      workingCopy.extraction_system.require_book = !workingCopy.extraction_system.require_book;
      button.m_93666_(labelFor(Component.m_237113_("Require book"), workingCopy.extraction_system.require_book));
      setStatus(Component.m_237110_("miviren.screen.status.toggle", "Require book", workingCopy.extraction_system.require_book ? "enabled" : "disabled"), 0xFFD37C);
    }).m_252987_(centerX - 110, top + 226, MAIN_BUTTON_WIDTH, 20).m_253136_());

    this.m_142416_(Button.m_253074_(labelFor(Component.m_237113_("Consume extractor"), workingCopy.extraction_system.consume_extractor), button -> {
      workingCopy.extraction_system.consume_extractor = !workingCopy.extraction_system.consume_extractor;
      button.m_93666_(labelFor(Component.m_237113_("Consume extractor"), workingCopy.extraction_system.consume_extractor));
      setStatus(Component.m_237110_("miviren.screen.status.toggle", "Consume extractor", workingCopy.extraction_system.consume_extractor ? "enabled" : "disabled"), 0xFFD37C);
    }).m_252987_(centerX - 110, top + 252, MAIN_BUTTON_WIDTH, 20).m_253136_());

    this.m_142416_(Button.m_253074_(labelFor(Component.m_237113_("Destroy empty source"), workingCopy.extraction_system.destroy_source_item_if_empty), button -> {
      workingCopy.extraction_system.destroy_source_item_if_empty = !workingCopy.extraction_system.destroy_source_item_if_empty;
      button.m_93666_(labelFor(Component.m_237113_("Destroy empty source"), workingCopy.extraction_system.destroy_source_item_if_empty));
      setStatus(Component.m_237110_("miviren.screen.status.toggle", "Destroy empty source", workingCopy.extraction_system.destroy_source_item_if_empty ? "enabled" : "disabled"), 0xFFD37C);
    }).m_252987_(centerX - 110, top + 278, MAIN_BUTTON_WIDTH, 20).m_253136_());

    this.m_142416_(Button.m_253074_(labelFor(Component.m_237115_("miviren.screen.systems.compatibility"), workingCopy.compatibility.sanitize_opened_containers), button -> {
      workingCopy.compatibility.sanitize_opened_containers = !workingCopy.compatibility.sanitize_opened_containers;
      button.m_93666_(labelFor(Component.m_237115_("miviren.screen.systems.compatibility"), workingCopy.compatibility.sanitize_opened_containers));
      setStatus(Component.m_237110_("miviren.screen.status.toggle", "Compatibility sanitizing", workingCopy.compatibility.sanitize_opened_containers ? "enabled" : "disabled"), 0xB7E28B);
    }).m_252987_(centerX - 110, top + 314, MAIN_BUTTON_WIDTH, 20).m_253136_());

    this.m_142416_(Button.m_253074_(Component.m_237115_("miviren.screen.save"), button -> {
      // Sends the entire object as JSON, including sections this screen never shows; the saved
      // status is set right after sending, without waiting for any reply.
      ModNetwork.CHANNEL.sendToServer(new SaveConfigC2SPacket(ControlConfigManager.toJson(workingCopy)));
      setStatus(Component.m_237115_("miviren.screen.status.saved"), 0x7CFFB2);
    }).m_252987_(centerX - 100, this.f_96544_ - 28, 98, 20).m_253136_());

    // Save and back share the bottom row, 28 above f_96544_, as two 98-wide halves split at
    // centerX.
    this.m_142416_(Button.m_253074_(Component.m_237115_("miviren.screen.back"), button -> m_7379_())
        .m_252987_(centerX + 2, this.f_96544_ - 28, 98, 20).m_253136_());
  }

  @Override
  public void applyServerConfig(ControlConfigData data) {
    // Seven sections are copied into the existing object one by one because workingCopy is final,
    // so the parent and any TableRulesScreen holding the same instance also get the server's
    // values.
    workingCopy.general = data.general;
    workingCopy.enchantment_max_levels = data.enchantment_max_levels;
    workingCopy.disabled_enchantments = data.disabled_enchantments;
    workingCopy.enchanting_table = data.enchanting_table;
    workingCopy.enchanting_upgrades = data.enchanting_upgrades;
    workingCopy.extraction_system = data.extraction_system;
    workingCopy.compatibility = data.compatibility;
    this.m_232761_();
    setStatus(Component.m_237115_("miviren.screen.status.server_sync"), 0x8FCBFF);
  }

  private void setStatus(Component message, int color) {
    this.statusMessage = message;
    this.statusColor = color;
  }

  private Component labelFor(Component base, boolean value) {
    // Resolves base to plain text and appends the state; a base of Require book with true gives
    // the literal Require book: ON.
    return Component.m_237113_(base.getString() + ": " + (value ? "ON" : "OFF"));
  }

  @Override
  public void m_7379_() {
    // Returns to the screen given to the constructor; nothing is saved on leaving.
    this.f_96541_.m_91152_(parent);
  }

  @Override
  public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    this.m_280273_(graphics);
    // Two translucent backdrops, each 264 wide around the centre: y 46 to 178 behind the table
    // rows, which run from 52 to 176, and y 196 to 348 behind the extraction rows.
    graphics.m_280509_(this.f_96543_ / 2 - 132, 46, this.f_96543_ / 2 + 132, 178, 0x33202020);
    graphics.m_280509_(this.f_96543_ / 2 - 132, 196, this.f_96543_ / 2 + 132, 348, 0x33202020);
    graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 18, 0xFFFFFF);
    graphics.m_280653_(this.f_96547_, Component.m_237115_("miviren.screen.feature_warning"), this.f_96543_ / 2, 30, 0xD6AE57);
    // The status line sits 42 above f_96544_, just over the bottom buttons at 28 above it.
    graphics.m_280653_(this.f_96547_, statusMessage, this.f_96543_ / 2, this.f_96544_ - 42, statusColor);
    graphics.m_280653_(this.f_96547_, Component.m_237115_("miviren.screen.systems.group.table"), this.f_96543_ / 2, 42, 0xE8D4A2);
    graphics.m_280653_(this.f_96547_, Component.m_237113_("Extended enchantment table rolls"), this.f_96543_ / 2, 76, 0xD0D0D0);
    graphics.m_280653_(this.f_96547_, Component.m_237113_("Minimum level for extended offers"), this.f_96543_ / 2, 96, 0xD0D0D0);
    // Numeric values are read from workingCopy each frame, so a stepper click shows on the next
    // frame.
    graphics.m_280137_(this.f_96547_, workingCopy.enchanting_upgrades.minimum_table_cost + " lvls", this.f_96543_ / 2, 110, 0xFFFFFF);
    graphics.m_280653_(this.f_96547_, Component.m_237113_("Cost step between higher custom levels"), this.f_96543_ / 2, 132, 0xD0D0D0);
    graphics.m_280137_(this.f_96547_, workingCopy.enchanting_upgrades.bonus_step_cost + " lvls", this.f_96543_ / 2, 146, 0xFFFFFF);
    graphics.m_280653_(this.f_96547_, Component.m_237113_("Enchantment extractor settings"), this.f_96543_ / 2, 186, 0xD0D0D0);
    graphics.m_280653_(this.f_96547_, Component.m_237115_("miviren.screen.systems.group.extraction"), this.f_96543_ / 2, 194, 0xE8D4A2);
    graphics.m_280653_(this.f_96547_, Component.m_237113_("Extractor level cost"), this.f_96543_ / 2, 228, 0xD0D0D0);
    graphics.m_280137_(this.f_96547_, workingCopy.extraction_system.xp_level_cost + " lvls", this.f_96543_ / 2, 246, 0xFFFFFF);
    super.m_88315_(graphics, mouseX, mouseY, partialTick);
  }
}
