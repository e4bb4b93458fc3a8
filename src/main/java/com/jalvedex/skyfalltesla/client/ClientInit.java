/*
 * Binds the generator and core menu types to the screen constructors the client opens for them;
 * onClientSetup carries no @SubscribeEvent, so it runs only when an FMLClientSetupEvent is passed
 * to it directly.
 */
package com.jalvedex.skyfalltesla.client;

import com.jalvedex.skyfalltesla.client.screen.CoreScreen;
import com.jalvedex.skyfalltesla.client.screen.GeneratorScreen;
import com.jalvedex.skyfalltesla.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Client-only boot steps: registers the generator and core screens. */
public final class ClientInit {
    private ClientInit() {}

    public static void onClientSetup(FMLClientSetupEvent e) {
        // enqueueWork defers the registrations to the main thread, after the parallel mod-setup
        // phase.
        e.enqueueWork(() -> {
            MenuScreens.m_96206_(ModMenus.GENERATOR_MENU.get(),
                    (menu, inv, title) -> new GeneratorScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenus.CORE_MENU.get(),
                    (menu, inv, title) -> new CoreScreen(menu, inv, title));
        });
    }
}
