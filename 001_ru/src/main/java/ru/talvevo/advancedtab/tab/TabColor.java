/*
 * Pairs of vertical texture offsets, one pair per tab color: TabWidget draws from the start offset
 * normally and from the end offset while hovered.
 */
package ru.talvevo.advancedtab.tab;

public enum TabColor {
    RED(20, 40),
    GREEN(100, 120),
    BLUE(60, 80),
    YELLOW(140, 160),
    DEFAULT(180, 200);

    private final int textureStart;

    private final int textureEnd;

    TabColor(int textureStart, int textureEnd) {
        this.textureStart = textureStart;
        this.textureEnd = textureEnd;
    }

    public int getTextureStart() {
        return this.textureStart;
    }

    public int getTextureEnd() {
        return this.textureEnd;
    }
}
