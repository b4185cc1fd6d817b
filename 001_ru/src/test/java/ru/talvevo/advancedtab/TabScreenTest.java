/*
 * Tests the tab screen on one game started for the whole class: key 15 toggles it, buttons are
 * laid out in two columns by row, each action type does its job, and bad addresses are reported on
 * standard error while the tab stays open. Opened over another screen, the tab goes back to that
 * screen on key 1 or Close. Pressing the binding a second time closes it entirely instead.
 */
package ru.talvevo.advancedtab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.InputEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.client.main.Main;
import net.minecraft.client.settings.KeyBinding;

import ru.talvevo.advancedtab.gui.tabs.TabPlayersList;
import ru.talvevo.advancedtab.gui.tabs.TabsScreen;
import ru.talvevo.advancedtab.tab.TabWidget;

public class TabScreenTest {

    /**
     * Runs once, so all tests share the game and its open-screen field. Each test expects to start
     * with no screen open and ends by closing what it opened. The logo URL given here is
     * deliberately not a valid URL.
     */
    @BeforeClass
    public static void start() throws Exception {
        TestGame.start(TestGame.button("Players", "gui", TabPlayersList.class.getName(), "left", 1)
                + TestGame.button("Spawn", "command", "/spawn", "right", 1)
                + TestGame.button("Inventory", "gui_player", GuiInventory.class.getName(), "left", 2)
                + TestGame.button("Say", "command", "say hi", "right", 2)
                + TestGame.button("Site", "url", "http://bad address", "left", 3)
                + "Logo {\n S:\"Logo URL\"=not a url\n}\n", "Alice", "Bob", "Carol");
    }

    // The TAB binding while a screen that lets key bindings through is open
    private static void pressTabBinding() {
        KeyBinding.func_74507_a(15);
        FMLCommonHandler.instance().bus().post(new InputEvent.KeyInputEvent());
    }

    @Test
    public void tabOpensWithButtonsAndCloses() {
        // Key 64 opens no screen, but field_74321_H reports it pressed.
        Main.key(64);
        assertNull(TestGame.mc.field_71462_r);
        assertTrue(TestGame.mc.field_71474_y.field_74321_H.func_151468_f());

        Main.key(15);
        assertTrue(TestGame.mc.field_71462_r instanceof TabsScreen);
        assertTrue(TestGame.drawn().contains("Players online: 3"));
        TabWidget left1 = TestGame.widget("Players"), right1 = TestGame.widget("Spawn"), left2 = TestGame.widget("Inventory");
        // Row 1 on the right lies past the left button's scaled width at the same y. Row 2 on the
        // left shares its x and starts at or below row 1's scaled bottom.
        assertTrue(right1.getX() > left1.getX() + left1.getScaledWidth());
        assertEquals(left1.getY(), right1.getY());
        assertEquals(left1.getX(), left2.getX());
        assertTrue(left2.getY() >= left1.getY() + left1.getScaledHeight());
        Main.key(15);
        assertNull(TestGame.mc.field_71462_r);

        GuiScreen inventory = new GuiInventory(TestGame.mc.field_71439_g);
        TestGame.mc.func_147108_a(inventory);
        pressTabBinding();
        assertTrue(TestGame.mc.field_71462_r instanceof TabsScreen);
        Main.key(1);
        assertSame(inventory, TestGame.mc.field_71462_r);

        pressTabBinding();
        TestGame.drawn();
        TestGame.click(TestGame.widget("Close"));
        assertSame(inventory, TestGame.mc.field_71462_r);

        pressTabBinding();
        pressTabBinding();
        assertNull(TestGame.mc.field_71462_r);
    }

    @Test
    public void buttonsDoTheirActions() {
        Main.key(15);
        GuiScreen tab = TestGame.mc.field_71462_r;
        TestGame.drawn();

        TestGame.click(TestGame.widget("Say"));
        TestGame.click(TestGame.widget("Spawn"));
        // Only /spawn reaches the player's sent messages; the command without a leading slash is
        // not sent through it.
        assertEquals("[/spawn]", TestGame.mc.field_71439_g.sentMessages.toString());

        TestGame.click(TestGame.widget("Players"));
        assertTrue(TestGame.mc.field_71462_r instanceof TabPlayersList);
        // Key 1 on the opened list leads back to the same tab object, not to no screen.
        Main.key(1);
        assertSame(tab, TestGame.mc.field_71462_r);

        TestGame.click(TestGame.widget("Inventory"));
        assertTrue(TestGame.mc.field_71462_r instanceof GuiInventory);
        Main.key(1);
    }

    @Test
    public void badAddressesAreReportedAndTheTabStays() {
        Main.key(15);
        GuiScreen tab = TestGame.mc.field_71462_r;
        TestGame.drawn();
        PrintStream err = System.err;
        ByteArrayOutputStream report = new ByteArrayOutputStream();
        System.setErr(new PrintStream(report, true));
        try {
            TestGame.click(TestGame.widget("Site"));
            // This point is centred and 20 pixels above the first button row; the test expects it
            // to hit the logo, whose URL has no protocol.
            Main.click(tab.field_146294_l / 2, TestGame.widget("Players").getY() - 20);
        } finally {
            System.setErr(err);
        }
        // The URL with a space gives URISyntaxException and the logo URL gives
        // MalformedURLException. Both are only reported, so the tab is still the open screen.
        assertTrue(report.toString().contains("URISyntaxException"));
        assertTrue(report.toString().contains("MalformedURLException: no protocol: not a url"));
        assertSame(tab, TestGame.mc.field_71462_r);
        Main.key(15);
    }
}
