// Stand-in for Minecraft's EditBox: a text value with a responder told of each change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public String m_94155_() {
        return value;
    }

    public void m_94144_(String value) {
        // No filter or length cap; Minecraft trims to its maximum length, 32 by default.
        this.value = value;
        if (responder != null) {
            responder.accept(value);
        }
    }

    @Override
    protected String label() {
        return value;
    }
}
