// Stand-in for Forge's net.minecraftforge.eventbus.api.SubscribeEvent: a plain stand-in written from the mod's calls.
package net.minecraftforge.eventbus.api;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME) @java.lang.annotation.Target(java.lang.annotation.ElementType.METHOD) public @interface SubscribeEvent {
}
