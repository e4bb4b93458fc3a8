/*
 * Connects the mod's four recipe categories to JEI in three steps. It builds the category objects,
 * pulls each recipe type's recipes from the client level, and names the block that acts as each
 * category's catalyst. Every step refers to a category through its RECIPE_TYPE constant, which
 * keeps all three tied to the same key.
 */
package com.jalvedex.skyfalltesla.compat.jei;

import com.jalvedex.skyfalltesla.registry.ModBlocks;
import com.jalvedex.skyfalltesla.registry.ModRecipes;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

@JeiPlugin
public final class SkyfallTeslaJeiPlugin implements IModPlugin {
    private static final ResourceLocation UID = new ResourceLocation("skyfalltesla", "jei_plugin");

    @Override public ResourceLocation getPluginUid() { return UID; }

    @Override
    public void registerCategories(IRecipeCategoryRegistration reg) {
        // All four categories share JEI's GUI helper to build their blank backgrounds and icons.
        IGuiHelper gui = reg.getJeiHelpers().getGuiHelper();
        reg.addRecipeCategories(new IonizationCategory(gui));
        reg.addRecipeCategories(new PhaseStabilizingCategory(gui));
        reg.addRecipeCategories(new SpaceTimeBreachCategory(gui));
        reg.addRecipeCategories(new QuasarCallingCategory(gui));
    }

    @Override
    public void registerRecipes(IRecipeRegistration reg) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // With no client level loaded there is no recipe source, so no recipes are registered at
        // all.
        if (level == null) return;

        // Each recipe type's list is read from the level and registered under the matching
        // category type; pairing the wrong ones would put recipes on the wrong screen.
        var ion = level.m_7465_()
                .m_44013_(ModRecipes.IONIZATION_TYPE.get());
        reg.addRecipes(IonizationCategory.RECIPE_TYPE, ion);

        var ps = level.m_7465_()
                .m_44013_(ModRecipes.PHASE_STABILIZING_TYPE.get());
        reg.addRecipes(PhaseStabilizingCategory.RECIPE_TYPE, ps);

        var stb = level.m_7465_()
                .m_44013_(ModRecipes.SPACE_TIME_BREACH_TYPE.get());
        reg.addRecipes(SpaceTimeBreachCategory.RECIPE_TYPE, stb);

        var qc = level.m_7465_()
                .m_44013_(ModRecipes.QUASAR_CALLING_TYPE.get());
        reg.addRecipes(QuasarCallingCategory.RECIPE_TYPE, qc);
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration reg) {
        reg.addRecipeCatalyst(
                new ItemStack(ModBlocks.IONIZATION_CHAMBER.get()),
                IonizationCategory.RECIPE_TYPE
        );
        reg.addRecipeCatalyst(
                new ItemStack(ModBlocks.PHASE_STABILIZER.get()),
                PhaseStabilizingCategory.RECIPE_TYPE
        );
        // The Space-Time Breach category's catalyst is the resonance infuser block, not a block
        // named after the category.
        reg.addRecipeCatalyst(
                new ItemStack(ModBlocks.RESONANCE_INFUSER.get()),
                SpaceTimeBreachCategory.RECIPE_TYPE
        );
        reg.addRecipeCatalyst(
                new ItemStack(ModBlocks.QUASAR_CALLER.get()),
                QuasarCallingCategory.RECIPE_TYPE
        );
    }
}
