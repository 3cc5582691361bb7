// Stand-in for Minecraft's AbstractContainerMenu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.Container;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;

    protected AbstractContainerMenu(int containerId) {
        f_38840_ = containerId;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    // Sending the menu's data to the client: nothing to send in one JVM.
    public void m_38946_() {
    }

    /**
     * Empty here; Minecraft's version broadcasts the menu's changes.
     */
    public void m_6199_(Container container) {
    }
}
