// Stand-in for Minecraft's FontRenderer (not Minecraft's code): every character is 6 pixels wide, and each
// drawn string is recorded with its position so that a frame can be printed.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class FontRenderer {
    private static final int CHAR_WIDTH = 6;
    /** "text @ x,y" for each string drawn since the list was last cleared. */
    public final List<String> drawn = new ArrayList<String>();

    public int func_78256_a(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    public int func_78276_b(String text, int x, int y, int color) {
        return func_85187_a(text, x, y, color, false);
    }

    public int func_78261_a(String text, int x, int y, int color) {
        return func_85187_a(text, x, y, color, true);
    }

    public int func_85187_a(String text, int x, int y, int color, boolean shadow) {
        drawn.add(text + " @ " + x + "," + y);
        return x + func_78256_a(text);
    }

    /** Wraps the text at spaces into lines no wider than width. */
    public List<String> func_78271_c(String text, int width) {
        List<String> lines = new ArrayList<String>();
        String line = "";
        for (String word : text.split(" ")) {
            if (!line.isEmpty() && func_78256_a(line + " " + word) > width) {
                lines.add(line);
                line = word;
            } else {
                line = line.isEmpty() ? word : line + " " + word;
            }
        }
        lines.add(line);
        return lines;
    }
}
