// Stand-in for LWJGL 2's Mouse (not LWJGL's code): the input device is a queue of events in display
// coordinates (origin bottom left), filled by the stand-in's start.
package org.lwjgl.input;

import java.util.ArrayDeque;
import java.util.Queue;

public class Mouse {
    private static final Queue<int[]> events = new ArrayDeque<int[]>();
    private static final boolean[] buttons = new boolean[3];
    private static int[] event = {-1, 0, 0, 0, 0};

    /** Queues a button change (button -1 for none) at display coordinates. */
    public static void addEvent(int button, boolean down, int x, int y, int wheel) {
        events.add(new int[] {button, down ? 1 : 0, x, y, wheel});
    }

    public static boolean next() {
        if (events.isEmpty())
            return false;
        event = events.poll();
        if (event[0] >= 0)
            buttons[event[0]] = event[1] == 1;
        return true;
    }

    /**
     * A button outside 0 to 2 throws here; LWJGL returns false.
     */
    public static boolean isButtonDown(int button) {
        return buttons[button];
    }

    public static int getEventButton() {
        return event[0];
    }

    public static boolean getEventButtonState() {
        return event[1] == 1;
    }

    public static int getEventX() {
        return event[2];
    }

    public static int getEventY() {
        return event[3];
    }

    public static int getEventDWheel() {
        return event[4];
    }
}
