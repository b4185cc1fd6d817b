/*
 * Holds one tab's settings and runs its action when its button is clicked. The string constructor
 * parses type, color and side case-insensitively, and isValid decides whether the result is
 * usable. Both ScreenListener callbacks lead to performAction, with or without a parent screen to
 * hand to a panel GUI. An action opens a URI, sends a slash command as the player, or builds a GUI
 * class by name.
 */
package ru.talvevo.advancedtab.tab;

import java.net.URI;
import java.net.URISyntaxException;

import cpw.mods.fml.client.FMLClientHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.StatCollector;

import com.teltavel.client.gui.component.AbstractButton;
import com.teltavel.client.gui.component.ScreenListener;
import com.teltavel.client.gui.screen.PanelScreen;

import ru.talvevo.advancedtab.TabUtils;

public class TabConfig implements ScreenListener {
    private final String title;

    private final String value;
    private final ActionType type;
    private TabColor color;
    private final int row;
    private final Alignment side;
    private static final double DEFAULT_SCALE = 0.24D;
    private static final double MIN_SCALE = 0.05D;
    private boolean expanded = false;

    /**
     * Copies every setting except expanded, so the copy starts at the default scale.
     */
    public TabConfig(TabConfig old) {
        this.title = old.title;
        this.value = old.value;
        this.type = old.type;
        this.color = old.color;
        this.row = old.row;
        this.side = old.side;
    }

    /**
     * type, color and side must not be null, because equalsIgnoreCase is called on them. An
     * unknown type or side becomes null and fails isValid, while an unknown color falls back to
     * DEFAULT.
     */
    public TabConfig(String title, String value, String type, String color, int row, String side) {
        this.title = title;
        this.value = value;
        if (type.equalsIgnoreCase("command")) {
            this.type = ActionType.COMMAND;
        } else if (type.equalsIgnoreCase("url")) {
            this.type = ActionType.URL;
        } else if (type.equalsIgnoreCase("gui")) {
            this.type = ActionType.GUI;
        } else if (type.equalsIgnoreCase("gui_player")) {
            this.type = ActionType.GUI_PLAYER;
        } else {
            this.type = null;
        }
        if (color.equalsIgnoreCase("blue")) {
            this.color = TabColor.BLUE;
        } else if (color.equalsIgnoreCase("yellow")) {
            this.color = TabColor.YELLOW;
        } else if (color.equalsIgnoreCase("red")) {
            this.color = TabColor.RED;
        } else if (color.equalsIgnoreCase("green")) {
            this.color = TabColor.GREEN;
        } else {
            this.color = TabColor.DEFAULT;
        }
        this.row = row;
        if (side.equalsIgnoreCase("left")) {
            this.side = Alignment.LEFT;
        } else if (side.equalsIgnoreCase("right")) {
            this.side = Alignment.RIGHT;
        } else {
            this.side = null;
        }
    }

    public static double getMinScale() {
        return MIN_SCALE;
    }

    public static double getDefaultScale() {
        return DEFAULT_SCALE;
    }

    /**
     * An expanded tab reports the narrower 0.144 instead of 0.24; TabWidget reads this value once,
     * when the widget is built.
     */
    public double getScale() {
        return expanded ? 0.144D : DEFAULT_SCALE;
    }

    @Override
    public void onClick(AbstractButton button, GuiScreen parentScreen) {
        performAction(parentScreen);
    }

    /**
     * Without a parent screen the action runs with null, so a PanelScreen opened from here gets no
     * parent.
     */
    @Override
    public void onClick(AbstractButton button) {
        open();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Row numbering starts at 1, and an empty value also makes the tab invalid.
     */
    public boolean isValid() {
        return (this.title != null && this.value != null && !this.value.isEmpty() && this.type != null && this.color != null && this.row > 0 && this.side != null);
    }

    public void setColor(TabColor color) {
        this.color = color;
    }

    /**
     * The stored title goes through StatCollector translation, so it may be a language key.
     */
    public String getTitle() {
        return StatCollector.func_74838_a(this.title);
    }

    public int getRow() {
        return this.row;
    }

    public ActionType getType() {
        return this.type;
    }

    public Alignment getSide() {
        return this.side;
    }

    public TabColor getColor() {
        return this.color;
    }

    private void open() {
        performAction(null);
    }

    private void performAction(GuiScreen parentScreen) {
        if (this.type != null) {
            switch (this.type) {
                case URL:
                    try {
                        // A value that is not valid URI syntax only prints a stack trace.
                        TabUtils.openUri(new URI(this.value));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    break;

                case COMMAND:
                    // Only values that start with a slash are sent, e.g. "/spawn" is sent and
                    // "spawn" is ignored.
                    if (!this.value.startsWith("/"))
                        break;
                    Minecraft.func_71410_x().field_71439_g.func_71165_d(this.value);
                    break;

                case GUI:
                    try {
                        // The class named by value needs a reachable no-argument constructor. Any
                        // failure is caught and printed, and an instance that is not a GuiScreen
                        // is dropped.
                        Object gui = Class.forName(this.value).newInstance();
                        if (gui instanceof PanelScreen)
                            ((PanelScreen) gui).setParentScreen(parentScreen);
                        if (gui instanceof GuiScreen)
                            Minecraft.func_71410_x().func_147108_a((GuiScreen) gui);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;

                case GUI_PLAYER:
                    try {
                        // Here the class needs a constructor that takes an EntityPlayer, and it
                        // receives the client player; the screen is then shown through
                        // FMLClientHandler with that player.
                        Object gui = Class.forName(this.value).getDeclaredConstructor(EntityPlayer.class)
                                .newInstance(Minecraft.func_71410_x().field_71439_g);
                        if (gui instanceof PanelScreen)
                            ((PanelScreen) gui).setParentScreen(parentScreen);
                        if (gui instanceof GuiScreen)
                            FMLClientHandler.instance().displayGuiScreen(Minecraft.func_71410_x().field_71439_g, (GuiScreen) gui);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    }
}
