// Stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem: a plain stand-in written from the mod's calls.
package com.mojang.blaze3d.systems;

/** No GL here: the state the mod sets is kept, so a drawn item can record the colour it was drawn with. */
public final class RenderSystem {
    public static boolean blend;
    public static final float[] shaderColor = {1f, 1f, 1f, 1f};

    private RenderSystem() {}

    public static void m_69478_() { blend = true; }

    public static void m_69461_() { blend = false; }

    public static void m_157429_(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }
}
