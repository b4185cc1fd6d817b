/*
 * Holds the mod's id, display name and version as string constants.
 */
package ru.talvevo.advancedtab;

public class ModConstants {
   public static final String modId = "advancedtab";
   public static final String modName = "AdvancedTab";
   public static final String modVersion = "1.0";
}
