/*
 * Keeps a persisted list of server titles in AdvancedTabServers.list so a caller can tell a first
 * visit from a repeat.
 */
package ru.talvevo.advancedtab.config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraftforge.common.config.Configuration;

public class VisitedServers {
   public static Configuration config;

   public static void init(File configDir) {
      config = new Configuration(new File(configDir, "AdvancedTabServers.list"));
   }

   // Returns true if the server was visited before; otherwise records it and returns false.
   public static boolean visitServer(String currentAddressTitle) {
      // The file is reloaded on every call, and init must have run first or config is null. For
      // example, a new title returns false and is saved, and the next call with it returns true.
      config.load();
      List visitedServers = new ArrayList(Arrays.asList(config.getStringList("visited-servers", "general", new String[0], "")));
      if (visitedServers.contains(currentAddressTitle)) {
         return true;
      } else {
         visitedServers.add(currentAddressTitle);
         config.get("general", "visited-servers", new String[0], "").set((String[])visitedServers.toArray(new String[0]));
         config.save();
         return false;
      }
   }
}
