/*
 * Opens Nikola's journal from its item and drives its screen through the host: mouse presses,
 * drags and scrolls, followed by renders whose drawn text and items the test reads back. The
 * helpers find drawn text and items by position relative to the panel headings, so a layout change
 * can break them. Separate tests check the page library's consistency and the written book the
 * factory builds.
 */
package com.jalvedex.skyfalltesla;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.jalvedex.skyfalltesla.client.journal.NikolasJournalEntry;
import com.jalvedex.skyfalltesla.client.journal.NikolasJournalLibrary;
import com.jalvedex.skyfalltesla.client.screen.NikolasJournalScreen;
import com.jalvedex.skyfalltesla.menu.NikolasJournalMenu;
import com.jalvedex.skyfalltesla.registry.ModCreativeTabs;
import com.jalvedex.skyfalltesla.util.NikolasJournalBookFactory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import standin.Host;

/** Job 11: Nikola's journal opened from its item, read through its screen; the written book. */
class NikolasJournalTest {
    private static Item item(String path) {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("skyfalltesla", path));
    }

    private static GuiGraphics.Text text(GuiGraphics g, String s) {
        // Returns null when the text is not drawn, so callers that read its position will throw.
        return g.texts.stream().filter(t -> t.text().equals(s)).findFirst().orElse(null);
    }

    private static boolean drawn(GuiGraphics g, String s) {
        return text(g, s) != null;
    }

    /** The items drawn in the panel whose heading is drawn at 'heading', left of 'rightEdge'. */
    private static List<Item> itemsBelow(GuiGraphics g, String heading, int rightEdge) {
        GuiGraphics.Text h = text(g, heading);
        // Keeps the items from the heading's x up to rightEdge (exclusive) and strictly below the
        // heading, in draw order.
        return g.items.stream().filter(i -> i.x() >= h.x() && i.x() < rightEdge && i.y() > h.y())
                .map(i -> i.stack().m_41720_()).toList();
    }

    /** Draws until the map's eased camera has settled. */
    private static GuiGraphics settle(Host host) {
        GuiGraphics g = null;
        // 60 frames give the eased camera enough time to come to rest before the positions are
        // read.
        for (int i = 0; i < 60; i++) g = host.render(0, 0);
        return g;
    }

    /** Drags the map by (dx, dy), then draws until the camera has settled. */
    private static GuiGraphics drag(Host host, int dx, int dy) {
        Screen s = host.screen();
        // Press, drag and release all go through the screen at (150, 200), so the drag starts
        // inside the map.
        s.m_6375_(150, 200, 0);
        s.m_7979_(150 + dx, 200 + dy, 0, dx, dy);
        s.m_6348_(150 + dx, 200 + dy, 0);
        return settle(host);
    }

    /** The x that the map panel ends at: left of the detail panel's heading. */
    private static int mapRight(GuiGraphics g) {
        // The map is taken to end 14 pixels left of the "Node Dossier" heading.
        return text(g, "Node Dossier").x() - 14;
    }

    /** The map node drawn with this icon. */
    private static GuiGraphics.Item node(GuiGraphics g, Item icon) {
        int mapRight = mapRight(g);
        // Only items left of mapRight count, so a preview of the same item in the detail panel is
        // never mistaken for a node.
        return g.items.stream().filter(i -> i.stack().m_41720_() == icon && i.x() < mapRight)
                .findFirst().orElseThrow(() -> new AssertionError("no map node drawn with " + icon));
    }

    /** Drags the map by (dx, dy), then clicks the map node drawn with this icon. */
    private static GuiGraphics clickNode(Host host, int dx, int dy, Item icon) {
        GuiGraphics.Item node = node(drag(host, dx, dy), icon);
        // Clicks 4 pixels inside the icon's corner so the press lands on the node.
        host.screen().m_6375_(node.x() + 4, node.y() + 4, 0);
        return host.render(0, 0);
    }

    private static GuiGraphics press(Host host, GuiGraphics g, String label) {
        GuiGraphics.Text t = text(g, label);
        // Clicks 2 pixels inside the label; the label must be drawn, or text returns null and this
        // line throws.
        host.screen().m_6375_(t.x() + 2, t.y() + 2, 0);
        return host.render(0, 0);
    }

    @Test
    void journalOpensFromItsItemAndReadsEntriesLayersAndLinks() {
        Host host = Host.get();
        host.newWorld();
        // The journal is the tab's first item, as LoadTest checks; it is copied so the tab's stack
        // is left as it was.
        ItemStack journal = ModCreativeTabs.SKYFALL_TESLA.get().getDisplayItems().get(0).m_41777_();
        host.useItem(journal);
        // The menu must exist on both the server and the client player, and the client must show
        // the journal screen.
        assertInstanceOf(NikolasJournalMenu.class, host.player.containerMenu);
        assertInstanceOf(NikolasJournalMenu.class, host.clientPlayer.containerMenu);
        assertInstanceOf(NikolasJournalScreen.class, host.screen());
        host.tick(3);

        // The first page: title, subtitle, the start of its text, its preview item; no layer buttons.
        GuiGraphics g = host.render(0, 0);
        assertTrue(drawn(g, "Teslaite Ore"));
        assertTrue(drawn(g, "Worldgen entry material"));
        assertTrue(drawn(g, "Teslaite Ore is the first confirmed worldgen"));
        assertTrue(drawn(g, "No structure view for this node"));
        // A page without a structure view draws no layer buttons.
        assertFalse(drawn(g, "<") || drawn(g, ">"));
        assertEquals(List.of(item("teslaite_ore")), itemsBelow(g, "Item Focus", Integer.MAX_VALUE));

        // The summary scrolls: down to its last paragraph (and no further), back up to its first.
        Screen s = host.screen();
        // Ten scroll steps are more than enough to reach the end; the scroll stops at the last
        // paragraph.
        for (int i = 0; i < 10; i++) s.m_6050_(400, 190, -1);
        g = host.render(0, 0);
        assertTrue(drawn(g, "Configured height range is Y -32 to Y 48."));
        assertFalse(drawn(g, "Teslaite Ore is the first confirmed worldgen"));
        for (int i = 0; i < 10; i++) s.m_6050_(400, 190, -1);
        // From the end, one step up brings back the paragraph before the last one and hides the
        // last line.
        s.m_6050_(400, 190, 1);
        g = host.render(0, 0);
        assertTrue(drawn(g, "Configured ore placement uses vein size 6 and"));
        assertFalse(drawn(g, "Configured height range is Y -32 to Y 48."));
        for (int i = 0; i < 10; i++) s.m_6050_(400, 190, 1);
        assertTrue(drawn(host.render(0, 0), "Teslaite Ore is the first confirmed worldgen"));

        // Raw Teslaite's node, right of the map's view under the detail panel, takes no click and shows no tooltip.
        GuiGraphics.Item hidden = node(drag(host, -200, 0), item("raw_teslaite"));
        // +204 undoes the 200-pixel drag and adds the 4-pixel inset, giving the spot where the
        // node sits once the map is dragged back, which lies past mapRight under the detail panel.
        int x = hidden.x() + 204, y = hidden.y() + 4;
        g = drag(host, 200, 0);
        assertTrue(x >= mapRight(g));
        assertTrue(host.render(x, y).tooltips.isEmpty());
        s.m_6375_(x, y, 0);
        // The click outside the map leaves the first page open.
        assertTrue(drawn(host.render(0, 0), "Teslaite Ore"));

        // Follow the link to Raw Teslaite, then go to the Tesla Generator.
        g = clickNode(host, -200, 0, item("raw_teslaite"));
        assertTrue(drawn(g, "Raw Teslaite"));
        assertTrue(drawn(g, "Portable Teslaite material"));
        // Drags add up on top of each other, so each clickNode offset moves on from the previous
        // view.
        g = clickNode(host, -500, -400, item("tesla_casing"));
        assertTrue(drawn(g, "Tesla Generator"));
        assertTrue(drawn(g, "Tesla Generators are true 3x3x3 multiblocks."));
        assertEquals(List.of(item("tesla_casing"), item("tesla_generator_t1"), item("tesla_generator_t2"),
                item("tesla_generator_t3"), item("tesla_generator_t4")), itemsBelow(g, "Item Focus", Integer.MAX_VALUE));

        // Its three layers: '<' does nothing at the first, '>' steps up and stops at the last.
        int gridRight = text(g, "Item Focus").x() - 8;
        assertTrue(drawn(g, "Bottom"));
        assertEquals(9, itemsBelow(g, "Structure", gridRight).size());
        g = press(host, g, "<");
        assertTrue(drawn(g, "Bottom"));
        g = press(host, g, ">");
        assertTrue(drawn(g, "Middle"));
        List<Item> middle = itemsBelow(g, "Structure", gridRight);
        assertEquals(9, middle.size());
        // Index 4 is the centre of the 3x3 grid: the tier block with eight casings around it.
        assertEquals(item("tesla_generator_t1"), middle.get(4));
        assertEquals(8, middle.stream().filter(i -> i == item("tesla_casing")).count());
        g = press(host, g, ">");
        // Two presses from Middle reach Top, and the second press stops there.
        g = press(host, g, ">");
        assertTrue(drawn(g, "Top"));
        g = press(host, g, "<");
        assertTrue(drawn(g, "Middle"));
        // This leaves the generator on its third layer before the link is followed.
        g = press(host, g, ">");

        // The linked Resonance Core opens at its first layer (the generator was at its third).
        g = clickNode(host, 100, 0, item("resonance_core"));
        assertTrue(drawn(g, "Resonance Core"));
        assertTrue(drawn(g, "Tier 1 Base"));
        // The legend lines change with the layer, so F Shell and # Core do not show on the corner
        // column layer.
        assertTrue(drawn(g, "P Pylon") && drawn(g, "F Shell") && drawn(g, "# Core"));
        g = press(host, g, ">");
        assertTrue(drawn(g, "Corner Columns"));
        assertTrue(drawn(g, "P Pylon"));
        assertFalse(drawn(g, "F Shell") || drawn(g, "# Core"));
    }

    @Test
    void everyPagePreviewsRegisteredItemsAndLinksToPagesThatExist() {
        Host host = Host.get();
        host.newWorld();
        List<NikolasJournalEntry> entries = NikolasJournalLibrary.entries();
        Set<String> ids = entries.stream().map(NikolasJournalEntry::id).collect(Collectors.toSet());
        // Ids must be unique, so that links resolve to a single page.
        assertEquals(entries.size(), ids.size());
        for (NikolasJournalEntry e : entries) {
            assertFalse(e.previewItems().isEmpty(), e.id());
            for (ResourceLocation rl : e.previewItems()) assertNotNull(BuiltInRegistries.f_257033_.m_7745_(rl), e.id() + " previews " + rl);
            for (String link : e.links()) assertTrue(ids.contains(link), e.id() + " links to " + link);
            // Each layer name needs a grid, or the layer buttons would step past the grids.
            assertEquals(e.layerNames().size(), e.layerGrids().size(), e.id());
        }
    }

    @Test
    void writtenBookHoldsTitleAuthorAndNineJsonPagesMatchingItsContents() {
        Host host = Host.get();
        host.newWorld();
        ItemStack book = NikolasJournalBookFactory.createBook();
        assertSame(Items.f_42615_, book.m_41720_());
        CompoundTag tag = book.getTag();
        assertEquals("Nikola's Journal", tag.m_128461_("title"));
        assertEquals("Nikola Tesla", tag.m_128461_("author"));
        ListTag pages = (ListTag) tag.get("pages");
        assertEquals(9, pages.size());
        List<String> text = pages.stream()
                .map(p -> Component.Serializer.fromJson(((StringTag) p).getAsString()).getString()).toList();
        // Page text is compared after JSON parsing, so formatting codes are kept but JSON escapes
        // are not.
        assertEquals("§lNikola's Journal\n\nA field guide to the strange machinery of §bSkyfall: Tesla§r.\n\n"
                + "This journal records machine roles, structures, singularities, and practical construction notes.", text.get(0));
        assertTrue(text.get(3).endsWith("- star fuel\n\nThe blue star above it indicates a stable active system."));
        // The contents page names pages 3 to 9 by their headings, in order.
        List<String> contents = List.of(text.get(1).split("\n"));
        assertEquals("§lContents", contents.get(0));
        for (int n = 1; n <= 7; n++) {
            String heading = text.get(n + 1).split("\n")[0];
            // Contents line n+1 names page n+2 as "n. " followed by that page's heading with its
            // first two characters dropped, the format prefix like the "§l" on the contents title.
            assertEquals(n + ". " + heading.substring(2), contents.get(n + 1));
        }
    }
}
