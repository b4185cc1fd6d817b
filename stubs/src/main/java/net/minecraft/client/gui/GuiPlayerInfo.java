// Stand-in for Minecraft's GuiPlayerInfo (not Minecraft's code): one entry of the server's player list.
package net.minecraft.client.gui;

public class GuiPlayerInfo {
    public final String field_78831_a;

    public GuiPlayerInfo(String name) {
        field_78831_a = name;
    }
}
