/*
 * Keeps a scroll offset for a Panel within -maxScroll to 0, where maxScroll is the content height
 * minus the track height. It reports changes through onOffsetChanged so a subclass can move the
 * content. setContent must come before any call that reaches getMaxScroll. Dragging is polled in
 * draw from the left mouse button rather than through mousePressed, which always returns false.
 */
package com.teltavel.client.gui.component;

import org.lwjgl.input.Mouse;

public abstract class ScrollBar extends Widget{
	/**
	 * -1 means no drag is in progress, and otherwise it holds the mouse Y seen on the previous
	 * frame.
	 */
	protected int dragStartY = -1;
	protected Panel content;
	private int trackTop;
	private int trackBottom;
	/**
	 * Always zero or negative: 0 is the top, and -maxScroll shows the end of the content.
	 */
	private int scrollOffset;

	public ScrollBar(int width){
		super(width, 0);
	}

	protected abstract void onOffsetChanged(int offset);

	protected abstract void drawTrack(int x, int top, int width, int height);

	protected abstract void drawThumb(int x, int y, int width, int height);

	public void setBounds(int top, int bottom){
		trackTop = top;
		this.trackBottom = bottom;
		height = bottom - top;
		int maxScroll = getMaxScroll();
		// After clamping, onOffsetChanged here receives the whole current offset, not a difference
		// as in the other methods.
		if(scrollOffset != 0 && maxScroll <= 0)
			this.scrollOffset = 0;
		if(maxScroll > 0 && scrollOffset < -maxScroll)
			this.scrollOffset = -maxScroll;
		if(scrollOffset != 0)
			onOffsetChanged(scrollOffset);
	}

	public void clampOffset(){
		int maxScroll = getMaxScroll();
		if(scrollOffset != 0){
			if(maxScroll <= 0){
				onOffsetChanged(-scrollOffset);
				scrollOffset = 0;
			}else if(scrollOffset < -maxScroll){
				// Passes the amount moved: with an offset of -120 and maxScroll 100, it reports 20
				// and the offset becomes -100.
				onOffsetChanged(-maxScroll - scrollOffset);
				scrollOffset = -maxScroll;
			}
		}
	}

	public void setContent(Panel content){
		this.content = content;
	}

	protected int getMaxScroll(){
		return content.getContentHeight() - (trackBottom - trackTop);
	}

	protected int getThumbHeight(){
		if(content.getContentHeight() == 0)
			return 0;
		// The thumb is the track height squared over the content height, then held between 32 and
		// track minus 8. Track 100 with content 400 gives 25, which becomes 32. The upper limit is
		// applied last, so a track under 40 gives a thumb under 32.
		int thumbHeight = (((trackBottom - trackTop) * (trackBottom - trackTop)) / content.getContentHeight());
		if(thumbHeight < 32)
			thumbHeight = 32;
		if(thumbHeight > trackBottom - trackTop - 8)
			thumbHeight = trackBottom - trackTop - 8;
		return thumbHeight;
	}

	@Override
	public void draw(int mouseX, int mouseY){
		int thumbHeight = getThumbHeight();
		if(Mouse.isButtonDown(0)){
			if(dragStartY == -1){
				if(contains(mouseX, mouseY))
					dragStartY = mouseY;
			}else{
				int maxScroll = getMaxScroll();
				if(maxScroll < 1)
					maxScroll = 1;
				// Converts thumb pixels to content pixels: maxScroll 300, track 100 and thumb 32
				// give 300/68, about 4.4, so moving the mouse up 10 pixels scrolls by 44 toward 0.
				float scale = 1.0F / ((float)(trackBottom - trackTop - thumbHeight) / maxScroll);
				scrollBy((int)((dragStartY - mouseY) * scale));
				dragStartY = mouseY;
			}
		}else
			dragStartY = -1;
		drawTrack(x, trackTop, width, height);
		int thumbTop = (((-scrollOffset * (trackBottom - trackTop - thumbHeight)) / getMaxScroll()) + trackTop);
		if(thumbTop < trackTop)
			thumbTop = trackTop;
		drawThumb(x, thumbTop, width, thumbHeight);
	}

	@Override
	public boolean mousePressed(int mouseX, int mouseY){
		return false;
	}

	@Override
	public boolean overlapsY(int top, int bottom){
		// Ignores the range and reports true whenever the content overflows the track.
		return getMaxScroll() > 0;
	}

	public void scrollProportional(int amount){
		int maxScroll = getMaxScroll();
		if(maxScroll > 0){
			// Larger overflow scrolls faster: amount 10 with maxScroll 200 and track 100 gives 10
			// * (1 + 2) = 30.
			int change = (int)(amount * (1 + ((float)maxScroll / (trackBottom - trackTop))));
			int offset = scrollOffset + change;
			if(offset > 0)
				offset = 0;
			if(offset < -maxScroll)
				offset = -maxScroll;
			int diff = offset - scrollOffset;
			if(diff != 0)
				onOffsetChanged(diff);
			this.scrollOffset = offset;
		}
	}

	public void scrollBy(int amount){
		int maxScroll = getMaxScroll();
		if(maxScroll > 0){
			int offset = scrollOffset + amount;
			if(offset > 0)
				offset = 0;
			if(offset < -maxScroll)
				offset = -maxScroll;
			int diff = offset - scrollOffset;
			if(diff != 0)
				onOffsetChanged(diff);
			this.scrollOffset = offset;
		}
	}
}
