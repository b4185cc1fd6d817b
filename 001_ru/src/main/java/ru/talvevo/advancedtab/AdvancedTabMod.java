/*
 * Sets the mod up during Forge pre-initialisation. On the client only, it registers the
 * server-check and key handlers on the FML event bus. On either side, it then registers the GUI
 * proxy as this mod's GUI handler and loads both configuration files from the mod config
 * directory.
 */
package ru.talvevo.advancedtab;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.Mod.EventHandler;
import cpw.mods.fml.common.Mod.Instance;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import ru.talvevo.advancedtab.config.AdvancedTabConfig;
import ru.talvevo.advancedtab.config.VisitedServers;
import ru.talvevo.advancedtab.events.GuiProxy;
import ru.talvevo.advancedtab.events.KeyHandler;
import ru.talvevo.advancedtab.events.ServerCheckHandler;

@Mod(
   modid = "advancedtab",
   name = "AdvancedTab",
   version = "1.0"
)
public class AdvancedTabMod {
   /**
    * Forge injects the loaded mod object here, and preInit passes it to the GUI handler
    * registration.
    */
   @Instance("advancedtab")
   public static AdvancedTabMod instance;

   @EventHandler
   public void preInit(FMLPreInitializationEvent event) {
      if (event.getSide().isClient()) {
         FMLCommonHandler.instance().bus().register(new ServerCheckHandler());
         FMLCommonHandler.instance().bus().register(new KeyHandler());
      }

      NetworkRegistry.INSTANCE.registerGuiHandler(instance, new GuiProxy());
      AdvancedTabConfig.init(event.getModConfigurationDirectory());
      VisitedServers.init(event.getModConfigurationDirectory());
   }
}
