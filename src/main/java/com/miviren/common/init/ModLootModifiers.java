/*
 * Registers the codec of SanitizeEnchantmentsLootModifier under the name sanitize_enchantments in
 * Forge's global loot modifier serializer registry. Loot modifier JSON that names this type is
 * decoded through that codec. The register takes effect only once it is attached to the mod event
 * bus.
 */
package com.miviren.common.init;

import com.miviren.MiviRenMod;
import com.miviren.common.loot.SanitizeEnchantmentsLootModifier;
import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModLootModifiers {
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, MiviRenMod.MOD_ID);

    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> SANITIZE_ENCHANTMENTS =
            GLOBAL_LOOT_MODIFIERS.register("sanitize_enchantments", () -> SanitizeEnchantmentsLootModifier.CODEC);

    private ModLootModifiers() {
    }
}
