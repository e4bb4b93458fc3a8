/*
 * Registers four custom recipe kinds, each as a serializer in SERIALIZERS and a type in TYPES
 * under the same path, such as ionization in both. Both registers have to be added to the mod
 * event bus, because each recipe class is paired with one entry from each. Each type is an
 * anonymous RecipeType whose only override is toString. Recipes are therefore told apart by the
 * registered instance, not by any field.
 */
package com.jalvedex.skyfalltesla.registry;

import com.jalvedex.skyfalltesla.recipe.IonizationRecipe;
import com.jalvedex.skyfalltesla.recipe.IonizationRecipeSerializer;
import com.jalvedex.skyfalltesla.recipe.PhaseStabilizingRecipe;
import com.jalvedex.skyfalltesla.recipe.PhaseStabilizingRecipeSerializer;
import com.jalvedex.skyfalltesla.recipe.QuasarCallingRecipe;
import com.jalvedex.skyfalltesla.recipe.QuasarCallingRecipeSerializer;
import com.jalvedex.skyfalltesla.recipe.SpaceTimeBreachRecipe;
import com.jalvedex.skyfalltesla.recipe.SpaceTimeBreachRecipeSerializer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Deferred registration for all custom recipe serializers and types.
 *
 * <p>The class itself is non-instantiable.</p>
 */
public final class ModRecipes {

    private ModRecipes() {}

    /**
     * These ids are what the type field of a recipe JSON names. For example,
     * skyfalltesla:ionization selects the serializer built by IonizationRecipeSerializer::new.
     */
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "skyfalltesla");

    /**
     * Recipe lookups go by type instance, and each supplier below creates one distinct anonymous
     * instance at registration.
     */
    public static final DeferredRegister<RecipeType<?>> TYPES =
            DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, "skyfalltesla");

    // ── Ionization ───────────────────────────────────────────────────────────

    public static final RegistryObject<RecipeSerializer<IonizationRecipe>> IONIZATION_SERIALIZER =
            SERIALIZERS.register("ionization", IonizationRecipeSerializer::new);

    /**
     * toString builds the text through ResourceLocation, giving skyfalltesla:ionization. This
     * matches the registry id, so logged type names read like ids.
     */
    public static final RegistryObject<RecipeType<IonizationRecipe>> IONIZATION_TYPE =
            TYPES.register("ionization", () -> new RecipeType<IonizationRecipe>() {
                @Override public String toString() {
                    return new ResourceLocation("skyfalltesla", "ionization").toString();
                }
            });

    // ── Phase Stabilizing ────────────────────────────────────────────────────

    public static final RegistryObject<RecipeSerializer<PhaseStabilizingRecipe>> PHASE_STABILIZING_SERIALIZER =
            SERIALIZERS.register("phase_stabilizing", PhaseStabilizingRecipeSerializer::new);

    public static final RegistryObject<RecipeType<PhaseStabilizingRecipe>> PHASE_STABILIZING_TYPE =
            TYPES.register("phase_stabilizing", () -> new RecipeType<PhaseStabilizingRecipe>() {
                @Override public String toString() {
                    return new ResourceLocation("skyfalltesla", "phase_stabilizing").toString();
                }
            });

    // ── Space-Time Breach ────────────────────────────────────────────────────

    public static final RegistryObject<RecipeSerializer<SpaceTimeBreachRecipe>> SPACE_TIME_BREACH_SERIALIZER =
            SERIALIZERS.register("space_time_breach", SpaceTimeBreachRecipeSerializer::new);

    public static final RegistryObject<RecipeType<SpaceTimeBreachRecipe>> SPACE_TIME_BREACH_TYPE =
            TYPES.register("space_time_breach", () -> new RecipeType<SpaceTimeBreachRecipe>() {
                @Override public String toString() {
                    return new ResourceLocation("skyfalltesla", "space_time_breach").toString();
                }
            });

    // ── Quasar Calling ───────────────────────────────────────────────────────

    public static final RegistryObject<RecipeSerializer<QuasarCallingRecipe>> QUASAR_CALLING_SERIALIZER =
            SERIALIZERS.register("quasar_calling", QuasarCallingRecipeSerializer::new);

    public static final RegistryObject<RecipeType<QuasarCallingRecipe>> QUASAR_CALLING_TYPE =
            TYPES.register("quasar_calling", () -> new RecipeType<QuasarCallingRecipe>() {
                // This returns a literal string instead of building a ResourceLocation. It
                // produces the same namespace:path form as the other three types, so renaming the
                // registry entry means editing this text by hand as well.
                @Override public String toString() {
                    return "skyfalltesla:quasar_calling";
                }
            });
}
