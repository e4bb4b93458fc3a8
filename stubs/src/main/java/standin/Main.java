// Stand-in for starting the game with the mod: the host's example, which loads the mod, opens a world and prints what loaded.
package standin;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;

public final class Main {
    public static void main(String[] args) throws Exception {
        Host host = Host.get();
        System.out.println("Loaded mod " + host.modId + " (" + host.mod.getClass().getName() + ")");
        print("Blocks", host, BuiltInRegistries.BLOCK);
        print("Items", host, BuiltInRegistries.f_257033_);
        print("Block entity types", host, BuiltInRegistries.BLOCK_ENTITY_TYPE);
        print("Entity types", host, BuiltInRegistries.ENTITY_TYPE);
        print("Sounds", host, BuiltInRegistries.SOUND_EVENT);
        print("Particle types", host, BuiltInRegistries.PARTICLE_TYPE);
        print("Creative tabs", host, BuiltInRegistries.CREATIVE_MODE_TAB);
        System.out.println("Menus and their screens:");
        for (ResourceLocation id : mine(host, BuiltInRegistries.MENU)) {
            Object screen = MenuScreens.SCREENS.get(BuiltInRegistries.MENU.m_7745_(id));
            System.out.println("  " + id + " -> " + (screen == null ? "no screen" : "screen registered"));
        }
        System.out.println("Entity renderers: " + host.client.getEntityRenderDispatcher().renderers.size());
        System.out.println("Particle providers: " + host.client.particleEngine.providers.size());
        System.out.println("Recipes per type:");
        for (ResourceLocation id : mine(host, BuiltInRegistries.RECIPE_TYPE)) {
            List<? extends Recipe<?>> list = host.recipes.m_44013_((net.minecraft.world.item.crafting.RecipeType) BuiltInRegistries.RECIPE_TYPE.m_7745_(id));
            System.out.println("  " + id + ": " + list.stream().map(r -> r.m_6423_().toString()).collect(Collectors.joining(", ")));
        }
        System.out.println("JEI categories: " + host.jei().categories.stream()
                .map(c -> c.getRecipeType().getUid().toString()).collect(Collectors.joining(", ")));
        System.out.println("World open: " + host.level + ", player " + host.player);
        if (!net.minecraft.client.Minecraft.missingResources.isEmpty())
            System.out.println("Missing resources: " + net.minecraft.client.Minecraft.missingResources);
    }

    private static List<ResourceLocation> mine(Host host, MappedRegistry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(host.modId)).toList();
    }

    private static void print(String what, Host host, MappedRegistry<?> registry) {
        List<ResourceLocation> ids = mine(host, registry);
        System.out.println(what + " (" + ids.size() + "): " + ids.stream().map(ResourceLocation::getPath).collect(Collectors.joining(", ")));
    }
}
