// Stand-in for Forge's net.minecraftforge.fml.config.ModConfig: a plain stand-in written from the mod's calls.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final Type type;
    private final IConfigSpec<?> spec;

    public ModConfig(Type type, IConfigSpec<?> spec) { this.type = type; this.spec = spec; }

    public Type getType() { return type; }

    public IConfigSpec<?> getSpec() { return spec; }
}
