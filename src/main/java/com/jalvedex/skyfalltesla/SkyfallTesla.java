/*
 * Forge mod entry point: the constructor runs once when the mod loads, registers a common config
 * spec, then hands the mod event bus to each registry holder so their entries get registered on
 * that bus.
 */
package com.jalvedex.skyfalltesla;

import com.jalvedex.skyfalltesla.config.SkyfallTeslaConfig;
import com.jalvedex.skyfalltesla.registry.ModBlockEntities;
import com.jalvedex.skyfalltesla.registry.ModBlocks;
import com.jalvedex.skyfalltesla.registry.ModCreativeTabs;
import com.jalvedex.skyfalltesla.registry.ModEntities;
import com.jalvedex.skyfalltesla.registry.ModItems;
import com.jalvedex.skyfalltesla.registry.ModMenus;
import com.jalvedex.skyfalltesla.registry.ModParticles;
import com.jalvedex.skyfalltesla.registry.ModRecipes;
import com.jalvedex.skyfalltesla.registry.ModSounds;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("skyfalltesla")
public final class SkyfallTesla {
    public static final String MODID = "skyfalltesla";

    public SkyfallTesla() {
        // The COMMON type means this spec applies on both client and dedicated server.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SkyfallTeslaConfig.COMMON_SPEC);
        
        // This is the mod-specific event bus, not the global Forge bus.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        
        ModBlocks.REG.register(bus);
        ModItems.REG.register(bus);
        ModBlockEntities.REG.register(bus);
        ModMenus.REG.register(bus);
        ModSounds.REG.register(bus);
        ModParticles.REG.register(bus);
        ModCreativeTabs.REG.register(bus);
        // Recipe serializers and recipe types sit in two separate registers, so both must be
        // attached.
        ModRecipes.SERIALIZERS.register(bus);
        ModRecipes.TYPES.register(bus);
        // Entities are attached through a static method rather than a REG field.
        ModEntities.register(bus);
    }
}
