// Stand-in for Forge's net.minecraftforge.eventbus.api.Event: a plain stand-in written from the mod's calls.
package net.minecraftforge.eventbus.api;

public class Event {
}
