/*
 * The side a tab belongs to; TabConfig parses "left" and "right" into these.
 */
package ru.talvevo.advancedtab.tab;

public enum Alignment {
    RIGHT,
    LEFT
}
