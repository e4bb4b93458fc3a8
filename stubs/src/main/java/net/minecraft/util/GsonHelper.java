// Stand-in for Minecraft's net.minecraft.util.GsonHelper: a plain stand-in written from the mod's calls.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

/** JSON getters that throw JsonSyntaxException naming the member when it is missing or of the wrong type. */
public class GsonHelper {
    public static String m_13805_(JsonElement e, String name) {
        if (e != null && e.isJsonPrimitive()) return e.getAsString();
        throw wrong(name, "a string", e);
    }

    public static int m_13824_(JsonObject o, String name, int def) { return o.has(name) ? (int) number(o.get(name), name, "an int") : def; }
    public static long m_13828_(JsonObject o, String name, long def) { return o.has(name) ? number(o.get(name), name, "a long") : def; }

    public static boolean m_13855_(JsonObject o, String name, boolean def) {
        if (!o.has(name)) return def;
        JsonElement e = o.get(name);
        // This stub accepts only a JSON boolean, while Minecraft takes any primitive and reads it
        // with Gson's getAsBoolean, so a string "true" passes there but throws here.
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
        throw wrong(name, "a Boolean", e);
    }

    public static JsonObject m_13930_(JsonObject o, String name) {
        JsonElement e = required(o, name, "a JsonObject");
        if (e.isJsonObject()) return e.getAsJsonObject();
        throw wrong(name, "a JsonObject", e);
    }

    public static JsonArray m_13933_(JsonObject o, String name) {
        JsonElement e = required(o, name, "a JsonArray");
        if (e.isJsonArray()) return e.getAsJsonArray();
        throw wrong(name, "a JsonArray", e);
    }

    private static long number(JsonElement e, String name, String what) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return e.getAsLong();
        throw wrong(name, what, e);
    }

    private static JsonElement required(JsonObject o, String name, String what) {
        if (o == null || !o.has(name)) throw new JsonSyntaxException("Missing " + name + ", expected to find " + what);
        return o.get(name);
    }

    private static JsonSyntaxException wrong(String name, String what, JsonElement e) {
        String was = e == null || e.isJsonNull() ? "null" : e.isJsonArray() ? "an array" : e.isJsonObject() ? "an object"
                : e instanceof JsonPrimitive p && p.isNumber() ? "a number" : e instanceof JsonPrimitive p2 && p2.isBoolean() ? "a boolean" : "a string";
        return new JsonSyntaxException("Expected " + name + " to be " + what + ", was " + was);
    }
}
