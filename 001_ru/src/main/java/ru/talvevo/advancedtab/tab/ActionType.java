/*
 * Kinds of action a tab can run when clicked, as TabConfig parses them.
 */
package ru.talvevo.advancedtab.tab;

public enum ActionType {
    URL,
    GUI,
    GUI_PLAYER,
    COMMAND
}
