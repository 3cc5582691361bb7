// Stand-in for Forge's LootModifierManager: global loot modifiers read from data JSON through their registered codecs.
package net.minecraftforge.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public final class LootModifierManager {
    private static final List<IGlobalLootModifier> MODIFIERS = new ArrayList<>();

    private LootModifierManager() {
    }

    public static List<IGlobalLootModifier> load() {
        Map<ResourceLocation, JsonObject> files = ResourceManager.listData("loot_modifiers");
        Set<ResourceLocation> entries = new LinkedHashSet<>();
        JsonObject list = files.get(new ResourceLocation("forge", "global_loot_modifiers"));
        if (list != null) {
            // The replace flag is not read, while Forge lets a pack's list that sets replace drop
            // entries from lower packs.
            for (JsonElement entry : list.getAsJsonArray("entries")) {
                entries.add(new ResourceLocation(entry.getAsString()));
            }
        }
        MODIFIERS.clear();
        for (ResourceLocation id : entries) {
            JsonObject json = files.get(id);
            Codec<? extends IGlobalLootModifier> codec = ForgeRegistry.of(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS)
                    .getValue(new ResourceLocation(json.get("type").getAsString()));
            // Forge logs and skips an entry that fails to decode, while this stub has no such
            // check.
            MODIFIERS.add(codec.decode(json));
        }
        return MODIFIERS;
    }

    public static List<IGlobalLootModifier> modifiers() {
        return MODIFIERS;
    }

    // What Forge does to every generated loot list: each global modifier in turn.
    public static ObjectArrayList<ItemStack> modifyLoot(ObjectArrayList<ItemStack> loot, LootContext context) {
        for (IGlobalLootModifier modifier : MODIFIERS) {
            loot = modifier.apply(loot, context);
        }
        return loot;
    }
}
