/*
 * Registered automatically on the mod event bus for the client distribution only. It maps seven
 * menu types to their screens during client setup, and binds five entity types to their renderers
 * when the renderer-registration event fires. The two handlers are independent: the event bus
 * calls each one at its own stage, so neither depends on the other having run.
 */
package com.jalvedex.skyfalltesla.client;

import com.jalvedex.skyfalltesla.client.render.BlackHoleRenderer;
import com.jalvedex.skyfalltesla.client.render.PhaseStarRenderer;
import com.jalvedex.skyfalltesla.client.render.QuasarRenderer;
import com.jalvedex.skyfalltesla.client.render.RedSingularityRenderer;
import com.jalvedex.skyfalltesla.client.render.WhiteHoleRenderer;
import com.jalvedex.skyfalltesla.client.screen.CoreScreen;
import com.jalvedex.skyfalltesla.client.screen.GeneratorScreen;
import com.jalvedex.skyfalltesla.client.screen.IonizationChamberScreen;
import com.jalvedex.skyfalltesla.client.screen.NikolasJournalScreen;
import com.jalvedex.skyfalltesla.client.screen.PhaseStabilizerScreen;
import com.jalvedex.skyfalltesla.client.screen.QuasarCallerScreen;
import com.jalvedex.skyfalltesla.client.screen.SpaceTimeBreachScreen;
import com.jalvedex.skyfalltesla.registry.ModEntities;
import com.jalvedex.skyfalltesla.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Client-only mod-bus hooks: menu screens and entity renderers. */
@Mod.EventBusSubscriber(modid = "skyfalltesla", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {

    /**
     * Holds only static handlers, so no instance is needed.
     */
    private ClientModEvents() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent e) {
        // The screen registrations go through enqueueWork so they run on the main thread, not
        // during parallel setup; each factory lambda receives the menu, the player inventory and
        // the title, and builds the matching screen.
        e.enqueueWork(() -> {
            MenuScreens.m_96206_(ModMenus.GENERATOR_MENU.get(),
                    (menu, inv, title) -> new GeneratorScreen(menu, inv, title));

            MenuScreens.m_96206_(ModMenus.CORE_MENU.get(),
                    (menu, inv, title) -> new CoreScreen(menu, inv, title));

            MenuScreens.m_96206_(ModMenus.IONIZATION_MENU.get(),
                    (menu, inv, title) -> new IonizationChamberScreen(menu, inv, title));

            MenuScreens.m_96206_(ModMenus.PHASE_STABILIZER_MENU.get(),
                    (menu, inv, title) -> new PhaseStabilizerScreen(menu, inv, title));

            MenuScreens.m_96206_(ModMenus.SPACE_TIME_BREACH_MENU.get(),
                    (menu, inv, title) -> new SpaceTimeBreachScreen(menu, inv, title));

            MenuScreens.m_96206_(ModMenus.QUASAR_CALLER_MENU.get(),
                    (menu, inv, title) -> new QuasarCallerScreen(menu, inv, title));

            MenuScreens.m_96206_(ModMenus.NIKOLAS_JOURNAL_MENU.get(),
                    (menu, inv, title) -> new NikolasJournalScreen(menu, inv, title));
        });
    }

/**
 * Each renderer constructor reference is stored against its registered entity type and is invoked
 * with the event's context only when renderers are built, so no renderer exists before then.
 */
@SubscribeEvent
public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers e) {
    e.registerEntityRenderer(ModEntities.BLACK_HOLE.get(), BlackHoleRenderer::new);
    e.registerEntityRenderer(ModEntities.RED_SINGULARITY.get(), RedSingularityRenderer::new);
    e.registerEntityRenderer(ModEntities.PHASE_STAR.get(), PhaseStarRenderer::new);
    e.registerEntityRenderer(ModEntities.WHITE_HOLE.get(), WhiteHoleRenderer::new);
    e.registerEntityRenderer(ModEntities.QUASAR.get(), QuasarRenderer::new);

}

}
