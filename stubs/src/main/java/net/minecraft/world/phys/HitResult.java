// Stand-in for Minecraft's net.minecraft.world.phys.HitResult: a plain stand-in written from the mod's calls.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }

    /** Host helper: the point that was hit. */
    public Vec3 getLocation() { return location; }
}
