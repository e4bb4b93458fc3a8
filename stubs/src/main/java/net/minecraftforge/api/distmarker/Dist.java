// Stand-in for Forge's net.minecraftforge.api.distmarker.Dist: a plain stand-in written from the mod's calls.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;
}
