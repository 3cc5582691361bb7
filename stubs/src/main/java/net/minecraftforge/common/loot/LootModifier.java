// Stand-in for Forge's LootModifier: applies doApply only when every condition holds.
package net.minecraftforge.common.loot;

import com.google.gson.JsonElement;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootModifier implements IGlobalLootModifier {
    protected final LootItemCondition[] conditions;

    protected LootModifier(LootItemCondition[] conditions) {
        this.conditions = conditions;
    }

    protected static <T extends LootModifier> RecordCodecBuilder<T, LootItemCondition[]> codecStart(RecordCodecBuilder.Instance<T> instance) {
        return RecordCodecBuilder.of(instance, json -> {
            List<LootItemCondition> read = new ArrayList<>();
            // A missing conditions array reads as no conditions here, while Forge's codec requires
            // the field.
            if (json.has("conditions")) {
                for (JsonElement element : json.getAsJsonArray("conditions")) {
                    read.add(LootItemCondition.fromJson(element.getAsJsonObject()));
                }
            }
            return read.toArray(new LootItemCondition[0]);
        });
    }

    @Override
    public final ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) {
                return generatedLoot;
            }
        }
        return doApply(generatedLoot, context);
    }

    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
}
