// Stand-in for Minecraft's chat component (host not available here): literal or translatable text, rendered from
// the en_us.json lang files on the classpath, %s filled with the arguments.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Component {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s");
    private static final Map<String, Map<String, String>> LANGUAGES = new HashMap<>();
    private final String text;
    private final Object[] args;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component m_237113_(String text) {
        return new Component(text, null);
    }

    public static Component m_237110_(String key, Object... args) {
        return new Component(key, args);
    }

    public String getString() {
        if (args == null) {
            return text;
        }
        // Looks only in the en_us file of the namespace before the key's first dot, so a key like
        // attribute.x reads assets/attribute; Minecraft's language is one merged table.
        String format = language(text.substring(0, Math.max(0, text.indexOf('.')))).getOrDefault(text, text);
        Matcher matcher = ARGUMENT.matcher(format);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            Object arg = index < args.length ? args[index] : "";
            matcher.appendReplacement(out, Matcher.quoteReplacement(arg instanceof Component component ? component.getString() : String.valueOf(arg)));
        }
        return matcher.appendTail(out).toString();
    }

    /**
     * Returns the rendered text, unlike Minecraft's components, whose toString is a debug form.
     */
    @Override
    public String toString() {
        return getString();
    }

    private static synchronized Map<String, String> language(String namespace) {
        return LANGUAGES.computeIfAbsent(namespace, ns -> {
            Map<String, String> entries = new HashMap<>();
            try {
                for (URL url : Collections.list(Component.class.getClassLoader().getResources("assets/" + ns + "/lang/en_us.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        json.entrySet().forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return entries;
        });
    }
}
