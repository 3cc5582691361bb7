// Stand-in for Minecraft's GuiGraphics: draws nothing, but keeps each text it was handed and where.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public record Text(String text, int x, int y, int width) {}

    public final List<Text> texts = new ArrayList<>();

    private int text(Font font, String text, int x, int y) {
        int width = font.m_92895_(text);
        texts.add(new Text(text, x, y, width));
        return x + width;
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        text(font, text, centerX - font.m_92895_(text) / 2, y);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return text(font, text.getString(), x, y);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return text(font, text, x, y);
    }

    public void m_280509_(int x0, int y0, int x1, int y1, int color) {
    }

    public void m_280557_(Font font, Component text, int x, int y) {
        // Records the text at the cursor moved 12 right and 12 up; Minecraft also moves tooltips
        // back inside the screen, which this stub does not.
        text(font, text.getString(), x + 12, y - 12);
    }
}
