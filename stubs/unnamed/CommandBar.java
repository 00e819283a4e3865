/*
 * Stand-in for the ad SDK's command bar (an ad service that is not part of this project).
 * It shows no ad: it takes no room at the top or bottom of the screen, its full-screen step ends
 * at once, nothing in it is ever focused and it ignores keys and touches.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class CommandBar {

	/** Result of the last full-screen step, handed to CommandCallback.handleResult. */
	public static int resultCode = 0;

	private CommandBar() {
	}

	public static CommandBar create(MIDlet midlet, int width, int height, Canvas canvas,
			CommandCallback callback, boolean flag) {
		return new CommandBar();
	}

	public void setBackgroundColor(int color) {
	}

	public int getTopHeight() {
		return 0;
	}

	public int getBottomHeight() {
		return 0;
	}

	public void setEnabled(boolean enabled) {
	}

	/** Returns whether the full-screen step is still showing: never, here. */
	public boolean paintScreen(Graphics g) {
		return false;
	}

	public void paint(Graphics g, int x, int y) {
	}

	public int getFocusedIndex() {
		return -1;
	}

	public void setScrollEdge(boolean top, boolean bottom) {
	}

	public void keyPressed(int keyCode) {
	}

	public void pointerPressed(int x, int y) {
	}
}
