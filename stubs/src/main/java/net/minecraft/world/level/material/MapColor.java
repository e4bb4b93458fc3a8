// Stand-in for Minecraft's net.minecraft.world.level.material.MapColor: a plain stand-in written from the mod's calls.
package net.minecraft.world.level.material;

public final class MapColor {
    /** METAL */
    public static final MapColor f_283906_ = new MapColor(0xA7A7A7);

    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
