// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources: a plain stand-in written from the mod's calls.
package net.minecraft.world.damagesource;

public class DamageSources {
    private final DamageSource outOfWorld = new DamageSource("outOfWorld");

    /** fellOutOfWorld */
    public DamageSource m_269341_() {
        return outOfWorld;
    }
}
