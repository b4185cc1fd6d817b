// Stand-in for LWJGL 2's Keyboard (not LWJGL's code): the input device is a queue of key events,
// filled by the stand-in's start.
package org.lwjgl.input;

import java.util.ArrayDeque;
import java.util.Queue;

public class Keyboard {
    public static final int KEY_ESCAPE = 1;
    public static final int KEY_TAB = 15;
    public static final int KEY_F6 = 64;
    public static final int KEY_UP = 200;
    public static final int KEY_DOWN = 208;

    private static final Queue<int[]> events = new ArrayDeque<int[]>();
    private static int[] event = {0, 0, 0};

    public static void addEvent(int key, char character, boolean down) {
        events.add(new int[] {key, character, down ? 1 : 0});
    }

    public static boolean next() {
        if (events.isEmpty())
            return false;
        event = events.poll();
        return true;
    }

    public static int getEventKey() {
        return event[0];
    }

    public static char getEventCharacter() {
        return (char) event[1];
    }

    public static boolean getEventKeyState() {
        return event[2] == 1;
    }

    /**
     * Ignored; unlike LWJGL, a held key never queues repeat events.
     */
    public static void enableRepeatEvents(boolean enable) {}
}
