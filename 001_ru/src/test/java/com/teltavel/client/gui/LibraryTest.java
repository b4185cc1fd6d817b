/*
 * Tests two parts of the GUI library on the single shared client: a ScrollBar that must keep its
 * offset within how far a Panel's children overflow the panel, and a BackListener that must put
 * the parent screen back. Line and Bar are minimal subclasses. Line moves itself when scrolled.
 * Bar adds up every offset change it is told of, so the test can read the total offset.
 */
package com.teltavel.client.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.teltavel.client.gui.component.Panel;
import com.teltavel.client.gui.component.ScrollBar;
import com.teltavel.client.gui.component.Scrollable;
import com.teltavel.client.gui.component.Widget;
import com.teltavel.client.gui.screen.BackListener;
import com.teltavel.client.gui.screen.PanelScreen;

import org.junit.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

public class LibraryTest {

    static class Line extends Widget implements Scrollable {
        Line(int y) {
            super(0, y, 100, 30);
        }

        @Override
        public void draw(int mouseX, int mouseY) {}

        @Override
        public boolean mousePressed(int mouseX, int mouseY) {
            return false;
        }

        @Override
        public void scrollBy(int amount) {
            y += amount;
        }
    }

    static class Bar extends ScrollBar {
        int offset;

        Bar() {
            super(6);
        }

        @Override
        protected void onOffsetChanged(int change) {
            offset += change;
        }

        @Override
        protected void drawTrack(int x, int top, int width, int height) {}

        @Override
        protected void drawThumb(int x, int y, int width, int height) {}
    }

    @Test
    public void scrollBarKeepsTheOffsetWithinTheOverflow() {
        Bar bar = new Bar();
        Panel panel = new Panel(bar, 0, 0);
        panel.addChildren(new Line(0), new Line(100));
        panel.setBounds(0, 0, 100, 50);

        // The lines span y 0 to 130, since the second starts at 100 and is 30 high, so a 50-high
        // panel overflows by 80. Scrolling by -1000 must therefore stop at -80, and scrolling back
        // must stop at 0. Once the panel is 200 high nothing overflows, so -30 moves nothing.
        bar.scrollBy(-1000);
        assertEquals(-80, bar.offset);
        bar.scrollBy(1000);
        assertEquals(0, bar.offset);
        panel.setBounds(0, 0, 100, 200);
        bar.scrollBy(-30);
        assertEquals(0, bar.offset);
    }

    @Test
    public void backListenerReturnsToTheParentScreen() {
        GuiScreen parent = new GuiScreen();
        PanelScreen screen = new PanelScreen(parent) {
            protected void layout() {}

            protected void initialize() {}

            protected void onReopen() {}
        };
        Minecraft mc = Minecraft.func_71410_x();
        mc.func_147108_a(screen);
        new BackListener(screen).onClick(null, null);
        assertSame(parent, mc.field_71462_r);
    }
}
