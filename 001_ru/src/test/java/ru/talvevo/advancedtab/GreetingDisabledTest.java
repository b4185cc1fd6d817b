/*
 * Checks that no screen opens on the first tick after joining when the first-login greeting is
 * switched off in the config.
 */
package ru.talvevo.advancedtab;

import static org.junit.Assert.assertNull;

import org.junit.Test;

import net.minecraft.client.main.Main;

import ru.talvevo.advancedtab.config.AdvancedTabConfig;

public class GreetingDisabledTest {

    @Test
    public void noGreetingWhenDisabledAndTheHandlerLeaves() throws Exception {
        TestGame.start("Greetings {\n B:\"Is allowed for first login\"=false\n}\n", "Alice");
        Main.tick();
        assertNull(TestGame.mc.field_71462_r);

        // Turning the flag on afterwards must still give no greeting, even on a new server.
        AdvancedTabConfig.allowFirstLoginGreeting = true;
        Main.join("localhost:25566");
        Main.tick();
        assertNull(TestGame.mc.field_71462_r);
    }
}
