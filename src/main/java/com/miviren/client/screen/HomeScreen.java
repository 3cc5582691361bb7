/*
 * Menu screen that opens the enchantment editor and systems screens, saves or reloads the
 * configuration over the network, and returns to the screen it came from. One ControlConfigData
 * object, workingCopy, is handed to each child screen and serialized on save, so edits made in the
 * children are what the save button sends.
 */
package com.miviren.client.screen;

import com.miviren.common.compat.CompatHooks;
import com.miviren.common.config.ControlConfigData;
import com.miviren.common.config.ControlConfigManager;
import com.miviren.common.network.ModNetwork;
import com.miviren.common.network.packet.RequestConfigSyncC2SPacket;
import com.miviren.common.network.packet.SaveConfigC2SPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class HomeScreen extends Screen implements ServerConfigScreen {
  private final Screen parent;
  /**
   * Not final because applyServerConfig swaps in a new object; the button lambdas read this field
   * when clicked, so a child screen opened after a swap gets the new object, not the one present
   * when the buttons were built.
   */
  private ControlConfigData workingCopy;

  public HomeScreen(Screen parent, ControlConfigData workingCopy) {
    super(Component.m_237115_("miviren.screen.title"));
    this.parent = parent;
    this.workingCopy = workingCopy;
  }

  @Override
  protected void m_7856_() {
    int centerX = this.f_96543_ / 2;
    // Rows sit below top, a quarter of f_96544_. With f_96543_ 320 and f_96544_ 240, centerX is
    // 160 and top is 60, so the first button spans x 60 to 260 at y 90.
    int top = this.f_96544_ / 4;

    this.m_142416_(Button.m_253074_(Component.m_237115_("miviren.screen.open_editor"), button -> {
      this.f_96541_.m_91152_(new EnchantmentListScreen(this, workingCopy));
    }).m_252987_(centerX - 100, top + 30, 200, 20).m_253136_());

    this.m_142416_(Button.m_253074_(Component.m_237115_("miviren.screen.open_systems"), button -> {
      this.f_96541_.m_91152_(new SystemsScreen(this, workingCopy));
    }).m_252987_(centerX - 100, top + 56, 200, 20).m_253136_());

    // Save and reload share one row as two 98-wide halves with a 4-pixel gap; for centerX 160 they
    // span x 60 to 158 and 162 to 260.
    this.m_142416_(Button.m_253074_(Component.m_237115_("miviren.screen.save"), button -> {
      ModNetwork.CHANNEL.sendToServer(new SaveConfigC2SPacket(ControlConfigManager.toJson(workingCopy)));
    }).m_252987_(centerX - 100, top + 92, 98, 20).m_253136_());

    this.m_142416_(Button.m_253074_(Component.m_237115_("miviren.screen.reload"), button -> {
      ModNetwork.CHANNEL.sendToServer(new RequestConfigSyncC2SPacket());
    }).m_252987_(centerX + 2, top + 92, 98, 20).m_253136_());

    this.m_142416_(Button.m_253074_(Component.m_237115_("miviren.screen.done"), button -> m_7379_())
        .m_252987_(centerX - 100, top + 126, 200, 20).m_253136_());
  }

  @Override
  public void applyServerConfig(ControlConfigData data) {
    this.workingCopy = data;
  }

  @Override
  public void m_7379_() {
    this.f_96541_.m_91152_(parent);
  }

  @Override
  public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    this.m_280273_(graphics);
    graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);
    graphics.m_280653_(this.f_96547_, Component.m_237115_("miviren.screen.home.subtitle"), this.f_96543_ / 2, 36, 0xC8C8C8);
    graphics.m_280653_(this.f_96547_, Component.m_237115_("miviren.screen.feature_warning"), this.f_96543_ / 2, this.f_96544_ - 40, 0xE0B060);
    graphics.m_280653_(
        this.f_96547_,
        CompatHooks.isApotheosisLoaded()
            ? Component.m_237115_("miviren.screen.apotheosis_loaded")
            : Component.m_237115_("miviren.screen.apotheosis_missing"),
        this.f_96543_ / 2,
        this.f_96544_ - 28,
        0x9FD8FF);
    super.m_88315_(graphics, mouseX, mouseY, partialTick);
  }
}
