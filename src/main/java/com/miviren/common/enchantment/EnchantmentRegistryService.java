/*
 * Reads Forge's enchantment registry into immutable records sorted by id string, and resolves an
 * id string back to an enchantment. ControlConfigManager uses the sorted list to seed its maps, so
 * new entries are inserted in id order.
 */
package com.miviren.common.enchantment;

import com.miviren.common.compat.CompatHooks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

public final class EnchantmentRegistryService {
    private EnchantmentRegistryService() {
    }

    public static List<EnchantmentRecord> captureRegistryState() {
        List<EnchantmentRecord> records = new ArrayList<>();
        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS.getValues()) {
            ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
            // Values without a registry key are skipped and produce no record.
            if (key == null) {
                continue;
            }
            // The id is the full key string, and the default max level is taken from CompatHooks
            // rather than directly from the enchantment.
            records.add(new EnchantmentRecord(
                    key.toString(),
                    key.m_135827_(),
                    enchantment.m_44704_(),
                    CompatHooks.defaultMaxLevel(enchantment),
                    enchantment
            ));
        }
        // Sorting compares the whole id string, namespace first, so the order is stable across
        // runs.
        records.sort(Comparator.comparing(EnchantmentRecord::id));
        return records;
    }

    public static Enchantment lookup(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        // Returns null when m_135820_ yields no key for the string, and otherwise whatever the
        // registry returns for that key.
        return key == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(key);
    }

    public record EnchantmentRecord(
            String id,
            String namespace,
            String descriptionId,
            int defaultMaxLevel,
            Enchantment enchantment
    ) {
        /**
         * Rejects null for the four reference components, while defaultMaxLevel is a primitive and
         * needs no check.
         */
        public EnchantmentRecord {
            Objects.requireNonNull(id);
            Objects.requireNonNull(namespace);
            Objects.requireNonNull(descriptionId);
            Objects.requireNonNull(enchantment);
        }
    }
}
