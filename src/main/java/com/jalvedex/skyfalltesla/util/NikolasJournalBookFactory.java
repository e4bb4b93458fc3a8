/*
 * Builds a book ItemStack whose tag holds a title, an author and nine pages of guide text for the
 * mod. createBook makes the stack, writes the two string fields, then calls one private builder
 * per page in a fixed order. Each returned component goes through toJson, and the resulting
 * strings are stored as a list under "pages". The page builders share no state, so every call
 * yields an independent stack.
 */
package com.jalvedex.skyfalltesla.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class NikolasJournalBookFactory {
    private NikolasJournalBookFactory() {}

    /**
     * Each call creates a new stack with its own tag, so books from separate calls share no tag
     * data.
     */
    public static ItemStack createBook() {
        ItemStack book = new ItemStack(Items.f_42615_);
        CompoundTag tag = book.m_41784_();

        tag.m_128359_("title", "Nikola's Journal");
        tag.m_128359_("author", "Nikola Tesla");

        // The add order is the reading order. The contents page is book page 2, so section numbers
        // are two less than book pages: section 1, Resonance Cores, is page 3, and section 7, Tips
        // & Warnings, is page 9. Adding or reordering a page means changing both this sequence and
        // pageContents.
        ListTag pages = new ListTag();
        pages.add(StringTag.m_129297_(toJson(pageTitle())));
        pages.add(StringTag.m_129297_(toJson(pageContents())));
        pages.add(StringTag.m_129297_(toJson(pageResonanceCore())));
        pages.add(StringTag.m_129297_(toJson(pagePhaseStabilizer())));
        pages.add(StringTag.m_129297_(toJson(pageIonizationChamber())));
        pages.add(StringTag.m_129297_(toJson(pageSpaceTimeBreach())));
        pages.add(StringTag.m_129297_(toJson(pageWhiteHole())));
        pages.add(StringTag.m_129297_(toJson(pageQuasarCaller())));
        pages.add(StringTag.m_129297_(toJson(pageTips())));

        // The list is attached only after all nine entries are in it.
        tag.m_128365_("pages", pages);
        return book;
    }

    /**
     * Every page passes through here and becomes the JSON string form of its component, which is
     * what each StringTag in the pages list holds.
     */
    private static String toJson(Component c) {
        return Component.Serializer.m_130703_(c);
    }

    /**
     * Each page builder starts with a heading under the §l code followed by a blank line, then
     * appends literal pieces in order. The \n sequences inside the pieces are the only line
     * breaks. The §b ... §r pair sets a color for the mod name and then resets it, so the
     * following text returns to default formatting.
     */
    private static MutableComponent pageTitle() {
        return Component.m_237113_("§lNikola's Journal\n\n")
                .m_7220_(Component.m_237113_("A field guide to the strange machinery of §bSkyfall: Tesla§r.\n\n"))
                .m_7220_(Component.m_237113_("This journal records machine roles, structures, singularities, and practical construction notes."));
    }

    /**
     * The headings listed here must match the page builders below, in the order createBook adds
     * them.
     */
    private static MutableComponent pageContents() {
        return Component.m_237113_("§lContents\n\n")
                .m_7220_(Component.m_237113_("1. Resonance Cores\n"))
                .m_7220_(Component.m_237113_("2. Phase Stabilizer\n"))
                .m_7220_(Component.m_237113_("3. Ionization Chamber\n"))
                .m_7220_(Component.m_237113_("4. Space-Time Breach\n"))
                .m_7220_(Component.m_237113_("5. White Hole Structures\n"))
                .m_7220_(Component.m_237113_("6. Quasar Caller\n"))
                .m_7220_(Component.m_237113_("7. Tips & Warnings"));
    }

    private static MutableComponent pageResonanceCore() {
        return Component.m_237113_("§lResonance Cores\n\n")
                .m_7220_(Component.m_237113_("Resonance Cores define the active machine zone.\n\n"))
                .m_7220_(Component.m_237113_("Higher tiers allow:\n"))
                .m_7220_(Component.m_237113_("- more generators\n"))
                .m_7220_(Component.m_237113_("- larger frame sizes\n"))
                .m_7220_(Component.m_237113_("- bigger machine networks\n\n"))
                .m_7220_(Component.m_237113_("Think of the core as the heart of the entire Tesla system."));
    }

    private static MutableComponent pagePhaseStabilizer() {
        return Component.m_237113_("§lPhase Stabilizer\n\n")
                .m_7220_(Component.m_237113_("Purpose:\n"))
                .m_7220_(Component.m_237113_("Stabilizes advanced matter using FE + stored Nether Star fuel.\n\n"))
                .m_7220_(Component.m_237113_("Needs:\n"))
                .m_7220_(Component.m_237113_("- valid multiblock\n"))
                .m_7220_(Component.m_237113_("- internal FE\n"))
                .m_7220_(Component.m_237113_("- star fuel\n\n"))
                .m_7220_(Component.m_237113_("The blue star above it indicates a stable active system."));
    }

    private static MutableComponent pageIonizationChamber() {
        return Component.m_237113_("§lIonization Chamber\n\n")
                .m_7220_(Component.m_237113_("Purpose:\n"))
                .m_7220_(Component.m_237113_("Ionizes materials into higher-energy forms.\n\n"))
                .m_7220_(Component.m_237113_("Some recipes may use:\n"))
                .m_7220_(Component.m_237113_("- normal input\n"))
                .m_7220_(Component.m_237113_("- bulk material\n"))
                .m_7220_(Component.m_237113_("- Aether Prism catalyst\n\n"))
                .m_7220_(Component.m_237113_("Good mid-to-late progression machine."));
    }

    private static MutableComponent pageSpaceTimeBreach() {
        return Component.m_237113_("§lSpace-Time Breach\n\n")
                .m_7220_(Component.m_237113_("Purpose:\n"))
                .m_7220_(Component.m_237113_("Processes dangerous singularity-grade matter.\n\n"))
                .m_7220_(Component.m_237113_("Warning:\n"))
                .m_7220_(Component.m_237113_("The black hole can pull and kill entities unless stabilized.\n\n"))
                .m_7220_(Component.m_237113_("This machine is visually active when powered and becomes more dangerous while processing."));
    }

    /**
     * This page describes the structure that WhiteHoleUtil.isValidControllerAt checks.
     */
    private static MutableComponent pageWhiteHole() {
        return Component.m_237113_("§lWhite Hole Structures\n\n")
                .m_7220_(Component.m_237113_("White Holes are structure-driven and do not require normal FE operation.\n\n"))
                .m_7220_(Component.m_237113_("The stabilizer block acts as the controller.\n\n"))
                .m_7220_(Component.m_237113_("When complete, the structure spawns a large white singularity above it."));
    }

    /**
     * The four in this text is a literal. Nothing here reads it from the code that counts white
     * holes, so the two must be kept in step by hand.
     */
    private static MutableComponent pageQuasarCaller() {
        return Component.m_237113_("§lQuasar Caller\n\n")
                .m_7220_(Component.m_237113_("Purpose:\n"))
                .m_7220_(Component.m_237113_("A massive late-game caller that awakens only near active white holes.\n\n"))
                .m_7220_(Component.m_237113_("Requirement:\n"))
                .m_7220_(Component.m_237113_("- 4 active white holes within range\n\n"))
                .m_7220_(Component.m_237113_("When awakened, it forms a quasar high above the machine."));
    }

    private static MutableComponent pageTips() {
        return Component.m_237113_("§lTips & Warnings\n\n")
                .m_7220_(Component.m_237113_("- Build multiblocks carefully from the controller outward.\n"))
                .m_7220_(Component.m_237113_("- Keep dangerous singularity systems away from players.\n"))
                .m_7220_(Component.m_237113_("- Use JEI to confirm recipe inputs.\n"))
                .m_7220_(Component.m_237113_("- Advanced structures are easier to test in creative first.\n\n"))
                .m_7220_(Component.m_237113_("Future editions of this journal may contain more diagrams."));
    }
}
