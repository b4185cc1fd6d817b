// Stand-in for Minecraft's ScorePlayerTeam (not Minecraft's code): a team's prefix and suffix around a name.
package net.minecraft.scoreboard;

public class ScorePlayerTeam {
    private final String prefix;
    private final String suffix;

    public ScorePlayerTeam(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public static String func_96667_a(ScorePlayerTeam team, String name) {
        return team == null ? name : team.prefix + name + team.suffix;
    }
}
