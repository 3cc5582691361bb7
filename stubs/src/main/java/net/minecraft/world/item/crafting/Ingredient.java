// Stand-in for Minecraft's Ingredient: a set of accepted items (no tags).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of());
    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = items;
    }

    public static Ingredient m_43929_(ItemLike... items) {
        List<Item> list = new ArrayList<>();
        for (ItemLike item : items) {
            list.add(item.m_5456_());
        }
        return new Ingredient(list);
    }

    public boolean m_43947_() {
        return items.isEmpty();
    }

    @Override
    public boolean test(ItemStack stack) {
        return items.isEmpty() ? stack.m_41619_() : items.stream().anyMatch(stack::m_150930_);
    }

    public static Ingredient m_43917_(JsonElement json) {
        List<Item> list = new ArrayList<>();
        // Only item entries are read, unlike Minecraft, which also takes tags and throws on an
        // empty array; here a tag entry fails on its absent item field.
        for (JsonElement element : json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
            list.add(item(element.getAsJsonObject()));
        }
        return new Ingredient(list);
    }

    static Item item(JsonObject json) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(json.get("item").getAsString()));
        if (item == null) {
            throw new JsonSyntaxException("Unknown item " + json.get("item"));
        }
        return item;
    }

    public void m_43923_(FriendlyByteBuf buffer) {
        // Writes item ids rather than Minecraft's item stacks, so this format only round-trips
        // with m_43940_ here.
        buffer.m_130130_(items.size());
        items.forEach(item -> buffer.m_130085_(ForgeRegistries.ITEMS.getKey(item)));
    }

    public static Ingredient m_43940_(FriendlyByteBuf buffer) {
        List<Item> list = new ArrayList<>();
        for (int i = buffer.m_130242_(); i > 0; i--) {
            list.add(ForgeRegistries.ITEMS.getValue(buffer.m_130281_()));
        }
        return new Ingredient(list);
    }
}
