/*
 * Tests the first-visit greeting. Joining a server not yet on the visited list opens a
 * TabSecondaryList that welcomes the player. The server is then recorded in
 * config/AdvancedTabServers.list, so a later join there does not greet again.
 */
package ru.talvevo.advancedtab;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import net.minecraft.client.main.Main;

import ru.talvevo.advancedtab.config.VisitedServers;
import ru.talvevo.advancedtab.gui.tabs.TabSecondaryList;

public class GreetingTest {

    @Test
    public void greetsOnceOnTheFirstVisitToAServer() throws Exception {
        File dir = TestGame.start("", "Alice", "Bob");
        Main.tick();
        assertTrue(TestGame.mc.field_71462_r instanceof TabSecondaryList);
        assertTrue(TestGame.drawn().contains("Welcome, Alice!"));
        Main.key(1);
        Main.tick();
        assertNull(TestGame.mc.field_71462_r);
        String servers = new String(Files.readAllBytes(new File(dir, "config/AdvancedTabServers.list").toPath()), StandardCharsets.UTF_8);
        assertTrue(servers.contains("localhost/127001:25565"));

        // Rejoining the same server gives no greeting, but a different port counts as a new server
        // and greets again.
        Main.disconnect();
        Main.join("localhost:25565");
        Main.tick();
        assertNull(TestGame.mc.field_71462_r);

        Main.join("localhost:25566");
        Main.tick();
        assertTrue(TestGame.mc.field_71462_r instanceof TabSecondaryList);
    }

    @Test
    public void visitedServersSurviveAReloadOfTheirFile() throws Exception {
        File config = Files.createTempDirectory("servers").toFile();
        // visitServer reports whether the key was already recorded. The second init rereads the
        // file, so the first key is still known.
        VisitedServers.init(config);
        assertFalse(VisitedServers.visitServer("example/1:1"));
        VisitedServers.init(config);
        assertTrue(VisitedServers.visitServer("example/1:1"));
        assertFalse(VisitedServers.visitServer("example/2:1"));
    }
}
