/*
 * Controls which screen the MIDlet shows: the shared GameCanvas held in screen, or a
 * ScoreEntryCanvas menu drawn through the CellPainter callbacks below. show must run first,
 * because showMain, hideMain, showMenu and the painters all use screen. showMenu builds the menu
 * once and reuses it until closeMenu drops it. While the menu exists, paint, drawSelection and
 * drawFrame draw its background, scroll bar, highlighted row and frame.
 */
package unnamed;

import com.dortavex.nfc.RunOnLineMidlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class Game implements CellPainter
{

	static final String[] MIDIS = { "/menu.mid", "/game.mid" };
	private static final byte[] REPEATS = { 0, 0 };
	private static final byte[] SOUND_LEVEL = { 4, 4 };

	public static GameCanvas screen = null;
	private static int leftSoftKey = -6;
	private static int rightSoftKey = -7;
	public static AudioSupport audioSupport = null;
	static Game instance;
	private static ScoreEntryCanvas activeMenu = null;
	private static int highlightColor = 15988160;
	private static int backColor = 16777215;

	public final void show() {
		instance = this;
		if (screen == null)
			screen = new GameCanvas();
		else
			screen.showNotify();
	}

	public static void showMain() {
		screen.startGame();
		Display.getDisplay(RunOnLineMidlet.midlet).setCurrent(screen);
	}

	public static void hideMain() {
		screen.hideNotify();
	}

	public final void showMenu() {
		if (activeMenu == null) {
			int margin = 10;
			int tempX = 10; // x
			int tempHeight = (ScreenInfo.height / 2);
			// Centres a half-height box above two text lines and a 20-pixel gap: a height of 160
			// with 10-pixel lines gives tempHeight 80 and tempY 20, and the margins then place the
			// box 30 pixels down and make it 60 high.
			int tempY = (ScreenInfo.height - tempHeight - 20 - (screen.instructionsFont.getHeight() << 1)) / 2; // y
			int tempWidth = ScreenInfo.width - 20;
			int textToDrawStartYOfset = 28;

			// On 128-pixel-wide screens the box spans the full width from the top with a 5-pixel
			// margin, leaving two text lines free below it.
			if (ScreenInfo.width == 128) {
				margin = 5;
				tempX = 0;
				tempHeight = ScreenInfo.height - (screen.instructionsFont.getHeight() << 1);
				tempY = 0;
				tempWidth = ScreenInfo.width;
				textToDrawStartYOfset = 0;
			}

			activeMenu = new ScoreEntryCanvas("dropplings", this, GameCanvas.font,
					Math.abs(leftSoftKey), Math.abs(rightSoftKey),
					5, tempX + margin, tempY + margin,
					tempWidth - (margin << 1), tempHeight - (margin << 1), ScreenInfo.width,
					ScreenInfo.height);
			activeMenu.setBoxX(9 + textToDrawStartYOfset);
			activeMenu.setBaseY(activeMenu.baseY);
			activeMenu.setScrollOffset(9 + textToDrawStartYOfset);
			activeMenu.setLabelY(activeMenu.textY + 6 + GameCanvas.font.getHeight() + 2);

		}
		screen.repaint();
		Display.getDisplay(RunOnLineMidlet.midlet).setCurrent(activeMenu);
		activeMenu.refresh();
	}

	public final void closeMenu() {
		screen.freeGameResources();
		// the freed sprites are loaded again by a new game
		showMain();
		// Dropping the menu makes the next showMenu build a fresh one.
		activeMenu = null;
		System.gc();
	}

	public final void drawSelection(Graphics g, int x, int y, int w, int h,
			boolean flag) {
		if (flag) {
			g.setColor(highlightColor);
			// The row is filled from x 1 whatever x is passed, inset 2 pixels at top and bottom.
			g.fillRect(1, y + 2, w - 1, h - 4);
			g.setColor(0);
			g.drawRect(1, y + 2, w - 2, h - 4);
		}
	}

	public final void drawFrame(Graphics g, int x, int y, int w, int h) {
		g.setColor(highlightColor);
		g.fillRect(x + 1, y + 2, w-16, h - 3);
		g.setColor(0);
		g.drawRect(x, y + 1, w-16+1, h-3+1);
		g.setColor(0);
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);
		screen.drawBackground(g);
		int h = (ScreenInfo.height / 2);
		int y = 0;
		// Repeats the box geometry from showMenu so the scroll bar lines up with the menu; the two
		// calculations must change together.
		y += (ScreenInfo.height - h - 20 - (screen.instructionsFont.getHeight() << 1)) / 2;
		if (ScreenInfo.width == 128) {
			h = ScreenInfo.height - (screen.instructionsFont.getHeight() << 1);
			y = 0;
		}
		// activeMenu must be non-null here, so paint is only valid while a menu is open.
		if (activeMenu.screenState == 2) {
			screen.drawFrame(y, h, g);
		}
	}

	public final void drawLeftButton(Graphics g, int icon) {
		screen.drawLeftButton(icon, g);
	}

	public final void drawRightButton(Graphics g, int icon) {
		screen.drawRightButton(icon, g);
	}
}
