/*
 * Draws a button whose text label is centred over a background taken from a shared widgets
 * texture, and relies on the base class for click handling. The background row and text colour
 * depend on hover and visibility. A 200x20 button is drawn in one piece, and any other size is
 * stitched together from the four corners of that strip.
 */
package com.teltavel.client.gui.button;

import com.teltavel.client.gui.component.AbstractButton;
import com.teltavel.client.gui.component.ScreenListener;

import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Кнопка с простым текстом.
 *  
 */
public class TextButton extends AbstractButton{
	private static final ResourceLocation texture = new ResourceLocation("advancedtab", "textures/gui/widgets.png");
	protected String label;
	
	public TextButton(int width, int height, String label, ScreenListener listener){
		super(width, height, listener);
		this.label = label;
	}

	public TextButton(String label, ScreenListener listener){
		this(200, 20, label, listener);
	}

	@Override
	public void draw(int mouseX, int mouseY){
		mc.field_71446_o.func_110577_a(texture);
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		boolean hovered = contains(mouseX, mouseY);
		int u = 0;
		// The row offset is 0 when invisible, 20 when visible and not hovered, and 40 when
		// hovered, so v is 46, 66 or 86.
		int v = 46 + getHoverOffset(hovered);
		if(width == 200 && height == 20)
			func_73729_b(x, y, u, v, width, height);
		else{
			// Each quarter copies width/2 by height/2 from the matching corner of the 200x20
			// source. For width 100, the right half starts at u 150, so the outer 50 pixels of
			// each side are used. An odd size drops one pixel.
			func_73729_b(x, y, u, v, width / 2, height / 2);
			func_73729_b(x + width / 2, y, u + 200 - width / 2, v, width / 2, height / 2);
			func_73729_b(x, y + height / 2, u, v + 20 - height / 2, width / 2, height / 2);
			func_73729_b(x + width / 2, y + height / 2, u + 200 - width / 2, v + 20 - height / 2, width / 2, height / 2);
		}
		// The label is centred horizontally, and the (height - 8) / 2 offset puts it 6 pixels
		// below y when height is 20.
		func_73732_a(mc.field_71466_p, label, x + width / 2, y + (height - 8) / 2, getTextColor(hovered));
	}

	private int getHoverOffset(boolean hovered){
		return visible ? (hovered ? 2 : 1) * 20 : 0;
	}

	private int getTextColor(boolean hovered){
		return visible ? (hovered ? 16777120 : 14737632) : 6250336;
	}

	@Override
	public String getLabel(){
		return label;
	}

	@Override
	public void setLabel(String label){
		this.label = label;
	}

}
