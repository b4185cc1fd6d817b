/*
 * Base for interface elements: it holds position, size, visibility and an optional parent screen,
 * offers a hit test and a vertical overlap test, and supplies input hooks that do nothing until
 * overridden. A static scaled resolution set through setScaledResolution gives screen dimensions
 * shared by every widget. getScaledWidth and getScaledHeight multiply the scaler factors by those
 * dimensions and write the results into width and height. drawTexture calls them, so drawing a
 * texture also resizes the widget.
 */
package com.teltavel.client.gui.component;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Базовый элемент интерфейса.
 *  
 */
public abstract class Widget extends Gui {
	public int x;
	public int y;
	public int width;
	public int height;
	/**
	 * Its scaleX and scaleY factors are read only by getScaledWidth and getScaledHeight.
	 */
	public final Scale scaler = new Scale();

	/**
	 * Null until setScaledResolution runs. Until then screenWidth and screenHeight stay 0, so
	 * scaled sizes come out as 0.
	 */
	protected static ScaledResolution scaledResolution;

	protected Minecraft mc = Minecraft.func_71410_x();
	protected boolean visible;
	protected GuiScreen parentScreen;
	private static int screenWidth;
	public static int screenHeight;

	public Widget(GuiScreen screen){
		this(0, 0, screen);
	}

	/**
	 * Position stays at 0,0 and the widget starts visible.
	 */
	public Widget(int width, int height, GuiScreen parentScreen){
		this.width = width;
		this.height = height;
		this.visible = true;
		this.parentScreen = parentScreen;
	}

	public Widget(int width, int height){
		this(width, height, null);
	}

	public Widget(int x, int y, int width, int height, GuiScreen parentScreen){
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.visible = true;
		this.parentScreen = parentScreen;
	}

	public Widget(int x, int y, int width, int height){
		this(x, y, width, height, null);
	}

	public GuiScreen getParentScreen(){
		return parentScreen;
	}

	public abstract void draw(int mouseX, int mouseY);

	/**
	 * Draws the whole bound texture stretched over the scaled widget rectangle with alpha
	 * blending, then re-enables depth testing and alpha testing and turns blending off.
	 */
	public void drawTexture(ResourceLocation location){
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glDisable(GL11.GL_DEPTH_TEST);
		GL11.glDepthMask(true);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		GL11.glDisable(GL11.GL_ALPHA_TEST);
		mc.func_110434_K().func_110577_a(location);

		Tessellator tessellator = Tessellator.field_78398_a;
		tessellator.func_78382_b();
		// Four corners (bottom left, bottom right, top right, top left) at depth -90, with texture
		// coordinates from 0 to 1 so the full image is used.
		tessellator.func_78374_a(this.getX(), this.getY() + this.getScaledHeight(), -90.0D, 0.0D, 1.0D);
		tessellator.func_78374_a(this.getX() + this.getScaledWidth(), this.getY() + this.getScaledHeight(), -90.0D, 1.0D, 1.0D);
		tessellator.func_78374_a(this.getX() + this.getScaledWidth(), this.getY(), -90.0D, 1.0D, 0.0D);
		tessellator.func_78374_a(this.getX(), this.getY(), -90.0D, 0.0D, 0.0D);
		tessellator.func_78381_a();

		GL11.glDepthMask(true);
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		GL11.glDisable(GL11.GL_BLEND);
		GL11.glEnable(GL11.GL_ALPHA_TEST);
		GL11.glEnable(GL11.GL_DEPTH_TEST);
	}

	public abstract boolean mousePressed(int mouseX, int mouseY);

	public void mouseReleased(int mouseX, int mouseY){
		//ничего не делаем по умолчанию
	}

	public void tick(){
		//ничего не делаем по умолчанию
	}

	public void mouseDragged(int mouseX, int mouseY){
		//ну и тут ничего не делаем
	}

	public boolean keyTyped(char typedChar, int keyCode){
		return false;
	}

	public boolean keyPressed(int keyCode){
		return false;
	}

	public List getTooltipLines(){
		return Collections.emptyList();
	}

	/**
	 * Right and bottom edges are excluded: with x 10 and width 20, columns 10 to 29 hit.
	 */
	public boolean contains(int mouseX, int mouseY){
		return (mouseX >= x) && (mouseY >= y) && (mouseX < x + width) && (mouseY < y + height);
	}

	public boolean overlapsY(int top, int bottom){
		// Both ends count, so a widget that only touches the range still overlaps.
		return (y + height >= top) && (y <= bottom);
	}

	public void setPosition(int x, int y){
		this.x = x;
		this.y = y;
	}

	public void setSize(int width, int height){
		this.width = width;
		this.height = height;
	}

	public int getX(){
		return x;
	}

	public int getY(){
		return y;
	}

	public static ScaledResolution getScaledResolution(){
		return scaledResolution;
	}

	public static void setScaledResolution(ScaledResolution scaledResolution){
		Widget.scaledResolution = scaledResolution;
		// screenWidth and screenHeight end up as the scaled dimensions capped at 1920 and 1080.
		// For example, 2560 becomes 1920 and 427 stays 427.
		screenWidth = Math.max(scaledResolution.func_78326_a(), 640);
		screenHeight = Math.max(scaledResolution.func_78328_b(), 480);
		screenWidth = Math.min(scaledResolution.func_78326_a(), 1920);
		screenHeight = Math.min(scaledResolution.func_78328_b(), 1080);
	}

	public int getScaledWidth(){
		// Overwrites width on every call, so a width set earlier is replaced: scaleX 0.5 with
		// screenWidth 854 gives 427.
		width =(int)Math.nextUp((scaler.scaleX * screenWidth));
		return width;
	}

	public int getScaledHeight(){
		height = (int)Math.nextUp((scaler.scaleY * screenHeight));
		return height;
	}
}
