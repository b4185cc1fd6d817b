// Stand-in for Minecraft's GuiScreen (not Minecraft's code): a screen gets its size when shown and reads
// the queued mouse and key events in func_146269_k.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class GuiScreen extends Gui {
    public Minecraft field_146297_k;
    public int field_146294_l;
    public int field_146295_m;

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {}

    /**
     * Unlike Minecraft, closing with Escape does not give the game input focus.
     */
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == 1)
            field_146297_k.func_147108_a(null);
    }

    protected void func_73864_a(int mouseX, int mouseY, int button) {}

    protected void func_146286_b(int mouseX, int mouseY, int button) {}

    public void func_146280_a(Minecraft mc, int width, int height) {
        field_146297_k = mc;
        field_146294_l = width;
        field_146295_m = height;
        func_73866_w_();
    }

    public void func_73866_w_() {}

    public void func_146269_k() {
        while (Mouse.next())
            func_146274_d();
        while (Keyboard.next())
            if (Keyboard.getEventKeyState())
                func_73869_a(Keyboard.getEventCharacter(), Keyboard.getEventKey());
    }

    // Display coordinates (origin bottom left) become GUI coordinates (origin top left)
    public void func_146274_d() {
        int x = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
        int y = field_146295_m - Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1;
        // Unlike Minecraft, moves with a button held give no drag calls.
        if (Mouse.getEventButtonState())
            func_73864_a(x, y, Mouse.getEventButton());
        else if (Mouse.getEventButton() != -1)
            func_146286_b(x, y, Mouse.getEventButton());
    }

    public void func_73876_c() {}

    public void func_146281_b() {}

    public void func_146276_q_() {}
}
