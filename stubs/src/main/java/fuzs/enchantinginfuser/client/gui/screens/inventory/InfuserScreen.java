// Stand-in for Enchanting Infuser's InfuserScreen: counts search-result refreshes.
package fuzs.enchantinginfuser.client.gui.screens.inventory;

import fuzs.enchantinginfuser.world.inventory.InfuserMenu;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class InfuserScreen extends Screen {
    private final InfuserMenu menu;
    public int refreshes;

    public InfuserScreen(InfuserMenu menu, Component title) {
        super(title);
        this.menu = menu;
    }

    public InfuserMenu m_6262_() {
        return menu;
    }

    public void refreshSearchResults() {
        refreshes++;
    }
}
