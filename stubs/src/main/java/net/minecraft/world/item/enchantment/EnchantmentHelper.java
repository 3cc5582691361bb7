// Stand-in for Minecraft's EnchantmentHelper: an enchanted book's enchantments live under
// "StoredEnchantments", anything else's under "Enchantments", as lists of {id, lvl}.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class EnchantmentHelper {
    public static final String ENCHANTMENTS_KEY = "Enchantments";
    public static final String STORED_KEY = "StoredEnchantments";

    private EnchantmentHelper() {
    }

    public static CompoundTag entry(ResourceLocation id, int level) {
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", String.valueOf(id));
        // The level is written as an int in this stub, while vanilla stores it as a short.
        entry.m_128405_("lvl", level);
        return entry;
    }

    private static String key(ItemStack stack) {
        return stack.m_150930_(Items.f_42690_) ? STORED_KEY : ENCHANTMENTS_KEY;
    }

    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> result = new LinkedHashMap<>();
        if (stack.m_41783_() == null) {
            return result;
        }
        ListTag list = stack.m_41783_().m_128437_(key(stack), 10);
        for (int index = 0; index < list.size(); index++) {
            CompoundTag entry = list.m_128728_(index);
            ResourceLocation id = ResourceLocation.m_135820_(entry.m_128461_("id"));
            Enchantment enchantment = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (enchantment != null) {
                // Levels are read as stored, while vanilla clamps them to 0 to 255.
                result.put(enchantment, entry.m_128451_("lvl"));
            }
        }
        return result;
    }

    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        enchantments.forEach((enchantment, level) -> list.add(entry(ForgeRegistries.ENCHANTMENTS.getKey(enchantment), level)));
        if (list.isEmpty()) {
            if (stack.m_41783_() != null) {
                stack.m_41783_().m_128473_(key(stack));
            }
        } else {
            stack.m_41784_().m_128365_(key(stack), list);
        }
    }

    /** The table's candidates for a power level: one instance per enchantment, its highest level in range. */
    public static List<EnchantmentInstance> m_44817_(int power, ItemStack stack, boolean allowTreasure) {
        List<EnchantmentInstance> result = new ArrayList<>();
        boolean book = stack.m_150930_(Items.f_42517_);
        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS.getValues()) {
            if ((enchantment.m_6591_() && !allowTreasure) || !enchantment.m_6592_()
                    || !(enchantment.canApplyAtEnchantingTable(stack) || (book && enchantment.isAllowedOnBooks()))) {
                continue;
            }
            for (int level = enchantment.m_6586_(); level >= enchantment.m_44702_(); level--) {
                if (power >= enchantment.m_6183_(level) && power <= enchantment.m_6175_(level)) {
                    result.add(new EnchantmentInstance(enchantment, level));
                    break;
                }
            }
        }
        return result;
    }
}
