// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: a plain stand-in written from the mod's calls.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/** A named render type bound to a texture; one instance per (name, texture), the texture looked up when first made. */
public class RenderType {
    private static final Map<String, RenderType> MADE = new HashMap<>();

    public final String name;
    public final ResourceLocation texture;
    public final boolean translucent;

    private RenderType(String name, ResourceLocation texture, boolean translucent) {
        this.name = name;
        this.texture = texture;
        this.translucent = translucent;
    }

    private static synchronized RenderType of(String name, ResourceLocation texture, boolean translucent) {
        return MADE.computeIfAbsent(name + "|" + texture, k -> {
            Minecraft.resource(texture);
            return new RenderType(name, texture, translucent);
        });
    }

    public static RenderType m_110446_(ResourceLocation texture) { return of("entity_solid", texture, false); }

    public static RenderType m_110473_(ResourceLocation texture) { return of("entity_translucent", texture, true); }

    @Override
    public String toString() { return name + "[" + texture + "]"; }
}
