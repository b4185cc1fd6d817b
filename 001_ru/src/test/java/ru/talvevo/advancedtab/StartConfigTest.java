/*
 * Tests how the mod reads its config. Loading writes the missing defaults back to AdvancedTab.cfg.
 * Buttons with unusable entries stay in the loaded list but are not shown on the tab. TabConfig
 * parses its words in any case and works out its scale.
 */
package ru.talvevo.advancedtab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import net.minecraft.client.main.Main;

import ru.talvevo.advancedtab.config.AdvancedTabConfig;
import ru.talvevo.advancedtab.tab.ActionType;
import ru.talvevo.advancedtab.tab.Alignment;
import ru.talvevo.advancedtab.tab.TabColor;
import ru.talvevo.advancedtab.tab.TabConfig;

public class StartConfigTest {

    @Test
    public void preInitWritesDefaultsAndKeepsOnlyCompleteButtons() throws Exception {
        // Only Ok is complete. The others have an empty action, an action type outside the listed
        // four, and a column that is neither left nor right.
        File dir = TestGame.start(TestGame.button("Ok", "command", "/spawn", "left", 1)
                + TestGame.button("NoAction", "command", "", "left", 2)
                + TestGame.button("NoType", "teleport", "/home", "left", 3)
                + TestGame.button("NoColumn", "command", "/home", "middle", 4), "Alice");

        String written = new String(Files.readAllBytes(new File(dir, "config/AdvancedTab.cfg").toPath()), StandardCharsets.UTF_8);
        assertTrue(written.contains("D:\"Tab width in % of screen\"=0.58"));
        assertTrue(written.contains("D:\"Logo height in % of screen\"=0.3"));
        assertTrue(written.contains("S:\"Logo URL\"=https://mc-project.example/"));
        assertTrue(written.contains("B:\"Is allowed for first login\"=true"));
        assertEquals(0.72, AdvancedTabConfig.tabHeight, 0);
        // All four buttons are loaded; the filtering shows only once key 15 opens the tab.
        assertEquals(4, AdvancedTabConfig.buttons.size());

        Main.key(15);
        assertNotNull(TestGame.widget("Ok"));
        assertNull(TestGame.widget("NoAction"));
        assertNull(TestGame.widget("NoType"));
        assertNull(TestGame.widget("NoColumn"));
    }

    @Test
    public void tabConfigReadsWordsInAnyCase() {
        TabConfig button = new TabConfig("t", "v", "GUI_Player", "ReD", 1, "RIGHT");
        assertEquals(ActionType.GUI_PLAYER, button.getType());
        assertEquals(TabColor.RED, button.getColor());
        assertEquals(Alignment.RIGHT, button.getSide());
        assertTrue(button.isValid());
        // A colour that is not known falls back to DEFAULT, and row 0 makes a button invalid.
        assertEquals(TabColor.DEFAULT, new TabConfig("t", "v", "url", "purple", 1, "left").getColor());
        assertFalse(new TabConfig("t", "v", "url", "red", 0, "left").isValid());
    }

    @Test
    public void narrowButtonIsSmallerThanAColumnButton() {
        TabConfig button = new TabConfig("t", "v", "url", "red", 1, "left");
        double wide = button.getScale();
        button.setExpanded(true);
        assertTrue(button.getScale() < wide);
        // A delta of 0 requires the expanded scale to be exactly 0.144.
        assertEquals(0.144, button.getScale(), 0);
    }
}
