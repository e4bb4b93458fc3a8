/*
 * Draws a custom 320-by-240 panel for the data held by a CoreMenu: a header with a status pill, a
 * left panel showing the X/Z zone bounds above an animated strip, a right panel showing tier,
 * frame size and the allowed generator count, and a wrapped tip in the footer. On every frame
 * m_7286_ reads the menu's ContainerData once and derives all coordinates from the box origin and
 * size. It paints through the static fill helpers and ends by showing a hover tooltip for the pill
 * or for one panel. Animation phases come from the local player's tick count plus partialTick, so
 * no state is kept between frames.
 */
package com.jalvedex.skyfalltesla.client.screen;

import com.jalvedex.skyfalltesla.menu.CoreMenu;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;

public class CoreScreen extends AbstractContainerScreen<CoreMenu> {

    /**
     * Horizontal inset of the content area from each side of the box; with a width of 320 it
     * leaves contentW = 292.
     */
    private static final int PAD = 14;

    // --------- Palette (ARGB) ---------
    private static final int C_SHADOW     = 0x66000000;
    /**
     * Colors with 0xFF in the top byte are opaque, while those with 0x33, 0x99 or 0xAA are blended
     * over what lies beneath.
     */
    private static final int C_BG0        = 0xFF060812;  // outer core
    private static final int C_BG1        = 0xFF0A0F22;  // middle
    private static final int C_BG2        = 0xFF0E1630;  // lighter
    private static final int C_LINE_DIM   = 0x3318B9FF;
    private static final int C_LINE_BRIGHT= 0x9922A6FF;
    private static final int C_CYAN_SOFT  = 0xAA7ED7FF;

    private static final int C_TEXT       = 0xE6E6E6;
    private static final int C_TEXT_DIM   = 0xBFC7D9;
    private static final int C_TEXT_DARK  = 0x7F8AA3;

    private static final int C_RED_SOFT   = 0x99FF4B5C;
    private static final int C_GREEN_SOFT = 0x9957E389;

    public CoreScreen(CoreMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // m_7286_ reads these two values as w and h, so every layout number derived there assumes
        // a box 320 wide and 240 tall.
        this.f_97726_ = 320;
        this.f_97727_ = 240;
    }

    @Override
    protected void m_7856_() {
        // These assignments follow the super call, so they are the values left in place once it
        // returns.
        super.m_7856_();
        this.f_97728_ = 0; this.f_97729_ = 0;
        this.f_97731_ = 9999;
    }

    /**
     * Left empty so that all text, the title included, comes from the drawing in m_7286_.
     */
    @Override protected void m_280003_(GuiGraphics gg, int mx, int my) { /* no-op: custom draw */ }

    // -------------------- DRAW HELPERS --------------------
    private static void hLine(GuiGraphics gg, int x0, int x1, int y, int argb) {gg.m_280509_(x0, y, x1, y + 1, argb);}
    private static void vLine(GuiGraphics gg, int x, int y0, int y1, int argb) {gg.m_280509_(x, y0, x + 1, y1, argb);}
    /**
     * The top and bottom rows cover x..x+w and the side columns cover y..y+h, so each corner pixel
     * is filled twice and a translucent color appears stronger there.
     */
    private static void rectOutline(GuiGraphics gg, int x, int y, int w, int h, int argb) {
        hLine(gg, x, x + w, y, argb);
        hLine(gg, x, x + w, y + h - 1, argb);
        vLine(gg, x, y, y + h, argb);
        vLine(gg, x + w - 1, y, y + h, argb);
    }
    // Simple inner + outer glow
    private static void glowOutline(GuiGraphics gg, int x, int y, int w, int h, int inner, int outer) {
        // The outer ring is one pixel larger on every side and is drawn first, so the inner ring
        // sits directly inside it.
        rectOutline(gg, x - 1, y - 1, w + 2, h + 2, outer);
        rectOutline(gg, x, y, w, h, inner);
    }

    // vertical gradient by stepping one-pixel-high row fills
    private static void verticalGradient(GuiGraphics gg, int x, int y, int w, int h, int topARGB, int botARGB) {
        // Each ARGB channel is unpacked separately so that every channel can be interpolated on
        // its own.
        int a0 = (topARGB >>> 24) & 0xFF, r0 = (topARGB >>> 16) & 0xFF, g0 = (topARGB >>> 8) & 0xFF, b0 = topARGB & 0xFF;
        int a1 = (botARGB >>> 24) & 0xFF, r1 = (botARGB >>> 16) & 0xFF, g1 = (botARGB >>> 8) & 0xFF, b1 = botARGB & 0xFF;
        for (int i = 0; i < h; i++) {
            // With h of 1 the factor is forced to 1, so a single row takes the bottom color; with
            // h of 0 or less the loop draws nothing. For example, a red channel going from 0x0A to
            // 0x0E over 238 rows reaches 0x0C near the middle row, because the cast truncates.
            float t = h <= 1 ? 1f : (i / (float)(h - 1));
            int a = (int)(a0 + (a1 - a0) * t);
            int r = (int)(r0 + (r1 - r0) * t);
            int g = (int)(g0 + (g1 - g0) * t);
            int b = (int)(b0 + (b1 - b0) * t);
            int c = (a << 24) | (r << 16) | (g << 8) | b;
            gg.m_280509_(x, y + i, x + w, y + i + 1, c);
        }
    }

    // subtle scanlines/hatching (optional detail)
    private static void scanlines(GuiGraphics gg, int x, int y, int w, int h, int baseARGB, int spacing, int phase) {
        // The double modulo keeps the first offset in 0..spacing-1 even when phase is negative:
        // with phase -4 and spacing 3, -4 % 3 is -1, and (-1 + 3) % 3 gives 2. As ticks grow, the
        // lines move down one row per tick and repeat every spacing ticks. The spacing must be
        // above zero.
        for (int yy = y + ((phase % spacing) + spacing) % spacing; yy < y + h; yy += spacing) {
            gg.m_280509_(x, yy, x + w, yy + 1, baseARGB);
        }
    }

    private static boolean inRect(int mx, int my, int x, int y, int w, int h) {
        // The bounds are half-open: x + w and y + h themselves fall outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** Fit text within maxW; appends “...” if needed (binary search, no substring explosion). */
    private String ellipsize(String s, int maxW) {
        if (s == null) return "";
        if (f_96547_.m_92895_(s) <= maxW) return s;
        String dots = "...";
        int dotsW = f_96547_.m_92895_(dots);
        if (dotsW >= maxW) return dots;

        // The search assumes that a longer prefix never renders narrower. When it ends, lo is the
        // first prefix length whose candidate overflows, so lo - 1 is the longest prefix that
        // fits. For example, if five characters plus dots fit and six do not, the loop stops at lo
        // = 6 and cut = 5.
        int lo = 0, hi = s.length();
        while (lo < hi) {
            int mid = (lo + hi) / 2;
            String candidate = s.substring(0, mid) + dots;
            if (f_96547_.m_92895_(candidate) <= maxW) lo = mid + 1; else hi = mid;
        }
        // The prefix of length 0 plus dots always fits here, because dotsW < maxW, so lo is at
        // least 1 and the max only guards the arithmetic.
        int cut = Math.max(0, lo - 1);
        return s.substring(0, cut) + dots;
    }

    /** Draw a component as wrapped text (very small word-wrapper). */
    private void drawWrapped(GuiGraphics gg, Component c, int x, int y, int maxW, int maxLines, int color) {
        String s = c.getString();
        if (s.isEmpty()) return;
        // The split is on single spaces only, so two spaces in a row produce an empty word that
        // still adds a separator.
        String[] words = s.split(" ");
        java.util.List<String> lines = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (String w : words) {
            // Lines are filled greedily: a word joins the current line when the joined text still
            // fits in maxW.
            String candidate = cur.isEmpty() ? w : cur + " " + w;
            if (f_96547_.m_92895_(candidate) <= maxW) {
                cur.setLength(0);
                cur.append(candidate);
            } else {
                if (!cur.isEmpty()) {
                    // finalize current line
                    lines.add(cur.toString());
                }
                // start a new line with this word (even if it exceeds the width)
                cur.setLength(0);
                cur.append(w);
                // With maxLines = 2, the first overflow stores line one and stops the loop; the
                // current line then holds only the word that overflowed, and the words after it
                // are not drawn.
                if (lines.size() >= maxLines - 1) break; // leave room for final append
            }
        }
        // The size check keeps the number of drawn lines at maxLines or fewer.
        if (!cur.isEmpty() && lines.size() < maxLines) lines.add(cur.toString());
        for (int i = 0; i < lines.size(); i++) {
            // Lines are placed 10 pixels apart, starting at y.
            gg.m_280614_(f_96547_, Component.m_237113_(lines.get(i)).m_130940_(ChatFormatting.DARK_GRAY), x, y + i * 10, color, false);
        }
    }

    private void drawKVP(GuiGraphics gg, int x, int y, int keyW, String k, String v, int vColor, int maxValueW) {
        gg.m_280614_(f_96547_, Component.m_237113_(k).m_130940_(ChatFormatting.GRAY), x, y, C_TEXT_DIM, false);
        // Only the value is shortened; the key is drawn at its full width, and the value starts
        // keyW pixels to the right of it.
        String vv = ellipsize(v, maxValueW);
        gg.m_280614_(f_96547_, Component.m_237113_(vv), x + keyW, y, vColor, false);
    }

    private void tooltip(GuiGraphics gg, int mx, int my, String title, String... lines) {
        java.util.List<Component> tip = new java.util.ArrayList<>();
        // The first entry is the aqua title, and each extra string becomes one gray line below it.
        tip.add(Component.m_237113_(title).m_130940_(ChatFormatting.AQUA));
        for (String s : lines) tip.add(Component.m_237113_(s).m_130940_(ChatFormatting.GRAY));
        gg.m_280666_(f_96547_, tip, mx, my);
    }

    // -------------------- MAIN DRAW --------------------
    @Override
    protected void m_7286_(GuiGraphics gg, float partialTick, int mx, int my) {
        final int x0 = this.f_97735_, y0 = this.f_97736_;
        final int w  = this.f_97726_, h  = this.f_97727_;
        final var mc = Minecraft.m_91087_();
        // Without a local player the tick count stays at 0, so the animations still move only by
        // partialTick.
        final int ticks = (mc.f_91074_ == null) ? 0 : mc.f_91074_.f_19797_;
        // pulse is used only to choose between two colors for the map's scan line, using 0.5 as
        // the threshold.
        final float pulse = 0.5f + 0.5f * Mth.m_14031_((ticks + partialTick) * 0.08f);

        // ====== Explicit layout grid ======
        final int contentX   = x0 + PAD;
        final int contentW   = w - PAD * 2;

        int headerTop = y0 + 1;
        int headerH   = 36;
        int headerBottom = headerTop + headerH;

        // Two-column panels
        int panelGap = 12;
        int panelY   = headerBottom + 12;
        // For a content width of 292, both panels are (292 - 12) / 2 = 140 wide. Computing rightW
        // as the remainder would absorb an odd pixel if the width changed.
        int leftW    = (contentW - panelGap) / 2;
        int rightW   = contentW - panelGap - leftW;
        int leftX    = contentX;
        int rightX   = contentX + leftW + panelGap;
        int panelH   = 112;

        int zoneY    = panelY;
        int infoY    = panelY;
        // With a height of 240, the footer starts at y0 + 208, well below the panels' bottom edge
        // at y0 + 49 + 112 = y0 + 161.
        int footerY  = y0 + h - 32;

        // Data snapshot
        final ContainerData data = this.f_97732_.getData();
        // The menu data is read once per frame; any value other than exactly 1 counts as invalid.
        final boolean valid   = data.m_6413_(CoreMenu.D_VALID) == 1;
        final int tier        = data.m_6413_(CoreMenu.D_TIER);
        final int frame       = data.m_6413_(CoreMenu.D_FRAMESIZE);
        final int allowed     = data.m_6413_(CoreMenu.D_ALLOWED_GENS);
        final int zMinX = data.m_6413_(CoreMenu.D_ZMINX), zMaxX = data.m_6413_(CoreMenu.D_ZMAXX);
        final int zMinZ = data.m_6413_(CoreMenu.D_ZMINZ), zMaxZ = data.m_6413_(CoreMenu.D_ZMAXZ);

        // ===== Hull & Interior =====
        gg.m_280509_(x0 - 3, y0 - 3, x0 + w + 3, y0 + h + 3, C_SHADOW);
        gg.m_280509_(x0, y0, x0 + w, y0 + h, C_BG0);
        verticalGradient(gg, x0 + 1, y0 + 1, w - 2, h - 2, C_BG1, C_BG2);
        scanlines(gg, x0 + 1, y0 + 1, w - 2, h - 2, 0x16000000, 3, ticks);

        // Side accent rails
        int railGlow = 0x2222A6FF;
        gg.m_280509_(x0 + 6,         y0 + 2, x0 + 7,         y0 + h - 2, railGlow);
        gg.m_280509_(x0 + w - 7,     y0 + 2, x0 + w - 6,     y0 + h - 2, railGlow);

        // ===== Header Bar =====
        gg.m_280509_(x0 + 1, headerTop, x0 + w - 1, headerBottom, 0xCC0B1022);
        gg.m_280509_(x0 + 1, headerBottom, x0 + w - 1, headerBottom + 1, C_LINE_BRIGHT);
        // corner brackets (top)
        gg.m_280509_(x0 + 2, y0 + 2, x0 + 12, y0 + 3, C_LINE_BRIGHT);
        gg.m_280509_(x0 + 2, y0 + 2, x0 + 3, y0 + 12, C_LINE_BRIGHT);
        gg.m_280509_(x0 + w - 12, y0 + 2, x0 + w - 2, y0 + 3, C_LINE_BRIGHT);
        gg.m_280509_(x0 + w - 3,  y0 + 2, x0 + w - 2, y0 + 12, C_LINE_BRIGHT);


        // Inset “well”
        glowOutline(gg, x0 + 8, headerBottom + 7, w - 16, h - (headerBottom - y0 + 18), 0x5522A6FF, 0x2218B9FF);

        // Title + badge - fit width without overlap
        String title = "Resonance Array Core";
        gg.m_280614_(f_96547_, Component.m_237113_(title).m_130940_(ChatFormatting.WHITE), x0 + 12, y0 + 7, 0xFFFFFF, false);

        Component sub = Component.m_237113_("Field Core \u2022 Zone Controller").m_130940_(ChatFormatting.DARK_GRAY);

        Component badge = valid
                ? Component.m_237113_("VALID").m_130940_(ChatFormatting.AQUA)
                : Component.m_237113_("INVALID").m_130940_(ChatFormatting.RED);
        int badgeColor = valid ? C_GREEN_SOFT : C_RED_SOFT;

        // Compute pill width to fit text (status label + value)
        String statusLabel = "Status: " + badge.getString();
        int pillPadding = 6;
        // The width is the measured width of the status string plus 6 pixels of padding on each
        // side. It is then passed to Mth.m_14045_ together with 120 and w - 24 = 296.
        int desiredW = f_96547_.m_92895_(statusLabel) + pillPadding * 2;
        int pillW = Mth.m_14045_(desiredW, 120, w - 24);
        // The pill is right-aligned 12 pixels inside the right edge.
        int pillX = x0 + w - 12 - pillW;
        int pillY = y0 + 20;
        int pillH = 12;

        // Draw subtle subtitle (avoid going under pill)
        int subMaxW = (pillX - 10) - (x0 + 12);
        String subStr = ellipsize(sub.getString(), Math.max(40, subMaxW));
        gg.m_280614_(f_96547_, Component.m_237113_(subStr).m_130940_(ChatFormatting.DARK_GRAY), x0 + 12, y0 + 19, C_TEXT_DARK, false);

        // Status pill
        gg.m_280509_(pillX, pillY, pillX + pillW, pillY + pillH, 0x66101010);
        gg.m_280509_(pillX + 1, pillY + 1, pillX + pillW - 1, pillY + pillH - 1, 0xAA0A0F18);
        rectOutline(gg, pillX, pillY, pillW, pillH, badgeColor);
        // soft moving highlight
        int hiliteW = Math.min(24, Math.max(10, pillW - 8));
        int hiliteX = pillX + 4 + (int)((pillW - 8 - hiliteW) * (0.5 + 0.5 * Mth.m_14031_((ticks + partialTick) * 0.06f)));
        gg.m_280509_(hiliteX, pillY + 2, hiliteX + hiliteW, pillY + 3, 0x66FFFFFF);

        // The badge component is appended after the gray prefix, so its own aqua or red styling
        // applies only to the status word.
        gg.m_280614_(f_96547_, Component.m_237113_("Status: ").m_130940_(ChatFormatting.GRAY).m_7220_(badge), pillX + 5, pillY + 2, C_TEXT, false);

        // ===== Left Panel: Interior bounds + tiny map =====
        gg.m_280509_(leftX, zoneY, leftX + leftW, zoneY + panelH, 0x66080B16);
        verticalGradient(gg, leftX + 1, zoneY + 1, leftW - 2, panelH - 2, 0xFF0B1430, 0xFF070B18);
        glowOutline(gg, leftX, zoneY, leftW, panelH, 0x5522A6FF, 0x2218B9FF);
        scanlines(gg, leftX + 1, zoneY + 1, leftW - 2, panelH - 2, 0x14000000, 2, ticks + 1);

        gg.m_280614_(f_96547_, Component.m_237113_("Interior Bounds").m_130940_(ChatFormatting.AQUA), leftX + 10, zoneY + 9, C_TEXT, false);

        int keyW = 44;
        // Each value column is 140 - 20 - 44 = 76 px wide, which holds two four-digit coordinates;
        // longer zone ranges are shortened with dots.
        int valueMaxWLeft = leftW - 20 - keyW;
        // Both coordinates of the range are joined into one string, so it is shortened as a unit
        // when it exceeds valueMaxWLeft.
        drawKVP(gg, leftX + 10, zoneY + 30, keyW, "Zone X:", zMinX + " .. " + zMaxX, 0xDDEBFF, valueMaxWLeft);
        drawKVP(gg, leftX + 10, zoneY + 46, keyW, "Zone Z:", zMinZ + " .. " + zMaxZ, 0xDDEBFF, valueMaxWLeft);

        // Tiny animated map
        int mapX = leftX + 10;
        int mapY = zoneY + 70;
        int mapW = leftW - 20;
        int mapH = 24;
        gg.m_280509_(mapX, mapY, mapX + mapW, mapY + mapH, 0xFF050812);
        verticalGradient(gg, mapX + 1, mapY + 1, mapW - 2, mapH - 2, 0xFF0F1833, 0xFF0A1024);
        glowOutline(gg, mapX, mapY, mapW, mapH, C_LINE_DIM, 0x2200FFFF);

        // moving scan line
        int lineW = Math.max(12, mapW / 4);
        int lx = mapX + 1 + (int)((mapW - 2 - lineW) * (0.5 + 0.5 * Mth.m_14031_((ticks + partialTick) * 0.05f)));
        gg.m_280509_(lx, mapY + 3, lx + lineW, mapY + 4, pulse > 0.5f ? C_CYAN_SOFT : 0x8844B8FF);

        // ===== Right Panel: Tier parameters (key-value) =====
        gg.m_280509_(rightX, infoY, rightX + rightW, infoY + panelH, 0x66080B16);
        verticalGradient(gg, rightX + 1, infoY + 1, rightW - 2, panelH - 2, 0xFF0B1430, 0xFF070B18);
        glowOutline(gg, rightX, infoY, rightW, panelH, 0x5522A6FF, 0x2218B9FF);
        scanlines(gg, rightX + 1, infoY + 1, rightW - 2, panelH - 2, 0x14000000, 2, ticks + 2);

        gg.m_280614_(f_96547_, Component.m_237113_("Array Parameters").m_130940_(ChatFormatting.AQUA), rightX + 10, infoY + 9, C_TEXT, false);

        // A tier or frame size of zero or less is shown as a dash instead of a number.
        String tierStr  = tier  > 0 ? ("T" + tier) : "-";
        String frameStr = frame > 0 ? (frame + "x" + frame) : "-";

        int valueMaxWRight = rightW - 20 - keyW;
        drawKVP(gg, rightX + 10, infoY + 30, keyW, "Tier:",  tierStr,  0x9FD7FF, valueMaxWRight);
        drawKVP(gg, rightX + 10, infoY + 46, keyW, "Frame:", frameStr, 0x9FD7FF, valueMaxWRight);

        // Big hero number: Max Generators
        int heroX = rightX + 10;
        int heroY = infoY + 70;
        int heroW = rightW - 20;
        int heroH = 24;
        gg.m_280509_(heroX, heroY, heroX + heroW, heroY + heroH, 0xFF050812);
        verticalGradient(gg, heroX + 1, heroY + 1, heroW - 2, heroH - 2, 0xFF0F1833, 0xFF0A1024);
        glowOutline(gg, heroX, heroY, heroW, heroH, C_LINE_DIM, 0x2200FFFF);
        gg.m_280614_(f_96547_, Component.m_237113_("Max Generators").m_130940_(ChatFormatting.GRAY), heroX + 8, heroY + 8, C_TEXT_DIM, false);
        String allowedStr = String.valueOf(allowed);
        // The count is right-aligned by subtracting its measured width from the box's right edge,
        // less the 8-pixel inset.
        gg.m_280614_(f_96547_, Component.m_237113_(allowedStr).m_130940_(ChatFormatting.AQUA),
                heroX + heroW - 8 - f_96547_.m_92895_(allowedStr), heroY + 8, C_TEXT, false);

        // ===== Footer (wrapped help) =====
        gg.m_280509_(contentX, footerY - 4, contentX + contentW, footerY - 3, C_LINE_DIM);
        Component tip = Component.m_237113_("Tip: Shift-RightClick the core to toggle the build guide outline.").m_130940_(ChatFormatting.DARK_GRAY);
        drawWrapped(gg, tip, contentX, footerY, contentW, 2, C_TEXT_DARK);

        // ===== Tooltips =====
        if (inRect(mx, my, pillX, pillY, pillW, pillH)) {
            if (valid) tooltip(gg, mx, my, "Core Status: VALID", "Frame, core, and pylons match the tier rules.", "Interior bounds are energized for generators.");
            else       tooltip(gg, mx, my, "Core Status: INVALID", "Check: square frame, odd size, no gaps.", "Core must be exact center; pylons at corners (6 tall).");
            return;
        }
        if (inRect(mx, my, leftX, zoneY, leftW, panelH)) {
            tooltip(gg, mx, my, "Energized Interior Zone (XZ)", "Generators must fit fully inside these X/Z bounds.", "Y is currently unbounded if verticalUnlimitedZone=true.");
        } else if (inRect(mx, my, rightX, infoY, rightW, panelH)) {
            tooltip(gg, mx, my, "Tier Parameters", "Tier sets max frame size and max generators.", "Over-limit generators: newest-built is disabled deterministically.");
        }
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mx, int my, float partialTick) {
        // m_280273_ runs before the super call, so anything it draws comes first and lies under
        // what the super call draws.
        this.m_280273_(gg);
        super.m_88315_(gg, mx, my, partialTick);
    }
}
