/*
 * Draws a two-pane journal screen. On the left is a pannable map of journal entries joined by link
 * lines, and on the right is a detail pane for the selected entry. Entries are taken from the
 * library list at construction and indexed by id. The selection is held as an id string and
 * resolved through current(), which falls back to the first entry. Layout boxes are rebuilt from
 * the screen size on every draw by a chain of rect helpers, each returning {x, y, w, h}, so
 * drawing and mouse handling agree. A mouse press either selects a node or starts a drag that
 * moves a target pan, and each frame the drawn pan eases toward that target.
 */
package com.jalvedex.skyfalltesla.client.screen;

import com.jalvedex.skyfalltesla.client.journal.NikolasJournalEntry;
import com.jalvedex.skyfalltesla.client.journal.NikolasJournalLibrary;
import com.jalvedex.skyfalltesla.menu.NikolasJournalMenu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class NikolasJournalScreen extends AbstractContainerScreen<NikolasJournalMenu> {
    /**
     * Colours are packed with alpha in the top byte, as lerpColor reads them. The panel and line
     * colours use partial alpha so the layers beneath show through.
     */
    private static final int C_BG0 = 0xFF04060B;
    private static final int C_BG1 = 0xFF09101D;
    private static final int C_BG2 = 0xFF141E36;
    private static final int C_PANEL = 0xC0101625;
    private static final int C_PANEL_ALT = 0xC0141C31;
    private static final int C_PANEL_SOFT = 0x90111A2B;
    private static final int C_PANEL_DEEP = 0xD00C1220;
    private static final int C_LINE = 0xAA80C8FF;
    private static final int C_LINE_SOFT = 0x665E8CCB;
    private static final int C_LINE_DIM = 0x333B557A;
    private static final int C_TEXT = 0xFFF3F7FF;
    private static final int C_DIM = 0xFFC7D4EA;
    private static final int C_MUTED = 0xFF8EA5C8;
    private static final int C_ACCENT = 0xFF7ED0FF;
    private static final int C_ACCENT_2 = 0xFF57E389;
    private static final int C_ACCENT_3 = 0xFFFFD166;
    private static final int C_ACCENT_4 = 0xFFB392F0;
    private static final int C_ACCENT_5 = 0xFFFF9F80;

    private static final int C_NODE = 0xCC16243B;
    private static final int C_NODE_HOVER = 0xDD223553;
    private static final int C_NODE_SELECTED = 0xFF274D76;

    /**
     * Side of each node's square in pixels. Links attach at its centre (NODE_SIZE / 2 = 11), and
     * both drawing and hit-testing use it.
     */
    private static final int NODE_SIZE = 22;

    /**
     * List order sets the order nodes and links are drawn in, and also the order getHoveredNode
     * tests them in.
     */
    private final List<NikolasJournalEntry> entries = NikolasJournalLibrary.entries();
    /**
     * Insertion-ordered index used by current() and by link lookup. If two entries share an id,
     * put keeps the later one.
     */
    private final Map<String, NikolasJournalEntry> byId = new LinkedHashMap<>();

    /**
     * current() falls back to entries.get(0) when this id is not in byId, so the entry list must
     * not be empty.
     */
    private String selectedId = "teslaite_ore";
    /**
     * Index into the current entry's layerGrids. It is reset to 0 whenever another node is
     * selected, and the layer buttons clamp it.
     */
    private int layerIndex = 0;
    /**
     * First wrapped summary line shown. renderScrollableParagraphs clamps it to 0..maxTextScroll
     * on every draw.
     */
    private int textScroll = 0;
    /**
     * Written during rendering and read by the wheel handler, so scrolling is bounded by the line
     * count of the last frame drawn.
     */
    private int maxTextScroll = 0;

    private Button prevLayerButton;
    private Button nextLayerButton;

    // Target camera offset; the rendered view eases towards it
    private double panX = 420.0;
    private double panY = 220.0;
    /**
     * viewPan is the offset toScreenX/Y subtract. pan is what dragging and centring write, and
     * tickCameraSmoothing moves viewPan toward it.
     */
    private double viewPanX = 420.0;
    private double viewPanY = 220.0;

    /**
     * Ensures centring happens only on the first run of m_7856_, so later runs keep wherever the
     * user has panned to.
     */
    private boolean hasCenteredOnce = false;

    /**
     * Set by a left press inside the map viewport and cleared on left release. While it is set,
     * the camera easing factor is higher.
     */
    private boolean draggingMap = false;
    private double lastDragMouseX = 0.0;
    private double lastDragMouseY = 0.0;

    /**
     * Sets f_97726_ and f_97727_ to 0 before the superclass work in m_7856_ runs, then builds the
     * id index.
     */
    public NikolasJournalScreen(NikolasJournalMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 0;
        this.f_97727_ = 0;
        for (NikolasJournalEntry e : entries) byId.put(e.id(), e);
    }

    /**
     * After the superclass step, sets three inherited fields to 0 and f_97731_ to 9999, then
     * centres on the selection the first time only. It then adds the two layer buttons, 20x20,
     * anchored 24px in from the structure box's right edge: '>' 4px below its top and '<' 24px
     * above its bottom. The buttons are placed only here, while the boxes are recomputed on every
     * draw.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.f_97728_ = 0;
        this.f_97729_ = 0;
        this.f_97731_ = 9999;

        if (!hasCenteredOnce) {
            centerOnSelected(true);
            hasCenteredOnce = true;
        }

        int[] structure = structureRect();

        prevLayerButton = this.m_142416_(Button.m_253074_(Component.m_237113_("<"), btn -> {
            NikolasJournalEntry e = current();
            // Entries without layers leave the index alone. Otherwise it steps back, stopping at
            // 0.
            if (!e.layerGrids().isEmpty()) layerIndex = Math.max(0, layerIndex - 1);
            refreshLayerButtons();
        }).m_252987_(structure[0] + structure[2] - 24, structure[1] + structure[3] - 24, 20, 20).m_253136_());

        nextLayerButton = this.m_142416_(Button.m_253074_(Component.m_237113_(">"), btn -> {
            NikolasJournalEntry e = current();
            // Steps forward, stopping at the last layer. For example, with 4 layers at index 3 it
            // stays at 3.
            if (!e.layerGrids().isEmpty()) layerIndex = Math.min(e.layerGrids().size() - 1, layerIndex + 1);
            refreshLayerButtons();
        }).m_252987_(structure[0] + structure[2] - 24, structure[1] + 4, 20, 20).m_253136_());

        refreshLayerButtons();
    }

    private NikolasJournalEntry current() {
        NikolasJournalEntry e = byId.get(selectedId);
        return e != null ? e : entries.get(0);
    }

    /**
     * Sets two flags on each button. The first is whether the entry has any layers. The second
     * also requires that a step in that direction is possible. For example, at index 0 of 3 layers
     * both flags are true on '>', but only the first is true on '<'.
     */
    private void refreshLayerButtons() {
        NikolasJournalEntry e = current();
        boolean hasLayers = !e.layerGrids().isEmpty();
        prevLayerButton.f_93624_ = hasLayers;
        nextLayerButton.f_93624_ = hasLayers;
        prevLayerButton.f_93623_ = hasLayers && layerIndex > 0;
        nextLayerButton.f_93623_ = hasLayers && layerIndex < e.layerGrids().size() - 1;
    }

    private int outerPad() {
        return 12;
    }

    private int headerH() {
        return 30;
    }

    /**
     * The detail pane width is 34% of f_96543_, clamped to 320..440, and the map takes the
     * remaining width minus three pads. Example with f_96543_ = 1000 and f_96544_ = 600: detailW =
     * 340, giving a map of x = 12, y = 42, w = 1000 - 340 - 36 = 624, h = 600 - 42 - 12 = 546.
     */
    private int[] mapRect() {
        int pad = outerPad();
        int header = headerH();
        int detailW = Mth.m_14045_((int) (this.f_96543_ * 0.34f), 320, 440);
        int x = pad;
        int y = pad + header;
        int w = this.f_96543_ - detailW - pad * 3;
        int h = this.f_96544_ - y - pad;
        return new int[]{x, y, w, h};
    }

    /**
     * Must use the same detailW formula as mapRect. For f_96543_ = 1000, x = 1000 - 12 - 340 =
     * 648, leaving a 12px gap after the map's right edge at 636.
     */
    private int[] detailRect() {
        int pad = outerPad();
        int header = headerH();
        int detailW = Mth.m_14045_((int) (this.f_96543_ * 0.34f), 320, 440);
        int x = this.f_96543_ - pad - detailW;
        int y = pad + header;
        int w = detailW;
        int h = this.f_96544_ - y - pad;
        return new int[]{x, y, w, h};
    }

    /**
     * Strip for the fact chips, inset 14px on each side. It sits 52px below the pane top, under
     * the title (+28) and subtitle (+42), and is 42px tall.
     */
    private int[] overviewRect() {
        int[] detail = detailRect();
        return new int[]{detail[0] + 14, detail[1] + 52, detail[2] - 28, 42};
    }

    /**
     * Height is one fifth of the detail height, clamped to 86..118. For example, a detail height
     * of 546 gives 109. It starts 16px below the chip strip.
     */
    private int[] summaryRect() {
        int[] detail = detailRect();
        int[] overview = overviewRect();
        int h = Math.max(86, Math.min(118, detail[3] / 5));
        return new int[]{detail[0] + 14, overview[1] + overview[3] + 16, detail[2] - 28, h};
    }

    /**
     * Width is capped at 210. Height reaches to 14px above the detail bottom, with a minimum of
     * 116.
     */
    private int[] structureRect() {
        int[] detail = detailRect();
        int[] summary = summaryRect();
        int x = detail[0] + 14;
        int y = summary[1] + summary[3] + 16;
        int w = Math.min(210, detail[2] - 28);
        int h = Math.max(116, detail[1] + detail[3] - y - 14);
        return new int[]{x, y, w, h};
    }

    /**
     * Placed 12px right of the structure box and stretching to the pane's inner right edge, with a
     * minimum width of 82. Example: detail x 648, w 340 gives structure x 662, w 210, so items x =
     * 884 and w = max(82, 974 - 884) = 90.
     */
    private int[] itemsRect() {
        int[] detail = detailRect();
        int[] structure = structureRect();
        int gap = 12;
        int x = structure[0] + structure[2] + gap;
        int y = structure[1];
        int w = Math.max(82, detail[0] + detail[2] - 14 - x);
        int h = structure[3];
        return new int[]{x, y, w, h};
    }

    /**
     * Sets the target pan so the selected node lands 260px right of and 180px below the viewport
     * origin. Passing snapView also copies that target into the view so no easing is seen.
     */
    private void centerOnSelected(boolean snapView) {
        NikolasJournalEntry e = current();
        panX = nodeWorldX(e) - 260;
        panY = nodeWorldY(e) - 180;
        if (snapView) {
            viewPanX = panX;
            viewPanY = panY;
        }
    }

    /**
     * Each call closes a fixed fraction of the gap between view and target: 0.38 while dragging so
     * the map tracks the cursor closely, and 0.16 otherwise. For example, a 100px gap becomes 84px
     * after one idle call. Gaps under 0.01 snap shut so the view actually settles. Because this
     * runs once per draw, the easing speed follows the frame rate.
     */
    private void tickCameraSmoothing() {
        double smoothing = draggingMap ? 0.38 : 0.16;
        viewPanX += (panX - viewPanX) * smoothing;
        viewPanY += (panY - viewPanY) * smoothing;
        if (Math.abs(viewPanX - panX) < 0.01) viewPanX = panX;
        if (Math.abs(viewPanY - panY) < 0.01) viewPanY = panY;
    }

    /**
     * Paints in back-to-front order: background, header bar and its texts, the two panels, then
     * the map and detail contents on top. Camera easing advances once per call here.
     */
    @Override
    protected void m_7286_(GuiGraphics gg, float partialTick, int mx, int my) {
        tickCameraSmoothing();

        long time = System.currentTimeMillis();
        // time is reduced modulo 100000 ms before scaling so the float argument keeps its
        // precision.
        float pulse = 0.5f + 0.5f * Mth.m_14031_((time % 100000L) / 260.0f);

        drawCosmicBackground(gg, 0, 0, this.f_96543_, this.f_96544_, time);

        gg.m_280509_(0, 0, this.f_96543_, headerH(), 0xD0080E18);
        drawSoftGlowBar(gg, 0, headerH() - 2, this.f_96543_, 2, C_ACCENT);

        gg.m_280614_(this.f_96547_, Component.m_237113_("Nikola's Journal").m_130940_(ChatFormatting.WHITE), 14, 10, 0xFFFFFF, false);
        gg.m_280614_(this.f_96547_, Component.m_237113_("Resonance Atlas").m_130940_(ChatFormatting.GRAY), 138, 10, C_MUTED, false);
        // The selected title is trimmed to 28 characters and drawn 190px in from the right edge.
        gg.m_280614_(this.f_96547_, Component.m_237113_(trim(current().title(), 28)).m_130940_(ChatFormatting.AQUA), this.f_96543_ - 190, 10, C_ACCENT, false);

        int[] map = mapRect();
        int[] detail = detailRect();
        drawPanel(gg, map[0], map[1], map[2], map[3], true);
        drawPanel(gg, detail[0], detail[1], detail[2], detail[3], false);

        gg.m_280614_(this.f_96547_, Component.m_237113_("Progression Constellation").m_130940_(ChatFormatting.AQUA), map[0] + 12, map[1] + 10, C_ACCENT, false);
        gg.m_280614_(this.f_96547_, Component.m_237113_("Node Dossier").m_130940_(ChatFormatting.AQUA), detail[0] + 14, detail[1] + 10, C_ACCENT, false);

        renderMapViewport(gg, map, mx, my, time, pulse);
        renderDetailPanel(gg, current(), detail);
    }

    /**
     * The viewport is inset 8px at the sides and bottom and 28px at the top, below the panel
     * heading. getHoveredNode and m_6375_ repeat these insets, so all three must change together.
     */
    private void renderMapViewport(GuiGraphics gg, int[] map, int mx, int my, long time, float pulse) {
        int vx = map[0] + 8;
        int vy = map[1] + 28;
        int vw = map[2] - 16;
        int vh = map[3] - 36;

        // Clip map content to the viewport
        gg.m_280588_(vx, vy, vx + vw, vy + vh);

        drawMapBackdrop(gg, vx, vy, vw, vh, time);
        renderLinks(gg, vx, vy, time);
        renderNodes(gg, vx, vy, mx, my, time, pulse);

        gg.m_280618_();

        // The frame, hint text and minimap are drawn after the clipped section, so they sit on the
        // panel itself.
        rect(gg, vx, vy, vw, vh, C_LINE_DIM);

        gg.m_280614_(this.f_96547_, Component.m_237113_("Drag to pan").m_130940_(ChatFormatting.GRAY),
                map[0] + 12, map[1] + map[3] - 14, C_MUTED, false);

        int miniX = map[0] + map[2] - 92;
        int miniY = map[1] + 10;
        drawMinimap(gg, miniX, miniY, 78, 14);
    }

    /**
     * The 10x4 marker is placed by viewPan as a fraction of the nominal world and clamped inside
     * the 78x14 box. For example, viewPanX 400 gives (400 / 1600) * 78 = 19.5, truncated to 19.
     * Its x offset can never exceed w - 10 = 68.
     */
    private void drawMinimap(GuiGraphics gg, int x, int y, int w, int h) {
        gg.m_280509_(x, y, x + w, y + h, 0x66000000);
        rect(gg, x, y, w, h, C_LINE_SOFT);

        // Marker position scaled from a nominal 1600x900 world
        int viewportX = Mth.m_14045_((int) ((viewPanX / 1600.0) * w), 0, w - 10);
        int viewportY = Mth.m_14045_((int) ((viewPanY / 900.0) * h), 0, h - 4);
        gg.m_280509_(x + viewportX, y + viewportY, x + viewportX + 10, y + viewportY + 4, C_ACCENT_2);
    }

    /**
     * The hero icon sits 42px from the pane's right edge on a 28x28 backing, and is drawn only
     * when resolveEntryIcon finds an item. The four sub-panels all take their boxes from the
     * shared rect helpers.
     */
    private void renderDetailPanel(GuiGraphics gg, NikolasJournalEntry e, int[] detail) {
        int titleX = detail[0] + 14;
        int titleY = detail[1] + 28;

        gg.m_280614_(this.f_96547_, Component.m_237113_(e.title()).m_130940_(ChatFormatting.WHITE), titleX, titleY, C_TEXT, false);
        gg.m_280614_(this.f_96547_, Component.m_237113_(trim(e.subtitle(), 38)).m_130940_(ChatFormatting.GRAY), titleX, titleY + 14, C_DIM, false);

        ItemStack hero = resolveEntryIcon(e);
        if (!hero.m_41619_()) {
            int hx = detail[0] + detail[2] - 42;
            int hy = detail[1] + 24;
            gg.m_280509_(hx - 4, hy - 4, hx + 24, hy + 24, 0x70000000);
            rect(gg, hx - 4, hy - 4, 28, 28, C_LINE_SOFT);
            drawSoftGlowBar(gg, hx - 4, hy - 4, 28, 1, C_ACCENT);
            gg.m_280203_(hero, hx, hy);
        }

        int[] overview = overviewRect();
        int[] summary = summaryRect();
        int[] structure = structureRect();
        int[] items = itemsRect();

        renderInfoChips(gg, e, overview[0], overview[1], overview[2]);
        renderSummaryPanel(gg, e, summary);
        renderStructurePanel(gg, e, structure);
        renderItemsPanel(gg, e, items);
    }

    /**
     * Lays chips left to right and wraps to a new row 20px lower when a chip would pass maxW. Each
     * chip is its text width plus 12, capped at maxW. The break runs after a chip is drawn, so
     * rows at startY and startY + 20 fill normally, the third row gets exactly one chip, and then
     * drawing stops.
     */
    private void renderInfoChips(GuiGraphics gg, NikolasJournalEntry e, int startX, int startY, int maxW) {
        List<String> chips = smartFacts(e);
        int x = startX, y = startY, rowH = 16;

        for (String chip : chips) {
            int w = Math.min(maxW, this.f_96547_.m_92895_(chip) + 12);
            if (x + w > startX + maxW) {
                x = startX;
                y += rowH + 4;
            }
            gg.m_280509_(x, y, x + w, y + rowH, 0x700E1829);
            rect(gg, x, y, w, rowH, C_LINE_SOFT);
            gg.m_280614_(this.f_96547_, Component.m_237113_(chip).m_130940_(ChatFormatting.GRAY), x + 6, y + 4, C_MUTED, false);
            x += w + 6;
            if (y > startY + 20) break;
        }
    }

    /**
     * The branch label comes from substring tests taken in order, and the first match wins. For
     * example, "singularity_core" hits "singularity" before "core" and gives Singularity, while
     * "resonance_core" gives Infrastructure. Any id containing "ion" that the earlier tests missed
     * is labelled Ionization.
     */
    private List<String> smartFacts(NikolasJournalEntry e) {
        List<String> out = new ArrayList<>();
        String id = e.id();
        String branch = id.contains("quasar") || id.contains("white_hole") || id.contains("singularity") ? "Singularity" :
                id.contains("breach") || id.contains("infuser") || id.contains("forge") ? "Breach" :
                        id.contains("core") || id.contains("generator") || id.contains("pylon") || id.contains("frame") || id.contains("drive") ? "Infrastructure" :
                                id.contains("phase") ? "Phase" :
                                        id.contains("ion") ? "Ionization" :
                                                "Materials";

        out.add("Branch: " + branch);

        // Known ids get fixed fact chips. Any other id gets chips derived from its data, and may
        // get none beyond the branch.
        switch (id) {
            case "teslaite_ore" -> {
                out.add("Ore Worldgen");
                out.add("Y -32 to 48");
                out.add("Vein 6");
            }
            case "tesla_generator_t1", "tesla_generator" -> {
                out.add("3x3x3");
                out.add("Extract-Only FE");
                out.add("Overdrive");
            }
            case "resonance_core_t1", "resonance_core" -> {
                out.add("Array Controller");
                out.add("SavedData Zone");
                out.add("Generator Limits");
            }
            case "phase_stabilizer" -> {
                out.add("10-Block Multiblock");
                out.add("Stored Stars");
                out.add("FE Forwarding");
            }
            case "ionization_chamber" -> {
                out.add("4 Slots");
                out.add("FE Input Only");
                out.add("Prism Catalyst");
            }
            case "space_time_breach" -> {
                out.add("7x7 Structure");
                out.add("Black Hole");
                out.add("Recipe Machine");
            }
            case "white_hole" -> {
                out.add("4 Layers");
                out.add("Exact Shell");
                out.add("Entity Spawn");
            }
            case "quasar_caller" -> {
                out.add("54 Inputs");
                out.add("Needs 4 White Holes");
                out.add("Counted Recipe");
            }
            default -> {
                if (!e.layerGrids().isEmpty()) out.add("Has Structure View");
                if (!e.previewItems().isEmpty()) out.add("Tracked Items: " + e.previewItems().size());
            }
        }

        return out;
    }

    private void renderSummaryPanel(GuiGraphics gg, NikolasJournalEntry e, int[] summary) {
        gg.m_280509_(summary[0], summary[1], summary[0] + summary[2], summary[1] + summary[3], C_PANEL_SOFT);
        rect(gg, summary[0], summary[1], summary[2], summary[3], C_LINE_SOFT);
        drawSoftGlowBar(gg, summary[0], summary[1], summary[2], 1, C_ACCENT);

        gg.m_280614_(this.f_96547_, Component.m_237113_("Summary").m_130940_(ChatFormatting.GRAY), summary[0] + 8, summary[1] + 8, C_DIM, false);
        renderScrollableParagraphs(gg, e, summary[0] + 8, summary[1] + 22, summary[2] - 20, summary[3] - 28);
    }

    /**
     * Takes at most the first four paragraphs that are neither null nor blank, keeping their
     * order.
     */
    private List<String> shortSummary(NikolasJournalEntry e) {
        List<String> out = new ArrayList<>();
        for (String p : e.paragraphs()) {
            if (p == null || p.isBlank()) continue;
            out.add(p);
            if (out.size() >= 4) break;
        }
        return out;
    }

    /**
     * The grid area leaves 34px at the top for the heading and layer name, and 28px at the bottom
     * for the symbol key.
     */
    private void renderStructurePanel(GuiGraphics gg, NikolasJournalEntry e, int[] structure) {
        gg.m_280509_(structure[0], structure[1], structure[0] + structure[2], structure[1] + structure[3], C_PANEL_DEEP);
        rect(gg, structure[0], structure[1], structure[2], structure[3], C_LINE_SOFT);
        drawSoftGlowBar(gg, structure[0], structure[1], structure[2], 1, C_ACCENT_4);

        gg.m_280614_(this.f_96547_, Component.m_237113_("Structure").m_130940_(ChatFormatting.GRAY), structure[0] + 8, structure[1] + 8, C_DIM, false);

        if (!e.layerGrids().isEmpty()) {
            // If there are fewer names than grids, the last name is reused for the extra layers.
            // With no names at all, a generic label is shown.
            String layerName = e.layerNames().isEmpty() ? "Layer" : e.layerNames().get(Math.min(layerIndex, e.layerNames().size() - 1));
            gg.m_280614_(this.f_96547_, Component.m_237113_(trim(layerName, 18)).m_130940_(ChatFormatting.GRAY), structure[0] + 8, structure[1] + 20, C_MUTED, false);
            drawLayerGrid(gg, structure[0] + 10, structure[1] + 34, e.layerGrids().get(layerIndex), structure[2] - 20, structure[3] - 62);
            renderDynamicSymbolKey(gg, e, structure[0] + 8, structure[1] + structure[3] - 18, structure[2] - 36);
        } else {
            gg.m_280614_(this.f_96547_, Component.m_237113_("No structure view for this node").m_130940_(ChatFormatting.DARK_GRAY), structure[0] + 10, structure[1] + 42, C_MUTED, false);
        }
    }

    /**
     * Collects each distinct non-'.' symbol of the current layer in the order first seen, then
     * lays out one labelled chip per symbol. It stops at the first chip that would pass maxW,
     * hiding the rest. The caller's maxW ends the key 4px short of the '<' button. The
     * letter-to-colour mapping must stay in step with drawLayerGrid.
     */
    private void renderDynamicSymbolKey(GuiGraphics gg, NikolasJournalEntry e, int x, int y, int maxW) {
        if (e.layerGrids().isEmpty()) return;

        List<Character> symbols = new ArrayList<>();
        for (String row : e.layerGrids().get(Math.min(layerIndex, e.layerGrids().size() - 1))) {
            for (int i = 0; i < row.length(); i++) {
                char ch = row.charAt(i);
                if (ch != '.' && !symbols.contains(ch)) symbols.add(ch);
            }
        }

        int cx = x;
        for (char ch : symbols) {
            String label = switch (ch) {
                case '#' -> "# Core";
                case 'F' -> "F Shell";
                case 'G' -> "G Generator";
                case 'P' -> "P Pylon";
                case 'S' -> "S Special";
                default -> String.valueOf(ch);
            };
            int col = switch (ch) {
                case '#' -> C_ACCENT_2;
                case 'F' -> C_ACCENT;
                case 'G' -> C_ACCENT_4;
                case 'P' -> C_ACCENT_5;
                case 'S' -> C_ACCENT_3;
                default -> C_MUTED;
            };
            int w = this.f_96547_.m_92895_(label) + 10;
            if (cx + w > x + maxW) break;
            gg.m_280509_(cx, y, cx + w, y + 12, 0x66000000);
            rect(gg, cx, y, w, 12, C_LINE_DIM);
            gg.m_280614_(this.f_96547_, Component.m_237113_(label).m_130940_(ChatFormatting.GRAY), cx + 5, y + 2, col, false);
            cx += w + 4;
        }
    }

    /**
     * The grid origin offsets (+10, +26) and the width passed down (items[2] - 20) are repeated in
     * m_88315_ for item tooltips.
     */
    private void renderItemsPanel(GuiGraphics gg, NikolasJournalEntry e, int[] items) {
        gg.m_280509_(items[0], items[1], items[0] + items[2], items[1] + items[3], C_PANEL_DEEP);
        rect(gg, items[0], items[1], items[2], items[3], C_LINE_SOFT);
        drawSoftGlowBar(gg, items[0], items[1], items[2], 1, C_ACCENT);

        gg.m_280614_(this.f_96547_, Component.m_237113_("Item Focus").m_130940_(ChatFormatting.GRAY), items[0] + 8, items[1] + 8, C_DIM, false);
        drawPreviewItems(gg, items[0] + 10, items[1] + 26, items[2] - 20, e.previewItems());
    }

    /**
     * Draws 70 stars at scattered fixed positions, each shifted by 18% of the pan for parallax and
     * wrapped within a w + 80 by h + 80 span. Java's % can return a negative value, so the while
     * loops lift it back into range. Stars landing in the extra 80px band are skipped. Every tenth
     * star gets a cross when bright. The grid lines stay fixed to the viewport and do not pan.
     */
    private void drawMapBackdrop(GuiGraphics gg, int x, int y, int w, int h, long time) {
        gg.m_280509_(x, y, x + w, y + h, 0x22060A13);

        // Parallax starfield that wraps around the viewport
        for (int i = 0; i < 70; i++) {
            int sx = x + (int) ((i * 97 % 1900 - viewPanX * 0.18) % (w + 80));
            int sy = y + (int) ((i * 131 % 1200 - viewPanY * 0.18) % (h + 80));
            while (sx < x) sx += w + 80;
            while (sy < y) sy += h + 80;
            if (sx > x + w || sy > y + h) continue;

            float twinkle = 0.45f + 0.55f * Mth.m_14031_(((time % 100000L) / 240.0f) + i * 0.8f);
            int alpha = 0x2D + (int) (0x78 * twinkle);
            gg.m_280509_(sx, sy, sx + 1, sy + 1, (alpha << 24) | 0xE7F2FF);

            if (i % 10 == 0 && twinkle > 0.8f) {
                gg.m_280509_(sx - 1, sy, sx + 2, sy + 1, 0x28DDEBFF);
                gg.m_280509_(sx, sy - 1, sx + 1, sy + 2, 0x28DDEBFF);
            }
        }

        for (int gx = x + 24; gx < x + w; gx += 60) {
            gg.m_280509_(gx, y, gx + 1, y + h, 0x0C7BC6FF);
        }
        for (int gy = y + 22; gy < y + h; gy += 48) {
            gg.m_280509_(x, gy, x + w, gy + 1, 0x0A7BC6FF);
        }
    }

    /**
     * Each dot's position along the line is time * speed plus an even offset of i / count, taken
     * modulo 1. With speed 0.00042 per millisecond a dot crosses the line in about 2381 ms, and
     * with count 4 the dots sit a quarter apart.
     */
    private void drawFlowDots(GuiGraphics gg, int x1, int y1, int x2, int y2, long time, int color, int count, float speed) {
        for (int i = 0; i < count; i++) {
            float t = (float) ((((time % 100000L) * speed) + i * (1.0 / Math.max(1, count))) % 1.0);
            int x = (int) (x1 + (x2 - x1) * t);
            int y = (int) (y1 + (y2 - y1) * t);
            gg.m_280509_(x - 1, y - 1, x + 2, y + 2, color);
            gg.m_280509_(x, y, x + 1, y + 1, 0xEEFFFFFF);
        }
    }

    /**
     * Paints a wide glow, then a 1px base over it. Selected paths add a pulsing middle stroke and
     * two dot streams running in opposite directions at different speeds, so they never move in
     * lockstep.
     */
    private void drawLineAnimated(GuiGraphics gg, int x1, int y1, int x2, int y2, long time, boolean selectedPath) {
        float wave = 0.5f + 0.5f * Mth.m_14031_((time % 100000L) / 180.0f);
        int base = selectedPath ? 0x804D9FFF : 0x24426999;
        int glow = selectedPath ? ((0x3C + (int) (0x4B * wave)) << 24) | 0x9FE6FF : 0x12375F88;
        int hot = selectedPath ? ((0x6E + (int) (0x50 * wave)) << 24) | 0x7ED0FF : 0x2E5D9BFF;

        drawLineThick(gg, x1, y1, x2, y2, glow, selectedPath ? 4 : 2);
        drawLineThick(gg, x1, y1, x2, y2, base, 1);

        if (selectedPath) {
            drawLineThick(gg, x1, y1, x2, y2, hot, 2);
            drawFlowDots(gg, x1, y1, x2, y2, time, 0xCC57E389, 4, 0.00042f);
            drawFlowDots(gg, x2, y2, x1, y1, time + 240, 0xAA7ED0FF, 3, 0.00027f);
        }
    }

    /**
     * Each listed link is drawn from each entry, so a pair that lists each other is drawn twice,
     * and ids missing from byId are skipped. A link is highlighted if it touches the selection or
     * either end is a neighbour of the selection. For example, if the selection links A and A
     * links C, then A–C is highlighted as well.
     */
    private void renderLinks(GuiGraphics gg, int vx, int vy, long time) {
        NikolasJournalEntry selected = current();

        for (NikolasJournalEntry e : entries) {
            int x1 = vx + toScreenX(nodeWorldX(e)) + NODE_SIZE / 2;
            int y1 = vy + toScreenY(nodeWorldY(e)) + NODE_SIZE / 2;

            for (String link : e.links()) {
                NikolasJournalEntry other = byId.get(link);
                if (other == null) continue;

                int x2 = vx + toScreenX(nodeWorldX(other)) + NODE_SIZE / 2;
                int y2 = vy + toScreenY(nodeWorldY(other)) + NODE_SIZE / 2;

                boolean selectedPath = e.id().equals(selected.id()) || other.id().equals(selected.id()) ||
                        selected.links().contains(e.id()) || selected.links().contains(other.id()) ||
                        e.links().contains(selected.id()) || other.links().contains(selected.id());

                drawLineAnimated(gg, x1, y1, x2, y2, time, selectedPath);
            }
        }
    }

    /**
     * Two rings half a 1600 ms period apart grow from radius 16 to 34 while their alpha falls from
     * 70 to 0. Each ring is drawn only as four 2px ticks at the top, bottom, left and right.
     */
    private void drawSelectedPulse(GuiGraphics gg, int x, int y, long time) {
        float t = (time % 1600L) / 1600.0f;
        for (int i = 0; i < 2; i++) {
            float local = (t + i * 0.5f) % 1.0f;
            int r = 16 + (int) (local * 18);
            int alpha = (int) (70 * (1.0f - local));
            int color = (alpha << 24) | 0x7ED0FF;
            int cx = x + NODE_SIZE / 2;
            int cy = y + NODE_SIZE / 2;
            gg.m_280509_(cx - 1, cy - r, cx + 1, cy - r + 2, color);
            gg.m_280509_(cx - 1, cy + r - 2, cx + 1, cy + r, color);
            gg.m_280509_(cx - r, cy - 1, cx - r + 2, cy + 1, color);
            gg.m_280509_(cx + r - 2, cy - 1, cx + r, cy + 1, color);
        }
    }

    /**
     * Style precedence is selected, then hovered, then neighbour of the selection, then default.
     * This applies to the halo alpha, the outline and the fill. The selected node also gets a
     * pulsing green outer glow and the ring animation.
     */
    private void renderNodes(GuiGraphics gg, int vx, int vy, int mx, int my, long time, float pulse) {
        NikolasJournalEntry selected = current();

        for (NikolasJournalEntry e : entries) {
            int x = vx + toScreenX(nodeWorldX(e));
            int y = vy + toScreenY(nodeWorldY(e));

            boolean isSelected = e.id().equals(selectedId);
            boolean hovered = isMouseOverNode(mx, my, x, y);
            boolean neighborOfSelected = selected.links().contains(e.id()) || e.links().contains(selected.id());

            int haloAlpha = isSelected ? (0x5F + (int) (0x5F * pulse)) : hovered ? 0x48 : neighborOfSelected ? 0x2C : 0x16;
            int haloColor = (haloAlpha << 24) | 0x7ED0FF;
            gg.m_280509_(x - 4, y - 4, x + NODE_SIZE + 4, y + NODE_SIZE + 4, haloColor);

            if (isSelected) {
                gg.m_280509_(x - 7, y - 7, x + NODE_SIZE + 7, y + NODE_SIZE + 7, ((0x41 + (int) (0x46 * pulse)) << 24) | 0x57E389);
                drawSelectedPulse(gg, x, y, time);
            }

            int outer = isSelected
                    ? ((0xB4 + (int) (0x2D * pulse)) << 24) | 0x8BE2FF
                    : hovered ? 0xCC7ED0FF : neighborOfSelected ? 0x667DBDFF : 0x447DBDFF;

            rect(gg, x - 1, y - 1, NODE_SIZE + 2, NODE_SIZE + 2, outer);

            int bg = isSelected ? C_NODE_SELECTED : hovered ? C_NODE_HOVER : C_NODE;
            gg.m_280509_(x, y, x + NODE_SIZE, y + NODE_SIZE, bg);
            rect(gg, x, y, NODE_SIZE, NODE_SIZE, isSelected ? C_ACCENT_2 : C_LINE_SOFT);

            ItemStack stack = resolveEntryIcon(e);
            if (!stack.m_41619_()) {
                gg.m_280203_(stack, x + 3, y + 3);
                if (isSelected || hovered) {
                    gg.m_280509_(x + 2, y + 2, x + 8, y + 3, 0x66FFFFFF);
                    gg.m_280509_(x + 2, y + 2, x + 3, y + 8, 0x44FFFFFF);
                }
            } else {
                // When no icon resolves, the first character of the title is drawn instead, so the
                // title must be non-empty in that case.
                gg.m_280614_(this.f_96547_, Component.m_237113_(e.title().substring(0, 1)), x + 7, y + 6, C_TEXT, false);
            }

            // A small dot under the node marks the selection (green) and its neighbours (accent).
            if (isSelected || neighborOfSelected) {
                int dotColor = isSelected ? C_ACCENT_2 : C_ACCENT;
                gg.m_280509_(x + NODE_SIZE / 2 - 1, y + NODE_SIZE + 2, x + NODE_SIZE / 2 + 1, y + NODE_SIZE + 5, dotColor);
            }
        }
    }

    /**
     * Wraps each paragraph to w and follows it with a blank spacer line. It then clamps textScroll
     * and records maxTextScroll for the wheel handler. Example: h = 81 gives 8 visible lines, and
     * 20 lines give maxTextScroll = 12.
     */
    private void renderScrollableParagraphs(GuiGraphics gg, NikolasJournalEntry e, int x, int y, int w, int h) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String p : shortSummary(e)) {
            lines.addAll(this.f_96547_.m_92923_(Component.m_237113_(p), w));
            lines.add(FormattedCharSequence.m_13714_("", Style.f_131099_));
        }
        // Drop the trailing blank spacer line
        if (!lines.isEmpty() && this.f_96547_.m_92724_(lines.get(lines.size() - 1)) == 0) {
            lines.remove(lines.size() - 1);
        }

        int lineHeight = 10;
        int visibleLines = h / lineHeight;
        maxTextScroll = Math.max(0, lines.size() - visibleLines);
        textScroll = Mth.m_14045_(textScroll, 0, maxTextScroll);

        int yy = y;
        // Stops once the next line would end below the box, so a partial line is never drawn.
        for (int i = textScroll; i < lines.size() && yy <= y + h - lineHeight; i++) {
            gg.m_280649_(this.f_96547_, lines.get(i), x, yy, C_TEXT, false);
            yy += lineHeight;
        }

        if (maxTextScroll > 0) {
            int barX0 = x + w + 4;
            int barY0 = y;
            int barH = h;

            gg.m_280509_(barX0, barY0, barX0 + 3, barY0 + barH, 0x44000000);

            // The thumb is proportional to the visible share, with a minimum height of 10. With
            // barH 81, 8 of 20 lines gives 32; travel is 49, so at scroll 6 the thumb sits 24px
            // down.
            int thumbH = Math.max(10, (int) (barH * ((float) visibleLines / Math.max(visibleLines, lines.size()))));
            int thumbTravel = barH - thumbH;
            int thumbY = barY0 + (maxTextScroll == 0 ? 0 : (int) (thumbTravel * ((float) textScroll / maxTextScroll)));

            gg.m_280509_(barX0, thumbY, barX0 + 3, thumbY + thumbH, C_ACCENT);
        }
    }

    /**
     * Shows at most 12 items, in up to 4 columns on a 24px pitch. For example, panelW 70 gives 2
     * columns. An id that does not resolve still takes its slot, which keeps positions aligned
     * with the tooltip loop in m_88315_.
     */
    private void drawPreviewItems(GuiGraphics gg, int startX, int startY, int panelW, List<ResourceLocation> ids) {
        int cols = Math.max(1, Math.min(4, panelW / 24));
        int col = 0;
        int row = 0;

        for (int i = 0; i < ids.size() && i < 12; i++) {
            int x = startX + col * 24;
            int y = startY + row * 24;
            gg.m_280509_(x - 2, y - 2, x + 18, y + 18, 0x70000000);
            rect(gg, x - 2, y - 2, 20, 20, C_LINE_SOFT);
            ItemStack stack = resolve(ids.get(i));
            if (!stack.m_41619_()) gg.m_280203_(stack, x, y);
            col++;
            if (col >= cols) {
                col = 0;
                row++;
            }
        }
    }

    /**
     * Returns ItemStack.f_41583_ when the registry lookup yields null or when the new stack's
     * m_41619_ is true. Otherwise it returns the new stack.
     */
    private ItemStack resolve(ResourceLocation rl) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(rl);
        if (item == null) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(item);
        return stack.m_41619_() ? ItemStack.f_41583_ : stack;
    }

    /**
     * Uses the first preview item that resolves. Failing that, it uses the mapped fallback id, and
     * failing that too, ItemStack.f_41583_.
     */
    private ItemStack resolveEntryIcon(NikolasJournalEntry e) {
        for (ResourceLocation rl : e.previewItems()) {
            ItemStack stack = resolve(rl);
            if (!stack.m_41619_()) return stack;
        }

        ResourceLocation fallback = entryFallbackId(e.id());
        return fallback != null ? resolve(fallback) : ItemStack.f_41583_;
    }

    /**
     * Every result is in the "skyfalltesla" namespace. Only two ids map to a different path; all
     * others, "tesla_generator_t1" included, map to a path equal to the entry id.
     */
    private ResourceLocation entryFallbackId(String entryId) {
        return switch (entryId) {
            case "resonance_core_t1" -> itemId("resonance_core");
            case "tesla_generator_t1" -> itemId("tesla_generator_t1");
            case "white_hole" -> itemId("singularity_stabilizer");
            default -> itemId(entryId);
        };
    }

    /**
     * Maps grid letters to items for certain entries. Any other letter or entry gives an empty
     * stack, so drawLayerGrid falls back to drawing the letter.
     */
    private ItemStack structureSymbolStack(NikolasJournalEntry e, char ch) {
        String id = e.id();
        return switch (id) {
            case "space_time_breach" -> switch (ch) {
                case 'F' -> resolve(itemId("resonance_frame"));
                case '#' -> resolve(itemId("resonance_infuser"));
                case 'S' -> resolve(itemId("singularity_forge"));
                default -> ItemStack.f_41583_;
            };
            case "white_hole" -> switch (ch) {
                case 'F' -> resolve(itemId("singularity_core"));
                case '#', 'S' -> resolve(itemId("singularity_stabilizer"));
                default -> ItemStack.f_41583_;
            };
            case "tesla_generator_t1", "tesla_generator" -> switch (ch) {
                case 'F' -> resolve(itemId("tesla_casing"));
                case 'G' -> resolve(itemId("tesla_generator_t1"));
                default -> ItemStack.f_41583_;
            };
            case "phase_stabilizer" -> switch (ch) {
                case '#', 'F', 'S' -> resolve(itemId("phase_stabilizer"));
                default -> ItemStack.f_41583_;
            };
            case "resonance_core_t1", "resonance_core" -> switch (ch) {
                case '#' -> resolve(itemId("resonance_core"));
                case 'F' -> resolve(itemId("resonance_frame"));
                case 'P' -> resolve(itemId("resonance_pylon"));
                default -> ItemStack.f_41583_;
            };
            default -> ItemStack.f_41583_;
        };
    }

    /**
     * The cell is square, sized by whichever of the column and row fits is smaller, with a minimum
     * of 8. Example: maxW 190 and maxH 54 with 7x7 rows gives cellW 27 and cellH 8, so cell = 8
     * and each square is 6, too small for icons or letters. Rows shorter than the widest row are
     * left-aligned.
     */
    private void drawLayerGrid(GuiGraphics gg, int x, int y, String[] rows, int maxW, int maxH) {
        int cols = 0;
        for (String row : rows) cols = Math.max(cols, row.length());

        int cellW = Math.max(8, maxW / Math.max(1, cols));
        int cellH = Math.max(8, maxH / Math.max(1, rows.length));
        int cell = Math.max(8, Math.min(cellW, cellH));

        NikolasJournalEntry e = current();

        for (int r = 0; r < rows.length; r++) {
            String row = rows[r];
            for (int c = 0; c < row.length(); c++) {
                char ch = row.charAt(c);
                int px = x + c * cell;
                int py = y + r * cell;

                int fill = switch (ch) {
                    case '#' -> C_ACCENT_2;
                    case 'F' -> C_ACCENT;
                    case 'G' -> C_ACCENT_4;
                    case 'P' -> C_ACCENT_5;
                    case 'S' -> C_ACCENT_3;
                    default -> 0x22192233;
                };

                // Two pixels are taken off each square to leave a gap between cells, with a
                // minimum square size of 6.
                int size = Math.max(6, cell - 2);
                gg.m_280509_(px, py, px + size, py + size, fill);
                rect(gg, px, py, size, size, 0x66000000);

                // Show the block's item when the cell is large enough, otherwise its symbol letter
                ItemStack stack = structureSymbolStack(e, ch);
                if (!stack.m_41619_() && size >= 16) {
                    gg.m_280203_(stack, px + (size - 16) / 2, py + (size - 16) / 2);
                } else if (ch != '.' && size >= 10) {
                    gg.m_280056_(this.f_96547_, String.valueOf(ch), px + 2, py + 1, 0xFF000000, false);
                }
            }
        }
    }

    /**
     * Draws the gradient one row at a time, reaching C_BG2 at row h - 3, so the last two rows keep
     * the C_BG0 fill. The nebulae are placed at fixed fractions of the screen, and the 120 stars
     * at fixed positions from multiplier-and-modulo patterns.
     */
    private void drawCosmicBackground(GuiGraphics gg, int x, int y, int w, int h, long time) {
        gg.m_280509_(x, y, x + w, y + h, C_BG0);
        for (int i = 0; i < h - 2; i++) {
            float t = (float) i / (float) (h - 3);
            gg.m_280509_(x, y + i, x + w, y + i + 1, lerpColor(C_BG1, C_BG2, t));
        }

        drawNebula(gg, w / 6, h / 4, 180, 110, 0x13275A92);
        drawNebula(gg, w / 2, h / 2, 220, 120, 0x10236378);
        drawNebula(gg, w * 5 / 6, h / 3, 170, 100, 0x112E4A89);
        drawNebula(gg, w * 4 / 5, h * 4 / 5, 140, 90, 0x0E2F6B55);

        for (int i = 0; i < 120; i++) {
            int sx = 4 + (i * 37 % Math.max(10, w - 8));
            int sy = 4 + (i * 61 % Math.max(10, h - 8));
            float twinkle = 0.5f + 0.5f * Mth.m_14031_(((time % 100000L) / 220.0f) + i * 0.9f);
            int alpha = 0x3C + (int) (0x82 * twinkle);
            int col = (alpha << 24) | 0xDDEBFF;
            gg.m_280509_(sx, sy, sx + 1, sy + 1, col);

            if (i % 11 == 0 && twinkle > 0.78f) {
                gg.m_280509_(sx - 1, sy, sx + 2, sy + 1, 0x32DDEBFF);
                gg.m_280509_(sx, sy - 1, sx + 1, sy + 2, 0x32DDEBFF);
            }
        }
    }

    /**
     * The inner box adds 4 to the alpha byte, for example 0x13275A92 becoming 0x17275A92, so the
     * centre is slightly denser.
     */
    private void drawNebula(GuiGraphics gg, int cx, int cy, int w, int h, int color) {
        gg.m_280509_(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2, color);
        gg.m_280509_(cx - w / 3, cy - h / 3, cx + w / 3, cy + h / 3, color + 0x04000000);
    }

    /**
     * Outlines the panel twice: once at the edge and once 2px inside with a dimmer line.
     */
    private void drawPanel(GuiGraphics gg, int x, int y, int w, int h, boolean mapPanel) {
        gg.m_280509_(x, y, x + w, y + h, mapPanel ? C_PANEL : C_PANEL_ALT);
        rect(gg, x, y, w, h, C_LINE_SOFT);
        rect(gg, x + 2, y + 2, w - 4, h - 4, C_LINE_DIM);
    }

    private void drawSoftGlowBar(GuiGraphics gg, int x, int y, int w, int h, int color) {
        gg.m_280509_(x, y, x + w, y + h, color);
        // The line under the bar keeps the bar's RGB at alpha 0x44.
        gg.m_280509_(x, y + h, x + w, y + h + 1, 0x44000000 | (color & 0x00FFFFFF));
    }

    /**
     * Scales map units to world pixels: mapX 50 gives 80 + 200 = 280.
     */
    private int nodeWorldX(NikolasJournalEntry e) {
        return 80 + e.mapX() * 4;
    }

    private int nodeWorldY(NikolasJournalEntry e) {
        return 50 + e.mapY() * 3;
    }

    /**
     * Callers add the viewport origin. Rounding here means nodes and links use the same pixel for
     * the same world point.
     */
    private int toScreenX(int worldX) {
        return (int) Math.round((double) worldX - viewPanX);
    }

    private int toScreenY(int worldY) {
        return (int) Math.round((double) worldY - viewPanY);
    }

    /**
     * The test is half-open, so a box at x covers x..x + 21 for NODE_SIZE 22.
     */
    private boolean isMouseOverNode(int mx, int my, int x, int y) {
        return mx >= x && mx < x + NODE_SIZE && my >= y && my < y + NODE_SIZE;
    }

    /**
     * Returns the first entry in list order whose box is under the cursor inside the map's view.
     */
    private NikolasJournalEntry getHoveredNode(int mx, int my) {
        int[] map = mapRect();
        int vx = map[0] + 8;
        int vy = map[1] + 28;
        int vw = map[2] - 16;
        int vh = map[3] - 36;
        // Positions outside the visible viewport return null, so nodes clipped out of view cannot
        // be hovered or clicked.
        if (mx < vx || mx >= vx + vw || my < vy || my >= vy + vh) return null;
        for (NikolasJournalEntry e : entries) {
            int x = vx + toScreenX(nodeWorldX(e));
            int y = vy + toScreenY(nodeWorldY(e));
            if (isMouseOverNode(mx, my, x, y)) return e;
        }
        return null;
    }

    /**
     * Steps along the longer axis and draws one square per step with side 2 * half + 1. Thickness
     * 1 gives 1px, 2 gives 3px and 4 gives 5px. A zero-length line draws nothing.
     */
    private void drawLineThick(GuiGraphics gg, int x1, int y1, int x2, int y2, int color, int thickness) {
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        if (steps <= 0) return;
        int half = Math.max(0, thickness / 2);
        for (int i = 0; i <= steps; i++) {
            float t = (float) i / (float) steps;
            int x = (int) (x1 + (x2 - x1) * t);
            int y = (int) (y1 + (y2 - y1) * t);
            gg.m_280509_(x - half, y - half, x + half + 1, y + half + 1, color);
        }
    }

    /**
     * Four 1px bands form an outline that lies inside the w by h box.
     */
    private static void rect(GuiGraphics gg, int x, int y, int w, int h, int c) {
        gg.m_280509_(x, y, x + w, y + 1, c);
        gg.m_280509_(x, y + h - 1, x + w, y + h, c);
        gg.m_280509_(x, y, x + 1, y + h, c);
        gg.m_280509_(x + w - 1, y, x + w, y + h, c);
    }

    /**
     * Unsigned shifts keep the top byte from sign-extending. Each channel is interpolated and
     * truncated; for example, alpha 0x00 to 0xFF at t = 0.5 gives 0x7F.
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

    /**
     * The result is at most max characters, including the ellipsis, so max must be at least 1.
     */
    private static String trim(String s, int max) {
        if (s.length() <= max) return s;
        return s.substring(0, max - 1) + "…";
    }

    private ResourceLocation itemId(String path) {
        return new ResourceLocation("skyfalltesla", path);
    }

    /**
     * Empty body: every text label on this screen is drawn in m_7286_ and m_88315_.
     */
    @Override
    protected void m_280003_(GuiGraphics gg, int mx, int my) {
    }

    /**
     * A click on a node with any button selects it, resets the layer and scroll to the start, and
     * consumes the click. Otherwise, a left press inside the viewport starts a drag from the
     * current cursor position. Everything else goes to the superclass.
     */
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        NikolasJournalEntry hovered = getHoveredNode((int) mx, (int) my);
        if (hovered != null) {
            selectedId = hovered.id();
            layerIndex = 0;
            textScroll = 0;
            refreshLayerButtons();
            return true;
        }

        int[] map = mapRect();
        int vx = map[0] + 8;
        int vy = map[1] + 28;
        int vw = map[2] - 16;
        int vh = map[3] - 36;

        if (mx >= vx && mx < vx + vw && my >= vy && my < vy + vh && button == 0) {
            draggingMap = true;
            lastDragMouseX = mx;
            lastDragMouseY = my;
            return true;
        }

        return super.m_6375_(mx, my, button);
    }

    /**
     * Pans from the absolute cursor positions rather than the given deltas. Subtracting the
     * movement makes the content follow the cursor.
     */
    @Override
    public boolean m_7979_(double mx, double my, int button, double dragX, double dragY) {
        if (draggingMap && button == 0) {
            panX -= (mx - lastDragMouseX);
            panY -= (my - lastDragMouseY);
            lastDragMouseX = mx;
            lastDragMouseY = my;
            return true;
        }
        return super.m_7979_(mx, my, button, dragX, dragY);
    }

    /**
     * A left release ends any drag but is still passed on to the superclass.
     */
    @Override
    public boolean m_6348_(double mx, double my, int button) {
        if (button == 0) draggingMap = false;
        return super.m_6348_(mx, my, button);
    }

    /**
     * Each wheel step moves the summary two lines, bounded by the maxTextScroll recorded during
     * the last draw. The wheel is consumed only while the cursor is over the summary box.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int[] summary = summaryRect();
        if (mouseX >= summary[0] && mouseX < summary[0] + summary[2] &&
                mouseY >= summary[1] && mouseY < summary[1] + summary[3]) {
            if (delta > 0) textScroll = Math.max(0, textScroll - 2);
            else if (delta < 0) textScroll = Math.min(maxTextScroll, textScroll + 2);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * Calls m_280273_, then the superclass, then draws tooltips over everything. The node tooltip
     * skips the selected node, since its details are already shown in the pane.
     */
    @Override
    public void m_88315_(GuiGraphics gg, int mx, int my, float partialTick) {
        m_280273_(gg);
        super.m_88315_(gg, mx, my, partialTick);

        NikolasJournalEntry hovered = getHoveredNode(mx, my);
        if (hovered != null && !hovered.id().equals(selectedId)) {
            String tip = trim(hovered.title(), 18) + " — " + trim(hovered.subtitle(), 22);
            gg.m_280557_(this.f_96547_, Component.m_237113_(tip).m_130940_(ChatFormatting.AQUA), mx, my);
        }

        // Item tooltips for the preview grid, using the same layout as drawPreviewItems
        int[] items = itemsRect();
        NikolasJournalEntry e = current();
        // Must match drawPreviewItems' layout, whose panelW is items[2] - 20, so each tooltip
        // lines up with its slot. Only the 16x16 icon area inside each 20x20 frame responds.
        int cols = Math.max(1, Math.min(4, (items[2] - 20) / 24));
        int col = 0, row = 0;
        for (int i = 0; i < e.previewItems().size() && i < 12; i++) {
            int x = items[0] + 10 + col * 24;
            int y = items[1] + 26 + row * 24;
            if (mx >= x && mx < x + 16 && my >= y && my < y + 16) {
                ItemStack stack = resolve(e.previewItems().get(i));
                if (!stack.m_41619_()) gg.m_280153_(this.f_96547_, stack, mx, my);
            }
            col++;
            if (col >= cols) {
                col = 0;
                row++;
            }
        }

        // The scroll hint appears only when the summary has more lines than fit.
        if (maxTextScroll > 0) {
            int[] summary = summaryRect();
            if (mx >= summary[0] && mx < summary[0] + summary[2] &&
                    my >= summary[1] && my < summary[1] + summary[3]) {
                gg.m_280557_(this.f_96547_, Component.m_237113_("Mouse wheel: scroll summary").m_130940_(ChatFormatting.AQUA), mx, my);
            }
        }
    }
}
