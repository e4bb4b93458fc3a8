/*
 * Declares six block tag keys in the skyfalltesla namespace, one per world name in the path, all
 * built by the same helper. The keys only name tags; what each tag holds comes from tag data, not
 * from here.
 */
package com.jalvedex.skyfalltesla.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class ModBlockTags {
    private ModBlockTags() {}

    public static final TagKey<Block> TESLAITE_OVERWORLD_REPLACEABLES = tag("teslaite_overworld_replaceables");
    public static final TagKey<Block> TESLAITE_MOON_REPLACEABLES = tag("teslaite_moon_replaceables");
    public static final TagKey<Block> TESLAITE_MARS_REPLACEABLES = tag("teslaite_mars_replaceables");
    public static final TagKey<Block> TESLAITE_VENUS_REPLACEABLES = tag("teslaite_venus_replaceables");
    public static final TagKey<Block> TESLAITE_MERCURY_REPLACEABLES = tag("teslaite_mercury_replaceables");
    public static final TagKey<Block> TESLAITE_GLACIO_REPLACEABLES = tag("teslaite_glacio_replaceables");

    /**
     * Builds each key from a fixed namespace, so teslaite_moon_replaceables yields
     * skyfalltesla:teslaite_moon_replaceables.
     */
    private static TagKey<Block> tag(String path) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("skyfalltesla", path));
    }
}
