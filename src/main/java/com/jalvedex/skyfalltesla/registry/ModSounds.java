/*
 * Registers four sound events under skyfalltesla. Each is created by m_262824_ from a
 * ResourceLocation whose path repeats its registry name, so gen_hum gives skyfalltesla:gen_hum.
 */
package com.jalvedex.skyfalltesla.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    private ModSounds() {}

    public static final DeferredRegister<SoundEvent> REG = DeferredRegister.create(
        ForgeRegistries.SOUND_EVENTS, "skyfalltesla");

    /**
     * The location passed in must stay in step with the register name. If the two differ, the
     * event is registered under one id while it carries another.
     */
    public static final RegistryObject<SoundEvent> CORE_CRACKLE = REG.register("core_crackle",
        () -> SoundEvent.m_262824_(new ResourceLocation("skyfalltesla", "core_crackle")));

    public static final RegistryObject<SoundEvent> GEN_HUM = REG.register("gen_hum",
        () -> SoundEvent.m_262824_(new ResourceLocation("skyfalltesla", "gen_hum")));

    public static final RegistryObject<SoundEvent> GEN_ARC = REG.register("gen_arc",
        () -> SoundEvent.m_262824_(new ResourceLocation("skyfalltesla", "gen_arc")));

    public static final RegistryObject<SoundEvent> GEN_DISABLED_SPUTTER = REG.register("gen_disabled_sputter",
        () -> SoundEvent.m_262824_(new ResourceLocation("skyfalltesla", "gen_disabled_sputter")));

}
