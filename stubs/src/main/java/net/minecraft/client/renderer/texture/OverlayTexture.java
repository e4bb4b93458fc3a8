// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture: a plain stand-in written from the mod's calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** Packed overlay coords (u 0, v 10): no hurt or flash tint. */
    public static final int f_118083_ = 10 << 16;
}
