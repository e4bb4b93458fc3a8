// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: a plain stand-in written from the mod's calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** The vanilla sounds the mod plays. */
public class SoundEvents {
    public static final SoundEvent f_11737_ = of("block.beacon.ambient");
    public static final SoundEvent f_11739_ = of("block.beacon.power_select");
    public static final SoundEvent f_11852_ = of("entity.enderman.teleport");
    public static final SoundEvent f_11874_ = of("item.firecharge.use");
    public static final SoundEvent f_12286_ = of("block.portal.ambient");
    public static final SoundEvent f_12326_ = of("block.respawn_anchor.set_spawn");
    public static final SoundEvent f_12376_ = of("block.respawn_anchor.charge");
    public static final SoundEvent f_12554_ = of("entity.wither.ambient");
    public static final SoundEvent f_144050_ = of("block.amethyst_cluster.break");
    public static final SoundEvent f_144243_ = of("block.amethyst_block.chime");

    /**
     * Makes an unregistered event, unlike Minecraft's SoundEvents, which registers each in the
     * sound-event registry.
     */
    private static SoundEvent of(String path) { return SoundEvent.m_262824_(new ResourceLocation("minecraft", path)); }
}
