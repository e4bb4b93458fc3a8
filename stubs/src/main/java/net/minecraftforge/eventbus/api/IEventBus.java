// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus: a plain stand-in written from the mod's calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class: its static @SubscribeEvent methods; any other object: its instance @SubscribeEvent methods. */
    void register(Object target);

    /** Only for listeners whose class declares a typed accept method; lambdas need the Class form. */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    /** Calls every listener whose event type is assignable from the event's class; returns false (no cancelling here). */
    boolean post(Event event);
}
