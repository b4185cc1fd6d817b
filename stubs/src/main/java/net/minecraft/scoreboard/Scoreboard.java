// Stand-in for Minecraft's Scoreboard (not Minecraft's code): the team of each player.
package net.minecraft.scoreboard;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    public final Map<String, ScorePlayerTeam> teams = new HashMap<String, ScorePlayerTeam>();

    public ScorePlayerTeam func_96509_i(String player) {
        return teams.get(player);
    }
}
