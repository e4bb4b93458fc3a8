// Stand-in for Forge's net.minecraftforge.fml.config.IConfigSpec: a plain stand-in written from the mod's calls.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.Config;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Gives the spec the loaded config (null: values read their defaults). */
    void setConfig(Config config);
}
