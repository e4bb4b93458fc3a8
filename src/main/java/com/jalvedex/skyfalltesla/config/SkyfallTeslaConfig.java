/*
 * Declares the mod's single Forge config spec and the typed handles used to read it. A static
 * initializer runs the builder once through the Common constructor, by way of its Server subclass.
 * That constructor defines every entry inside nested push/pop sections. The initializer keeps both
 * the resulting object and the built spec. COMMON and SERVER point at that same object, and
 * COMMON_SPEC and SERVER_SPEC at that same spec, so reading through either name gives identical
 * values. Each field is a ForgeConfigSpec value handle whose get() returns the currently loaded
 * setting.
 */
package com.jalvedex.skyfalltesla.config;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class SkyfallTeslaConfig {
    /**
     * Assigned in the static block, after SERVER_SPEC, as that same spec object rather than a
     * second build.
     */
    public static final ForgeConfigSpec COMMON_SPEC;
    /**
     * Typed as Common but holds the Server instance built below, so its fields are the very
     * handles SERVER exposes.
     */
    public static final Common COMMON;

    /**
     * Deprecated alias of COMMON/COMMON_SPEC.
     */
    @Deprecated
    public static final ForgeConfigSpec SERVER_SPEC;
    @Deprecated
    public static final Server SERVER;

    static {
        // configure calls Server::new with a fresh builder, letting the constructor define all
        // entries, then builds the spec and returns the pair of config object and spec. The
        // private Server constructor is reachable here because it is nested in this class.
        Pair<Server, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(Server::new);
        SERVER = pair.getLeft();
        SERVER_SPEC = pair.getRight();

        // COMMON is taken from SERVER instead of being built separately. Both names therefore
        // share one set of handles backed by one spec, whereas a second configure call would
        // produce an independent config with its own values.
        COMMON = SERVER;
        COMMON_SPEC = SERVER_SPEC;
    }

    /**
     * Prevents instantiation; the class only carries static config state.
     */
    private SkyfallTeslaConfig() {
    }

    /**
     * Holds one handle per setting. Every public final field must be assigned exactly once in the
     * constructor, so adding a field means adding its define call there too. Field order here does
     * not matter, but the position of each define call between push and pop decides which config
     * section its key lands in.
     */
    public static class Common {
        // Generator tuning
        public final ForgeConfigSpec.DoubleValue globalGeneratorOutputMultiplier;
        /**
         * Tier base output in FE per tick, with defaults rising 12,000, 35,000, 90,000 and 180,000
         * for tiers 1 to 4, bounded by zero and Long.MAX_VALUE.
         */
        public final ForgeConfigSpec.LongValue genT1BaseFEt;
        public final ForgeConfigSpec.LongValue genT2BaseFEt;
        public final ForgeConfigSpec.LongValue genT3BaseFEt;
        public final ForgeConfigSpec.LongValue genT4BaseFEt;
        /**
         * Per-tier output multipliers, each ranging 0.0 to 1000.0 with default 1.0; zero is an
         * accepted value.
         */
        public final ForgeConfigSpec.DoubleValue genT1Multiplier;
        public final ForgeConfigSpec.DoubleValue genT2Multiplier;
        public final ForgeConfigSpec.DoubleValue genT3Multiplier;
        public final ForgeConfigSpec.DoubleValue genT4Multiplier;
        /**
         * Per-tier internal FE buffer sizes, with defaults from 50 million for tier 1 up to 1
         * billion for tier 4.
         */
        public final ForgeConfigSpec.LongValue genT1Buffer;
        public final ForgeConfigSpec.LongValue genT2Buffer;
        public final ForgeConfigSpec.LongValue genT3Buffer;
        public final ForgeConfigSpec.LongValue genT4Buffer;

        // Zone limits
        public final ForgeConfigSpec.IntValue coreT1MaxGenerators;
        /**
         * Generator caps per core tier default to 1, 2, 4, 6 and 8. Cores have five tiers here
         * while generators have four.
         */
        public final ForgeConfigSpec.IntValue coreT2MaxGenerators;
        public final ForgeConfigSpec.IntValue coreT3MaxGenerators;
        public final ForgeConfigSpec.IntValue coreT4MaxGenerators;
        public final ForgeConfigSpec.IntValue coreT5MaxGenerators;
        /**
         * Frame sizes are bounded to 7 through 25. Defaults grow by 4 per tier from 7 to 25, so
         * the tier 5 default sits exactly on the upper bound.
         */
        public final ForgeConfigSpec.IntValue coreT1MaxFrameSize;
        public final ForgeConfigSpec.IntValue coreT2MaxFrameSize;
        public final ForgeConfigSpec.IntValue coreT3MaxFrameSize;
        public final ForgeConfigSpec.IntValue coreT4MaxFrameSize;
        public final ForgeConfigSpec.IntValue coreT5MaxFrameSize;
        public final ForgeConfigSpec.BooleanValue verticalUnlimitedZone;

        // Visual/performance
        public final ForgeConfigSpec.IntValue particleIntensity;
        public final ForgeConfigSpec.BooleanValue enableSound;

        // White Hole / Quasar
        public final ForgeConfigSpec.BooleanValue whiteHoleEnabled;
        public final ForgeConfigSpec.BooleanValue whiteHoleEnableParticles;
        public final ForgeConfigSpec.BooleanValue whiteHoleEnableBeam;
        public final ForgeConfigSpec.BooleanValue whiteHoleEnableSounds;
        /**
         * Interval settings accept 1 to 40 ticks, where 1 means every server tick.
         */
        public final ForgeConfigSpec.IntValue whiteHoleParticleInterval;
        public final ForgeConfigSpec.IntValue whiteHoleRenderQuality;

        public final ForgeConfigSpec.BooleanValue quasarEnabled;
        public final ForgeConfigSpec.BooleanValue quasarEnableParticles;
        public final ForgeConfigSpec.BooleanValue quasarEnableLinkParticles;
        public final ForgeConfigSpec.BooleanValue quasarEnableSounds;
        public final ForgeConfigSpec.IntValue quasarParticleInterval;
        public final ForgeConfigSpec.IntValue quasarLinkParticleInterval;
        public final ForgeConfigSpec.IntValue quasarRenderQuality;
        public final ForgeConfigSpec.DoubleValue quasarHeightOffset;

    // Space Time Breach machine
    public final ForgeConfigSpec.LongValue spaceTimeBreachMaxEnergy;
    /**
     * The breach, ionization and phase stabilizer sections each pair an FE/t multiplier that may
     * be 0.0 with a time multiplier whose floor is 0.001. A duration multiplier therefore can
     * never be set to zero.
     */
    public final ForgeConfigSpec.DoubleValue spaceTimeBreachGlobalFeMultiplier;
    public final ForgeConfigSpec.DoubleValue spaceTimeBreachGlobalTimeMultiplier;
    // Space Time Breach (Black Hole)
    public final ForgeConfigSpec.BooleanValue spaceTimeBreachEnableBlackHole;
    /**
     * Pull radius and kill radius are in blocks. With the defaults 10.0 and 1.15, entities within
     * 10 blocks are pulled and those within 1.15 blocks die, per the entry comments.
     */
    public final ForgeConfigSpec.DoubleValue spaceTimeBreachPullRadius;
    public final ForgeConfigSpec.DoubleValue spaceTimeBreachPullStrength;
    public final ForgeConfigSpec.DoubleValue spaceTimeBreachKillRadius;
    public final ForgeConfigSpec.DoubleValue spaceTimeBreachBlackHoleHeight;

    // Resonance Drive Cells
    public final ForgeConfigSpec.IntValue driveCellDurationTicks;
    /**
     * Both drive cell multipliers have a floor of 1.0, so neither can be configured to a value
     * below 1.
     */
    public final ForgeConfigSpec.DoubleValue driveCellOutputMultiplier;
    public final ForgeConfigSpec.BooleanValue everlastingDriveCellEnabled;
    public final ForgeConfigSpec.DoubleValue everlastingDriveCellOutputMultiplier;

    // Ionization Chamber machine
    public final ForgeConfigSpec.LongValue ionizationMaxEnergy;

    public final ForgeConfigSpec.DoubleValue ionizationGlobalFeMultiplier;
    public final ForgeConfigSpec.DoubleValue ionizationGlobalTimeMultiplier;
    /**
     * The speed multiplier's floor is 0.01 rather than 0, which keeps the divisor described in its
     * comment positive. At the default 1.35, a 270-tick recipe divided by it becomes 200 ticks.
     */
    public final ForgeConfigSpec.DoubleValue ionizationPrismSpeedMultiplier;
    public final ForgeConfigSpec.DoubleValue ionizationPrismFeMultiplier;

    // Phase Stabilizer machine
    public final ForgeConfigSpec.LongValue phaseStabilizerMaxEnergy;
    public final ForgeConfigSpec.DoubleValue phaseStabilizerGlobalFeMultiplier;
    public final ForgeConfigSpec.DoubleValue phaseStabilizerGlobalTimeMultiplier;
    /**
     * The fuel cost multiplier may be 0.0, unlike the time multipliers, whose floor is above zero.
     */
    public final ForgeConfigSpec.DoubleValue phaseStabilizerFuelCostMultiplier;

        /**
         * Each push opens a nested section and each pop closes the most recent one. Pushes and
         * pops must balance, because one builder stack is shared by every section defined here and
         * an unbalanced pop shifts the path of every later key.
         */
        Common(ForgeConfigSpec.Builder b) {
            // Keys opened here resolve to paths such as generator.globalGeneratorOutputMultiplier
            // and generator.tier_base_fe_per_tick.t1BaseFEt.
            b.push("generator");
            globalGeneratorOutputMultiplier = b
                    .comment("Global multiplier applied to all generator output (FE/t).")
                    .defineInRange("globalGeneratorOutputMultiplier", 1.0D, 0.0D, 1000.0D);

            b.push("tier_base_fe_per_tick");
            genT1BaseFEt = b.defineInRange("t1BaseFEt", 12_000L, 0L, Long.MAX_VALUE);
            genT2BaseFEt = b.defineInRange("t2BaseFEt", 35_000L, 0L, Long.MAX_VALUE);
            genT3BaseFEt = b.defineInRange("t3BaseFEt", 90_000L, 0L, Long.MAX_VALUE);
            genT4BaseFEt = b.defineInRange("t4BaseFEt", 180_000L, 0L, Long.MAX_VALUE);
            b.pop();

            b.push("tier_output_multiplier");
            genT1Multiplier = b.defineInRange("t1Multiplier", 1.0D, 0.0D, 1000.0D);
            genT2Multiplier = b.defineInRange("t2Multiplier", 1.0D, 0.0D, 1000.0D);
            genT3Multiplier = b.defineInRange("t3Multiplier", 1.0D, 0.0D, 1000.0D);
            genT4Multiplier = b.defineInRange("t4Multiplier", 1.0D, 0.0D, 1000.0D);
            b.pop();

            b.push("tier_internal_buffer");
            genT1Buffer = b.defineInRange("t1Buffer", 50_000_000L, 0L, Long.MAX_VALUE);
            genT2Buffer = b.defineInRange("t2Buffer", 200_000_000L, 0L, Long.MAX_VALUE);
            genT3Buffer = b.defineInRange("t3Buffer", 500_000_000L, 0L, Long.MAX_VALUE);
            genT4Buffer = b.defineInRange("t4Buffer", 1_000_000_000L, 0L, Long.MAX_VALUE);
            b.pop();

            // drive_cells is pushed while generator is still open, so its keys live under
            // generator.drive_cells rather than at the top level.
            b.push("drive_cells");
            driveCellDurationTicks = b
                    .comment("Duration in ticks for a normal Resonance Drive Cell. 6000 ticks = 5 minutes.")
                    .defineInRange("driveCellDurationTicks", 6000, 1, Integer.MAX_VALUE);
            driveCellOutputMultiplier = b
                    .comment("Output multiplier while a normal Resonance Drive Cell is active.")
                    .defineInRange("driveCellOutputMultiplier", 3.0D, 1.0D, 1000.0D);
            everlastingDriveCellEnabled = b
                    .comment("If false, Everlasting Resonance Drive Cells provide no bonus and cannot activate.")
                    .define("everlastingDriveCellEnabled", true);
            everlastingDriveCellOutputMultiplier = b
                    .comment("Output multiplier while an Everlasting Resonance Drive Cell is inserted.")
                    .defineInRange("everlastingDriveCellOutputMultiplier", 10.0D, 1.0D, 1000.0D);
            b.pop();
            // The previous pop closes drive_cells and this one closes generator. Dropping either
            // would nest core and every later section inside generator.
            b.pop();

            // core holds two subsections, with verticalUnlimitedZone defined directly under core
            // after both are popped.
            b.push("core");
            b.push("max_generators_per_tier");
            coreT1MaxGenerators = b.defineInRange("t1MaxGenerators", 1, 0, 1000);
            coreT2MaxGenerators = b.defineInRange("t2MaxGenerators", 2, 0, 1000);
            coreT3MaxGenerators = b.defineInRange("t3MaxGenerators", 4, 0, 1000);
            coreT4MaxGenerators = b.defineInRange("t4MaxGenerators", 6, 0, 1000);
            coreT5MaxGenerators = b.defineInRange("t5MaxGenerators", 8, 0, 1000);
            b.pop();
            b.push("max_frame_size_per_tier");
            coreT1MaxFrameSize = b.defineInRange("t1MaxFrameSize", 7, 7, 25);
            coreT2MaxFrameSize = b.defineInRange("t2MaxFrameSize", 11, 7, 25);
            coreT3MaxFrameSize = b.defineInRange("t3MaxFrameSize", 15, 7, 25);
            coreT4MaxFrameSize = b.defineInRange("t4MaxFrameSize", 19, 7, 25);
            coreT5MaxFrameSize = b.defineInRange("t5MaxFrameSize", 25, 7, 25);
            b.pop();
            verticalUnlimitedZone = b
                    .comment("If true: zone is unlimited vertically (Y unbounded). If false: future versions may clamp Y.")
                    .define("verticalUnlimitedZone", true);
            b.pop();

            b.push("visual");
            particleIntensity = b
                    .comment("0=off, 1=low, 2=medium, 3=high")
                    .defineInRange("particleIntensity", 2, 0, 3);
            enableSound = b
                    .comment("Enable/disable all Skyfall: Tesla sounds (core crackle, generator hum, etc.)")
                    .define("enableSound", true);
            b.pop();

            // white_hole and quasar reuse key names such as enabled, particleInterval and
            // renderQuality. They stay distinct only because each sits under its own section path.
            b.push("white_hole");
            whiteHoleEnabled = b
                    .comment("Enable the White Hole visual entity and ambient effects.")
                    .define("enabled", true);
            whiteHoleEnableParticles = b
                    .comment("Enable White Hole ambient particles.")
                    .define("enableParticles", true);
            whiteHoleEnableBeam = b
                    .comment("Enable the White Hole downward beam particles.")
                    .define("enableBeam", true);
            whiteHoleEnableSounds = b
                    .comment("Enable White Hole ambient sounds.")
                    .define("enableSounds", true);
            whiteHoleParticleInterval = b
                    .comment("Server tick interval for White Hole ambient FX. Higher = better performance.")
                    .defineInRange("particleInterval", 1, 1, 40);
            whiteHoleRenderQuality = b
                    .comment("White Hole render quality: 0=low, 1=medium, 2=high")
                    .defineInRange("renderQuality", 1, 0, 2);
            b.pop();

            b.push("quasar");
            quasarEnabled = b
                    .comment("Enable the Quasar visual entity and ambient effects.")
                    .define("enabled", true);
            quasarEnableParticles = b
                    .comment("Enable Quasar ambient particles.")
                    .define("enableParticles", true);
            quasarEnableLinkParticles = b
                    .comment("Enable link particles from White Holes to the Quasar Caller.")
                    .define("enableLinkParticles", true);
            quasarEnableSounds = b
                    .comment("Enable Quasar ambient sounds.")
                    .define("enableSounds", true);
            quasarParticleInterval = b
                    .comment("Server tick interval for Quasar ambient FX. Higher = better performance.")
                    .defineInRange("particleInterval", 1, 1, 40);
            quasarLinkParticleInterval = b
                    .comment("Server tick interval for Quasar link FX. Higher = better performance.")
                    .defineInRange("linkParticleInterval", 2, 1, 40);
            quasarRenderQuality = b
                    .comment("Quasar render quality: 0=low, 1=medium, 2=high")
                    .defineInRange("renderQuality", 1, 0, 2);
            quasarHeightOffset = b
                    .comment("Additional height offset for the Quasar above the Quasar Caller.")
                    .defineInRange("heightOffset", 15.0D, 0.0D, 256.0D);
            b.pop();

            // Each machine section defines its own maxEnergy as a long. The defaults are 2 million
            // FE for the ionization chamber, 10 million for the phase stabilizer and 25 million
            // for the breach.
            b.push("ionization_chamber");
            ionizationMaxEnergy = b
                    .comment("Ionization Chamber internal FE buffer.")
                    .defineInRange("maxEnergy", 2_000_000L, 0L, Long.MAX_VALUE);

            ionizationGlobalFeMultiplier = b
                    .comment("Global multiplier applied to ALL ionization recipe FE/t costs.")
                    .defineInRange("globalFeMultiplier", 1.0D, 0.0D, 1000.0D);
            // The 0.001 floor keeps the duration multiplier positive. At the 1000.0 ceiling, a
            // 100-tick recipe multiplied as described would take 100,000 ticks.
            ionizationGlobalTimeMultiplier = b
                    .comment("Global multiplier applied to ALL ionization recipe durations (ticks). Lower = faster.")
                    .defineInRange("globalTimeMultiplier", 1.0D, 0.001D, 1000.0D);

            ionizationPrismSpeedMultiplier = b
                    .comment("When an Aether Prism is present, recipe ticks are divided by this value.")
                    .defineInRange("prismSpeedMultiplier", 1.35D, 0.01D, 1000.0D);
            ionizationPrismFeMultiplier = b
                    .comment("When an Aether Prism is present, recipe FE/t is multiplied by this value.")
                    .defineInRange("prismFeMultiplier", 0.70D, 0.0D, 1000.0D);
            b.pop();



            b.push("phase_stabilizer");
            phaseStabilizerMaxEnergy = b
                    .comment("Phase Stabilizer internal FE buffer.")
                    .defineInRange("maxEnergy", 10_000_000L, 0L, Long.MAX_VALUE);

            phaseStabilizerGlobalFeMultiplier = b
                    .comment("Global multiplier applied to ALL phase stabilizing recipe FE/t costs.")
                    .defineInRange("globalFeMultiplier", 1.0D, 0.0D, 1000.0D);
            phaseStabilizerGlobalTimeMultiplier = b
                    .comment("Global multiplier applied to ALL phase stabilizing recipe durations (ticks). Lower = faster.")
                    .defineInRange("globalTimeMultiplier", 1.0D, 0.001D, 1000.0D);

            phaseStabilizerFuelCostMultiplier = b
                    .comment("Multiplier applied to recipe fuel_stars requirement (stored nether stars).")
                    .defineInRange("fuelCostMultiplier", 1.0D, 0.0D, 1000.0D);
            b.pop();



            // One section holds the breach buffer and multipliers first, then the black-hole
            // settings.
            b.push("space_time_breach");
            spaceTimeBreachMaxEnergy = b
                    .comment("Space Time Breach internal FE buffer.")
                    .defineInRange("maxEnergy", 25_000_000L, 0L, Long.MAX_VALUE);

            spaceTimeBreachGlobalFeMultiplier = b
                    .comment("Global multiplier applied to ALL space time breach recipe FE/t costs.")
                    .defineInRange("globalFeMultiplier", 1.0D, 0.0D, 1000.0D);
            spaceTimeBreachGlobalTimeMultiplier = b
                    .comment("Global multiplier applied to ALL space time breach recipe durations (ticks). Lower = faster.")
                    .defineInRange("globalTimeMultiplier", 1.0D, 0.001D, 1000.0D);


            spaceTimeBreachEnableBlackHole = b
                    .comment("If true: while processing, a singularity spawns above and pulls/kills nearby living entities.")
                    .define("enableBlackHole", true);
            spaceTimeBreachPullRadius = b
                    .comment("Radius (blocks) around the singularity that entities are pulled from.")
                    .defineInRange("pullRadius", 10.0D, 0.0D, 256.0D);
            spaceTimeBreachPullStrength = b
                    .comment("Base pull acceleration added per tick (scaled by distance/progress).")
                    .defineInRange("pullStrength", 0.08D, 0.0D, 5.0D);
            // The floor of 0.1 means the kill radius cannot be set to zero through this entry.
            spaceTimeBreachKillRadius = b
                    .comment("If an entity gets within this distance of the singularity, it dies.")
                    .defineInRange("killRadius", 1.15D, 0.1D, 64.0D);
            // This is the only entry in the spec with a negative lower bound, down to -64.0, so
            // the offset can place the singularity below the controller.
            spaceTimeBreachBlackHoleHeight = b
                    .comment("Additional height offset above the controller where the singularity exists.")
                    .defineInRange("blackHoleHeight", 0.85D, -64.0D, 256.0D);
            b.pop();

        }
    }

    /**
     * Deprecated alias of Common.
     */
    @Deprecated
    public static final class Server extends Common {
        /**
         * Private, so only code inside SkyfallTeslaConfig can create a Server. It adds no entries
         * of its own and simply passes the builder to Common.
         */
        private Server(ForgeConfigSpec.Builder b) {
            super(b);
        }
    }
}
