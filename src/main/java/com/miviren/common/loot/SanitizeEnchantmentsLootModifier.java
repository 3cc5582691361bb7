/*
 * A global loot modifier that passes each generated stack to EnchantmentSanitizer.sanitize with
 * EnchantmentContext.LOOT. Its codec reads only the standard loot conditions through codecStart,
 * so its JSON has no extra fields. ModLootModifiers registers this codec under
 * sanitize_enchantments.
 */
package com.miviren.common.loot;

import com.miviren.common.enchantment.EnchantmentContext;
import com.miviren.common.enchantment.EnchantmentSanitizer;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

public final class SanitizeEnchantmentsLootModifier extends LootModifier {
    public static final Codec<SanitizeEnchantmentsLootModifier> CODEC = RecordCodecBuilder.create(inst -> codecStart(inst)
            .apply(inst, SanitizeEnchantmentsLootModifier::new));

    public SanitizeEnchantmentsLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected @NotNull ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // Each stack is passed to the sanitizer and the same list is returned. No stack is added
        // or removed, so an empty loot list passes through unchanged.
        for (ItemStack stack : generatedLoot) {
            EnchantmentSanitizer.sanitize(stack, EnchantmentContext.LOOT);
        }
        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
