// Stand-in for Forge's config Property (not Forge's code): one typed value, or a list of strings.
package net.minecraftforge.common.config;

/**
 * One text value or string list, made only by Configuration here, since this constructor is not
 * public, unlike Forge's.
 */
public class Property {
    final char type;
    String defaultValue;
    String value;
    String[] values;

    Property(char type, String value, String[] values) {
        this.type = type;
        this.defaultValue = value;
        this.value = value;
        this.values = values;
    }

    public String getString() {
        return value;
    }

    public String[] getStringList() {
        return values;
    }

    public int getInt() {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return Integer.parseInt(defaultValue);
        }
    }

    public double getDouble() {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return Double.parseDouble(defaultValue);
        }
    }

    public boolean getBoolean(boolean defaultValue) {
        if (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("false"))
            return Boolean.parseBoolean(value.trim());
        return defaultValue;
    }

    public void set(String[] values) {
        this.values = values;
    }
}
