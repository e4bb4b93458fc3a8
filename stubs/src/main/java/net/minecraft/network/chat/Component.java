// Stand-in for Minecraft's net.minecraft.network.chat.Component: a plain stand-in written from the mod's calls.
package net.minecraft.network.chat;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.util.List;
import java.util.Map;
import net.minecraft.ChatFormatting;

/** A piece of text (literal or translated) with a style and appended siblings. */
public interface Component extends FormattedText {
    /** Host helper: this component's own style (siblings keep theirs). */
    Style getStyle();
    /** Host helper: the components appended to this one, in order. */
    List<Component> getSiblings();

    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }

    /** Text components to and from JSON, as the game writes them: {"text":..} or {"translate":..,"with":[..]}, style, "extra". */
    class Serializer {
        private static final Map<String, ChatFormatting> FLAGS = Map.of("bold", ChatFormatting.BOLD, "italic", ChatFormatting.ITALIC,
                "underlined", ChatFormatting.UNDERLINE, "strikethrough", ChatFormatting.STRIKETHROUGH, "obfuscated", ChatFormatting.OBFUSCATED);

        public static String m_130703_(Component c) { return new GsonBuilder().disableHtmlEscaping().create().toJson(toTree(c)); }

        /** Host helper: the component a JSON text reads as. */
        public static MutableComponent fromJson(String json) { return fromTree(JsonParser.parseString(json)); }

        private static JsonElement toTree(Component c) {
            JsonObject o = new JsonObject();
            Style s = c.getStyle();
            if (s.isBold()) o.addProperty("bold", true);
            if (s.isItalic()) o.addProperty("italic", true);
            if (s.isUnderlined()) o.addProperty("underlined", true);
            if (s.isStrikethrough()) o.addProperty("strikethrough", true);
            if (s.isObfuscated()) o.addProperty("obfuscated", true);
            if (s.getColor() != null) o.addProperty("color", s.getColor().getName());
            if (!c.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sib : c.getSiblings()) extra.add(toTree(sib));
                o.add("extra", extra);
            }
            MutableComponent m = (MutableComponent) c;
            if (m.key == null) {
                o.addProperty("text", m.text);
            } else {
                o.addProperty("translate", m.key);
                if (m.args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : m.args) with.add(a instanceof Component ac ? toTree(ac) : new JsonPrimitive(String.valueOf(a)));
                    o.add("with", with);
                }
            }
            return o;
        }

        private static MutableComponent fromTree(JsonElement e) {
            if (e.isJsonPrimitive()) return m_237113_(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent first = null;
                for (JsonElement x : e.getAsJsonArray()) {
                    if (first == null) first = fromTree(x); else first.m_7220_(fromTree(x));
                }
                if (first == null) throw new JsonParseException("Unexpected empty array of components");
                return first;
            }
            if (!e.isJsonObject()) throw new JsonParseException("Don't know how to turn " + e + " into a Component");
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            // Only text and translate objects are read here; Minecraft also reads keybind, score,
            // selector and nbt components, which throw in this stub.
            if (o.has("text")) {
                c = m_237113_(o.get("text").getAsString());
            } else if (o.has("translate")) {
                Object[] args = new Object[0];
                if (o.has("with")) {
                    JsonArray with = o.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        MutableComponent a = fromTree(with.get(i));
                        args[i] = a.key == null && a.getStyle().isEmpty() && a.getSiblings().isEmpty() ? a.text : a;
                    }
                }
                c = m_237110_(o.get("translate").getAsString(), args);
            } else {
                throw new JsonParseException("Don't know how to turn " + e + " into a Component");
            }
            // A flag given as false is skipped, so it does not end up explicitly off as it would
            // in Minecraft's style.
            FLAGS.forEach((name, f) -> { if (o.has(name) && o.get(name).getAsBoolean()) c.m_130940_(f); });
            if (o.has("color")) {
                ChatFormatting f = ChatFormatting.getByName(o.get("color").getAsString());
                // Only a colour naming a ChatFormatting colour is kept, whereas Minecraft also
                // reads "#rrggbb" hex colours.
                if (f != null && f.isColor()) c.m_130940_(f);
            }
            if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) c.m_7220_(fromTree(x));
            return c;
        }
    }
}
