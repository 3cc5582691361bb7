// Stand-in for JEI's plug-in loading: runs a plug-in's registrations and records what it registered.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.network.chat.Component;

public final class PluginRecorder implements IExtraIngredientRegistration, IRecipeRegistration {
    public final List<Object> extraIngredients = new ArrayList<>();
    public final List<Info> info = new ArrayList<>();

    public record Info(List<?> ingredients, IIngredientType<?> type, List<Component> lines) {
    }

    /**
     * Calls only these two hooks, extra ingredients first; JEI's own loader calls many more
     * plug-in hooks.
     */
    public static PluginRecorder load(IModPlugin plugin) {
        PluginRecorder recorder = new PluginRecorder();
        plugin.registerExtraIngredients(recorder);
        plugin.registerRecipes(recorder);
        return recorder;
    }

    @Override
    public <V> void addExtraIngredients(IIngredientType<V> type, Collection<V> ingredients) {
        extraIngredients.addAll(ingredients);
    }

    @Override
    public <T> void addIngredientInfo(List<T> ingredients, IIngredientType<T> type, Component... descriptionComponents) {
        info.add(new Info(List.copyOf(ingredients), type, List.of(descriptionComponents)));
    }
}
