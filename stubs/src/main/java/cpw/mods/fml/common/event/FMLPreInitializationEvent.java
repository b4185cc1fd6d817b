// Stand-in for FML's FMLPreInitializationEvent (not FML's code): the side and the config directory.
package cpw.mods.fml.common.event;

import cpw.mods.fml.relauncher.Side;

import java.io.File;

public class FMLPreInitializationEvent {
    private final File configDirectory;
    private final Side side;

    public FMLPreInitializationEvent(File configDirectory, Side side) {
        this.configDirectory = configDirectory;
        this.side = side;
    }

    public Side getSide() {
        return side;
    }

    public File getModConfigurationDirectory() {
        return configDirectory;
    }
}
