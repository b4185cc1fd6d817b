/*
 * Base for clickable widgets: a press counts only when the widget is visible and inside its
 * bounds. A release plays the button sound and then notifies the optional listener with this
 * button and its parent screen. The label accessors return an empty string and do nothing unless a
 * subclass overrides them.
 */
package com.teltavel.client.gui.component;

import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.ResourceLocation;

/**
 * Абстрактная базовая кнопка.
 *  
 */
public abstract class AbstractButton extends Widget{

	protected ScreenListener listener;

	public AbstractButton(int width, int height, ScreenListener listener){
		// Buttons built this way have no parent screen, so listeners get null from
		// getParentScreen.
		this(width, height, listener, null);
	}

	public AbstractButton(ScreenListener listener, GuiScreen parentScreen){
		super(parentScreen);
		this.listener = listener;
	}

	public AbstractButton(int width, int height, ScreenListener listener, GuiScreen parentScreen){
		super(width, height, parentScreen);
		this.listener = listener;
	}

	@Override
	public boolean mousePressed(int mouseX, int mouseY){
		return visible && contains(mouseX, mouseY);
	}

	@Override
	public void mouseReleased(int mouseX, int mouseY){
		// The sound plays even without a listener, and the release does not recheck position or
		// visibility itself.
		playClickSound();
		if(listener != null)
			listener.onClick(this, getParentScreen());
	}

	public void playClickSound(){
		mc.func_147118_V().func_147682_a(PositionedSoundRecord.func_147674_a(new ResourceLocation("gui.button.press"), 1.0F));
	}

	public void setVisible(boolean visible){
		this.visible = visible;
	}

	public String getLabel(){
		return "";
	}

	public void setLabel(String label) {
		//default
	}
}
