/*
 * Builds the fixed catalogue of journal pages from hard-coded data. entries() calls one private
 * factory per page, and each factory hands its text, diagram layers, preview item ids, map
 * coordinates and link ids to e(), which only forwards them into the record constructor. Item ids
 * become ResourceLocations through item() for the mod namespace and mc() for the vanilla
 * namespace. Nothing is cached or shared, so every call to entries() builds fresh records, lists
 * and arrays. Pages refer to each other only through the string ids in their links lists, and
 * every link used here matches the id of an entry in the list.
 */
package com.jalvedex.skyfalltesla.client.journal;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class NikolasJournalLibrary {
    /**
     * The private constructor keeps the class from being instantiated; all of its methods are
     * static.
     */
    private NikolasJournalLibrary() {}

    /**
     * Each call returns a new list of 22 newly built entries, in the order written below. List.of
     * makes the list itself unmodifiable, but the String[] grids inside the entries stay ordinary
     * arrays. If any item() call throws, the exception escapes and no list is returned.
     */
    public static List<NikolasJournalEntry> entries() {
        return List.of(
                teslaiteOre(),
                rawTeslaite(),
                stabilizedTeslaite(),
                ionizedTeslaite(),
                aetherQuartz(),
                aetherPrism(),
                ionizationChamber(),
                phaseStabilizer(),
                teslaCircuit(),
                resonanceFrame(),
                resonancePylon(),
                resonanceCoreT1(),
                teslaGeneratorT1(),
                resonanceDriveCell(),
                resonanceInfuser(),
                singularityForge(),
                spaceTimeBreach(),
                singularityStabilizer(),
                singularityCore(),
                whiteHole(),
                everlastingResonanceDriveCell(),
                quasarCaller()
        );
    }

    /**
     * Starts the row at mapY 34, whose x values rise 24, 70, 118, 168 across the four Teslaite
     * pages. No other entry lists teslaite_ore in its links, and its one link leads to
     * raw_teslaite. Both diagram lists are empty, so the page has text and a preview only.
     */
    private static NikolasJournalEntry teslaiteOre() {
        return e(
                "teslaite_ore",
                "Teslaite Ore",
                "Worldgen entry material",
                List.of(
                        "Teslaite Ore is the first confirmed worldgen material in Skyfall: Tesla.",
                        "Configured ore placement uses vein size 6 and count 6.",
                        "It generates in stone and deepslate replaceable blocks.",
                        "Configured height range is Y -32 to Y 48."
                ),
                List.of(),
                List.of(),
                List.of(item("teslaite_ore")),
                24, 34,
                List.of("raw_teslaite")
        );
    }

    /**
     * Has the same empty-diagram shape as the ore page: one preview id and a single link to
     * stabilized_teslaite. It sits 46 further along mapX on the same row (70 against 24).
     */
    private static NikolasJournalEntry rawTeslaite() {
        return e(
                "raw_teslaite",
                "Raw Teslaite",
                "Portable Teslaite material",
                List.of(
                        "Raw Teslaite is an early progression Teslaite material item.",
                        "It sits before stabilized and ionized stages in the overall material branch.",
                        "The exact acquisition chain is not fully documented in the files provided here, so this entry stays conservative."
                ),
                List.of(),
                List.of(),
                List.of(item("raw_teslaite")),
                70, 34,
                List.of("stabilized_teslaite")
        );
    }

    /**
     * Its four preview ids mix the input with related outputs, so previewItems is not limited to
     * the page's own item. It is one of the two-link pages, branching to ionized_teslaite and
     * phase_stabilizer, which sit on different rows (mapY 34 and 60).
     */
    private static NikolasJournalEntry stabilizedTeslaite() {
        return e(
                "stabilized_teslaite",
                "Stabilized Teslaite",
                "Core mid-tier Teslaite stage",
                List.of(
                        "Stabilized Teslaite is a major mid-progression material.",
                        "It is used directly in Ionization recipes and expensive Phase Stabilizer recipes.",
                        "A confirmed ionization recipe converts 1 Stabilized Teslaite plus 1 Aether Quartz into 1 Ionized Teslaite.",
                        "A confirmed phase recipe converts 5 Stabilized Teslaite, 32 Blackstone, and 2 stored Nether Stars into 2 Tesla Circuits."
                ),
                List.of(),
                List.of(),
                List.of(item("stabilized_teslaite"), item("aether_quartz"), item("ionized_teslaite"), item("tesla_circuit")),
                118, 34,
                List.of("ionized_teslaite", "phase_stabilizer")
        );
    }

    /**
     * Three of the four preview ids (ionized_copper, ionized_rod, ionized_enzyme) are named only
     * here and on the Ionization Chamber page. item() builds them without checking that matching
     * items are registered.
     */
    private static NikolasJournalEntry ionizedTeslaite() {
        return e(
                "ionized_teslaite",
                "Ionized Teslaite",
                "Ionization bridge material",
                List.of(
                        "Ionized Teslaite is a confirmed Ionization Chamber output.",
                        "It is produced from 1 Stabilized Teslaite and 1 Aether Quartz.",
                        "It is then used as the bulk ingredient in later ionization recipes such as Ionized Copper, Ionized Rod, and Ionized Enzyme."
                ),
                List.of(),
                List.of(),
                List.of(item("ionized_teslaite"), item("ionized_copper"), item("ionized_rod"), item("ionized_enzyme")),
                168, 34,
                List.of("ionization_chamber")
        );
    }

    /**
     * Starts a second row at mapY 86, directly under stabilized_teslaite (both mapX 118). Its
     * links go across to aether_prism and up to ionized_teslaite.
     */
    private static NikolasJournalEntry aetherQuartz() {
        return e(
                "aether_quartz",
                "Aether Quartz",
                "Ionization support material",
                List.of(
                        "Aether Quartz is a confirmed material used in the Ionized Teslaite recipe.",
                        "It also appears in the Aether branch that supports machine progression.",
                        "Confirmed crafting uses Quartz and Phantom Membrane."
                ),
                List.of(),
                List.of(),
                List.of(item("aether_quartz"), item("ionized_teslaite")),
                118, 86,
                List.of("aether_prism", "ionized_teslaite")
        );
    }

    /**
     * Shares mapX 168 with ionized_teslaite one row lower, and both link to ionization_chamber, so
     * that page is reached from two entries. The 1.35x and 0.7x figures are fixed strings and do
     * not follow config changes.
     */
    private static NikolasJournalEntry aetherPrism() {
        return e(
                "aether_prism",
                "Aether Prism",
                "Ionization catalyst item",
                List.of(
                        "Aether Prism is the dedicated catalyst for the Ionization Chamber prism slot.",
                        "The prism slot accepts only Aether Prism.",
                        "When a prism-enabled recipe runs with one inserted, duration is reduced and FE per tick is modified by config multipliers.",
                        "Confirmed default config values are 1.35x prism speed and 0.7x prism FE multiplier."
                ),
                List.of(),
                List.of(),
                List.of(item("aether_prism"), item("ionization_chamber")),
                168, 86,
                List.of("ionization_chamber")
        );
    }

    /**
     * Its mapY 60 lies between the rows at 34 and 86. Its five preview ids repeat the four ionized
     * outputs after the chamber itself, and its single link is to phase_stabilizer.
     */
    private static NikolasJournalEntry ionizationChamber() {
        return e(
                "ionization_chamber",
                "Ionization Chamber",
                "4-slot standalone processing machine",
                List.of(
                        "The Ionization Chamber is a real standalone machine with four slots: Input, Bulk, Prism, and Output.",
                        "It stores FE internally and accepts energy input only.",
                        "The prism slot accepts only Aether Prism. The output slot rejects insertion.",
                        "If a valid recipe exists and enough FE is present, progress advances. Missing FE stalls the machine instead of fully resetting.",
                        "Confirmed examples include Ionized Teslaite, Ionized Copper, Ionized Rod, and Ionized Enzyme."
                ),
                List.of(),
                List.of(),
                List.of(item("ionization_chamber"), item("ionized_teslaite"), item("ionized_copper"), item("ionized_rod"), item("ionized_enzyme")),
                220, 60,
                List.of("phase_stabilizer")
        );
    }

    /**
     * This is the first page with diagrams. layerNames and layerGrids are paired by index, so
     * "Floor Layer" names the first grid and "Top Layer" the second, and the two lists are kept
     * the same length. The floor grid has 9 cells that are not '.', made of four F in the column,
     * four in the row, plus '#'. The top grid adds one S over the centre, giving the 10 blocks the
     * text cites. The preview list mixes namespaces: nether_star goes through mc() and the rest
     * through item().
     */
    private static NikolasJournalEntry phaseStabilizer() {
        return e(
                "phase_stabilizer",
                "Phase Stabilizer",
                "10-block FE multiblock with stored star fuel",
                List.of(
                        "The Phase Stabilizer is a real 10-block multiblock made entirely from Phase Stabilizer blocks.",
                        "The controller is the center floor block.",
                        "The floor is a 5-long plus shape on both horizontal axes, and there must be exactly one stabilizer directly above the controller.",
                        "Any block in the structure can forward FE insertion to the controller.",
                        "Nether Stars are converted into a stored fuel counter instead of sitting in the slot.",
                        "Confirmed default recipes produce Tesla Circuits and Resonance Pylons."
                ),
                List.of("Floor Layer", "Top Layer"),
                List.of(
                        new String[] {
                                "..F..",
                                "..F..",
                                "FF#FF",
                                "..F..",
                                "..F.."
                        },
                        new String[] {
                                ".....",
                                ".....",
                                "..S..",
                                ".....",
                                "....."
                        }
                ),
                List.of(item("phase_stabilizer"), mc("nether_star"), item("tesla_circuit"), item("resonance_pylon")),
                270, 60,
                List.of("tesla_circuit", "resonance_pylon")
        );
    }

    /**
     * Its single link is to resonance_pylon, which phase_stabilizer also links to. The recipe
     * counts in its text repeat those in stabilizedTeslaite, so a recipe change needs both strings
     * edited.
     */
    private static NikolasJournalEntry teslaCircuit() {
        return e(
                "tesla_circuit",
                "Tesla Circuit",
                "Advanced progression component",
                List.of(
                        "Tesla Circuit is a confirmed advanced component produced in the Phase Stabilizer.",
                        "The default confirmed recipe yields 2 Tesla Circuits from 5 Stabilized Teslaite, 32 Blackstone, and 2 stored Nether Stars.",
                        "It is then used in the Resonance Pylon recipe."
                ),
                List.of(),
                List.of(),
                List.of(item("tesla_circuit"), item("resonance_pylon")),
                322, 60,
                List.of("resonance_pylon")
        );
    }

    /**
     * Opens the row at mapY 148 with three links, more than any other entry, reaching
     * resonance_pylon, resonance_core_t1 and space_time_breach on the row below. Its preview names
     * the item resonance_core while the link uses the page id resonance_core_t1. Preview ids name
     * items and link ids name entries, so the two need not match.
     */
    private static NikolasJournalEntry resonanceFrame() {
        return e(
                "resonance_frame",
                "Resonance Frame",
                "Structure shell block",
                List.of(
                        "Resonance Frame is a major structure block used in large progression multiblocks.",
                        "It forms the borders of Resonance Arrays.",
                        "It is also used in the Space-Time Breach structure.",
                        "A confirmed Phase recipe also uses 1 Resonance Frame with 1 Tesla Circuit and 1 stored Nether Star to create 1 Resonance Pylon."
                ),
                List.of(),
                List.of(),
                List.of(item("resonance_frame"), item("resonance_pylon"), item("resonance_core")),
                24, 148,
                List.of("resonance_pylon", "resonance_core_t1", "space_time_breach")
        );
    }

    /**
     * Links only to resonance_core_t1. The 6-block column height quoted in its text cannot appear
     * in any grid here, because each grid is a single flat layer.
     */
    private static NikolasJournalEntry resonancePylon() {
        return e(
                "resonance_pylon",
                "Resonance Pylon",
                "Corner column block for arrays",
                List.of(
                        "Resonance Pylon is required at the four base corners of a Resonance Array.",
                        "Each corner pylon column must be exactly 6 blocks tall.",
                        "Too short or too tall invalidates the array.",
                        "Pylons are produced in the Phase Stabilizer from Tesla Circuit, Resonance Frame, and stored Nether Star fuel."
                ),
                List.of(),
                List.of(),
                List.of(item("resonance_pylon"), item("resonance_core")),
                74, 148,
                List.of("resonance_core_t1")
        );
    }

    /**
     * The page id ends in _t1, while the preview ids run from resonance_core to resonance_core_t5,
     * so one page covers five core items. The base grid is 7x7, with P at the four corners, five F
     * along each edge between them (20 frame cells) and '#' in the middle. The second grid keeps
     * only the four P cells of the "Corner Columns" layer.
     */
    private static NikolasJournalEntry resonanceCoreT1() {
        return e(
                "resonance_core_t1",
                "Resonance Core",
                "Array controller and generator authority",
                List.of(
                        "The Resonance Core validates a square Resonance Array built from Frames and Pylons.",
                        "The array must be symmetric on X and Z and must form an odd-sized square.",
                        "Tier 1 default max frame size is 7, while higher tiers raise the limit.",
                        "Valid corners must be Resonance Pylons and each corner pylon must be exactly 6 blocks tall.",
                        "When valid, the core stores interior XZ bounds in SavedData.",
                        "Tesla Generators must place their full 3x3 footprint inside those bounds."
                ),
                List.of("Tier 1 Base", "Corner Columns"),
                List.of(
                        new String[] {
                                "PFFFFFP",
                                "F.....F",
                                "F.....F",
                                "F..#..F",
                                "F.....F",
                                "F.....F",
                                "PFFFFFP"
                        },
                        new String[] {
                                "P.....P",
                                ".......",
                                ".......",
                                ".......",
                                ".......",
                                ".......",
                                "P.....P"
                        }
                ),
                List.of(item("resonance_core"), item("resonance_core_t2"), item("resonance_core_t3"), item("resonance_core_t4"), item("resonance_core_t5")),
                126, 148,
                List.of("tesla_generator_t1")
        );
    }

    /**
     * Uses three 3x3 layers named Bottom, Middle and Top. Their 26 F cells plus one G at the
     * centre of the middle grid make the 27 positions of a 3x3x3 cube. The preview ids cover
     * tesla_casing and generator tiers t1 to t4 under one page.
     */
    private static NikolasJournalEntry teslaGeneratorT1() {
        return e(
                "tesla_generator_t1",
                "Tesla Generator",
                "3x3x3 FE multiblock",
                List.of(
                        "Tesla Generators are true 3x3x3 multiblocks.",
                        "The center block must be the generator tier block and all other positions in the cube must be Tesla Casing.",
                        "The machine becomes active only if assembled, fully inside a Resonance Core zone in XZ, and currently allowed by that core.",
                        "It stores FE internally and exposes extract-only energy.",
                        "Overdrive multiplies output by 3x when a Resonance Drive Cell is inserted."
                ),
                List.of("Bottom", "Middle", "Top"),
                List.of(
                        new String[] {
                                "FFF",
                                "FFF",
                                "FFF"
                        },
                        new String[] {
                                "FFF",
                                "FGF",
                                "FFF"
                        },
                        new String[] {
                                "FFF",
                                "FFF",
                                "FFF"
                        }
                ),
                List.of(item("tesla_casing"), item("tesla_generator_t1"), item("tesla_generator_t2"), item("tesla_generator_t3"), item("tesla_generator_t4")),
                178, 148,
                List.of("resonance_drive_cell")
        );
    }

    /**
     * Ends its branch with an empty links list. It is reached from tesla_generator_t1 and from
     * everlasting_resonance_drive_cell. The 6000 ticks and 5 minutes in the text agree at
     * Minecraft's 20 ticks per second (6000 / 20 = 300 s).
     */
    private static NikolasJournalEntry resonanceDriveCell() {
        return e(
                "resonance_drive_cell",
                "Resonance Drive Cell",
                "Generator overdrive item",
                List.of(
                        "The Resonance Drive Cell is the Tesla Generator overdrive item.",
                        "It is stack size 1 and can be inserted through the generator or forwarded through Tesla Casing.",
                        "When inserted, overdrive starts immediately and lasts 6000 ticks, which is 5 minutes.",
                        "While overdriving, the generator outputs 3x FE per tick."
                ),
                List.of(),
                List.of(),
                List.of(item("resonance_drive_cell"), item("tesla_generator_t1")),
                230, 148,
                List.of()
        );
    }

    /**
     * Starts the lowest row at mapY 238. Like singularity_forge, it links straight to
     * space_time_breach, and no entry links to either of them.
     */
    private static NikolasJournalEntry resonanceInfuser() {
        return e(
                "resonance_infuser",
                "Resonance Infuser",
                "Breach controller block",
                List.of(
                        "The Resonance Infuser is the controller block used by the Space-Time Breach structure.",
                        "Shift-right-clicking a participating block shows a build guide.",
                        "Normal right-clicking opens the breach screen on the controller if one is found.",
                        "The center cross of the breach structure is made from Resonance Infusers."
                ),
                List.of(),
                List.of(),
                List.of(item("resonance_infuser"), item("singularity_forge"), item("resonance_frame")),
                24, 238,
                List.of("space_time_breach")
        );
    }

    /**
     * Placed at mapX 82, between the infuser (24) and the breach page (144) on the same row. It is
     * a text-only page with both diagram lists empty.
     */
    private static NikolasJournalEntry singularityForge() {
        return e(
                "singularity_forge",
                "Singularity Forge",
                "Breach inner-ring block",
                List.of(
                        "Singularity Forge is a structure block used inside the Space-Time Breach multiblock.",
                        "It participates in the exact 7x7 controller validation.",
                        "In the main pattern, it forms the inner ring around the Infuser cross."
                ),
                List.of(),
                List.of(),
                List.of(item("singularity_forge"), item("resonance_infuser")),
                82, 238,
                List.of("space_time_breach")
        );
    }

    /**
     * Without the explicit <String[]> type argument, List.of given one array would bind it to its
     * varargs parameter and yield a list of strings instead of a list holding the array. The 7x7
     * grid holds 16 F, 16 S and a five-cell '#' cross. Its corner cells are '.', so the shape is
     * not a full square.
     */
    private static NikolasJournalEntry spaceTimeBreach() {
        return e(
                "space_time_breach",
                "Space-Time Breach",
                "7x7 singularity processing machine",
                List.of(
                        "Space-Time Breach is a real machine in your code with Input, Bulk, and Output slots.",
                        "It stores FE internally and forwards access through participating structure blocks.",
                        "The confirmed controller is a Resonance Infuser at the center of an exact 7x7 structure.",
                        "The center cross is Infuser, the inner ring is Singularity Forge, and the outer shell positions are Resonance Frame.",
                        "Confirmed default recipes turn Resonance Lattice and Lattice Node into Resonant Matrix.",
                        "When enough FE is present, it can spawn a black hole above the controller."
                ),
                List.of("Main Layer"),
                List.<String[]>of(
                        new String[] {
                                "..FFF..",
                                ".FSSSF.",
                                "FSS#SSF",
                                "FS###SF",
                                "FSS#SSF",
                                ".FSSSF.",
                                "..FFF.."
                        }
                ),
                List.of(item("resonance_infuser"), item("singularity_forge"), item("resonance_lattice"), item("lattice_node"), item("resonant_matrix")),
                144, 238,
                List.of("singularity_stabilizer")
        );
    }

    /**
     * Sits at mapX 214 on the lowest row and is reached from space_time_breach. Like
     * singularity_core, it links only to white_hole.
     */
    private static NikolasJournalEntry singularityStabilizer() {
        return e(
                "singularity_stabilizer",
                "Singularity Stabilizer",
                "White Hole controller block",
                List.of(
                        "Singularity Stabilizer is the controller block for the White Hole structure.",
                        "It notifies nearby controllers on place, remove, and neighbor changes.",
                        "Its block entity validates the shell and drives the White Hole phenomenon."
                ),
                List.of(),
                List.of(),
                List.of(item("singularity_stabilizer"), item("singularity_core")),
                214, 238,
                List.of("white_hole")
        );
    }

    /**
     * A text-only page with two preview ids. Its mapX of 280 puts it between the stabilizer (214)
     * and white_hole (334) on the same row.
     */
    private static NikolasJournalEntry singularityCore() {
        return e(
                "singularity_core",
                "Singularity Core",
                "White Hole shell block",
                List.of(
                        "Singularity Core fills the non-center positions of White Hole shell layers.",
                        "White Hole validation requires cores around the stabilizer centers in all four layers.",
                        "Breaking or placing cores triggers controller revalidation."
                ),
                List.of(),
                List.of(),
                List.of(item("singularity_core"), item("singularity_stabilizer")),
                280, 238,
                List.of("white_hole")
        );
    }

    /**
     * The four grids differ in size: layers 0 and 3 are 5x5 and layers 1 and 2 are 3x3, so any
     * reader of layerGrids cannot assume one width per entry. Each grid has a single '#' in its
     * middle, giving four centre cells, and the F cells total 24 + 8 + 8 + 24 = 64.
     */
    private static NikolasJournalEntry whiteHole() {
        return e(
                "white_hole",
                "White Hole",
                "4-layer singularity shell",
                List.of(
                        "White Hole validation is exact in your code.",
                        "The controller is the bottom-center Singularity Stabilizer.",
                        "Layer 0 is a 5x5 square with center stabilizer and all other positions Singularity Core.",
                        "Layers 1 and 2 are 3x3 squares with center stabilizer and surrounding Singularity Core.",
                        "Layer 3 is another 5x5 square with center stabilizer and surrounding Singularity Core.",
                        "When valid, the controller spawns a White Hole entity above the structure."
                ),
                List.of("Layer 0", "Layer 1", "Layer 2", "Layer 3"),
                List.of(
                        new String[] {
                                "FFFFF",
                                "FFFFF",
                                "FF#FF",
                                "FFFFF",
                                "FFFFF"
                        },
                        new String[] {
                                "FFF",
                                "F#F",
                                "FFF"
                        },
                        new String[] {
                                "FFF",
                                "F#F",
                                "FFF"
                        },
                        new String[] {
                                "FFFFF",
                                "FFFFF",
                                "FF#FF",
                                "FFFFF",
                                "FFFFF"
                        }
                ),
                List.of(item("singularity_stabilizer"), item("singularity_core")),
                334, 238,
                List.of("quasar_caller")
        );
    }

    /**
     * Listed last in entries() although it is declared before everlastingResonanceDriveCell. Its
     * empty links list makes it an end point, reached from white_hole and
     * everlasting_resonance_drive_cell. It shares mapX 334 with both of them, sitting at y 148
     * between 104 and 238.
     */
    private static NikolasJournalEntry quasarCaller() {
        return e(
                "quasar_caller",
                "Quasar Caller",
                "Endgame convergence machine",
                List.of(
                        "The Quasar Caller is a real machine with a 101-slot internal container.",
                        "Slots 0 through 99 are inputs, and slot 100 is the preview/output slot.",
                        "It becomes active only when at least 4 active White Hole controllers are found nearby.",
                        "The current search range is 30 blocks.",
                        "When active, it spawns a Quasar entity above the block.",
                        "Its recipes use counted ingredients across the full input inventory."
                ),
                List.of(),
                List.of(),
                List.of(item("quasar_caller"), item("singularity_stabilizer"), item("singularity_core")),
                334, 148,
                List.of()
        );
    }

    /**
     * Placed at 334, 104, above quasar_caller on the same x. Its two links point to quasar_caller
     * and resonance_drive_cell. The multiplier wording in its text is a fixed string and does not
     * read the config it mentions.
     */
    private static NikolasJournalEntry everlastingResonanceDriveCell() {
        return e(
                "everlasting_resonance_drive_cell",
                "Everlasting Drive Cell",
                "Permanent generator overdrive core",
                List.of(
                        "The Everlasting Resonance Drive Cell is a permanent generator 10x booster.",
                        "Unlike a normal Resonance Drive Cell, it does not burn down over time while inserted.",
                        "Its output bonus is configurable and defaults to a much higher multiplier than the standard drive cell.",
                        "When inserted into a Tesla Generator, the machine enters Everlasting mode instead of timed Overdrive."
                ),
                List.of(),
                List.of(),
                List.of(
                        item("everlasting_resonance_drive_cell")
                ),
                334, 104,
                List.of("quasar_caller", "resonance_drive_cell")
        );
    }

    /**
     * Passes its ten arguments to the record constructor in the same order, without copying or
     * checking them. Arguments of the same type can be swapped without a compile error, for
     * example mapX and mapY, or layerNames and links, so callers keep the positional order.
     */
    private static NikolasJournalEntry e(
            String id,
            String title,
            String subtitle,
            List<String> paragraphs,
            List<String> layerNames,
            List<String[]> layerGrids,
            List<ResourceLocation> previewItems,
            int mapX,
            int mapY,
            List<String> links
    ) {
        return new NikolasJournalEntry(id, title, subtitle, paragraphs, layerNames, layerGrids, previewItems, mapX, mapY, links);
    }

    /**
     * Mod items resolve under the skyfalltesla namespace. The path must be a valid resource path
     * (lowercase letters, digits, '_', '-', '.', '/'), otherwise the ResourceLocation constructor
     * throws and the whole entries() call fails.
     */
    private static ResourceLocation item(String id) {
        return new ResourceLocation("skyfalltesla", id);
    }

    /**
     * Builds an id in the vanilla minecraft namespace under the same path rules as item(). In this
     * class it is used only for nether_star in the Phase Stabilizer preview list.
     */
    private static ResourceLocation mc(String id) {
        return new ResourceLocation("minecraft", id);
    }
}
