/*
 * Tests that the player list screen sorts names and shows 26 to a page. Next must stop at the last
 * page and Back at the first.
 */
package ru.talvevo.advancedtab;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ru.talvevo.advancedtab.gui.tabs.TabPlayersList;

public class PlayerListTest {

    /**
     * Drawn player names, lowercased so that the comparison ignores case; any other text is
     * skipped.
     */
    private static List<String> shownPlayers() {
        List<String> players = new ArrayList<String>();
        for (String text : TestGame.drawn())
            if (text.toLowerCase().matches("player\\d\\d"))
                players.add(text.toLowerCase());
        return players;
    }

    private static List<String> expected(int from, int to) {
        List<String> names = new ArrayList<String>();
        for (int i = from; i < to; i++)
            names.add(String.format("player%02d", i));
        return names;
    }

    @Test
    public void playersAreSortedAndPaged() throws Exception {
        // Names run from 29 down to 0, and odd numbers are capitalised: Player29, player28 and so
        // on. A case-sensitive sort would put every Player before every player, so the expected
        // player00 to player25 needs an order that ignores case.
        String[] players = new String[30];
        for (int i = 0; i < players.length; i++)
            players[i] = String.format(i % 2 == 0 ? "Player%02d" : "player%02d", players.length - 1 - i);
        TestGame.start("", players);
        TestGame.mc.func_147108_a(new TabPlayersList());

        assertEquals(expected(0, 26), shownPlayers());
        TestGame.click(TestGame.widget("Next"));
        assertEquals(expected(26, 30), shownPlayers());
        TestGame.click(TestGame.widget("Next"));
        assertEquals(expected(26, 30), shownPlayers());
        TestGame.click(TestGame.widget("Back"));
        assertEquals(expected(0, 26), shownPlayers());
        TestGame.click(TestGame.widget("Back"));
        assertEquals(expected(0, 26), shownPlayers());
    }
}
