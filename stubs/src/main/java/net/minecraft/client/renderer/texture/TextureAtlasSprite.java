// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlasSprite: a plain stand-in written from the mod's calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A sprite named by its texture id (e.g. skyfalltesla:tesla_beam for textures/particle/tesla_beam.png). */
public class TextureAtlasSprite {
    public final ResourceLocation name;

    public TextureAtlasSprite(ResourceLocation name) { this.name = name; }

    @Override
    public String toString() { return String.valueOf(name); }
}
