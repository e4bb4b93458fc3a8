// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext: a plain stand-in written from the mod's calls.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() { return INSTANCE; }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) { configs.add(new ModConfig(type, spec)); }

    /** The configs registered so far, in order, for the loader. */
    public List<ModConfig> getConfigs() { return Collections.unmodifiableList(configs); }
}
