// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager: a plain stand-in written from the mod's calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

/** The loaded recipes, by type, in load order. */
public class RecipeManager {
    private final Map<RecipeType<?>, List<Recipe<?>>> byType = new LinkedHashMap<>();

    /** Adds a recipe under its type; one with the same id is replaced. */
    public void add(Recipe<?> recipe) {
        List<Recipe<?>> list = byType.computeIfAbsent(recipe.m_6671_(), t -> new ArrayList<>());
        list.removeIf(r -> r.m_6423_().equals(recipe.m_6423_()));
        list.add(recipe);
    }

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        return new ArrayList<>((List<T>) (List<?>) byType.getOrDefault(type, List.of()));
    }

    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (T recipe : this.<C, T>m_44013_(type)) {
            if (recipe.m_5818_(container, level)) return Optional.of(recipe);
        }
        return Optional.empty();
    }
}
