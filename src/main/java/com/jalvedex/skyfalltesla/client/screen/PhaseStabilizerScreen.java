/*
 * Draws the Phase Stabilizer container screen by hand from the menu's ContainerData, turning
 * twelve integer values into an energy bar, cost and fuel readouts, a validity lamp, a progress
 * bar and hover tooltips. m_7286_ does all the panel drawing each frame and reads the data fresh
 * on every call. m_280003_ is left empty, and m_7856_ overwrites three inherited fields with 0, 0
 * and 9999. Small static helpers supply gradients, outlines, animated scanlines, hit testing and a
 * faded placeholder item for an empty fuel slot. m_88315_ fixes the layer order around the
 * inherited render call.
 */
package com.jalvedex.skyfalltesla.client.screen;

import com.jalvedex.skyfalltesla.menu.PhaseStabilizerMenu;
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

public class PhaseStabilizerScreen extends AbstractContainerScreen<PhaseStabilizerMenu> {

    /**
     * Margin in pixels for the title, bars and text; both bar widths subtract 2 * PAD from
     * f_97726_, so the margin is equal on each side (272 - 24 = 248).
     */
    private static final int PAD = 12;

    // Item drawn as a faint placeholder in the empty fuel slot
    private static final String GHOST_FUEL_ID = "minecraft:nether_star";

    // === Palette (ARGB) ===
    private static final int C_SHADOW      = 0x66000000;
    private static final int C_BG0         = 0xFF060812; // outer
    private static final int C_BG1         = 0xFF0A0F22; // panel top
    private static final int C_BG2         = 0xFF0E1630; // panel bottom
    /**
     * The 0x33 and 0x99 alpha bytes make the dim and bright lines translucent over the gradient
     * beneath them.
     */
    private static final int C_LINE_DIM    = 0x3318B9FF;
    private static final int C_LINE_BRIGHT = 0x9922A6FF;
    private static final int C_CYAN        = 0xFF22A6FF;
    private static final int C_TEXT        = 0xE6E6E6;
    private static final int C_TEXT_DIM    = 0xBFC7D9;

    public PhaseStabilizerScreen(PhaseStabilizerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The drawing code uses f_97726_ as the panel width and f_97727_ as its height, so every
        // layer, bar and the lamp position derive from these two values.
        this.f_97726_  = 272;
        this.f_97727_ = 268;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // These assignments run after super.m_7856_(), so they replace whatever values the parent
        // set.
        this.f_97728_ = 0;
        this.f_97729_ = 0;
        this.f_97731_ = 9999; // hide default label; we draw our own
    }

    @Override
    protected void m_280003_(GuiGraphics gg, int mouseX, int mouseY) {
        // keep empty—custom draw below
    }

    // ---- Helpers ----

    private static long readLong(ContainerData data, int loIdx, int hiIdx) {
        // Masking with 0xFFFFFFFFL stops sign extension of each 32-bit half. For hi = 1 and lo =
        // -1 the result is (1 << 32) | 0xFFFFFFFF = 8589934591, whereas an unmasked lo would be
        // -1L and turn the whole OR into -1.
        long lo = data.m_6413_(loIdx) & 0xFFFFFFFFL;
        long hi = data.m_6413_(hiIdx) & 0xFFFFFFFFL;
        return (hi << 32) | lo;
    }

    /**
     * Blends each ARGB channel linearly, drawing one 1-pixel-tall strip per row, from topARGB on
     * the first row to botARGB on the last. The int casts truncate: green halfway from 0x0F to
     * 0x16 is 15 + 7 * 0.5 = 18.5, which becomes 18.
     */
    private static void verticalGradient(GuiGraphics gg, int x, int y, int w, int h, int topARGB, int botARGB) {
        int a0 = (topARGB >>> 24) & 0xFF, r0=(topARGB>>>16)&0xFF, g0=(topARGB>>>8)&0xFF, b0=topARGB&0xFF;
        int a1 = (botARGB >>> 24) & 0xFF, r1=(botARGB>>>16)&0xFF, g1=(botARGB>>>8)&0xFF, b1=botARGB&0xFF;
        for (int i = 0; i < h; i++) {
            // A height of 1 gives t = 1, the bottom color, and avoids dividing by h - 1 = 0; a
            // height of 0 draws nothing.
            float t = (h <= 1) ? 1f : (i / (float)(h - 1));
            int a = (int)(a0 + (a1 - a0) * t);
            int r = (int)(r0 + (r1 - r0) * t);
            int g = (int)(g0 + (g1 - g0) * t);
            int b = (int)(b0 + (b1 - b0) * t);
            int c = (a << 24) | (r << 16) | (g << 8) | b;
            gg.m_280509_(x, y + i, x + w, y + i + 1, c);
        }
    }

    /**
     * Draws four 1-pixel strips along the top, bottom, left and right edges of the w by h box; the
     * corner pixels are drawn twice.
     */
    private static void rectOutline(GuiGraphics gg, int x, int y, int w, int h, int argb) {
        gg.m_280509_(x, y, x + w, y + 1, argb);
        gg.m_280509_(x, y + h - 1, x + w, y + h, argb);
        gg.m_280509_(x, y, x + 1, y + h, argb);
        gg.m_280509_(x + w - 1, y, x + w, y + h, argb);
    }

    private static void scanlines(GuiGraphics gg, int x, int y, int w, int h, int baseARGB, int spacing, int offset) {
        // The double modulo maps any offset, even a negative one, into 0..spacing-1. With spacing
        // 3, offset 7 starts at y + 1 and offset -1 at y + 2, so passing the tick count shifts the
        // lines one pixel per tick and the pattern repeats every three ticks. spacing must be
        // positive; 0 throws on the modulo.
        for (int yy = y + (offset % spacing + spacing) % spacing; yy < y + h; yy += spacing) {
            gg.m_280509_(x, yy, x + w, yy + 1, baseARGB);
        }
    }

    private static boolean inRect(int mx, int my, int x, int y, int w, int h) {
        // Half-open test: points on x + w or y + h count as outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Returns f_41583_ at each failure step: a blank id, a null ResourceLocation, a null registry
     * result, or a new stack for which m_41619_ is true. The caller therefore only has to test the
     * result with m_41619_.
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

    /** Draw a faint ghost overlay only if the slot item is empty. */
    private void drawGhostOverlayIfEmpty(GuiGraphics gg, int slotX, int slotY, ItemStack slotStack, ItemStack ghost) {
        // Both guards return before the push on m_280168_(), so the m_85836_/m_85849_ pair always
        // stays balanced.
        if (!slotStack.m_41619_()) return;
        if (ghost == null || ghost.m_41619_()) return;

        gg.m_280168_().m_85836_();

        // Ghost tint
        RenderSystem.m_69478_();
        // The fourth argument, 0.30, is the tint's alpha. RenderSystem holds this as static state,
        // so the later call back to all ones is what keeps the rest of the frame from drawing at
        // 30%.
        RenderSystem.m_157429_(1f, 1f, 1f, 0.30f);

        // Draw the item in the 16x16 area
        gg.m_280203_(ghost, slotX, slotY);

        // Reset GL state
        RenderSystem.m_157429_(1f, 1f, 1f, 1f);
        RenderSystem.m_69461_();

        gg.m_280168_().m_85849_();
    }

    /**
     * Layers a 20x20 translucent border and a darker 16x16 well, then an 18x18 outline one pixel
     * outside the well; x and y are the well's top-left corner.
     */
    private void drawSlotFrame(GuiGraphics gg, int x, int y) {
        gg.m_280509_(x - 2, y - 2, x + 16 + 2, y + 16 + 2, 0x55000000);
        gg.m_280509_(x, y, x + 16, y + 16, 0x66000000);
        rectOutline(gg, x - 1, y - 1, 18, 18, C_LINE_DIM);
    }

    /**
     * Rebuilds the panel back to front each frame: shadow, base, gradient, scanlines, title band,
     * bars and text, lamp, slot frames, progress bar, inventory box, and tooltips last so they sit
     * above everything else.
     */
    @Override
    protected void m_7286_(GuiGraphics gg, float partialTick, int mouseX, int mouseY) {
        int x0 = this.f_97735_;
        int y0 = this.f_97736_;

        // The tick counter drives the scanline offset; when f_91074_ is null it falls back to 0,
        // which freezes the lines instead of dereferencing null.
        int ticks = (Minecraft.m_91087_().f_91074_ == null) ? 0 : Minecraft.m_91087_().f_91074_.f_19797_;

        // Outer shadow + base
        gg.m_280509_(x0 - 3, y0 - 3, x0 + f_97726_ + 3, y0 + f_97727_ + 3, C_SHADOW);
        gg.m_280509_(x0, y0, x0 + f_97726_, y0 + f_97727_, C_BG0);

        // Main panel gradient
        verticalGradient(gg, x0 + 1, y0 + 1, f_97726_ - 2, f_97727_ - 2, C_BG1, C_BG2);

        // Scanlines for sci-fi texture (animated)
        scanlines(gg, x0 + 1, y0 + 1, f_97726_ - 2, f_97727_ - 2, 0x16000000, 3, ticks);

        // Title band
        gg.m_280509_(x0 + 1, y0 + 1, x0 + f_97726_ - 1, y0 + 34, 0xCC0B1022);
        gg.m_280509_(x0 + 1, y0 + 34, x0 + f_97726_ - 1, y0 + 35, C_LINE_BRIGHT);

        gg.m_280614_(this.f_96547_, Component.m_237113_("Phase Stabilizer").m_130940_(ChatFormatting.WHITE),
                x0 + PAD, y0 + 10, 0xFFFFFF, false);

        ContainerData data = this.f_97732_.getData();
        // Index layout read here: 0 progress, 1 max progress, 2-3 energy, 4-5 max energy, 6-7 cost
        // per tick, 8-9 stored fuel, 10 a flag that counts as valid only when it equals 1, and 11
        // the fuel required. In each pair the lower index is the low half.
        int prog     = data.m_6413_(0);
        // Raising this to at least 1 keeps the later progress division finite when index 1 holds 0
        // or a negative value.
        int maxProg  = Math.max(1, data.m_6413_(1));

        long energy    = readLong(data, 2, 3);
        long maxEnergy = readLong(data, 4, 5);
        long fept      = readLong(data, 6, 7);

        long fuelStars = readLong(data, 8, 9);
        boolean valid  = data.m_6413_(10) == 1;
        int fuelReq    = data.m_6413_(11);

        // === Energy Buffer Bar ===
        int barX = x0 + PAD, barY = y0 + 46, barW = f_97726_ - PAD * 2, barH = 16;
        gg.m_280509_(barX, barY, barX + barW, barY + barH, 0xFF050812);
        rectOutline(gg, barX, barY, barW, barH, C_LINE_DIM);

        // The maxEnergy <= 0 branch avoids 0/0 and ratios with a negative divisor.
        double epct = (maxEnergy <= 0) ? 0 : (energy / (double) maxEnergy);
        epct = Mth.m_14008_(epct, 0, 1);
        // The fill covers the bar's interior inside its 1-pixel outline. With barW 248 the
        // interior is 246, so 500 of 1000 FE fills floor(246 * 0.5) = 123 pixels; a fill of zero
        // skips the draw.
        int fill = (int)Math.floor((barW - 2) * epct);
        if (fill > 0) {
            gg.m_280509_(barX + 1, barY + 1, barX + 1 + fill, barY + barH - 1, C_CYAN);
        }

        gg.m_280614_(this.f_96547_,
                Component.m_237113_("Energy: ").m_130940_(ChatFormatting.GRAY)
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

        // Stored fuel and fuel required
        gg.m_280614_(this.f_96547_,
                Component.m_237113_("Stellar Fuel: ").m_130940_(ChatFormatting.GRAY)
                        .m_7220_(Component.m_237113_(String.valueOf(fuelStars)).m_130940_(ChatFormatting.GOLD))
                        .m_7220_(Component.m_237113_(" ★").m_130940_(ChatFormatting.DARK_GRAY))
                        .m_7220_(Component.m_237113_("   Need: ").m_130940_(ChatFormatting.DARK_GRAY))
                        .m_7220_(Component.m_237113_(String.valueOf(fuelReq)).m_130940_(ChatFormatting.GOLD))
                        .m_7220_(Component.m_237113_(" ★").m_130940_(ChatFormatting.DARK_GRAY)),
                barX, barY + barH + 30, C_TEXT_DIM, false);

        // Validity indicator
        int indSize = 10;
        // The lamp sits PAD pixels in from the right edge, at x0 + 272 - 12 - 10 = x0 + 250, and
        // its "MB" label starts 18 pixels to its left.
        int indX = x0 + f_97726_ - PAD - indSize;
        int indY = y0 + 12;
        int fillColor = valid ? 0xFF57E389 : 0xFFFF5555;
        int outline   = valid ? 0x9957E389 : 0x99FF5555;
        gg.m_280509_(indX, indY, indX + indSize, indY + indSize, fillColor);
        rectOutline(gg, indX - 1, indY - 1, indSize + 2, indSize + 2, outline);
        gg.m_280614_(this.f_96547_, Component.m_237113_("MB").m_130940_(ChatFormatting.DARK_GRAY),
                indX - 18, indY + 1, C_TEXT_DIM, false);

        // === Slots ===
        int rowY = y0 + 110;
        int inX  = x0 + 64;
        // Slot wells step 26 pixels apart, an 18-pixel slot plus an 8-pixel gap: x0+64, x0+90 and
        // x0+116. The fourth well stands apart at x0+198.
        int bX   = inX + 18 + 8;
        int fX   = bX + 18 + 8;
        int outX = x0 + 198;

        drawSlotFrame(gg, inX, rowY);
        drawSlotFrame(gg, bX,  rowY);
        drawSlotFrame(gg, fX,  rowY);
        drawSlotFrame(gg, outX, rowY);

        // Fuel ghost overlay (only when empty)
        ItemStack ghostFuel = ghostStack(GHOST_FUEL_ID);
        if (this.f_97732_.f_38839_.size() >= 4) {
            // Entry 2 of f_38839_ gets the overlay, drawn over the third frame at fX. The size
            // check keeps get(2) in range, and the overlay shows only while that slot's stack
            // reports m_41619_.
            drawGhostOverlayIfEmpty(gg, fX, rowY, this.f_97732_.f_38839_.get(2).m_7993_(), ghostFuel);
        }

        // Progress bar under slots
        int pBarX = x0 + PAD;
        int pBarY = y0 + 140;
        int pBarW = f_97726_ - PAD * 2;
        int pBarH = 14;
        gg.m_280509_(pBarX, pBarY, pBarX + pBarW, pBarY + pBarH, 0xFF050812);
        rectOutline(gg, pBarX, pBarY, pBarW, pBarH, C_LINE_DIM);

        // For prog 50 and maxProg 200 the ratio is 0.25, which gives floor(246 * 0.25) = 61 green
        // pixels.
        double ppct = (double) prog / (double) maxProg;
        ppct = Mth.m_14008_(ppct, 0, 1);
        int pFill = (int)Math.floor((pBarW - 2) * ppct);
        if (pFill > 0) {
            gg.m_280509_(pBarX + 1, pBarY + 1, pBarX + 1 + pFill, pBarY + pBarH - 1, 0xFF57E389);
        }

        gg.m_280614_(this.f_96547_, Component.m_237113_("Stabilization").m_130940_(ChatFormatting.GRAY),
                pBarX, pBarY - 10, C_TEXT_DIM, false);

        // === Inventory panel box ===
        int invStartX = x0 + 46;
        int invStartY = y0 + 176;

        int invW = 9 * 18; // 162
        int invH = 76;
        int panelPadX = 6;
        int panelPadTop = 18;      // space for "Inventory" label
        int panelPadBottom = 6;

        int panelX = invStartX - panelPadX;
        int panelY = invStartY - panelPadTop;
        int panelW = invW + panelPadX * 2;
        // The panel wraps the 162x76 area with 6 pixels on each side, 18 above for the label and 6
        // below, making a 174x100 box starting at (x0+40, y0+158).
        int panelH = invH + panelPadTop + panelPadBottom;

        // Panel fill + outline
        gg.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, 0x3A000000);
        gg.m_280509_(panelX, panelY, panelX + panelW, panelY + 16, 0x55000000); // header strip behind "Inventory"
        rectOutline(gg, panelX, panelY, panelW, panelH, C_LINE_DIM);

        gg.m_280614_(this.f_96547_, Component.m_237113_("Inventory").m_130940_(ChatFormatting.GRAY),
                invStartX, invStartY - 12, C_TEXT_DIM, false);

        // Tooltips
        if (inRect(mouseX, mouseY, barX, barY, barW, barH)) {
            // The bar rectangles include x0 and y0, so they compare directly with the screen-space
            // mouse position. The bars cover rows 46-61 and 140-153 and never overlap, so at most
            // one tooltip shows.
            List<Component> tip = new ArrayList<>();
            tip.add(Component.m_237113_("Internal Buffer").m_130940_(ChatFormatting.AQUA));
            tip.add(Component.m_237113_(energy + " / " + maxEnergy + " FE").m_130940_(ChatFormatting.WHITE));
            gg.m_280666_(this.f_96547_, tip, mouseX, mouseY);
        } else if (inRect(mouseX, mouseY, pBarX, pBarY, pBarW, pBarH)) {
            List<Component> tip = new ArrayList<>();
            tip.add(Component.m_237113_("Progress").m_130940_(ChatFormatting.AQUA));
            // prog is shown unclamped, and maxProg is the raised value, so a stored max of 0
            // appears as 1.
            tip.add(Component.m_237113_(prog + " / " + maxProg + " ticks").m_130940_(ChatFormatting.WHITE));
            tip.add(Component.m_237113_("Requires multiblock + fuel + FE.").m_130940_(ChatFormatting.GRAY));
            gg.m_280666_(this.f_96547_, tip, mouseX, mouseY);
        }
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        // m_280273_ runs before super and m_280072_ after it, so their output is drawn below and
        // above everything the inherited call draws.
        this.m_280273_(gg);
        super.m_88315_(gg, mouseX, mouseY, partialTick);
        this.m_280072_(gg, mouseX, mouseY);
    }
}
