// Stand-in for Forge's net.minecraftforge.common.capabilities.Capability: a plain stand-in written from the mod's calls.
package net.minecraftforge.common.capabilities;

/** A capability token; compared by identity. */
public class Capability<T> {
    private final String name;

    Capability(String name) { this.name = name; }

    public String getName() { return name; }
}
