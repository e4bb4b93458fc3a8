/*
 * Draws a custom client-side panel for a generator menu. It reads machine state packed into the
 * menu's ContainerData and shows it as a status pill, an energy bar, a generation readout, wrapped
 * explanation text and four pass/fail chips. m_7286_ works out every position from the panel
 * origin on each frame, reads the data slots (each 64-bit value is split across two int slots and
 * rejoined by readLong), and picks a status message by checking gates in a fixed order. It then
 * draws layers back to front and finishes with hover tooltips. renderTooltips rebuilds the same
 * rectangles to find what the mouse is over, so its geometry must stay in step with the drawing
 * code.
 */
package com.jalvedex.skyfalltesla.client.screen;

import com.jalvedex.skyfalltesla.menu.GeneratorMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;

public class GeneratorScreen extends AbstractContainerScreen<GeneratorMenu> {

    // ===== Layout =====
    private static final int PAD = 12;
    /**
     * Height of the energy bar including its one-pixel border, so the fill area is 16 pixels tall.
     */
    private static final int BAR_H = 18;
    /**
     * Height of the generation panel; the reason text starts 12 pixels below it.
     */
    private static final int HERO_H = 30;
    /**
     * IND_H, IND_W and IND_GAP must equal the local size (12) and pad (6) in drawIndicator,
     * because renderTooltips uses them to rebuild the chip hit boxes.
     */
    private static final int IND_H = 12;
    private static final int IND_W = 12;
    private static final int IND_GAP = 6;
    /**
     * Horizontal gap between chips; both the drawing loop and the tooltip hit tests add it after
     * each chip.
     */
    private static final int IND_SPACING = 12;

    // ===== Colors =====
    private static final int C_SHADOW      = 0x66000000;
    /**
     * All colours are packed ARGB ints, with alpha in the top byte, as verticalGradient unpacks
     * them.
     */
    private static final int C_BG0         = 0xFF060812;
    private static final int C_BG1         = 0xFF0A0F22;
    private static final int C_BG2         = 0xFF0E1630;
    private static final int C_LINE_DIM    = 0x3318B9FF;
    private static final int C_LINE_BRIGHT = 0x9922A6FF;
    private static final int C_CYAN        = 0xFF22A6FF;
    private static final int C_CYAN_SOFT   = 0xAA7ED7FF;
    private static final int C_TEXT        = 0x00E6E6E6;   // light grey
    private static final int C_TEXT_DIM    = 0x00BFC7D9;   // muted
    private static final int C_TEXT_DARK   = 0x007F8AA3;   // deep muted
    private static final int C_RED_SOFT    = 0x99FF4B5C;   // muted red
    private static final int C_GREEN       = 0xFF57E389;   // ok
    private static final int C_GREEN_SOFT  = 0x9957E389;   // soft glow

    // ===== Construction =====

    public GeneratorScreen(GeneratorMenu menu, Inventory inv, Component title) {
        // With a width of 272 and PAD of 12, every full-width element below gets a content width
        // of 248.
        super(menu, inv, title);

        // Panel size; set before init() computes the screen position.
        this.f_97726_ = 272;
        this.f_97727_ = 276;
    }

    @Override
    protected void m_7856_() {
        // Runs the superclass setup first, then overrides the label fields it sets.
        super.m_7856_();

        // Title label position
        this.f_97728_ = 0;
        this.f_97729_ = 0;

        // Hide baked default title/inventory labels (we draw our own)
        this.f_97731_ = 9999;
    }

    /**
     * Left empty, so the only text on the panel is what m_7286_ draws.
     */
    @Override
    protected void m_280003_(GuiGraphics gg, int mx, int my) {
        // no-op
    }

    // ===== Helpers =====

    private static long readLong(ContainerData d, int loIndex, int hiIndex) {
        // Masking with 0xFFFFFFFFL treats each half as unsigned, so a negative low int cannot fill
        // the high bits with ones. For example, hi 1 and lo -1 give 0x1_FFFFFFFF, which is
        // 8589934591.
        long lo = d.m_6413_(loIndex) & 0xFFFFFFFFL;
        long hi = d.m_6413_(hiIndex) & 0xFFFFFFFFL;
        return (hi << 32) | lo;
    }

    /**
     * Inserts a comma before each group of three digits counted from the right. For 1234567
     * (length 7), commas go before index 1 and index 4, giving 1,234,567.
     */
    private static String fmtLong(long v) {
        boolean neg = v < 0;
        long x = neg ? -v : v;

        String s = Long.toString(x);
        // Capacity allows one comma per three digits plus room for the sign.
        StringBuilder out = new StringBuilder(s.length() + (s.length() / 3) + 2);

        for (int i = 0, len = s.length(); i < len; i++) {
            // (len - i) % 3 == 0 means exactly a multiple of three digits remain, so a comma
            // belongs before this one.
            if (i > 0 && ((len - i) % 3 == 0)) out.append(',');
            out.append(s.charAt(i));
        }
        return neg ? ("-" + out) : out.toString();
    }

    /**
     * Clamps the fraction to [0, 1] and then floors, so the fill never goes past width. For
     * example, width 246 and 0.5 give 123.
     */
    private static int clamp01Bar(int width, double pct01) {
        pct01 = Mth.m_14008_(pct01, 0.0, 1.0);
        return (int) Math.floor(width * pct01);
    }

    /**
     * Draws a one-pixel-tall strip; x1 is exclusive, as the callers pass x + w.
     */
    private static void hLine(GuiGraphics gg, int x0, int x1, int y, int argb) {
        gg.m_280509_(x0, y, x1, y + 1, argb);
    }

    private static void vLine(GuiGraphics gg, int x, int y0, int y1, int argb) {
        gg.m_280509_(x, y0, x + 1, y1, argb);
    }

    /**
     * Keeps the border inside the w by h box: the bottom row is at y + h - 1 and the right column
     * at x + w - 1.
     */
    private static void rectOutline(GuiGraphics gg, int x, int y, int w, int h, int argb) {
        hLine(gg, x, x + w, y, argb);
        hLine(gg, x, x + w, y + h - 1, argb);
        vLine(gg, x, y, y + h, argb);
        vLine(gg, x + w - 1, y, y + h, argb);
    }

    /**
     * The outer ring sits one pixel outside the box and the inner ring on its edge, which gives a
     * two-pixel border with two tones.
     */
    private static void glowOutline(GuiGraphics gg, int x, int y, int w, int h, int inner, int outer) {
        rectOutline(gg, x - 1, y - 1, w + 2, h + 2, outer);
        rectOutline(gg, x, y, w, h, inner);
    }

    /**
     * Blends each channel linearly from topARGB on the first row to botARGB on the last row, one
     * row at a time. The int casts truncate toward the start colour.
     */
    private static void verticalGradient(GuiGraphics gg, int x, int y, int w, int h, int topARGB, int botARGB) {
        int a0 = (topARGB >>> 24) & 0xFF;
        int r0 = (topARGB >>> 16) & 0xFF;
        int g0 = (topARGB >>> 8) & 0xFF;
        int b0 = (topARGB) & 0xFF;

        int a1 = (botARGB >>> 24) & 0xFF;
        int r1 = (botARGB >>> 16) & 0xFF;
        int g1 = (botARGB >>> 8) & 0xFF;
        int b1 = (botARGB) & 0xFF;

        for (int i = 0; i < h; i++) {
            // Dividing by h - 1 makes the last row reach t = 1 exactly. With a height of 1 the
            // only row takes the bottom colour, and with h <= 0 nothing is drawn.
            float t = (h <= 1) ? 1f : (i / (float) (h - 1));
            int a = (int) (a0 + (a1 - a0) * t);
            int r = (int) (r0 + (r1 - r0) * t);
            int g = (int) (g0 + (g1 - g0) * t);
            int b = (int) (b0 + (b1 - b0) * t);
            // Each channel stays between its two endpoints, so the shifts cannot overflow into a
            // neighbouring channel.
            int c = (a << 24) | (r << 16) | (g << 8) | b;
            gg.m_280509_(x, y + i, x + w, y + i + 1, c);
        }
    }

    /**
     * Draws one-pixel lines every spacing rows, starting at an offset set by phase; passing the
     * tick count makes the lines creep downward over time. spacing must be positive or the modulo
     * throws.
     */
    private static void scanlines(GuiGraphics gg, int x, int y, int w, int h, int baseARGB, int spacing, int phase) {
        // The double modulo keeps the offset in [0, spacing) even when phase is negative. Phase -1
        // with spacing 3 gives an offset of 2, and phase 10 gives 1.
        for (int yy = y + ((phase % spacing) + spacing) % spacing; yy < y + h; yy += spacing) {
            gg.m_280509_(x, yy, x + w, yy + 1, baseARGB);
        }
    }

    /**
     * Half-open test: the right and bottom edges are outside the rectangle.
     */
    private static boolean inRect(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    // ===== Word-wrapped text drawing =====

    private void drawWrapped(GuiGraphics gg, String text, int x, int y, int maxW, int maxLines, int color) {
        // Greedy word wrap. Words are split on single spaces and added to the current line while
        // its measured width stays within maxW. A single word wider than maxW still gets a line of
        // its own and runs past the edge.
        if (text == null || text.isEmpty()) return;

        String[] words = text.split(" ");
        List<String> lines = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (String w : words) {
            String candidate = cur.isEmpty() ? w : (cur + " " + w);
            if (this.f_96547_.m_92895_(candidate) <= maxW) {
                cur.setLength(0);
                cur.append(candidate);
            } else {
                if (!cur.isEmpty()) lines.add(cur.toString());
                cur.setLength(0);
                cur.append(w);
                // Once the line just committed brings the count to maxLines - 1, wrapping stops.
                // The last line then holds only the word that did not fit, and any later words are
                // not drawn.
                if (lines.size() >= maxLines - 1) break;
            }
        }
        // The size check keeps the final flush within maxLines.
        if (!cur.isEmpty() && lines.size() < maxLines) lines.add(cur.toString());

        for (int i = 0; i < lines.size(); i++) {
            // Lines are 10 pixels apart, so three lines take 30 pixels below y.
            gg.m_280614_(this.f_96547_, Component.m_237113_(lines.get(i)).m_130940_(ChatFormatting.GRAY), x, y + i * 10, color, false);
        }
    }

    @Override
    protected void m_7286_(GuiGraphics gg, float partialTick, int mx, int my) {
        final int x0 = this.f_97735_;
        final int y0 = this.f_97736_;
        // t is the player's tick count, or 0 when there is no player, so the animations freeze
        // instead of throwing.
        final int t = Minecraft.m_91087_().f_91074_ == null ? 0 : Minecraft.m_91087_().f_91074_.f_19797_;
        // pulse is 0.5 plus half of m_14031_ of the scaled time, and is used only as a switch at
        // 0.5 to alternate the energy fill highlight colour.
        float pulse = 0.5f + 0.5f * Mth.m_14031_((t + partialTick) * 0.08f);

        // ===== Layout anchors =====
        int contentX = x0 + PAD;
        // With a width of 272 this is 248.
        int contentW = this.f_97726_ - PAD * 2;

        // Anchors stack downward from y0: the header ends at y0+35, the bar at y0+45, the energy
        // text at y0+69, the generation panel at y0+83 and the reason text at y0+125.
        int headerTop = y0 + 1;
        int headerH = 34;
        int headerBottom = headerTop + headerH;

        int barX = contentX;
        int barY = headerBottom + 10;
        int barW = contentW;

        int energyTextY = barY + BAR_H + 6;

        int heroX = contentX;
        int heroY = energyTextY + 14;
        int heroW = contentW;

        int reasonX = contentX;
        // Three wrapped reason lines at 10 pixels end near y0+155, just above the chips at y0+158.
        int reasonY = heroY + HERO_H + 12;

        // Keep indicators above the inventory panel
        int indicatorsY = y0 + 158;

        // ===== Background panels =====
        gg.m_280509_(x0 - 3, y0 - 3, x0 + this.f_97726_ + 3, y0 + this.f_97727_ + 3, C_SHADOW);
        // Layers are painted back to front: the shadow, the opaque base, then a gradient inset by
        // one pixel so the base shows as a border.
        gg.m_280509_(x0, y0, x0 + this.f_97726_, y0 + this.f_97727_, C_BG0);

        // The gradient runs from C_BG1 at the top to C_BG2 at the bottom across the inner area.
        verticalGradient(gg, x0 + 1, y0 + 1, this.f_97726_ - 2, this.f_97727_ - 2, C_BG1, C_BG2);

        // subtle scanlines across whole panel (once)
        scanlines(gg, x0 + 1, y0 + 1, this.f_97726_ - 2, this.f_97727_ - 2, 0x16000000, 3, t);

        // side rails glow
        int railGlow = 0x2222A6FF;
        // Thin vertical rails six pixels in from each side, running almost the full height.
        gg.m_280509_(x0 + 6, y0 + 2, x0 + 7, y0 + this.f_97727_ - 2, railGlow);
        gg.m_280509_(x0 + this.f_97726_ - 7, y0 + 2, x0 + this.f_97726_ - 6, y0 + this.f_97727_ - 2, railGlow);

        // header plate
        gg.m_280509_(x0 + 1, headerTop, x0 + this.f_97726_ - 1, headerBottom, 0xCC0B1022);
        // A one-pixel bright line along the bottom edge of the header.
        gg.m_280509_(x0 + 1, headerBottom, x0 + this.f_97726_ - 1, headerBottom + 1, C_LINE_BRIGHT);

        // corner brackets
        gg.m_280509_(x0 + 2, y0 + 2, x0 + 12, y0 + 3, C_LINE_BRIGHT);
        // Each corner bracket is a 10-pixel horizontal and a 10-pixel vertical stroke meeting at
        // the corner.
        gg.m_280509_(x0 + 2, y0 + 2, x0 + 3, y0 + 12, C_LINE_BRIGHT);
        gg.m_280509_(x0 + this.f_97726_ - 12, y0 + 2, x0 + this.f_97726_ - 2, y0 + 3, C_LINE_BRIGHT);
        gg.m_280509_(x0 + this.f_97726_ - 3, y0 + 2, x0 + this.f_97726_ - 2, y0 + 12, C_LINE_BRIGHT);

        // composition area frame
        glowOutline(gg, x0 + 8, headerBottom + 6, this.f_97726_ - 16, this.f_97727_ - (headerBottom + 16), 0x5522A6FF, 0x2218B9FF);

        // ===== Read ContainerData =====
        ContainerData d = this.f_97732_.getData();

        // Data slot layout read here: 0 tier, 1 assembled, 2 allowed by core, 3 active, 4/5
        // energy, 6/7 capacity, 8/9 FE per tick, 10/11 build index, 12 bound core, 14 overdrive,
        // 16 everlasting. Flags count as true only when the slot holds exactly 1.
        int tier = d.m_6413_(0);
        boolean assembled = d.m_6413_(1) == 1;
        boolean allowedByCore = d.m_6413_(2) == 1;
        boolean active = d.m_6413_(3) == 1;

        long energy = readLong(d, 4, 5);
        long max = readLong(d, 6, 7);

        long fept = readLong(d, 8, 9);
        long buildIndex = readLong(d, 10, 11);
        boolean boundCorePresent = d.m_6413_(12) == 1;

        boolean overdrive = d.m_6413_(14) == 1;
        boolean everlasting = d.m_6413_(16) == 1;

        // reason mapping
        Component statusBadge;
        int badgeColor;
        String reasonText;

        // Gates are checked in order and the first failing one sets the badge and reason. An
        // unassembled generator therefore reports NOT ASSEMBLED even if the other flags also fail,
        // and DISABLED appears only when every gate passes but active is 0.
        if (!assembled) {
            statusBadge = Component.m_237113_("NOT ASSEMBLED").m_130940_(ChatFormatting.GRAY);
            badgeColor = 0xAA3A3F52;
            reasonText = "Finish the 3x3x3 shell: 26 casing + 1 tier core.";
        } else if (!boundCorePresent) {
            statusBadge = Component.m_237113_("NO CORE / OUTSIDE").m_130940_(ChatFormatting.RED);
            badgeColor = C_RED_SOFT;
            reasonText = "Not bound to a Resonance Array interior zone (move inside or rebuild core).";
        } else if (!allowedByCore) {
            statusBadge = Component.m_237113_("OVER LIMIT").m_130940_(ChatFormatting.RED);
            badgeColor = C_RED_SOFT;
            reasonText = "Core tier generator cap exceeded — newest-built is disabled.";
        } else if (active) {
            statusBadge = Component.m_237113_("ACTIVE").m_130940_(ChatFormatting.AQUA);
            badgeColor = C_LINE_BRIGHT;
            reasonText = "Generating into internal buffer (extractable from any side).";
        } else {
            statusBadge = Component.m_237113_("DISABLED").m_130940_(ChatFormatting.RED);
            badgeColor = C_RED_SOFT;
            reasonText = "Waiting for array enforcement / revalidation.";
        }

        // ===== Header text =====
        gg.m_280614_(this.f_96547_, Component.m_237113_("Tesla Generator").m_130940_(ChatFormatting.WHITE), x0 + PAD, y0 + 7, 0xFFFFFF, false);

        gg.m_280614_(
                this.f_96547_,
                Component.m_237113_("Tier ").m_130940_(ChatFormatting.GRAY)
                        .m_7220_(Component.m_237113_(String.valueOf(tier)).m_130940_(ChatFormatting.AQUA)),
                x0 + PAD, y0 + 18, C_TEXT, false
        );

        // Right-aligned: its x is the panel's right edge minus PAD minus the measured text width.
        String bi = "Build #" + buildIndex;
        gg.m_280614_(this.f_96547_, Component.m_237113_(bi).m_130940_(ChatFormatting.DARK_GRAY),
                x0 + this.f_97726_ - PAD - this.f_96547_.m_92895_(bi), y0 + 7, C_TEXT_DARK, false);

        // ===== STATUS PILL (top-right) =====
        // Right-aligned in the header, kept clear of the Tier text.
        String statusLabel = "Status: " + statusBadge.getString();
        int pillPadding = 6;
        int maxPillW = this.f_97726_ - PAD * 2;
        int desiredW = this.f_96547_.m_92895_(statusLabel) + pillPadding * 2;
        // The width is clamped to between 110 and 248. A short label still gets a 110-pixel pill,
        // which sits at x0+150.
        int pillW = Mth.m_14045_(desiredW, 110, maxPillW);

        int pillX = x0 + this.f_97726_ - PAD - pillW;
        int pillY = y0 + 19;
        int pillH = 11;

        // prevent overlap with Tier text (left side)
        int leftSafe = x0 + PAD + Math.max(this.f_96547_.m_92895_("Tier 5"), this.f_96547_.m_92895_("Tier " + tier)) + 18;
        // If the pill would start inside that zone, its left edge moves right and it shrinks to
        // end at the right margin. A floor of 80 lets it run past that margin instead of shrinking
        // further.
        if (pillX < leftSafe) {
            pillX = leftSafe;
            pillW = (x0 + this.f_97726_ - PAD) - pillX;
            if (pillW < 80) pillW = 80;
        }

        // pill bg + border glow
        gg.m_280509_(pillX, pillY, pillX + pillW, pillY + pillH, 0x66101010);
        gg.m_280509_(pillX + 1, pillY + 1, pillX + pillW - 1, pillY + pillH - 1, 0xAA0A0F18);
        rectOutline(gg, pillX, pillY, pillW, pillH, badgeColor);

        // micro-sheen (animated)
        int hiliteW = Math.min(22, Math.max(8, pillW - 6));
        // The highlight slides inside the pill between pillX+3 and pillX+3+(pillW-6-hiliteW),
        // following m_14031_ of the scaled time. hiliteW is limited to 8..22 pixels.
        int hiliteX = pillX + 3 + (int) ((pillW - 6 - hiliteW) * (0.5 + 0.5 * Mth.m_14031_((t + partialTick) * 0.06f)));
        gg.m_280509_(hiliteX, pillY + 2, hiliteX + hiliteW, pillY + 3, 0x66FFFFFF);

        gg.m_280614_(
                this.f_96547_,
                Component.m_237113_("Status: ").m_130940_(ChatFormatting.GRAY).m_7220_(statusBadge),
                pillX + 4,
                pillY + 2,
                C_TEXT,
                false
        );

// ===== ENERGY BAR =====
        gg.m_280509_(barX, barY, barX + barW, barY + BAR_H, 0xFF050812); // bar backing
        // The gradient and fill sit one pixel inside the backing, leaving its border visible.
        verticalGradient(gg, barX + 1, barY + 1, barW - 2, BAR_H - 2, 0xFF0F1833, 0xFF0A1024);
        glowOutline(gg, barX, barY, barW, BAR_H, C_LINE_DIM, 0x2200FFFF);

        // With a capacity of zero or less the fill is 0 rather than a division by zero. The clamp
        // also covers stored energy above capacity or below zero.
        double pct = (max > 0) ? ((double) energy / (double) max) : 0.0;
        pct = Mth.m_14008_(pct, 0.0, 1.0);

        int innerW = barW - 2;
        int innerH = BAR_H - 2;
        int fillW = clamp01Bar(innerW, pct);

        // At zero fill, the fill and highlight are skipped so no empty-width rectangles are drawn.
        if (fillW > 0) {
            gg.m_280509_(barX + 1, barY + 1, barX + 1 + fillW, barY + 1 + innerH, C_CYAN); // fill

            // the overlay top highlight (softer)
            gg.m_280509_(barX + 1, barY + 2, barX + 1 + fillW, barY + 4, pulse > 0.5f ? C_CYAN_SOFT : 0x8866C9FF);
        }

        // segmented ticks
        int segments = 18;
        for (int i = 1; i < segments; i++) {
            // Integer division spreads 17 ticks evenly across 18 segments. With innerW 246 the
            // first tick is 13 pixels in, since 246/18 = 13.
            int sx = barX + 1 + (innerW * i / segments);
            gg.m_280509_(sx, barY + 2, sx + 1, barY + BAR_H - 2, C_LINE_DIM);
        }

        // % text
        int pctInt = (int) Math.floor(pct * 100.0);
        String pctText = pctInt + "%";
        gg.m_280614_(
                this.f_96547_,
                Component.m_237113_(pctText).m_130940_(ChatFormatting.WHITE),
                barX + barW - 6 - this.f_96547_.m_92895_(pctText),
                barY + 5,
                0xDDEBFF,
                false
        );

        // Energy line
        Component energyLine = Component.m_237113_("Energy: ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(fmtLong(energy)).m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(" / ").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(Component.m_237113_(fmtLong(max)).m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(" FE").m_130940_(ChatFormatting.DARK_GRAY));

        gg.m_280614_(this.f_96547_, energyLine, barX, energyTextY, C_TEXT, false);

        // ===== HERO PANEL (FE/t + mode + time) =====
        gg.m_280509_(heroX, heroY, heroX + heroW, heroY + HERO_H, 0x66080B16);
        verticalGradient(gg, heroX + 1, heroY + 1, heroW - 2, HERO_H - 2, 0xFF0B1430, 0xFF070B18);
        glowOutline(gg, heroX, heroY, heroW, HERO_H, 0x5522A6FF, 0x2218B9FF);

        // scanline bands
        scanlines(gg, heroX + 1, heroY + 1, heroW - 2, HERO_H - 2, 0x14000000, 2, t + 1);

        gg.m_280614_(this.f_96547_, Component.m_237113_("FE/t").m_130940_(ChatFormatting.GRAY), heroX + 10, heroY + 7, C_TEXT_DIM, false);
        gg.m_280614_(this.f_96547_, Component.m_237113_(fmtLong(fept)).m_130940_(ChatFormatting.AQUA), heroX + 10, heroY + 18, C_TEXT, false);

        // Mode label, right-aligned with a reserved margin.
        final int rightReserve = 24;

        Component mode;
        // everlasting takes precedence over overdrive, and both apply only while active. Any
        // inactive state shows STANDBY whatever the other flags are.
        if (active && everlasting) {
            mode = Component.m_237113_("EVERLASTING").m_130940_(ChatFormatting.GOLD);
        } else if (active && overdrive) {
            mode = Component.m_237113_("OVERDRIVE").m_130940_(ChatFormatting.LIGHT_PURPLE);
        } else if (active) {
            mode = Component.m_237113_("ONLINE").m_130940_(ChatFormatting.AQUA);
        } else {
            mode = Component.m_237113_("STANDBY").m_130940_(ChatFormatting.RED);
        }

        // Right-aligned to 10 + rightReserve pixels inside the panel's right edge, using the
        // component's measured width.
        int modeX = heroX + heroW - 10 - rightReserve - this.f_96547_.m_92852_(mode);
        int modeY = heroY + 8;
        gg.m_280614_(this.f_96547_, mode, modeX, modeY, C_TEXT, false);

        // Drive time / Everlasting (below the mode label)
        if (overdrive) {
            String timeText = everlasting ? "Time: Everlasting" : ("Time: " + this.f_97732_.getDriveTimeText());
            int timeX = heroX + heroW - 10 - rightReserve - this.f_96547_.m_92895_(timeText);
            int timeY = heroY + 20;
            gg.m_280614_(this.f_96547_, Component.m_237113_(timeText).m_130940_(everlasting ? ChatFormatting.GOLD : ChatFormatting.GRAY), timeX, timeY, everlasting ? 0xFFF0C35A : C_TEXT_DIM, false);
        }

        // ===== REASON PANEL (wrapped, up to 3 lines) =====
        gg.m_280509_(reasonX, reasonY - 3, reasonX + contentW, reasonY - 2, C_LINE_DIM);
        drawWrapped(gg, reasonText, reasonX, reasonY, contentW, 3, C_TEXT_DIM);

        // ===== Divider above inventory zone =====
        // Between the indicator chips, which end at y0 + 170, and the inventory panel from y0 + 174.
        int divY = y0 + 172;
        gg.m_280509_(x0 + PAD, divY, x0 + this.f_97726_ - PAD, divY + 1, C_LINE_DIM);

        // ===== Indicator chips (single row) =====
        int indX = contentX;
        // Each chip returns the x just past its label; adding IND_SPACING places the next chip.
        // renderTooltips repeats this same chain.
        indX = drawIndicator(gg, indX, indicatorsY, assembled, "Assembled", mx, my);
        indX += IND_SPACING;
        indX = drawIndicator(gg, indX, indicatorsY, boundCorePresent, "Core", mx, my);
        indX += IND_SPACING;
        indX = drawIndicator(gg, indX, indicatorsY, (boundCorePresent), "Inside", mx, my);

        indX += IND_SPACING;
        indX = drawIndicator(gg, indX, indicatorsY, allowedByCore, "Allowed", mx, my);


        // ===== Tooltips (manual hover) =====
        this.renderTooltips(gg, mx, my,
                barX, barY, barW, BAR_H,
                energy, max, pctInt,
                heroX, heroY, heroW, HERO_H,
                fept,
                indicatorsY,
                assembled, boundCorePresent, boundCorePresent, allowedByCore);

        // ===== Slot frames =====

        // Charging slot
        int slotGuiX = x0 + 242;
        // A 16×16 slot area with a 2-pixel shadow margin and a glow ring one pixel outside it.
        int slotGuiY = y0 + 92;
        gg.m_280509_(slotGuiX - 2, slotGuiY - 2, slotGuiX + 18, slotGuiY + 18, 0x55000000);
        gg.m_280509_(slotGuiX, slotGuiY, slotGuiX + 16, slotGuiY + 16, 0x66000000);
        glowOutline(gg, slotGuiX - 1, slotGuiY - 1, 18, 18, 0x5522A6FF, 0x2218B9FF);

        // Player inventory area panel
        int invStartX = x0 + 46;
        int invStartY = y0 + 192;
        // Nine columns of 18 pixels make 162 pixels.
        int invW = 9 * 18;
        int invH = 76;

        int panelPadX = 6;
        int panelPadTop = 18;
        int panelPadBottom = 6;

        // The panel starts at x0+40, y0+174 and is 174 by 100, so it ends at y0+274, inside the
        // 276-pixel panel.
        int panelX = invStartX - panelPadX;
        int panelY = invStartY - panelPadTop;
        int panelW = invW + panelPadX * 2;
        int panelH = invH + panelPadTop + panelPadBottom;

        gg.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, 0x3A000000);
        // A darker 16-pixel strip across the top of the panel; the Inventory label at y0+182 sits
        // inside it.
        gg.m_280509_(panelX, panelY, panelX + panelW, panelY + 16, 0x55000000);
        rectOutline(gg, panelX, panelY, panelW, panelH, C_LINE_DIM);

        gg.m_280614_(
                this.f_96547_,
                Component.m_237113_("Inventory").m_130940_(ChatFormatting.GRAY),
                invStartX,
                invStartY - 10,
                C_TEXT_DIM,
                false
        );
    }

    // ===== Indicator chip =====

    private int drawIndicator(GuiGraphics gg, int x, int y, boolean ok, String label, int mx, int my) {
        // size and pad must equal IND_W/IND_H and IND_GAP, which renderTooltips uses for the same
        // hit boxes.
        final int size = 12;
        final int pad = 6;

        int w = f_96547_.m_92895_(label);
        // The chip's full width is the 12-pixel square, the 6-pixel gap and the label. For
        // example, a 40-pixel label gives 58.
        int totalW = size + pad + w;

        int base = ok ? 0xFF0D2A1C : 0xFF2A0D12;
        int rim  = ok ? C_GREEN_SOFT : C_RED_SOFT;
        int dot  = ok ? C_GREEN : 0xFFFF4B5C;

        gg.m_280509_(x, y, x + size, y + size, base);
        glowOutline(gg, x, y, size, size, rim, 0x22000000);
        // A 4×4 status dot centred in the 12-pixel square, with a 2×1 highlight in its upper part.
        gg.m_280509_(x + 4, y + 4, x + 8, y + 8, dot);
        gg.m_280509_(x + 5, y + 5, x + 7, y + 6, 0x66FFFFFF);

        gg.m_280614_(this.f_96547_, Component.m_237113_(label).m_130940_(ChatFormatting.DARK_GRAY), x + size + pad, y + 2, C_TEXT_DARK, false);

        // hover glow
        if (inRect(mx, my, x, y, totalW, size)) {
            rectOutline(gg, x - 1, y - 1, totalW + 2, size + 2, C_LINE_DIM);
        }

        // Returning the right edge lets callers chain chips without measuring labels again.
        return x + totalW;
    }

    // ===== Tooltips =====

    private void renderTooltips(
            GuiGraphics gg,
            int mx, int my,
            int barX, int barY, int barW, int barH,
            long energy, long max, int pctInt,
            int heroX, int heroY, int heroW, int heroH,
            long fept,
            int indicatorsY,
            boolean assembled,
            boolean core,
            boolean inside,
            boolean allowedByCore
    ) {
        // Energy bar tooltip
        if (inRect(mx, my, barX, barY, barW, barH)) {
            List<Component> tip = new ArrayList<>();
            tip.add(Component.m_237113_("Internal Buffer").m_130940_(ChatFormatting.AQUA));
            tip.add(Component.m_237113_(fmtLong(energy) + " / " + fmtLong(max) + " FE").m_130940_(ChatFormatting.WHITE));
            tip.add(Component.m_237113_(pctInt + "% full").m_130940_(ChatFormatting.GRAY));
            gg.m_280666_(this.f_96547_, tip, mx, my);
            return;
        }

        // FE/t hero tooltip
        if (inRect(mx, my, heroX, heroY, heroW, heroH)) {
            List<Component> tip = new ArrayList<>();
            tip.add(Component.m_237113_("Effective Generation").m_130940_(ChatFormatting.AQUA));
            tip.add(Component.m_237113_(fmtLong(fept) + " FE/t").m_130940_(ChatFormatting.WHITE));
            tip.add(Component.m_237113_("Includes tier + global multipliers.").m_130940_(ChatFormatting.GRAY));
            gg.m_280666_(this.f_96547_, tip, mx, my);
            return;
        }

        // Indicators tooltips
        int x = this.f_97735_ + PAD;

        // Each width adds up the square, the gap and the label, exactly as drawIndicator does, so
        // hover areas line up with the drawn chips.
        int wA = IND_W + IND_GAP + this.f_96547_.m_92895_("Assembled");
        int wC = IND_W + IND_GAP + this.f_96547_.m_92895_("Core");
        int wI = IND_W + IND_GAP + this.f_96547_.m_92895_("Inside");
        int wL = IND_W + IND_GAP + this.f_96547_.m_92895_("Allowed");

        if (inRect(mx, my, x, indicatorsY, wA, IND_H)) {
            List<Component> tip = new ArrayList<>();
            tip.add(Component.m_237113_("Assembled Gate").m_130940_(ChatFormatting.AQUA));
            tip.add(Component.m_237113_(assembled ? "OK" : "FAIL").m_130940_(assembled ? ChatFormatting.GREEN : ChatFormatting.RED));
            tip.add(Component.m_237113_("Must be a solid 3x3x3: 26 casing + tier block center.").m_130940_(ChatFormatting.GRAY));
            gg.m_280666_(this.f_96547_, tip, mx, my);
            return;
        }
        // Moves past the chip and the spacing to the next chip's left edge, as the drawing chain
        // does.
        x += wA + IND_SPACING;

        if (inRect(mx, my, x, indicatorsY, wC, IND_H)) {
            List<Component> tip = new ArrayList<>();
            tip.add(Component.m_237113_("Core Gate").m_130940_(ChatFormatting.AQUA));
            tip.add(Component.m_237113_(core ? "BOUND" : "NONE").m_130940_(core ? ChatFormatting.GREEN : ChatFormatting.RED));
            tip.add(Component.m_237113_("Must be inside a valid Resonance Array interior zone.").m_130940_(ChatFormatting.GRAY));
            gg.m_280666_(this.f_96547_, tip, mx, my);
            return;
        }
        x += wC + IND_SPACING;

        if (inRect(mx, my, x, indicatorsY, wI, IND_H)) {
            List<Component> tip = new ArrayList<>();
            tip.add(Component.m_237113_("Zone Gate").m_130940_(ChatFormatting.AQUA));
            tip.add(Component.m_237113_(inside ? "INSIDE" : "OUTSIDE").m_130940_(inside ? ChatFormatting.GREEN : ChatFormatting.RED));
            tip.add(Component.m_237113_("Entire 3x3x3 must be inside energized interior XZ bounds.").m_130940_(ChatFormatting.GRAY));
            gg.m_280666_(this.f_96547_, tip, mx, my);
            return;
        }
        x += wI + IND_SPACING;

        if (inRect(mx, my, x, indicatorsY, wL, IND_H)) {
            List<Component> tip = new ArrayList<>();
            tip.add(Component.m_237113_("Tier Limit Gate").m_130940_(ChatFormatting.AQUA));
            tip.add(Component.m_237113_(allowedByCore ? "ALLOWED" : "OVER LIMIT").m_130940_(allowedByCore ? ChatFormatting.GREEN : ChatFormatting.RED));
            tip.add(Component.m_237113_("If core cap is exceeded, newest-built generator is disabled.").m_130940_(ChatFormatting.GRAY));
            gg.m_280666_(this.f_96547_, tip, mx, my);
        }
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        // Dimming comes first so the container screen is painted over it.
        this.m_280273_(gg); // darken world
        // The superclass draws the container, which includes the m_7286_ panel.
        super.m_88315_(gg, mouseX, mouseY, partialTick);
        // The hovered slot's item tooltip goes over everything.
        this.m_280072_(gg, mouseX, mouseY);
    }
}
