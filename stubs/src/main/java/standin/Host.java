// Stand-in for the host's part of running a mod (Forge's loader, the game's world, player and client, JEI's plugin call): plain, written from what the mod needs.
package standin;

import java.io.IOException;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.library.Recording;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads the mod once per JVM as Forge does, then gives a world (server level, its client view), a
 * player who places and uses blocks and items, a client that opens and draws screens, and JEI.
 */
public final class Host {
    /** Forge fires registry events blocks first, then items, then the rest. */
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(
            Registries.f_256747_, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.f_279569_,
            Registries.ENTITY_TYPE, Registries.MENU, Registries.PARTICLE_TYPE, Registries.RECIPE_SERIALIZER,
            Registries.RECIPE_TYPE, Registries.SOUND_EVENT);

    private static Host loaded;

    public final String modId;
    public final Object mod;
    public final List<Class<?>> modClasses;
    public final RecipeManager recipes = new RecipeManager();
    public final Minecraft client = Minecraft.m_91087_();
    public ServerLevel level;
    public ClientLevel clientLevel;
    public ServerPlayer player;
    public LocalPlayer clientPlayer;
    private int particlesSeen;
    private final Random random = new Random(0);

    /** The loaded mod, loading it on first call, with the config read from the working folder. */
    public static synchronized Host get() {
        if (loaded == null) loaded = new Host(Path.of(""));
        return loaded;
    }

    private Host(Path gameDir) {
        try {
            Items.AIR.m_5456_(); // vanilla items are registered before any mod's
            URL toml = Host.class.getClassLoader().getResource("META-INF/mods.toml");
            Config mods = new TomlParser().parse(toml);
            modId = ((List<Config>) mods.get("mods")).get(0).get("modId");
            modClasses = classesBeside(toml);
            Class<?> modClass = annotated(Mod.class).stream()
                    .filter(c -> c.getAnnotation(Mod.class).value().equals(modId)).findFirst().orElseThrow();
            mod = modClass.getConstructor().newInstance();
            IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
            for (Class<?> c : annotated(Mod.EventBusSubscriber.class)) {
                Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (s.modid().equals(modId) && s.bus() == Mod.EventBusSubscriber.Bus.MOD) bus.register(c);
            }
            for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) bus.post(new RegisterEvent(key));
            loadConfigs(gameDir);
            bus.post(new FMLClientSetupEvent());
            bus.post(new EntityRenderersEvent.RegisterRenderers());
            bus.post(new RegisterParticleProvidersEvent());
            loadRecipes();
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("mod loading failed", e);
        }
        AbstractContainerScreen.serverClicks = this::serverClick;
        NetworkHooks.clientScreenOpener = (menu, title) ->
                client.setScreen(MenuScreens.create(menu.getType(), menu, clientPlayer.getInventory(), title));
        newWorld();
    }

    /** Reads config/<modid>-<type>.toml under gameDir into each registered spec; defaults where a file is absent. */
    public void loadConfigs(Path gameDir) throws IOException {
        for (ModConfig c : ModLoadingContext.get().getConfigs()) {
            Path file = gameDir.resolve("config").resolve(modId + "-" + c.getType().name().toLowerCase() + ".toml");
            Config config = null;
            if (Files.exists(file)) try (Reader r = Files.newBufferedReader(file)) { config = new TomlParser().parse(r); }
            c.getSpec().setConfig(config);
        }
    }

    /** Every data/<namespace>/recipes/*.json on the classpath whose type names a registered serializer. */
    private void loadRecipes() throws IOException {
        for (Path data : folders("data")) {
            try (Stream<Path> files = Files.walk(data)) {
                for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".json"))::iterator) {
                    Path rel = data.relativize(f);
                    if (rel.getNameCount() < 3 || !rel.getName(1).toString().equals("recipes")) continue;
                    JsonObject json = JsonParser.parseString(Files.readString(f)).getAsJsonObject();
                    RecipeSerializer<?> serializer = json.has("type")
                            ? BuiltInRegistries.RECIPE_SERIALIZER.m_7745_(new ResourceLocation(json.get("type").getAsString())) : null;
                    if (serializer == null) continue;
                    String path = rel.subpath(2, rel.getNameCount()).toString().replace('\\', '/');
                    recipes.add(serializer.m_6729_(new ResourceLocation(rel.getName(0).toString(), path.substring(0, path.length() - 5)), json));
                }
            }
        }
    }

    /** A new, empty world with a player in it, seen by the client. */
    public void newWorld() {
        level = new ServerLevel();
        level.recipeManager = recipes;
        clientLevel = new ClientLevel(level);
        player = new ServerPlayer(level);
        player.m_6034_(0.5, 1, 0.5);
        level.m_7967_(player);
        clientPlayer = new LocalPlayer(clientLevel);
        client.f_91073_ = clientLevel;
        client.f_91074_ = clientPlayer;
        client.setScreen(null);
        client.particleEngine.particles.clear();
        particlesSeen = 0;
    }

    /** Places a block as a player would: the level's callbacks run. */
    public void place(BlockPos pos, Block block) {
        level.m_7731_(pos, block.m_49966_(), 3);
    }

    /** Breaks the block at pos. */
    public void breakBlock(BlockPos pos) {
        level.m_46961_(pos, false);
    }

    /** The player stands beside the block and uses it (shift held or not) with an empty hand. */
    public InteractionResult use(BlockPos pos, boolean shift) {
        player.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5);
        player.setShiftKeyDown(shift);
        BlockState state = level.m_8055_(pos);
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5), Direction.UP, pos, false);
        return state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }

    /** The player uses the item in the main hand. */
    public void useItem(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        stack.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
    }

    /** The player clicks a slot of the open screen (button 0 left, 1 right, shift held or not); the click runs on the server's menu. */
    public void click(int slotId, int button, boolean shift) {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) client.screen;
        Slot slot = screen.getMenu().f_38839_.get(slotId);
        Screen.shiftDown = shift;
        try {
            if (!screen.m_6375_(screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8, button))
                throw new IllegalStateException("slot " + slotId + " is not under the mouse");
        } finally {
            Screen.shiftDown = false;
        }
    }

    private void serverClick(int slotId, int button, boolean shift) {
        player.containerMenu.clicked(slotId, button, shift, player);
        syncInventory();
    }

    /** The server sends the player's inventory to the client player. */
    private void syncInventory() {
        for (int i = 0; i < player.getInventory().f_35974_.size(); i++)
            clientPlayer.getInventory().f_35974_.set(i, player.getInventory().f_35974_.get(i).m_41777_());
    }

    /** One game tick: the world, the open menu's data sent to the client, particles sent to the client. */
    public void tick() {
        level.tick();
        syncInventory();
        if (player.containerMenu != null && clientPlayer.containerMenu != null) {
            player.containerMenu.m_38946_();
            player.containerMenu.syncDataTo(clientPlayer.containerMenu);
        }
        List<Level.ParticleSent> sent = level.particles;
        for (; particlesSeen < sent.size(); particlesSeen++) {
            Level.ParticleSent p = sent.get(particlesSeen);
            if (p.to() != null && p.to() != player) continue;
            if (p.count() == 0) {
                client.particleEngine.createParticle(p.type().getType(), p.type(), p.x(), p.y(), p.z(),
                        p.dx() * p.speed(), p.dy() * p.speed(), p.dz() * p.speed());
            } else for (int i = 0; i < p.count(); i++) {
                client.particleEngine.createParticle(p.type().getType(), p.type(),
                        p.x() + random.nextGaussian() * p.dx(), p.y() + random.nextGaussian() * p.dy(), p.z() + random.nextGaussian() * p.dz(),
                        random.nextGaussian() * p.speed(), random.nextGaussian() * p.speed(), random.nextGaussian() * p.speed());
            }
        }
        client.particleEngine.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** Draws the open screen into a new recording GuiGraphics. */
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics g = new GuiGraphics();
        client.screen.m_88315_(g, mouseX, mouseY, 0);
        return g;
    }

    public Screen screen() { return client.screen; }

    /** JEI: calls every @JeiPlugin's register methods with registrations that keep what they are given. */
    public Recording.Registrations jei() throws ReflectiveOperationException {
        Recording.Registrations r = new Recording.Registrations();
        for (Class<?> c : annotated(JeiPlugin.class)) {
            IModPlugin plugin = (IModPlugin) c.getConstructor().newInstance();
            plugin.registerCategories(r);
            plugin.registerRecipes(r);
            plugin.registerRecipeCatalysts(r);
        }
        return r;
    }

    public List<Class<?>> annotated(Class<? extends Annotation> annotation) {
        return modClasses.stream().filter(c -> c.isAnnotationPresent(annotation)).toList();
    }

    /** The classes in the classpath root that holds the mod's mods.toml. */
    private static List<Class<?>> classesBeside(URL toml) throws IOException, ClassNotFoundException {
        Path root = path(toml).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(f).toString().replace('\\', '/').replace('/', '.');
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, Host.class.getClassLoader()));
            }
        }
        return Collections.unmodifiableList(classes);
    }

    /** Each classpath root's copy of a resource folder. */
    private static List<Path> folders(String name) throws IOException {
        List<Path> out = new ArrayList<>();
        for (URL url : Collections.list(Host.class.getClassLoader().getResources(name))) out.add(path(url));
        return out;
    }

    private static Path path(URL url) throws IOException {
        try {
            URI uri = url.toURI();
            if (!uri.getScheme().equals("jar")) return Path.of(uri);
            try {
                return FileSystems.getFileSystem(uri).provider().getPath(uri);
            } catch (FileSystemNotFoundException e) {
                return FileSystems.newFileSystem(uri, Map.of()).provider().getPath(uri);
            }
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

}
