// Stand-in for Apotheosis's ApothEnchantmentMenu: the enchanting table menu Apotheosis puts in vanilla's place.
package dev.shadowsoffire.apotheosis.ench.table;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.EnchantmentMenu;

public class ApothEnchantmentMenu extends EnchantmentMenu {
    public ApothEnchantmentMenu(int containerId, Inventory inventory) {
        super(containerId, inventory);
    }
}
