// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: a plain stand-in written from the mod's calls.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public class MutableComponent implements Component {
    final @Nullable String text;   // literal text, or null for a translated component
    final @Nullable String key;    // translation key
    final Object[] args;           // translation arguments: Components or plain values
    private Style style = Style.f_131099_;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

    public MutableComponent m_7220_(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent m_130940_(ChatFormatting format) { style = style.applyFormat(format); return this; }

    @Override public Style getStyle() { return style; }
    /**
     * A read-only view is returned, unlike Minecraft, which hands back the live sibling list.
     */
    @Override public List<Component> getSiblings() { return Collections.unmodifiableList(siblings); }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(key == null ? text : format(Lang.MAP.getOrDefault(key, key), args));
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    /**
     * Returns the plain text, whereas Minecraft's toString prints a debug form listing contents,
     * style and siblings.
     */
    @Override public String toString() { return getString(); }

    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    /** Fills %s, %d, ... and %1$s-style markers with the arguments; %% is a percent sign. */
    private static String format(String fmt, Object[] args) {
        Matcher m = ARG.matcher(fmt);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String rep;
            if (m.group(2).equals("%")) rep = "%";
            else {
                // Here any letter is filled and an index out of range leaves its marker in place;
                // Minecraft accepts only %s and %%, and on any other marker or a bad index shows
                // the whole pattern unfilled.
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                rep = i >= 0 && i < args.length ? (args[i] instanceof Component c ? c.getString() : String.valueOf(args[i])) : m.group();
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Every assets/<namespace>/lang/en_us.json on the classpath, merged; loaded once. */
    private static final class Lang {
        static final Map<String, String> MAP = load();

        private static Map<String, String> load() {
            ClassLoader cl = MutableComponent.class.getClassLoader();
            List<Path> roots = new ArrayList<>();
            for (String s : System.getProperty("java.class.path", "").split(File.pathSeparator)) if (!s.isEmpty()) roots.add(Paths.get(s));
            // Classpath roots seen through resources they hold (covers manifest-only classpaths too).
            for (String probe : new String[] {"assets", "pack.mcmeta", "META-INF/mods.toml", "META-INF/MANIFEST.MF"}) {
                try {
                    for (URL u : Collections.list(cl.getResources(probe))) {
                        String f = u.toString();
                        if (f.startsWith("file:")) {
                            Path q = Paths.get(u.toURI());
                            for (String ignored : probe.split("/")) q = q.getParent();
                            roots.add(q);
                        }
                        else if (f.startsWith("jar:file:") && f.contains("!/")) roots.add(Paths.get(new URI(f.substring(4, f.indexOf("!/")))));
                    }
                } catch (Exception ignored) { }
            }
            Set<String> names = new TreeSet<>();
            for (Path root : roots) {
                if (Files.isDirectory(root)) {
                    try (DirectoryStream<Path> ds = Files.newDirectoryStream(root.resolve("assets"))) {
                        for (Path ns : ds) if (Files.isRegularFile(ns.resolve("lang/en_us.json"))) names.add("assets/" + ns.getFileName() + "/lang/en_us.json");
                    } catch (Exception ignored) { }
                } else if (Files.isRegularFile(root)) {
                    try (ZipFile z = new ZipFile(root.toFile())) {
                        z.stream().map(ZipEntry::getName).filter(n -> n.matches("assets/[^/]+/lang/en_us\\.json")).forEach(names::add);
                    } catch (Exception ignored) { }
                }
            }
            Map<String, String> map = new HashMap<>();
            for (String n : names) {
                try {
                    for (URL u : Collections.list(cl.getResources(n))) {
                        try (Reader r = new InputStreamReader(u.openStream(), StandardCharsets.UTF_8)) {
                            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet())
                                map.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot read " + n, e);
                }
            }
            return map;
        }
    }
}
