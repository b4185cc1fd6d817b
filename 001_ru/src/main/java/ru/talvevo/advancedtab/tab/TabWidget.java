/*
 * Draws a tab button for one TabConfig, which also serves as the button's click listener. The
 * constructor sets the scaler and caches the translated title. draw picks a texture band by color
 * and hover, stretches it over the button, then centers the title on top.
 */
package ru.talvevo.advancedtab.tab;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import com.teltavel.client.gui.component.AbstractButton;

public class TabWidget extends AbstractButton {
    private static final ResourceLocation texture = new ResourceLocation("advancedtab", "textures/gui/widgets3.png");

    private final TabConfig info;

    protected String title;

    public TabWidget(TabConfig info, GuiScreen parentGui) {
        super(info, parentGui);
        // Only the width scale follows the expanded state, and only as it stood at construction;
        // the height always uses the minimum scale.
        this.scaler.scaleX = info.getScale();
        this.scaler.scaleY = TabConfig.getMinScale();
        this.info = info;
        this.title = this.info.getTitle();
    }

    public TabConfig getInfo() {
        return this.info;
    }

    @Override
    public void draw(int mouseX, int mouseY) {
        boolean isHovered = contains(mouseX, mouseY);
        int textureX = 0;
        // Hover selects the color's end offset, e.g. RED reads from 20 normally and from 40 when
        // hovered.
        int textureY = isHovered ? this.info.getColor().getTextureEnd() : this.info.getColor().getTextureStart();
        this.mc.field_71446_o.func_110577_a(texture);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        drawTexturedRect(textureX, textureY, 200, 18);
        // The text is centered horizontally and shifted down by half of the height minus 8, e.g. 5
        // pixels on an 18-pixel button.
        func_73732_a(this.mc.field_71466_p, this.title, getX() + getScaledWidth() / 2, getY() + (getScaledHeight() - 8) / 2, getTextColor(isHovered));
    }

    private void drawTexturedRect(int textureX, int textureY, int width, int height) {
        // 1/256: converts texture pixels to UV coordinates
        float textureScale = 0.00390625F;
        // Blending is on and the depth and alpha tests are off for the quad; these states are
        // turned back on after drawing.
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(true);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        Tessellator tessellator = Tessellator.field_78398_a;
        tessellator.func_78382_b();
        // Corners run bottom-left, bottom-right, top-right, top-left and map a 200 by 18 texel
        // area onto the scaled size, e.g. textureY 20 spans V from 20/256 to 38/256.
        tessellator.func_78374_a(getX(), getY() + getScaledHeight(), this.field_73735_i, textureX * textureScale, (textureY + height) * textureScale);
        tessellator.func_78374_a(getX() + getScaledWidth(), getY() + getScaledHeight(), this.field_73735_i, (textureX + width) * textureScale, (textureY + height) * textureScale);
        tessellator.func_78374_a(getX() + getScaledWidth(), getY(), this.field_73735_i, (textureX + width) * textureScale, textureY * textureScale);
        tessellator.func_78374_a(getX(), getY(), this.field_73735_i, textureX * textureScale, textureY * textureScale);
        tessellator.func_78381_a();
        GL11.glDepthMask(true);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    private int getTextColor(boolean isHovered) {
        // An invisible button gets one fixed color whatever the hover state.
        return this.visible ? (isHovered ? 16777120 : 14737632) : 6250336;
    }

    @Override
    public String getLabel() {
        return this.title;
    }

    @Override
    public void setLabel(String text) {
        this.title = text;
    }
}
