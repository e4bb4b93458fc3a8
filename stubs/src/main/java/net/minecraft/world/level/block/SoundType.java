// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType: a plain stand-in written from the mod's calls.
package net.minecraft.world.level.block;

public class SoundType {
    /** METAL */
    public static final SoundType f_56743_ = new SoundType("metal");

    public final String name;

    public SoundType(String name) {
        this.name = name;
    }
}
