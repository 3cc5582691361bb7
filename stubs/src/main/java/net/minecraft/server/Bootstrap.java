// Stand-in for Minecraft's Bootstrap: loads the vanilla items and enchantments into their registries.
package net.minecraft.server;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

public final class Bootstrap {
    private Bootstrap() {
    }

    public static void m_135870_() {
        // Reading these fields only runs the two classes' static initialisers.
        Object[] loaded = {Items.f_41852_, Enchantments.f_44977_};
    }
}
