// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine: a plain stand-in written from the mod's calls.
package net.minecraft.client.particle;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/** Keeps one provider per particle type (made with the sprite set of its particles/<name>.json) and the live particles. */
public class ParticleEngine {
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> { ParticleProvider<T> create(SpriteSet sprites); }

    public final Map<ParticleType<?>, ParticleProvider<?>> providers = new LinkedHashMap<>();
    public final Map<ParticleType<?>, MutableSpriteSet> spriteSets = new LinkedHashMap<>();
    /** Live particles, oldest first; tick drops the removed ones. */
    public final List<Particle> particles = new ArrayList<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet sprites = new MutableSpriteSet();
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.m_7981_(type);
        if (id == null) throw new IllegalStateException("particle provider for an unregistered particle type " + type);
        sprites.load(id);
        spriteSets.put(type, sprites);
        providers.put(type, registration.create(sprites));
    }

    /** Makes a particle of that type through its provider and adds it to the live ones; null when the type has no provider or the provider made none. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Particle createParticle(ParticleType<?> type, ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider provider = providers.get(type);
        if (provider == null) return null;
        Particle p = provider.m_6966_(options, Minecraft.m_91087_().f_91073_, x, y, z, xd, yd, zd);
        if (p != null) particles.add(p);
        return p;
    }

    public void tick() {
        for (Particle p : new ArrayList<>(particles)) p.m_5989_();
        particles.removeIf(p -> !p.m_107276_());
    }

    /** The sprites listed in a particle definition, in order. */
    public static class MutableSpriteSet implements SpriteSet {
        public final List<TextureAtlasSprite> sprites = new ArrayList<>();

        void load(ResourceLocation type) {
            String[] t = type.toString().split(":", 2);
            String def = "assets/" + t[0] + "/particles/" + t[1] + ".json";
            if (!Minecraft.resource(def)) return;
            try (Reader r = new InputStreamReader(Minecraft.class.getClassLoader().getResourceAsStream(def), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                if (json.has("textures")) for (JsonElement e : json.getAsJsonArray("textures")) {
                    String[] s = new ResourceLocation(e.getAsString()).toString().split(":", 2);
                    Minecraft.resource("assets/" + s[0] + "/textures/particle/" + s[1] + ".png");
                    sprites.add(new TextureAtlasSprite(new ResourceLocation(s[0], s[1])));
                }
            } catch (Exception e) {
                throw new IllegalStateException("bad particle definition " + def, e);
            }
        }

        @Override
        public TextureAtlasSprite m_213979_(RandomSource random) {
            return sprites.isEmpty() ? null : sprites.get(random.m_188503_(sprites.size()));
        }
    }
}
