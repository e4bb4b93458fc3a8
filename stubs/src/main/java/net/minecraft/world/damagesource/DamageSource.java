// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource: a plain stand-in written from the mod's calls.
package net.minecraft.world.damagesource;

public class DamageSource {
    /** The damage type's message id, e.g. "outOfWorld" (host-facing). */
    public final String msgId;

    public DamageSource(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return "DamageSource{" + msgId + "}";
    }
}
