/*
 * Reads an item's enchantments into a mutable ordered map and writes a map back onto an item, with
 * a separate path for Items.f_42690_ stacks that keep them in a StoredEnchantments tag entry.
 * createEnchantedBook builds such a stack through applyEnchantments.
 */
package com.miviren.common.enchantment;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.ForgeRegistries;

public final class EnchantmentMutationService {
    private EnchantmentMutationService() {
    }

    public static Map<Enchantment, Integer> enchantments(ItemStack stack) {
        // An empty stack yields an immutable empty map; otherwise the result is a new
        // LinkedHashMap that callers may change without touching the stack.
        return stack.m_41619_() ? Map.of() : new LinkedHashMap<>(EnchantmentHelper.m_44831_(stack));
    }

    public static void applyEnchantments(ItemStack stack, Map<Enchantment, Integer> enchantments) {
        if (stack.m_150930_(Items.f_42690_)) {
            // Other tag entries are carried over and only StoredEnchantments is replaced; a tag
            // left with no entries is written as null.
            CompoundTag preservedTag = stack.m_41783_() == null ? new CompoundTag() : stack.m_41783_().m_6426_();
            preservedTag.m_128473_("StoredEnchantments");
            if (enchantments.isEmpty()) {
                stack.m_41751_(preservedTag.m_128456_() ? null : preservedTag);
                return;
            }

            ItemStack scratch = new ItemStack(Items.f_42690_);
            // Entries are added in order of their registry id string, with unregistered ones
            // sorting first as "", so the written list does not depend on the map's order.
            enchantments.entrySet().stream()
                    .sorted(Comparator.comparing(entry -> {
                        ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(entry.getKey());
                        return key == null ? "" : key.toString();
                    }))
                    .forEach(entry -> EnchantedBookItem.m_41153_(scratch, new EnchantmentInstance(entry.getKey(), entry.getValue())));
            if (scratch.m_41783_() != null && scratch.m_41783_().m_128441_("StoredEnchantments")) {
                preservedTag.m_128365_("StoredEnchantments", scratch.m_41783_().m_128423_("StoredEnchantments").m_6426_());
            }
            stack.m_41751_(preservedTag.m_128456_() ? null : preservedTag);
            return;
        }

        EnchantmentHelper.m_44865_(enchantments, stack);
    }

    public static ItemStack createEnchantedBook(Map<Enchantment, Integer> enchantments) {
        ItemStack book = new ItemStack(Items.f_42690_);
        applyEnchantments(book, enchantments);
        return book;
    }

    public static ItemStack createEnchantedBook(Enchantment enchantment, int level) {
        // Levels below 1 are raised to 1.
        return createEnchantedBook(Map.of(enchantment, Math.max(1, level)));
    }
}
