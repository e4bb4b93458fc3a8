// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: a plain stand-in written from the mod's calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/** A screen: title, size, font, and the widgets init adds; mouse events go to the widgets in the order added. */
public abstract class Screen implements Renderable, GuiEventListener {
    /** Whether shift is held, for clicks the host makes (shift-click on a slot). */
    public static boolean shiftDown;

    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    public final List<GuiEventListener> children = new ArrayList<>();
    public final List<Renderable> renderables = new ArrayList<>();

    protected Screen(Component title) { this.f_96539_ = title; }

    public Component getTitle() { return f_96539_; }

    /** Lays the screen out for that size: clears its widgets and runs m_7856_ (init). */
    public final void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        children.clear();
        renderables.clear();
        m_7856_();
    }

    protected void m_7856_() {}

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : renderables) r.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** The dimmed backdrop over the world. */
    public void m_280273_(GuiGraphics graphics) { graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener c : List.copyOf(children)) if (c.m_6375_(mouseX, mouseY, button)) return true;
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        boolean any = false;
        for (GuiEventListener c : List.copyOf(children)) any |= c.m_6348_(mouseX, mouseY, button);
        return any;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        for (GuiEventListener c : List.copyOf(children)) if (c.m_7979_(mouseX, mouseY, button, dragX, dragY)) return true;
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener c : List.copyOf(children)) if (c.m_6050_(mouseX, mouseY, delta)) return true;
        return false;
    }
}
