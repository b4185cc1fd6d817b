/*
 * start gives each call a fresh temporary game directory holding the given AdvancedTab.cfg text,
 * loads the mod there and joins localhost:25565 with the given players. button writes one button
 * category in the config's text format. widget, click and drawn then find, press and read what the
 * open screen shows. mc is one shared client, so a later test sees the state an earlier one
 * leaves.
 */
package ru.talvevo.advancedtab;

import com.teltavel.client.gui.component.Panel;
import com.teltavel.client.gui.component.Widget;
import com.teltavel.client.gui.screen.PanelScreen;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import ru.talvevo.advancedtab.tab.TabWidget;

/** Starts the mod in the stand-in game on a temporary game directory, as the game's start does. */
final class TestGame {
    static final Minecraft mc = Minecraft.func_71410_x();

    static File start(String config, String... players) throws Exception {
        File dir = Files.createTempDirectory("advancedtab").toFile();
        // The config folder must exist first, because Files.write does not create parent
        // directories.
        new File(dir, "config").mkdirs();
        Files.write(new File(dir, "config/AdvancedTab.cfg").toPath(), config.getBytes(StandardCharsets.UTF_8));
        Main.loadMod(AdvancedTabMod.class, dir);
        Main.join("localhost:25565", players);
        return dir;
    }

    static String button(String name, String type, String value, String column, int row) {
        // The name is also written as the title; the tests then look buttons up by that name.
        return "button_" + name + " {\n S:\"Button title (key in .lang files)\"=" + name
                + "\n S:\"Action (value)\"=" + value + "\n S:\"Action type (command, url, gui, gui_player)\"=" + type
                + "\n S:\"Column (left or right)\"=" + column + "\n I:\"Number in column\"=" + row + "\n}\n";
    }

    /** The button of the open screen with that label, or null. */
    static TabWidget widget(String label) {
        // Casts the open screen, so calling this with no screen, or with one that is not a
        // PanelScreen, throws.
        for (Object panel : ((PanelScreen) mc.field_71462_r).getPanels())
            for (Object widget : ((Panel) panel).getChildren())
                if (widget instanceof TabWidget && ((TabWidget) widget).getLabel().equals(label))
                    return (TabWidget) widget;
        return null;
    }

    static void click(Widget widget) {
        Main.click(widget.getX() + 1, widget.getY() + 1);
    }

    /** The strings that a frame of the open screen draws, without their positions. */
    static List<String> drawn() {
        Main.drawFrame();
        List<String> texts = new ArrayList<String>();
        // Every entry FontRenderer records ends in " @ x,y". lastIndexOf cuts only that suffix,
        // even when the text itself holds " @ ".
        for (String text : mc.field_71466_p.drawn)
            texts.add(text.substring(0, text.lastIndexOf(" @ ")));
        return texts;
    }
}
