/*
 * Draws the client-side screen for an IonizationChamberMenu. Every frame, m_7286_ reads the menu's
 * ContainerData and turns its values into an energy bar and a progress bar with text. It also
 * draws slot frames, faint placeholder items in empty input slots, an inventory panel and a hover
 * tooltip. Every position is measured from the f_97735_/f_97736_ origin, and the size comes from
 * the 272 and 260 set in the constructor. m_88315_ fixes the order in which the layers are drawn.
 */
package com.jalvedex.skyfalltesla.client.screen;

import com.jalvedex.skyfalltesla.menu.IonizationChamberMenu;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class IonizationChamberScreen extends AbstractContainerScreen<IonizationChamberMenu> {
    /**
     * Inset from the panel's left edge to the content. Content width is 272 - 2*12 = 248.
     */
    private static final int PAD = 12;

    /**
     * Registry ids turned into placeholder items for menu slots 0, 1 and 2. Slot 3 has none.
     */
    private static final String GHOST_INPUT_ID  = "skyfalltesla:stabilized_teslaite";
    private static final String GHOST_QUARTZ_ID = "skyfalltesla:aether_quartz";
    private static final String GHOST_PRISM_ID  = "skyfalltesla:aether_prism";

    private static final int C_SHADOW      = 0x66000000;
    private static final int C_BG0         = 0xFF060812;
    private static final int C_BG1         = 0xFF0A0F22;
    private static final int C_BG2         = 0xFF0E1630;
    private static final int C_LINE_DIM    = 0x3318B9FF;
    private static final int C_LINE_BRIGHT = 0x9922A6FF;
    private static final int C_CYAN        = 0xFF22A6FF;
    private static final int C_TEXT        = 0xE6E6E6;
    private static final int C_TEXT_DIM    = 0xBFC7D9;

    /**
     * 272 and 260 are later used as the horizontal and vertical extents of every panel rectangle
     * in m_7286_.
     */
    public IonizationChamberScreen(IonizationChamberMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 272;
        this.f_97727_ = 260;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.f_97728_ = 0;
        this.f_97729_ = 0;
        this.f_97731_ = 9999;
    }

    /**
     * Overridden with an empty body, so the superclass version does not run here. The title and
     * labels are drawn in m_7286_ instead.
     */
    @Override
    protected void m_280003_(GuiGraphics gg, int mouseX, int mouseY) { }

    /**
     * Joins two 32-bit data entries into one long. The 0xFFFFFFFFL masks stop sign extension. For
     * example, lo = -1 and hi = 1 give 0x1FFFFFFFF = 8589934591. Without the mask, lo would fill
     * the top 32 bits with ones and wipe out hi.
     */
    private static long readLong(ContainerData d, int loIndex, int hiIndex) {
        long lo = d.m_6413_(loIndex) & 0xFFFFFFFFL;
        long hi = d.m_6413_(hiIndex) & 0xFFFFFFFFL;
        return (hi << 32) | lo;
    }

    /**
     * Draws one strip one pixel tall per row, with each ARGB channel interpolated on its own.
     * Channels stay in 0..255 because each one lies between two byte values.
     */
    private static void verticalGradient(GuiGraphics gg, int x, int y, int w, int h, int topARGB, int botARGB) {
        int a0 = (topARGB >>> 24) & 0xFF, r0 = (topARGB >>> 16) & 0xFF, g0 = (topARGB >>> 8) & 0xFF, b0 = topARGB & 0xFF;
        int a1 = (botARGB >>> 24) & 0xFF, r1 = (botARGB >>> 16) & 0xFF, g1 = (botARGB >>> 8) & 0xFF, b1 = botARGB & 0xFF;

        for (int i = 0; i < h; i++) {
            // With h = 3, t goes 0, 0.5, 1, so the first row gets the exact top color and the last
            // row the exact bottom color. h <= 1 uses t = 1, which avoids dividing by h - 1 = 0.
            float t = (h <= 1) ? 1f : (i / (float) (h - 1));
            int a = (int) (a0 + (a1 - a0) * t);
            int r = (int) (r0 + (r1 - r0) * t);
            int g = (int) (g0 + (g1 - g0) * t);
            int b = (int) (b0 + (b1 - b0) * t);
            int argb = (a << 24) | (r << 16) | (g << 8) | b;
            gg.m_280509_(x, y + i, x + w, y + i + 1, argb);
        }
    }

    /**
     * Four one-pixel edges: top, bottom, left and right. w and h must be at least 1 so the edges
     * fall inside the box.
     */
    private static void rectOutline(GuiGraphics gg, int x, int y, int w, int h, int argb) {
        gg.m_280509_(x, y, x + w, y + 1, argb);
        gg.m_280509_(x, y + h - 1, x + w, y + h, argb);
        gg.m_280509_(x, y, x + 1, y + h, argb);
        gg.m_280509_(x + w - 1, y, x + w, y + h, argb);
    }

    /**
     * Phase is reduced into [0, spacing), even when it is negative. Phase 7 with spacing 3 gives
     * offset 1, and phase -1 gives offset 2. Spacing must be positive.
     */
    private static void scanlines(GuiGraphics gg, int x, int y, int w, int h, int baseARGB, int spacing, int phase) {
        int off = (phase % spacing + spacing) % spacing;
        for (int yy = y + off; yy < y + h; yy += spacing) {
            gg.m_280509_(x, yy, x + w, yy + 1, baseARGB);
        }
    }

    private static boolean inRect(int mx, int my, int x, int y, int w, int h) {
        // Half-open test, so the right and bottom edges count as outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Each failed step falls back to ItemStack.f_41583_: a blank id, a null ResourceLocation, a
     * null registry result, or a built stack that tests m_41619_. This runs on every render call.
     */
    private static ItemStack ghostStack(String id) {
        if (id == null || id.isBlank()) return ItemStack.f_41583_;

        var rl = ResourceLocation.m_135820_(id);
        if (rl == null) return ItemStack.f_41583_;

        Item item = BuiltInRegistries.f_257033_.m_7745_(rl);
        if (item == null) return ItemStack.f_41583_;

        ItemStack s = new ItemStack(item);
        return s.m_41619_() ? ItemStack.f_41583_ : s;
    }

    private void drawGhostOverlayIfEmpty(GuiGraphics gg, int slotX, int slotY, ItemStack slotStack, ItemStack ghost) {
        // The placeholder is drawn only when the real slot stack tests m_41619_ and the
        // placeholder does not.
        if (!slotStack.m_41619_()) return;
        if (ghost == null || ghost.m_41619_()) return;

        gg.m_280168_().m_85836_();
        RenderSystem.m_69478_();

        // alpha here is controlled by shader color
        RenderSystem.m_157429_(1f, 1f, 1f, 0.30f);

        gg.m_280203_(ghost, slotX, slotY);

        // The shader color is global render state. Resetting it to 1 keeps later drawing from
        // staying at 30% opacity.
        RenderSystem.m_157429_(1f, 1f, 1f, 1f);
        RenderSystem.m_69461_();
        gg.m_280168_().m_85849_();
    }

    @Override
    protected void m_7286_(GuiGraphics gg, float partialTick, int mouseX, int mouseY) {
        int x0 = this.f_97735_;
        int y0 = this.f_97736_;

        // t falls back to 0 when f_91074_ is null. It is passed as the scanline phase, so the
        // lines shift by one row as it changes and repeat every 3 steps.
        int t = (Minecraft.m_91087_().f_91074_ == null) ? 0 : Minecraft.m_91087_().f_91074_.f_19797_;

        gg.m_280509_(x0 - 3, y0 - 3, x0 + this.f_97726_ + 3, y0 + this.f_97727_ + 3, C_SHADOW);
        gg.m_280509_(x0, y0, x0 + this.f_97726_, y0 + this.f_97727_, C_BG0);

        verticalGradient(gg, x0 + 1, y0 + 1, this.f_97726_ - 2, this.f_97727_ - 2, C_BG1, C_BG2);
        scanlines(gg, x0 + 1, y0 + 1, this.f_97726_ - 2, this.f_97727_ - 2, 0x16000000, 3, t);

        gg.m_280509_(x0 + 1, y0 + 1, x0 + this.f_97726_ - 1, y0 + 34, 0xCC0B1022);
        gg.m_280509_(x0 + 1, y0 + 34, x0 + this.f_97726_ - 1, y0 + 35, C_LINE_BRIGHT);

        // Title
        gg.m_280614_(this.f_96547_,
                Component.m_237113_("Ionization Chamber").m_130940_(ChatFormatting.WHITE),
                x0 + PAD, y0 + 10, 0xFFFFFF, false);

        // Data
        var d = this.f_97732_.getData();
        int prog = d.m_6413_(0);
        // Forced to at least 1 so the progress ratio below never divides by zero.
        int maxProg = Math.max(1, d.m_6413_(1));

        // Entries 2..7 hold three longs as lo/hi pairs. Entry 8 is read as a flag that is true
        // only for the exact value 1.
        long energy = readLong(d, 2, 3);
        long maxEnergy = readLong(d, 4, 5);
        long fept = readLong(d, 6, 7);
        boolean prism = d.m_6413_(8) == 1;

        int contentX = x0 + PAD;
        int contentW = this.f_97726_ - PAD * 2;

        // Energy bar
        int barX = contentX;
        int barY = y0 + 46;
        int barW = contentW;
        int barH = 16;

        gg.m_280509_(barX, barY, barX + barW, barY + barH, 0xFF050812);
        rectOutline(gg, barX, barY, barW, barH, C_LINE_DIM);

        // A maximum of 0 shows an empty bar, and the clamp keeps overfull or negative values
        // inside the bar. The inner width is 248 - 2 = 246, so 5000 of 20000 FE gives floor(246 *
        // 0.25) = 61 pixels.
        double epct = (maxEnergy > 0) ? (energy / (double) maxEnergy) : 0.0;
        epct = Mth.m_14008_(epct, 0.0, 1.0);

        int fill = (int) Math.floor((barW - 2) * epct);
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
                        .m_7220_(Component.m_237113_(" FE/t").m_130940_(ChatFormatting.DARK_GRAY))
                        .m_7220_(Component.m_237113_(prism ? " (Prism Catalyst)" : "").m_130940_(ChatFormatting.LIGHT_PURPLE)),
                barX, barY + barH + 18, C_TEXT_DIM, false);

        // Slots
        // Menu slots: 0=input, 1=quartz, 2=prism, 3=output
        int rowY = y0 + 110;

        // Each slot steps 18 pixels plus an 8-pixel gap: input at x0 + 64, quartz at x0 + 90,
        // prism at x0 + 116. Output sits 74 pixels from the right edge, at x0 + 198.
        int inX   = x0 + 64;
        int qX    = inX + 18 + 8;
        int pX    = qX  + 18 + 8;
        int outX  = x0 + this.f_97726_ - 74;

        drawSlotFrame(gg, inX, rowY);
        drawSlotFrame(gg, qX, rowY);
        drawSlotFrame(gg, pX, rowY);
        drawSlotFrame(gg, outX, rowY);

        // Ghost overlays
        ItemStack ghostInput  = ghostStack(GHOST_INPUT_ID);
        ItemStack ghostQuartz = ghostStack(GHOST_QUARTZ_ID);
        ItemStack ghostPrism  = ghostStack(GHOST_PRISM_ID);

        // Guards the get(0..2) calls against a menu with fewer slots.
        if (this.f_97732_.f_38839_.size() >= 4) {
            drawGhostOverlayIfEmpty(gg, inX, rowY, this.f_97732_.f_38839_.get(0).m_7993_(), ghostInput);
            drawGhostOverlayIfEmpty(gg, qX, rowY, this.f_97732_.f_38839_.get(1).m_7993_(), ghostQuartz);
            drawGhostOverlayIfEmpty(gg, pX, rowY, this.f_97732_.f_38839_.get(2).m_7993_(), ghostPrism);
        }

        // Progress bar
        int pBarX = contentX;
        int pBarY = y0 + 140;
        int pBarW = contentW;
        int pBarH = 14;

        gg.m_280509_(pBarX, pBarY, pBarX + pBarW, pBarY + pBarH, 0xFF050812);
        rectOutline(gg, pBarX, pBarY, pBarW, pBarH, C_LINE_DIM);

        // Same fill rule as the energy bar. 50 of 200 ticks gives floor(246 * 0.25) = 61 pixels.
        double ppct = (double) prog / (double) maxProg;
        ppct = Mth.m_14008_(ppct, 0.0, 1.0);

        int pFill = (int) Math.floor((pBarW - 2) * ppct);
        if (pFill > 0) {
            gg.m_280509_(pBarX + 1, pBarY + 1, pBarX + 1 + pFill, pBarY + pBarH - 1, 0xFF57E389);
        }

        gg.m_280614_(this.f_96547_,
                Component.m_237113_("Reaction").m_130940_(ChatFormatting.GRAY),
                pBarX, pBarY - 10, C_TEXT_DIM, false);

        // Inventory panel
        int invStartX = x0 + 46;
        int invStartY = y0 + 176;

        int invW = 9 * 18;     // 162
        int invH = 3 * 18 + 4 + 18; // 54 + 4 + 18 = 76

        int panelPadX = 6;
        int panelPadTop = 18;
        int panelPadBottom = 6;

        // The panel grows around the 162 x 76 inventory grid: 6 pixels on each side, 18 on top for
        // the label, 6 below. That gives 174 x 100 starting at (x0 + 40, y0 + 158), ending 2
        // pixels above the bottom edge.
        int panelX = invStartX - panelPadX;
        int panelY = invStartY - panelPadTop;
        int panelW = invW + panelPadX * 2;
        int panelH = invH + panelPadTop + panelPadBottom;

        gg.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, 0x3A000000);
        gg.m_280509_(panelX, panelY, panelX + panelW, panelY + 16, 0x55000000);
        rectOutline(gg, panelX, panelY, panelW, panelH, C_LINE_DIM);

        gg.m_280614_(this.f_96547_,
                Component.m_237113_("Inventory").m_130940_(ChatFormatting.GRAY),
                invStartX, invStartY - 12, C_TEXT_DIM, false);

        // Tooltips
        if (inRect(mouseX, mouseY, barX, barY, barW, barH)) {
            List<Component> tip = new ArrayList<>();
            tip.add(Component.m_237113_("Internal Buffer").m_130940_(ChatFormatting.AQUA));
            tip.add(Component.m_237113_(energy + " / " + maxEnergy + " FE").m_130940_(ChatFormatting.WHITE));
            gg.m_280666_(this.f_96547_, tip, mouseX, mouseY);
        } else if (inRect(mouseX, mouseY, pBarX, pBarY, pBarW, pBarH)) {
            List<Component> tip = new ArrayList<>();
            tip.add(Component.m_237113_("Progress").m_130940_(ChatFormatting.AQUA));
            tip.add(Component.m_237113_(prog + " / " + maxProg + " ticks").m_130940_(ChatFormatting.WHITE));
            tip.add(Component.m_237113_("Consumes Stabilized Teslaite + Aether Quartz.").m_130940_(ChatFormatting.GRAY));
            if (prism) tip.add(Component.m_237113_("Aether Prism boosts speed & efficiency (not consumed).").m_130940_(ChatFormatting.LIGHT_PURPLE));
            gg.m_280666_(this.f_96547_, tip, mouseX, mouseY);
        }
    }

    /**
     * Three layers: a 20x20 backing starting 2 pixels out, a 16x16 inner well, and an 18x18
     * outline 1 pixel out.
     */
    private void drawSlotFrame(GuiGraphics gg, int x, int y) {
        gg.m_280509_(x - 2, y - 2, x + 18, y + 18, 0x55000000);
        gg.m_280509_(x, y, x + 16, y + 16, 0x66000000);
        rectOutline(gg, x - 1, y - 1, 18, 18, C_LINE_DIM);
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        // The order sets the layering. Whatever m_280273_ draws lies under the superclass pass,
        // and whatever m_280072_ draws lies on top of it.
        this.m_280273_(gg);
        super.m_88315_(gg, mouseX, mouseY, partialTick);
        this.m_280072_(gg, mouseX, mouseY);
    }
}
