/*
 * Draws a texture-free container screen for SpaceTimeBreachMenu. The background pass reads the
 * menu's synced ContainerData ints and rebuilds 64-bit energy values from pairs of ints. It then
 * paints a gradient panel, energy and progress bars, a validity indicator, slot frames with faint
 * placeholder icons, an animated disc and an inventory panel. Tooltips are picked at the end of
 * that same pass by which rectangle holds the mouse. The label override draws nothing, so all text
 * comes from the background, and animation follows the local player's tick counter, or 0 when
 * there is no player.
 */
package com.jalvedex.skyfalltesla.client.screen;

import com.jalvedex.skyfalltesla.menu.SpaceTimeBreachMenu;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SpaceTimeBreachScreen extends AbstractContainerScreen<SpaceTimeBreachMenu> {



    // ----------------------------
    // Layout constants
    // ----------------------------
    private static final int PAD = 12;

    // ----------------------------
    // Ghost overlays (client-only visuals; logic stays in menu)
    // ----------------------------
    private static final String GHOST_INPUT_ID = "skyfalltesla:resonance_lattice";
    /**
     * Both ids are resolved through the item registry on every frame, and an unknown id just
     * yields an empty stack, which suppresses that overlay.
     */
    private static final String GHOST_BULK_ID  = "skyfalltesla:lattice_node";

    // ----------------------------
    // Palette (no textures required)
    // ----------------------------
    private static final int C_SHADOW      = 0x66000000;
    /**
     * Colours are ARGB ints with alpha in the top byte; the two text colours have a zero top byte
     * and are only the fallback colour, since each Component sets its own ChatFormatting colour.
     */
    private static final int C_BG0         = 0xFF02020A;
    private static final int C_BG1         = 0xFF05081A;
    private static final int C_BG2         = 0xFF090C26;
    private static final int C_LINE_DIM    = 0x3318B9FF;
    private static final int C_LINE_BRIGHT = 0x9922A6FF;
    private static final int C_CYAN        = 0xFF22A6FF;
    private static final int C_PURPLE      = 0xFF7A42F4;
    private static final int C_TEXT        = 0xE6E6E6;
    private static final int C_TEXT_DIM    = 0xBFC7D9;

    public SpaceTimeBreachScreen(SpaceTimeBreachMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The background reads these two fields back as the panel's width and height, so changing
        // them moves every right-aligned element and resizes both bars (content width is 272 - 2 *
        // 12 = 248).
        this.f_97726_ = 272;
        this.f_97727_ = 268;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.f_97728_ = 0;
        this.f_97729_ = 0;

        this.f_97731_ = 9999; // hide the vanilla "Inventory" label
    }

    @Override
    protected void m_280003_(GuiGraphics gg, int mouseX, int mouseY) {
        // Vanilla title/inventory labels are not drawn; the background draws its own.
    }

    // ----------------------------
    // Container sync helpers (ContainerData is int-based; pack a 64-bit long safely)
    // Assumes SpaceTimeBreachMenu data indices:
    // 2-3 energy, 4-5 maxEnergy, 6-7 feptCost, 10 valid ...
    // ----------------------------
    private static long readLong(ContainerData d, int loIndex, int hiIndex) {
        // The mask stops sign extension: without it, a low half of -1 would fill the upper 32 bits
        // with ones. For example, lo = -1 and hi = 0 gives 4294967295.
        long lo = ((long) d.m_6413_(loIndex)) & 0xFFFF_FFFFL;
        long hi = ((long) d.m_6413_(hiIndex)) & 0xFFFF_FFFFL;
        return (hi << 32) | lo;
    }

    // ----------------------------
    // Client methods & Drawing
    // ----------------------------
    private static void verticalGradient(GuiGraphics gg, int x, int y, int w, int h, int topARGB, int botARGB) {
        // The unsigned shift plus mask extracts each 8-bit channel, so colours with alpha at or
        // above 0x80 are not read as negative.
        int a0 = (topARGB >>> 24) & 0xFF;
        int r0 = (topARGB >>> 16) & 0xFF;
        int g0 = (topARGB >>> 8) & 0xFF;
        int b0 = (topARGB) & 0xFF;
        int a1 = (botARGB >>> 24) & 0xFF;
        int r1 = (botARGB >>> 16) & 0xFF;
        int g1 = (botARGB >>> 8) & 0xFF;
        int b1 = (botARGB) & 0xFF;

        // Draws one 1-pixel row per line of height, with t running from 0 at the top to 1 at the
        // bottom. An h of 1 uses only the bottom colour, and an h of 0 or less draws nothing; for
        // h = 266, row 133 gets t of about 0.502.
        for (int i = 0; i < h; i++) {
            float t = (h <= 1) ? 1f : (i / (float) (h - 1));
            // The cast truncates, so channels can sit one step below the exact blend.
            int a = (int) (a0 + (a1 - a0) * t);
            int r = (int) (r0 + (r1 - r0) * t);
            int g = (int) (g0 + (g1 - g0) * t);
            int b = (int) (b0 + (b1 - b0) * t);
            int col = (a << 24) | (r << 16) | (g << 8) | b;
            gg.m_280509_(x, y + i, x + w, y + i + 1, col);
        }
    }

    /**
     * Four 1-pixel edges inside the w by h box; the corners are drawn twice, so translucent
     * colours look denser there.
     */
    private static void rectOutline(GuiGraphics gg, int x, int y, int w, int h, int argb) {
        gg.m_280509_(x, y, x + w, y + 1, argb);
        gg.m_280509_(x, y + h - 1, x + w, y + h, argb);
        gg.m_280509_(x, y, x + 1, y + h, argb);
        gg.m_280509_(x + w - 1, y, x + w, y + h, argb);
    }

    private static void scanlines(GuiGraphics gg, int x, int y, int w, int h, int baseARGB, int spacing, int phase) {
        // The double modulo keeps the start offset in 0 to spacing-1 even for a negative phase:
        // phase -1 with spacing 3 gives 2. A spacing of 0 would throw on the modulo.
        int yy = y + (((phase % spacing) + spacing) % spacing);
        for (; yy < y + h; yy += spacing) {
            gg.m_280509_(x, yy, x + w, yy + 1, baseARGB);
        }
    }

    /**
     * Half-open test, so the right and bottom edges count as outside.
     */
    private static boolean inRect(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Every failed step returns the shared empty stack, so callers only need to test for
     * emptiness.
     */
    private static ItemStack ghostStack(String id) {
        if (id == null || id.isBlank()) return ItemStack.f_41583_;
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        if (rl == null) return ItemStack.f_41583_;
        Item item = BuiltInRegistries.f_257033_.m_7745_(rl);
        if (item == null) return ItemStack.f_41583_;
        ItemStack s = new ItemStack(item);
        return s.m_41619_() ? ItemStack.f_41583_ : s;
    }

    private void drawGhostOverlayIfEmpty(GuiGraphics gg, int slotX, int slotY,
                                        ItemStack slotStack,
                                        ItemStack ghost) {
        // Only show if slot container is empty
        if (!slotStack.m_41619_()) return;
        // A placeholder appears only while the real slot stack is empty and the id resolved to an
        // item.
        if (ghost == null || ghost.m_41619_()) return;

        // Translucent ghost icon via shader color alpha
        gg.m_280168_().m_85836_(); // PoseStack.pushPose()
        RenderSystem.m_69478_();
        // The item is drawn at 28% alpha. The shader colour is reset to opaque straight after, so
        // later drawing is not left faded.
        RenderSystem.m_157429_(1f, 1f, 1f, 0.28f);

        gg.m_280203_(ghost, slotX, slotY);

        RenderSystem.m_157429_(1f, 1f, 1f, 1f);
        RenderSystem.m_69461_();
        gg.m_280168_().m_85849_(); // PoseStack.popPose()
    }

    /**
     * Layers a 20x20 dark halo, a 16x16 shadow over the item area and an 18x18 outline one pixel
     * outside it.
     */
    private void drawSlotFrame(GuiGraphics gg, int x, int y) {
        gg.m_280509_(x - 2, y - 2, x + 18, y + 18, 0x55000000);
        gg.m_280509_(x, y, x + 16, y + 16, C_SHADOW);
        rectOutline(gg, x - 1, y - 1, 18, 18, C_LINE_DIM);
    }

    /**
     * The pulse swings between 0 and 12 with a period of about 52 ticks (2π / 0.12).
     */
    private void drawLensDisc(GuiGraphics gg, int cx, int cy, int r, int tick, float pct) {
        int rings = 5;
        float wob = (float) (Math.sin(tick * 0.12) * 0.5 + 0.5);
        int pulse = (int) (wob * 12);

        gg.m_280509_(cx - r, cy - r, cx + r, cy + r, 0x1A000000);

        for (int i = 0; i < rings; i++) {
            float t = i / (float) (rings - 1);
            // The rings shrink inward, and the pulse spreads less on inner rings. With r = 12 and
            // pulse 12, ring 0 has radius 12 + 6 = 18, and ring 4 has radius (int)(12 * 0.28) + 2
            // = 5.
            int rr = (int) (r * (1.0f - t * 0.72f)) + pulse / (i + 2);
            // Ring alpha falls from 120 on the outermost ring to 40 on the innermost.
            int alpha = (int) (40 + (1f - t) * 80);
            int col = (alpha << 24) | (0x7A << 16) | (0x42 << 8) | 0xF4;
            rectOutline(gg, cx - rr, cy - rr, rr * 2, rr * 2, col);
        }
        // The outer glow grows from alpha 80 at no progress to 220 at full progress.
        int a = (int) (80 + 140 * pct);
        int glow = (a << 24) | (0x22 << 16) | (0xA6 << 8) | 0xFF;
        rectOutline(gg, cx - r - 2, cy - r - 2, (r + 2) * 2, (r + 2) * 2, glow);
    }

    /**
     * Every coordinate below is an offset from the panel's top-left corner x0, y0, and the tooltip
     * is resolved at the very end of this pass.
     */
    @Override
    protected void m_7286_(GuiGraphics gg, float partialTick, int mx, int my) {
        int x0 = this.f_97735_;
        int y0 = this.f_97736_;

        // Get time for animations
        int t = Minecraft.m_91087_().f_91074_ == null ? 0 : Minecraft.m_91087_().f_91074_.f_19797_;

        // Shadow
        gg.m_280509_(x0 - 3, y0 - 3, x0 + this.f_97726_ + 3, y0 + this.f_97727_ + 3, C_SHADOW);

        // Base
        gg.m_280509_(x0, y0, x0 + this.f_97726_, y0 + this.f_97727_, C_BG0);
        // Gradient and scanlines are inset by one pixel, which leaves a 1-pixel C_BG0 border
        // around the panel.
        verticalGradient(gg, x0 + 1, y0 + 1, this.f_97726_ - 2, this.f_97727_ - 2, C_BG1, C_BG2);
        // Feeding the tick in as the phase scrolls the lines down one pixel per tick, repeating
        // every 3 ticks.
        scanlines(gg, x0 + 1, y0 + 1, this.f_97726_ - 2, this.f_97727_ - 2, 0x16000000, 3, t);

        // Header bar
        gg.m_280509_(x0 + 1, y0 + 1, x0 + this.f_97726_ - 1, y0 + 34, 0xCC070812);
        gg.m_280509_(x0 + 1, y0 + 34, x0 + this.f_97726_ - 1, y0 + 35, C_LINE_BRIGHT);

        gg.m_280614_(this.f_96547_,
                Component.m_237113_("Space Time Breach").m_130940_(ChatFormatting.WHITE),
                x0 + PAD, y0 + 10, 0xFFFFFF, false);

        // Data
        ContainerData d = this.f_97732_.getData();

        // Index 0 is progress and index 1 its maximum. The maximum is forced to at least 1 so the
        // division cannot fail, which also means the tooltip shows 1 when the synced value is 0.
        int prog = d.m_6413_(0);
        int maxProg = Math.max(1, d.m_6413_(1));

        // Each long comes from a low index followed by a high index.
        long energy = readLong(d, 2, 3);
        long maxEnergy = readLong(d, 4, 5);

        long fept = readLong(d, 6, 7);

        // Only an exact 1 counts as valid; any other value shows the red indicator.
        boolean valid = d.m_6413_(10) == 1;

        float pct = Mth.m_14036_((prog / (float) maxProg), 0f, 1f);

        // --- Panels ---
        int contentX = x0 + PAD;
        int contentW = this.f_97726_ - PAD * 2;

        // Visual Energy Buffer panel
        int barX = contentX;
        int barY = y0 + 46;
        int barW = contentW;
        int barH = 16;

        gg.m_280509_(barX, barY, barX + barW, barY + barH, 0xFF03030B);
        rectOutline(gg, barX, barY, barW, barH, C_LINE_DIM);

        // A zero maximum leaves the bar empty. For example, 500 of 1000 FE with a 248-pixel bar
        // fills floor(246 * 0.5) = 123 pixels inside the 1-pixel border.
        double epct = (maxEnergy > 0) ? (energy / (double) maxEnergy) : 0.0;
        epct = Mth.m_14008_(epct, 0.0, 1.0);
        int fill = (int) Math.floor((barW - 2) * epct);
        if (fill > 0) {
            gg.m_280509_(barX + 1, barY + 1, barX + 1 + fill, barY + barH - 1, C_CYAN);
        }

        // Text info lines
        gg.m_280614_(this.f_96547_,
                Component.m_237113_("Singularity Buffer: ").m_130940_(ChatFormatting.GRAY)
                        .m_7220_(Component.m_237113_(String.valueOf(energy)).m_130940_(ChatFormatting.WHITE))
                        .m_7220_(Component.m_237113_(" / ").m_130940_(ChatFormatting.DARK_GRAY))
                        .m_7220_(Component.m_237113_(String.valueOf(maxEnergy)).m_130940_(ChatFormatting.WHITE))
                        .m_7220_(Component.m_237113_(" FE").m_130940_(ChatFormatting.DARK_GRAY)),
                barX, barY + barH + 6, C_TEXT, false);

        gg.m_280614_(this.f_96547_,
                Component.m_237113_("Cost: ").m_130940_(ChatFormatting.GRAY)
                        .m_7220_(Component.m_237113_(String.valueOf(fept)).m_130940_(ChatFormatting.AQUA))
                        .m_7220_(Component.m_237113_(" FE/t").m_130940_(ChatFormatting.DARK_GRAY)),
                barX, barY + barH + 18, C_TEXT_DIM, false);

        // Validity Status (Top Right)
        int indSize = 10;
        // Right-aligned inside the padding: x0 + 272 - 12 - 10 = x0 + 250.
        int indX = x0 + this.f_97726_ - PAD - indSize;
        int indY = y0 + 12;
        int col = valid ? 0xFF57E389 : 0xFFFF5555;
        int outline = valid ? 0x9957E389 : 0x99FF5555;
        gg.m_280509_(indX, indY, indX + indSize, indY + indSize, col);
        rectOutline(gg, indX - 1, indY - 1, indSize + 2, indSize + 2, outline);
        // The "MB" label sits 18 pixels left of the indicator.
        gg.m_280614_(this.f_96547_, Component.m_237113_("MB").m_130940_(ChatFormatting.DARK_GRAY), indX - 18, indY + 1, C_TEXT_DIM, false);

        // --- Machine Slots ---
        int rowY = y0 + 110;

        // The frames use fixed offsets (64, 64 + 26 = 90 and 198) and never read the menu's slot
        // positions.
        int inX  = x0 + 64;
        int bX   = inX + 18 + 8;
        int outX = x0 + 198;

        drawSlotFrame(gg, inX, rowY);
        drawSlotFrame(gg, bX, rowY);
        drawSlotFrame(gg, outX, rowY);

        ItemStack ghostA = ghostStack(GHOST_INPUT_ID);
        ItemStack ghostB = ghostStack(GHOST_BULK_ID);
        // The size check keeps the get calls in range; menu slots 0 and 1 are taken as the input
        // and bulk slots.
        if (this.f_97732_.f_38839_.size() >= 3) {
            drawGhostOverlayIfEmpty(gg, inX,  rowY, this.f_97732_.f_38839_.get(0).m_7993_(), ghostA);
            drawGhostOverlayIfEmpty(gg, bX,   rowY, this.f_97732_.f_38839_.get(1).m_7993_(), ghostB);
            // Output (outX) has no ghost icon
        }

        // --- Event Horizon Display (Breach Progress) ---
        int pBarX = contentX;
        int pBarY = y0 + 140;
        int pBarW = contentW;
        int pBarH = 14;

        gg.m_280509_(pBarX, pBarY, pBarX + pBarW, pBarY + pBarH, 0xFF03030B);
        rectOutline(gg, pBarX, pBarY, pBarW, pBarH, C_LINE_DIM);

        // For example, progress 30 of 120 fills floor(246 * 0.25) = 61 pixels.
        int pFill = (int) Math.floor((pBarW - 2) * pct);
        if (pFill > 0) {
            gg.m_280509_(pBarX + 1, pBarY + 1, pBarX + 1 + pFill, pBarY + pBarH - 1, C_PURPLE);
        }

        // The Lens (Visual Flair)
        gg.m_280614_(this.f_96547_, Component.m_237113_("Breach").m_130940_(ChatFormatting.GRAY), pBarX, pBarY - 10, C_TEXT_DIM, false);
        // The disc is centred at x0 + 234, y0 + 146. It spans x 222 to 246 and y 134 to 158,
        // overlapping the right end of the progress bar, and is drawn over it.
        int discCx = x0 + this.f_97726_ - PAD - 26;
        int discCy = y0 + 146;
        drawLensDisc(gg, discCx, discCy, 12, t, pct);

        // --- Local Player Inventory Panel ---
        int invStartX = x0 + 46;
        int invStartY = y0 + 176;
        int invW = 162;
        int invH = 76;

        int panelPadX = 6;
        int panelPadTop = 18;
        int panelPadBottom = 6;

        // The padded panel covers x0 + 40 to x0 + 214 and y0 + 158 to y0 + 258, inside the
        // 268-pixel panel height.
        int panelX = invStartX - panelPadX;
        int panelY = invStartY - panelPadTop;
        int panelW = invW + panelPadX * 2;
        int panelH = invH + panelPadTop + panelPadBottom;

        gg.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, 0x3A000000);
        gg.m_280509_(panelX, panelY, panelX + panelW, panelY + 16, 0x55000000);
        rectOutline(gg, panelX, panelY, panelW, panelH, C_LINE_DIM);

        gg.m_280614_(this.f_96547_, Component.m_237113_("Inventory").m_130940_(ChatFormatting.GRAY),
                invStartX, invStartY - 12, C_TEXT_DIM, false);

        // --- Tooltips ---
        if (inRect(mx, my, barX, barY, barW, barH)) {
            List<Component> tip = new ArrayList<>();
            tip.add(Component.m_237113_("Internal Buffer").m_130940_(ChatFormatting.AQUA));
            tip.add(Component.m_237113_(energy + " / " + maxEnergy + " FE").m_130940_(ChatFormatting.WHITE));
            tip.add(Component.m_237113_("Feeds the breach containment field.").m_130940_(ChatFormatting.DARK_GRAY));
            gg.m_280666_(this.f_96547_, tip, mx, my);
        } else if (inRect(mx, my, pBarX, pBarY, pBarW, pBarH)) {
            List<Component> tip = new ArrayList<>();
            tip.add(Component.m_237113_("Breach Progress").m_130940_(ChatFormatting.DARK_PURPLE));
            tip.add(Component.m_237113_(prog + " / " + maxProg + " ticks").m_130940_(ChatFormatting.WHITE));
            tip.add(Component.m_237113_("⚠ Spawns a singularity above the machine.").m_130940_(ChatFormatting.GRAY));
            tip.add(Component.m_237113_("Anything pulled in is destroyed.").m_130940_(ChatFormatting.RED));
            gg.m_280666_(this.f_96547_, tip, mx, my);
        } else if (inRect(mx, my, discCx - 12, discCy - 12, 24, 24)) {
            List<Component> tip = new ArrayList<>();
            tip.add(Component.m_237113_("Event Horizon").m_130940_(ChatFormatting.DARK_PURPLE));
            tip.add(Component.m_237113_("Visualizing containment instability.").m_130940_(ChatFormatting.GRAY));
            gg.m_280666_(this.f_96547_, tip, mx, my);
        }
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mx, int my, float partialTick) {
        // Draw order is m_280273_, then the superclass render, then m_280072_ with the mouse
        // position.
        this.m_280273_(gg);
        super.m_88315_(gg, mx, my, partialTick);
        this.m_280072_(gg, mx, my);
    }

}
