// Stand-in for Minecraft's StatCollector (not Minecraft's code): translates from the en_US.lang files of
// the loaded mods; a missing key comes back as itself.
package net.minecraft.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StatCollector {
    private static final Map<String, String> translations = new HashMap<String, String>();

    /** Loads assets/<domain>/lang/en_US.lang from the classpath, if there is one. */
    public static void loadLanguage(String domain) throws IOException {
        InputStream in = StatCollector.class.getClassLoader().getResourceAsStream("assets/" + domain + "/lang/en_US.lang");
        if (in == null)
            return;
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            int eq = line.indexOf('=');
            if (!line.startsWith("#") && eq > 0)
                translations.put(line.substring(0, eq), line.substring(eq + 1));
        }
        reader.close();
    }

    public static String func_74838_a(String key) {
        String value = translations.get(key);
        return value == null ? key : value;
    }

    /**
     * A bad format throws here; Minecraft instead returns a format-error text.
     */
    public static String func_74837_a(String key, Object... args) {
        return String.format(func_74838_a(key), args);
    }
}
