// Stand-in for Minecraft's EnchantedBookItem: enchantments live under "StoredEnchantments".
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        return false;
    }

    /** Adds the enchantment, or raises the stored level of the same enchantment. */
    public static void m_41153_(ItemStack stack, EnchantmentInstance instance) {
        ListTag list = stack.m_41784_().m_128437_(EnchantmentHelper.STORED_KEY, 10);
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(instance.f_44947_);
        for (int index = 0; index < list.size(); index++) {
            CompoundTag entry = list.m_128728_(index);
            if (id.toString().equals(entry.m_128461_("id"))) {
                entry.m_128405_("lvl", Math.max(entry.m_128451_("lvl"), instance.f_44948_));
                return;
            }
        }
        list.add(EnchantmentHelper.entry(id, instance.f_44948_));
        stack.m_41784_().m_128365_(EnchantmentHelper.STORED_KEY, list);
    }
}
