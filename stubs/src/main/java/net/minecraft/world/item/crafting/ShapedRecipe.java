// Stand-in for Minecraft's ShapedRecipe: a pattern of ingredients matched anywhere in the grid, mirrored or not.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import java.util.Locale;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements Recipe<CraftingContainer> {
    private final ResourceLocation id;
    private final String group;
    private final CraftingBookCategory category;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;
    private final boolean showNotification;

    public ShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category, int width, int height,
                        NonNullList<Ingredient> ingredients, ItemStack result, boolean showNotification) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
        this.showNotification = showNotification;
    }

    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        for (int x = 0; x <= container.m_39347_() - width; x++) {
            for (int y = 0; y <= container.m_39346_() - height; y++) {
                if (matches(container, x, y, true) || matches(container, x, y, false)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matches(CraftingContainer container, int offsetX, int offsetY, boolean mirrored) {
        for (int x = 0; x < container.m_39347_(); x++) {
            for (int y = 0; y < container.m_39346_(); y++) {
                int rx = x - offsetX;
                int ry = y - offsetY;
                Ingredient ingredient = Ingredient.f_43901_;
                if (rx >= 0 && ry >= 0 && rx < width && ry < height) {
                    ingredient = ingredients.get((mirrored ? width - rx - 1 : rx) + ry * width);
                }
                if (!ingredient.test(container.m_8020_(x + y * container.m_39347_()))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess registryAccess) {
        return result.m_41777_();
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return result;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeSerializer.f_44076_;
    }

    public String m_6076_() {
        return group;
    }

    public CraftingBookCategory m_245232_() {
        return category;
    }

    public int m_44220_() {
        return width;
    }

    public int m_44221_() {
        return height;
    }

    public NonNullList<Ingredient> m_7527_() {
        return ingredients;
    }

    public boolean m_271738_() {
        return showNotification;
    }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        @Override
        public ShapedRecipe m_6729_(ResourceLocation recipeId, JsonObject json) {
            JsonArray pattern = json.getAsJsonArray("pattern");
            JsonObject key = json.getAsJsonObject("key");
            // The pattern is not shrunk as in Minecraft, so blank edge rows and columns stay part
            // of the size and need room in the grid when matching.
            int height = pattern.size();
            // No empty-pattern check or three-row and three-column limit as in Minecraft; an empty
            // pattern array fails on get(0).
            int width = pattern.get(0).getAsString().length();
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            StringBuilder rows = new StringBuilder();
            for (int y = 0; y < height; y++) {
                String row = pattern.get(y).getAsString();
                rows.append(row);
                if (row.length() != width) {
                    throw new JsonSyntaxException("Pattern rows must have the same width");
                }
                for (int x = 0; x < width; x++) {
                    String symbol = row.substring(x, x + 1);
                    if (!symbol.equals(" ")) {
                        if (!key.has(symbol)) {
                            throw new JsonSyntaxException("Pattern references undefined symbol '" + symbol + "'");
                        }
                        ingredients.set(x + y * width, Ingredient.m_43917_(key.get(symbol)));
                    }
                }
            }
            // Symbols are not checked for length one or for the reserved space as in Minecraft; a
            // longer key passes whenever its text occurs across the joined rows.
            for (String symbol : key.keySet()) {
                if (rows.indexOf(symbol) < 0) {
                    throw new JsonSyntaxException("Key defines unused symbol '" + symbol + "'");
                }
            }
            JsonObject result = json.getAsJsonObject("result");
            // Only item and count are read here; Forge's reader also takes an nbt field.
            ItemStack stack = new ItemStack(Ingredient.item(result), result.has("count") ? result.get("count").getAsInt() : 1);
            // An unknown category name throws from valueOf here, unlike Minecraft, which falls
            // back to MISC.
            return new ShapedRecipe(recipeId, json.has("group") ? json.get("group").getAsString() : "",
                    json.has("category") ? CraftingBookCategory.valueOf(json.get("category").getAsString().toUpperCase(Locale.ROOT)) : CraftingBookCategory.MISC,
                    width, height, ingredients, stack, !json.has("show_notification") || json.get("show_notification").getAsBoolean());
        }

        @Override
        public ShapedRecipe m_8005_(ResourceLocation recipeId, FriendlyByteBuf buffer) {
            int width = buffer.m_130242_();
            int height = buffer.m_130242_();
            String group = buffer.m_130277_();
            CraftingBookCategory category = buffer.m_130066_(CraftingBookCategory.class);
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            ingredients.replaceAll(ignored -> Ingredient.m_43940_(buffer));
            return new ShapedRecipe(recipeId, group, category, width, height, ingredients, buffer.m_130267_(), buffer.readBoolean());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, ShapedRecipe recipe) {
            buffer.m_130130_(recipe.width);
            buffer.m_130130_(recipe.height);
            buffer.m_130070_(recipe.group);
            buffer.m_130068_(recipe.category);
            recipe.ingredients.forEach(ingredient -> ingredient.m_43923_(buffer));
            buffer.m_130055_(recipe.result);
            buffer.writeBoolean(recipe.showNotification);
        }
    }
}
