// Stand-in for Forge's Configuration (not Forge's code): reads and writes the .cfg text format,
//   category {
//       S:"name with spaces"=text      (I: int, D: double, B: boolean)
//       S:list <
//           item
//        >
//   }
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Categories are kept in sorted maps of properties, filled by load() and written whole by save().
 * Unlike Forge, a category name with dots stays one flat category here instead of nesting child
 * categories.
 */
public class Configuration {
    private final File file;
    private final Map<String, Map<String, Property>> categories = new TreeMap<String, Map<String, Property>>();

    /**
     * Forge's constructor loads the file itself, but here nothing is read until load() is called.
     */
    public Configuration(File file) {
        this.file = file;
    }

    public void load() {
        categories.clear();
        if (!file.exists())
            return;
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("Error loading " + file, e);
        }
        Map<String, Property> category = null;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            if (line.endsWith("{")) {
                category = category(unquote(line.substring(0, line.length() - 1).trim()));
            } else if (line.equals("}")) {
                category = null;
            } else if (category != null && line.length() > 2 && line.charAt(1) == ':') {
                if (line.endsWith("<")) {
                    List<String> values = new ArrayList<String>();
                    while (++i < lines.size() && !lines.get(i).trim().equals(">"))
                        values.add(lines.get(i).trim());
                    String name = unquote(line.substring(2, line.length() - 1).trim());
                    category.put(name, new Property(line.charAt(0), "", values.toArray(new String[0])));
                } else if (line.indexOf('=') > 0) {
                    int eq = line.charAt(2) == '"' ? line.indexOf('=', line.indexOf('"', 3)) : line.indexOf('=');
                    category.put(unquote(line.substring(2, eq)), new Property(line.charAt(0), line.substring(eq + 1), null));
                }
            }
        }
    }

    public void save() {
        StringBuilder out = new StringBuilder("# Configuration file\n");
        for (Map.Entry<String, Map<String, Property>> category : categories.entrySet()) {
            out.append('\n').append(quote(category.getKey())).append(" {\n");
            for (Map.Entry<String, Property> entry : category.getValue().entrySet()) {
                Property property = entry.getValue();
                out.append("    ").append(property.type).append(':').append(quote(entry.getKey()));
                if (property.values != null) {
                    out.append(" <\n");
                    for (String value : property.values)
                        out.append("        ").append(value).append('\n');
                    out.append("     >\n");
                } else {
                    out.append('=').append(property.value).append('\n');
                }
            }
            out.append("}\n");
        }
        try {
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException("Error saving " + file, e);
        }
    }

    public Set<String> getCategoryNames() {
        return categories.keySet();
    }

    public Property get(String category, String key, String defaultValue) {
        return get(category, key, 'S', defaultValue, null);
    }

    public Property get(String category, String key, int defaultValue) {
        return get(category, key, 'I', String.valueOf(defaultValue), null);
    }

    public Property get(String category, String key, double defaultValue) {
        return get(category, key, 'D', String.valueOf(defaultValue), null);
    }

    public Property get(String category, String key, boolean defaultValue) {
        return get(category, key, 'B', String.valueOf(defaultValue), null);
    }

    /**
     * The comment is dropped here, while Forge keeps it and writes it above the property on save.
     */
    public Property get(String category, String key, String[] defaultValues, String comment) {
        return get(category, key, 'S', "", defaultValues);
    }

    public String[] getStringList(String name, String category, String[] defaultValues, String comment) {
        return get(category, name, defaultValues, comment).getStringList();
    }

    // Adds the property with its default when the category does not hold it yet
    private Property get(String category, String key, char type, String value, String[] values) {
        Map<String, Property> properties = category(category);
        Property property = properties.get(key);
        if (property == null) {
            property = new Property(type, value, values);
            properties.put(key, property);
        }
        property.defaultValue = value;
        return property;
    }

    private Map<String, Property> category(String name) {
        Map<String, Property> category = categories.get(name);
        if (category == null) {
            category = new TreeMap<String, Property>();
            categories.put(name, category);
        }
        return category;
    }

    private static String quote(String name) {
        return name.matches("[A-Za-z0-9_.-]+") ? name : '"' + name + '"';
    }

    private static String unquote(String name) {
        return name.length() > 1 && name.startsWith("\"") && name.endsWith("\"") ? name.substring(1, name.length() - 1) : name;
    }
}
