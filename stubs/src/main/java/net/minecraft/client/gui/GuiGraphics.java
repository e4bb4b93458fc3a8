// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: a plain stand-in written from the mod's calls.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Vector3f;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Records instead of drawing. Positions are in screen pixels after the pose; a draw that falls wholly
 * outside the active scissor rectangle is clipped away (not recorded), as on screen.
 */
public class GuiGraphics {
    public record Text(String text, int x, int y, int color, boolean shadow) {}
    public record Rect(int x1, int y1, int x2, int y2, int color) {}
    /** An item icon; alpha is the shader colour's alpha it was drawn with (below 1 for a translucent ghost). */
    public record Item(ItemStack stack, int x, int y, float alpha) {}
    /** A tooltip at the mouse: its text lines, or the item whose tooltip it is. */
    public record Tooltip(List<String> lines, ItemStack stack, int x, int y) {}

    public final List<Text> texts = new ArrayList<>();
    public final List<Rect> fills = new ArrayList<>();
    public final List<Item> items = new ArrayList<>();
    public final List<Tooltip> tooltips = new ArrayList<>();
    /** Every enableScissor call, as given (colour 0). */
    public final List<Rect> scissors = new ArrayList<>();

    private final PoseStack pose = new PoseStack();
    private final Deque<Rect> scissorStack = new ArrayDeque<>();

    public PoseStack m_280168_() { return pose; }

    private Vector3f at(int x, int y) { return pose.m_85850_().m_252922_().transformPosition(x, y, 0f, new Vector3f()); }

    private boolean shown(int x1, int y1, int x2, int y2) {
        Rect s = scissorStack.peek();
        return s == null || (x1 < s.x2 && x2 > s.x1 && y1 < s.y2 && y2 > s.y1);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        Vector3f a = at(x1, y1), b = at(x2, y2);
        int ax = Math.round(Math.min(a.x, b.x)), bx = Math.round(Math.max(a.x, b.x));
        int ay = Math.round(Math.min(a.y, b.y)), by = Math.round(Math.max(a.y, b.y));
        if (shown(ax, ay, bx, by)) fills.add(new Rect(ax, ay, bx, by, color));
    }

    private int text(Font font, String s, int x, int y, int color, boolean shadow) {
        Vector3f p = at(x, y);
        int px = Math.round(p.x), py = Math.round(p.y), w = font.m_92895_(s);
        if (shown(px, py, px + w, py + Font.LINE_HEIGHT)) texts.add(new Text(s, px, py, color, shadow));
        return x + w;
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { return text(font, text, x, y, color, shadow); }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return text(font, Font.text(text), x, y, color, shadow); }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return text(font, text.getString(), x, y, color, shadow); }

    public void m_280203_(ItemStack stack, int x, int y) {
        Vector3f p = at(x, y);
        int px = Math.round(p.x), py = Math.round(p.y);
        if (shown(px, py, px + 16, py + 16)) items.add(new Item(stack.m_41777_(), px, py, RenderSystem.shaderColor[3]));
    }

    public void m_280153_(Font font, ItemStack stack, int x, int y) { tooltips.add(new Tooltip(List.of(), stack.m_41777_(), x, y)); }

    public void m_280557_(Font font, Component text, int x, int y) { tooltips.add(new Tooltip(List.of(Font.text(text)), null, x, y)); }

    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        tooltips.add(new Tooltip(lines.stream().map(Font::text).toList(), null, x, y));
    }

    /** Clips later draws to x1,y1..x2,y2 (within the enclosing scissor) until disableScissor. */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        scissors.add(new Rect(x1, y1, x2, y2, 0));
        Rect r = new Rect(x1, y1, x2, y2, 0), s = scissorStack.peek();
        if (s != null) r = new Rect(Math.max(r.x1, s.x1), Math.max(r.y1, s.y1), Math.min(r.x2, s.x2), Math.min(r.y2, s.y2), 0);
        scissorStack.push(r);
    }

    public void m_280618_() {
        if (scissorStack.isEmpty()) throw new IllegalStateException("disableScissor without enableScissor");
        scissorStack.pop();
    }
}
