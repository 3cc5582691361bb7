// Stand-in for Minecraft's LootItemCondition; condition types decode from JSON by "condition" id.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition extends Predicate<LootContext> {
    // Known condition types (none of vanilla's are needed here; tests may add some).
    Map<ResourceLocation, Function<JsonObject, LootItemCondition>> TYPES = new HashMap<>();

    static LootItemCondition fromJson(JsonObject json) {
        Function<JsonObject, LootItemCondition> type = TYPES.get(new ResourceLocation(json.get("condition").getAsString()));
        if (type == null) {
            throw new JsonParseException("Unknown loot condition " + json.get("condition"));
        }
        return type.apply(json);
    }
}
