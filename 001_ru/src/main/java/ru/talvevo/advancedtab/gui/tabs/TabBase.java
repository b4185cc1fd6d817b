/*
 * Full-screen base panel that holds a PlayerListOverlay content area and a close button near its
 * bottom. initialize creates rootPanel, the overlay and the close button and makes rootPanel
 * active; layout reads those fields, so it must come after. Subclasses call super.initialize and
 * super.layout first, then add and place their own widgets. Escape passes the parent screen to
 * field_146297_k.func_147108_a, and Tab passes null.
 */
package ru.talvevo.advancedtab.gui.tabs;

import com.teltavel.client.gui.screen.PanelScreen;
import com.teltavel.client.gui.component.AbstractButton;
import com.teltavel.client.gui.component.Panel;
import com.teltavel.client.gui.component.ScreenListener;

import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;

import ru.talvevo.advancedtab.tab.TabConfig;
import ru.talvevo.advancedtab.tab.TabWidget;
import ru.talvevo.advancedtab.gui.hud.PlayerListOverlay;

public class TabBase extends PanelScreen implements ScreenListener {

	protected Panel rootPanel;
	protected PlayerListOverlay contentArea;

	protected TabConfig closeButton;
	protected TabWidget closeButtonWrapper;

	public TabBase(GuiScreen parentGui) {
		super(parentGui);
	}

	@Override
	protected void layout() {
		contentArea.updateLayout();
        // Centered on the overlay horizontally; y is the overlay bottom minus 1.5 button heights,
        // so a 20-high button has its top 30 above that edge and its bottom 10 above.
        closeButtonWrapper.setPosition(contentArea.getX() + contentArea.getScaledWidth() / 2 - closeButtonWrapper.getScaledWidth() / 2,
									   contentArea.getY() + contentArea.getScaledHeight() - (int)(closeButtonWrapper.getScaledHeight() * 1.5));
        
		rootPanel.setBounds(0, 0, field_146294_l, field_146295_m);
	}

	@Override
	protected void initialize() {
		rootPanel = new Panel();
		contentArea = new PlayerListOverlay(this);

		closeButton = new CloseButton(this, "advancedtab.titles.close", "", "none", "default", -1, "none");
		closeButton.setExpanded(true);
		closeButtonWrapper = new TabWidget(closeButton, getParentScreen());

		rootPanel.addChildren(contentArea, closeButtonWrapper);
		
		activePanel = rootPanel;
	}

	@Override
	protected void drawBackground() {
	}
	
	@Override
    protected void keyTyped(char character, int keyCode) {
        if (keyCode == Keyboard.KEY_ESCAPE)
        	field_146297_k.func_147108_a(getParentScreen());

        if(keyCode == Keyboard.KEY_TAB)
            field_146297_k.func_147108_a(null);
    }

	@Override
	protected void onReopen() {}

	@Override
	public void onClick(AbstractButton button) {}
    
    @Override
    public void onClick(AbstractButton button, GuiScreen gui) {}
}
