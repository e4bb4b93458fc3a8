/*
 * Draws the Quasar Caller container screen by hand in m_7286_. It lays out a gradient panel, a
 * title bar with a white-hole count out of 4, an activity lamp, a 2x2 node map lit from that
 * count, a 10x10 grid of slot frames, one output frame and an inventory box. State comes from two
 * menu calls, isActive and getWhiteHoleCount, made once per frame. m_280003_ is empty and m_7856_
 * overwrites three inherited fields, the last with the same 9999 the Phase Stabilizer screen uses.
 */
package com.jalvedex.skyfalltesla.client.screen;

import com.jalvedex.skyfalltesla.menu.QuasarCallerMenu;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class QuasarCallerScreen extends AbstractContainerScreen<QuasarCallerMenu> {

    private static final int C_BG0 = 0xFF060812;
    private static final int C_BG1 = 0xFF0B1024;
    private static final int C_BG2 = 0xFF101835;
    private static final int C_LINE = 0x9938BFFF;
    private static final int C_TEXT = 0xE6E6E6;
    private static final int C_DIM = 0xBFC7D9;
    private static final int C_ACTIVE = 0xFF57E389;
    private static final int C_INACTIVE = 0xFFFF5555;
    private static final int C_PANEL = 0x44000000;

    public QuasarCallerScreen(QuasarCallerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Every extent in m_7286_ comes from these, including the 336 gradient rows.
        this.f_97726_ = 274;
        this.f_97727_ = 338;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.f_97728_ = 0;
        this.f_97729_ = 0;
        this.f_97731_ = 9999;
    }

    @Override
    protected void m_280003_(GuiGraphics gg, int mouseX, int mouseY) {
        // Custom drawing in m_7286_.
    }

    @Override
    protected void m_7286_(GuiGraphics gg, float partialTick, int mouseX, int mouseY) {
        int x0 = this.f_97735_;
        int y0 = this.f_97736_;

        gg.m_280509_(x0, y0, x0 + f_97726_, y0 + f_97727_, C_BG0);
        for (int y = 0; y < f_97727_ - 2; y++) {
            // The divisor is one less than the row count, so the last row (y = 335) gets t = 1
            // exactly; this requires a height above 3.
            float t = y / (float) (f_97727_ - 3);
            int c = lerpColor(C_BG1, C_BG2, t);
            gg.m_280509_(x0 + 1, y0 + 1 + y, x0 + f_97726_ - 1, y0 + 2 + y, c);
        }
        rectOutline(gg, x0, y0, f_97726_, f_97727_, C_LINE);

        gg.m_280509_(x0 + 1, y0 + 1, x0 + f_97726_ - 1, y0 + 26, 0xAA0A0F22);
        gg.m_280614_(f_96547_, Component.m_237113_("Quasar Caller").m_130940_(ChatFormatting.WHITE), x0 + 10, y0 + 9, 0xFFFFFF, false);

        // The count's color follows active rather than the count, so a count of 4 still shows red
        // while inactive.
        boolean active = this.f_97732_.isActive();
        int whiteHoleCount = this.f_97732_.getWhiteHoleCount();
        gg.m_280614_(f_96547_, Component.m_237113_("White Holes ")
                .m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(String.valueOf(whiteHoleCount)).m_130940_(active ? ChatFormatting.AQUA : ChatFormatting.RED))
                .m_7220_(Component.m_237113_("/4").m_130940_(ChatFormatting.DARK_GRAY)),
            x0 + 132, y0 + 9, C_TEXT, false);

        gg.m_280509_(x0 + 257, y0 + 8, x0 + 265, y0 + 16, active ? C_ACTIVE : C_INACTIVE);
        rectOutline(gg, x0 + 256, y0 + 7, 10, 10, 0xAA000000);

        // Linked quorum map.
        int linked = Math.min(4, whiteHoleCount);
        // Capping at 4 means counts above 4 still light all four nodes, and zero or negatives
        // light none; nodes light in the order top-left, top-right, bottom-left, bottom-right.
        drawLinkNode(gg, x0 + 232, y0 + 7, linked >= 1);
        drawLinkNode(gg, x0 + 244, y0 + 7, linked >= 2);
        drawLinkNode(gg, x0 + 232, y0 + 19, linked >= 3);
        drawLinkNode(gg, x0 + 244, y0 + 19, linked >= 4);

        int gridPanelX = x0 + 15;
        int gridPanelY = y0 + 28;
        // Ten 18-pixel slots plus 6 give a 186-pixel square; it starts at x0+15, 2 pixels before
        // the first frame's border at x0+17.
        int gridPanelW = 10 * 18 + 6;
        int gridPanelH = 10 * 18 + 6;
        gg.m_280509_(gridPanelX, gridPanelY, gridPanelX + gridPanelW, gridPanelY + gridPanelH, C_PANEL);
        rectOutline(gg, gridPanelX, gridPanelY, gridPanelW, gridPanelH, 0x5538BFFF);

        int gridX = x0 + 18;
        int gridY = y0 + 31;
        for (int row = 0; row < 10; row++) {
            for (int col = 0; col < 10; col++) {
                drawSlotFrame(gg, gridX + col * 18, gridY + row * 18);
            }
        }

        int outPanelX = x0 + 218;
        int outPanelY = y0 + 100;
        gg.m_280509_(outPanelX, outPanelY, outPanelX + 40, outPanelY + 40, C_PANEL);
        rectOutline(gg, outPanelX, outPanelY, 40, 40, 0x5538BFFF);
        // The well at (x0+226, y0+112) sits 8 pixels in from the left of the 40x40 panel and 12
        // down from its top, leaving room for the "OUT" label above it.
        drawSlotFrame(gg, x0 + 226, y0 + 112);
        gg.m_280614_(f_96547_, Component.m_237113_("OUT").m_130940_(ChatFormatting.GRAY), x0 + 228, y0 + 102, C_DIM, false);
        gg.m_280614_(f_96547_, Component.m_237113_("Needs 4 active white holes within 30 blocks").m_130940_(ChatFormatting.DARK_AQUA), x0 + 18, y0 + 223, C_DIM, false);

        int invPanelX = x0 + 45;
        int invPanelY = y0 + 236;
        int invPanelW = 9 * 18 + 6;
        // Nine columns by four rows of 18 pixels plus padding make a 168x84 box.
        int invPanelH = 4 * 18 + 12;
        gg.m_280509_(invPanelX, invPanelY, invPanelX + invPanelW, invPanelY + invPanelH, C_PANEL);
        rectOutline(gg, invPanelX, invPanelY, invPanelW, invPanelH, 0x5538BFFF);
        gg.m_280614_(f_96547_, Component.m_237113_("Inventory").m_130940_(ChatFormatting.GRAY), x0 + 48, y0 + 240, C_DIM, false);
    }

    private static void drawLinkNode(GuiGraphics gg, int x, int y, boolean active) {
        int fill = active ? C_ACTIVE : 0xFF444A55;
        int outline = active ? 0xAA57E389 : 0xAA22262E;
        gg.m_280509_(x, y, x + 8, y + 8, fill);
        rectOutline(gg, x - 1, y - 1, 10, 10, outline);
    }

    /**
     * This frame has no 20x20 outer border: the backing and the outline share the same 18x18 box
     * around the 16x16 well.
     */
    private static void drawSlotFrame(GuiGraphics gg, int x, int y) {
        gg.m_280509_(x - 1, y - 1, x + 17, y + 17, C_PANEL);
        gg.m_280509_(x, y, x + 16, y + 16, 0x66000000);
        rectOutline(gg, x - 1, y - 1, 18, 18, 0x6638BFFF);
    }

    private static void rectOutline(GuiGraphics gg, int x, int y, int w, int h, int c) {
        gg.m_280509_(x, y, x + w, y + 1, c);
        gg.m_280509_(x, y + h - 1, x + w, y + h, c);
        gg.m_280509_(x, y, x + 1, y + h, c);
        gg.m_280509_(x + w - 1, y, x + w, y + h, c);
    }

    /**
     * Per-channel linear blend with no bounds on t; here t always lies in 0..1. Red halfway from
     * C_BG1 to C_BG2 is 11 + 5 * 0.5 = 13.5, truncated to 13.
     */
    private static int lerpColor(int a, int b, float t) {
        int aa = (a >>> 24) & 255, ar = (a >>> 16) & 255, ag = (a >>> 8) & 255, ab = a & 255;
        int ba = (b >>> 24) & 255, br = (b >>> 16) & 255, bg = (b >>> 8) & 255, bb = b & 255;
        int ca = (int) (aa + (ba - aa) * t);
        int cr = (int) (ar + (br - ar) * t);
        int cg = (int) (ag + (bg - ag) * t);
        int cb = (int) (ab + (bb - ab) * t);
        return (ca << 24) | (cr << 16) | (cg << 8) | cb;
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        // As in the other screen, these calls bracket super, so their output is drawn below and
        // above the inherited drawing.
        this.m_280273_(gg);
        super.m_88315_(gg, mouseX, mouseY, partialTick);
        this.m_280072_(gg, mouseX, mouseY);
    }
}
