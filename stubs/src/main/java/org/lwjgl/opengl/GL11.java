// Stand-in for LWJGL 2's GL11 (not LWJGL's code): the renderer is not rebuilt, so every call is a no-op.
package org.lwjgl.opengl;

public class GL11 {
    public static final int GL_BLEND = 3042;
    public static final int GL_DEPTH_TEST = 2929;
    public static final int GL_ALPHA_TEST = 3008;
    public static final int GL_SCISSOR_TEST = 3089;
    public static final int GL_SRC_ALPHA = 770;
    public static final int GL_ONE_MINUS_SRC_ALPHA = 771;

    public static void glEnable(int cap) {}

    public static void glDisable(int cap) {}

    public static void glDepthMask(boolean flag) {}

    public static void glBlendFunc(int sfactor, int dfactor) {}

    public static void glColor4f(float red, float green, float blue, float alpha) {}

    /**
     * Sets no scissor box, unlike LWJGL, so nothing is clipped.
     */
    public static void glScissor(int x, int y, int width, int height) {}

    public static void glScalef(float x, float y, float z) {}
}
