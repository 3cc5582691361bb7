// Stand-in for Minecraft's ObjectSelectionList: rows stacked from the list's top, no scrolling.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> implements Renderable, GuiEventListener {
    protected int f_93388_;
    private final int top, bottom, itemHeight;
    private final List<E> entries = new ArrayList<>();

    public ObjectSelectionList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
        this.f_93388_ = width;
        this.top = top;
        this.bottom = bottom;
        this.itemHeight = itemHeight;
    }

    protected void m_93516_() {
        entries.clear();
    }

    protected int m_7085_(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public int m_5759_() {
        return 220;
    }

    protected int m_5756_() {
        return f_93388_ / 2 + 124;
    }

    private int rowLeft() {
        return (f_93388_ - m_5759_()) / 2;
    }

    private int rowTop(int index) {
        // No scroll offset or header height here; Minecraft subtracts the scroll amount and adds
        // any header height.
        return top + 4 + index * itemHeight;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int left = rowLeft(), width = m_5759_();
        for (int i = 0; i < entries.size(); i++) {
            int top = rowTop(i);
            // Stops at the first row that would pass bottom; Minecraft also draws rows only partly
            // inside the list, clipped to it.
            if (top + itemHeight > bottom) {
                break;
            }
            boolean hovered = mouseX >= left && mouseX < left + width && mouseY >= top && mouseY < top + itemHeight;
            entries.get(i).m_6311_(graphics, i, top, left, width, itemHeight - 4, mouseX, mouseY, hovered, partialTick);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int left = rowLeft();
        if (mouseX < left || mouseX >= left + m_5759_() || mouseY < rowTop(0) || mouseY >= bottom) {
            return false;
        }
        int index = (int) (mouseY - rowTop(0)) / itemHeight;
        return index < entries.size() && entries.get(index).m_6375_(mouseX, mouseY, button);
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        public abstract void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick);

        public abstract Component m_142172_();
    }
}
