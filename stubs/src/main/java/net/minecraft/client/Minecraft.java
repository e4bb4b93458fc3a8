// Stand-in for Minecraft's net.minecraft.client.Minecraft: a plain stand-in written from the mod's calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.resources.ResourceLocation;

/** The client: its font, world view, player, open screen, particles and entity renderers. The host sets level and player. */
public class Minecraft {
    private static Minecraft instance;

    /** Classpath resources the mod named that are not there ("assets/<ns>/<path>"), each once, in the order asked for. */
    public static final List<String> missingResources = new ArrayList<>();

    public final Font f_91062_ = new Font();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen screen;
    /** Scaled GUI size that screens are laid out in (a 1920x1080 window at GUI scale 3). */
    public int guiWidth = 640, guiHeight = 360;
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    public static synchronized Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    /** Opens the screen (laid out at the GUI size), or closes the open one with null. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    /** Looks up assets/<ns>/<path> for a texture id that already carries its folder and extension. */
    public static boolean resource(ResourceLocation id) {
        String[] s = id.toString().split(":", 2);
        return resource("assets/" + s[0] + "/" + s[1]);
    }

    /** Looks up a sound event in assets/<ns>/sounds.json ("<path>" there when the event is absent) and each of its files under sounds/. */
    public static boolean sound(ResourceLocation event) {
        String json = "assets/" + event.getNamespace() + "/sounds.json";
        if (!resource(json)) return false;
        try (java.io.Reader r = new java.io.InputStreamReader(Minecraft.class.getClassLoader().getResourceAsStream(json), java.nio.charset.StandardCharsets.UTF_8)) {
            com.google.gson.JsonObject def = com.google.gson.JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject(event.getPath());
            if (def == null) return resource(json + "#" + event.getPath());
            boolean all = true;
            for (com.google.gson.JsonElement e : def.getAsJsonArray("sounds")) {
                ResourceLocation file = new ResourceLocation(e.isJsonObject() ? e.getAsJsonObject().get("name").getAsString() : e.getAsString());
                all &= resource("assets/" + file.getNamespace() + "/sounds/" + file.getPath() + ".ogg");
            }
            return all;
        } catch (java.io.IOException e) {
            throw new IllegalStateException("bad sound definition " + json, e);
        }
    }

    /** True when the classpath has this resource; otherwise it is added to missingResources. */
    public static synchronized boolean resource(String path) {
        if (Minecraft.class.getClassLoader().getResource(path) != null) return true;
        if (!missingResources.contains(path)) missingResources.add(path);
        return false;
    }
}
