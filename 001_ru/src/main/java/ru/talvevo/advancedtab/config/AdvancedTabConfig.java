/*
 * Reads AdvancedTab.cfg into static fields: tab buttons from each button_ category, tab and logo
 * sizes, the logo link, a first-login greeting switch and three greeting buttons. Each get call
 * returns the stored value, or creates the entry with its default.
 */
package ru.talvevo.advancedtab.config;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraftforge.common.config.Configuration;
import ru.talvevo.advancedtab.tab.TabConfig;

public class AdvancedTabConfig {
   public static Configuration config;
   public static String logoUrl;
   /**
    * Filled by loadSettings and never cleared there, so a second call appends another copy of
    * every button.
    */
   public static List buttons = new ArrayList();
   /**
    * After one load it holds the left button, the close button and the right button, in that
    * order.
    */
   public static List greetingButtons = new ArrayList();
   /**
    * Fractions read from MainTab; the defaults are 0.58 and 0.72 for the tab and 0.3 for each logo
    * side.
    */
   public static double tabWidth;
   public static double tabHeight;
   public static double logoWidth;
   public static double logoHeight;
   public static boolean allowFirstLoginGreeting = false;

   public static void init(File configDir) {
      config = new Configuration(new File(configDir, "AdvancedTab.cfg"));
      // Loading must come before loadSettings so stored values win over defaults; saving
      // afterwards writes any defaults just created back to the file.
      config.load();
      loadSettings();
      config.save();
   }

   public static void loadSettings() {
      Iterator categoryIterator = config.getCategoryNames().iterator();

      // Every category named "button_*" describes one tab button.
      while(categoryIterator.hasNext()) {
         String category = (String)categoryIterator.next();
         if (category.startsWith("button_")) {
            // Only categories already present in the file are seen, so a button exists only once
            // its button_ category is written there; missing keys inside it default to empty text,
            // number -1 and column undefined.
            TabConfig button = new TabConfig(config.get(category, "Button title (key in .lang files)", "").getString(), config.get(category, "Action (value)", "").getString(), config.get(category, "Action type (command, url, gui, gui_player)", "").getString(), config.get(category, "Color (red,yellow,blue,green,default)", "").getString(), config.get(category, "Number in column", -1).getInt(), config.get(category, "Column (left or right)", "undefined").getString());
            buttons.add(button);
         }
      }

      tabWidth = config.get("MainTab", "Tab width in % of screen", 0.58D).getDouble();
      tabHeight = config.get("MainTab", "Tab height in % of screen", 0.72D).getDouble();
      logoWidth = config.get("MainTab", "Logo width in % of screen", 0.3D).getDouble();
      logoHeight = config.get("MainTab", "Logo height in % of screen", 0.3D).getDouble();
      logoUrl = config.get("Logo", "Logo URL", "https://mc-project.example/").getString();
      allowFirstLoginGreeting = config.get("Greetings", "Is allowed for first login", true).getBoolean(true);
      greetingButtons.add(new TabConfig(config.get("Greetings_left", "Button title (keu in .lang files)", "advancedtab.titles.about").getString(), config.get("Greetings_left", "Action (value)", "https://mc-project.example/rules.html").getString(), config.get("Greetings_left", "Action type ( command, url, gui, gui_player)", "url").getString(), config.get("Greetings_left", "Button color (red,yellow,blue,green,default)", "yellow").getString(), -1, "undefined"));
      // The close button takes only a colour; its title, action and type are empty.
      greetingButtons.add(new TabConfig("", "", "", config.get("Greetings_closeButton", "Color (red,yellow,blue,green,default)", "default").getString(), -1, "undefined"));
      greetingButtons.add(new TabConfig(config.get("Greetings_right", "Button title (path in .lang files)", "advancedtab.titles.question").getString(), config.get("Greetings_right", "Action on click (value)", "https://forum.mc-project.example/forum/11-%D0%B2%D0%BE%D0%BF%D1%80%D0%BE%D1%81%D1%8B-%D0%B8-%D0%BE%D1%82%D0%B2%D0%B5%D1%82%D1%8B/").getString(), config.get("Greetings_right", "Action on click (type: command, url, gui)", "url").getString(), config.get("Greetings_right", "Button color (red,yellow,blue,green,default)", "red").getString(), -1, "undefined"));
   }
}
