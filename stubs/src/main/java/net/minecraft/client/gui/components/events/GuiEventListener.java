// Stand-in for Minecraft's net.minecraft.client.gui.components.events.GuiEventListener: a plain stand-in written from the mod's calls.
package net.minecraft.client.gui.components.events;

/** Mouse input; each returns true when it handled the event. */
public interface GuiEventListener {
    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; }

    default boolean m_6348_(double mouseX, double mouseY, int button) { return false; }

    default boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }

    default boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }
}
