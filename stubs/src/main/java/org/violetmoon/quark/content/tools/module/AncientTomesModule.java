// Stand-in for Quark's AncientTomesModule: the tome item and the enchantments tomes exist for, settable by tests.
package org.violetmoon.quark.content.tools.module;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;

public class AncientTomesModule {
    public static List<Enchantment> validEnchants = new ArrayList<>();
    public static Item ancient_tome = new Item(new Item.Properties().m_41487_(1));
}
