/*
 * Letter chooser of the high-score name entry: one letter between two arrows in a skin frame
 * whose top is set by ScoreEntryCanvas. Left and right step through the letters, wrapping around.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LetterPicker {
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ ";
	private static int index = 0;
	private static int top = 0;

	/** Starts again from the first letter. */
	public static void update() {
		index = 0;
	}

	public static void setTop(int y) {
		top = y;
	}

	public static int getTop() {
		return top;
	}

	public static void moveLeft() {
		index = (index + LETTERS.length() - 1) % LETTERS.length();
	}

	public static void moveRight() {
		index = (index + 1) % LETTERS.length();
	}

	public static String getLetter() {
		return LETTERS.substring(index, index + 1);
	}

	public static void draw(Graphics g) {
		TextRenderer font = Game.screen.instructionsFont;
		int border = Game.screen.skinSprite.getHeight();
		Game.screen.drawFrame(top, font.getHeight() + (border << 1), g);
		String text = "<  " + getLetter() + "  >";
		font.drawString(g, ScreenInfo.width - font.stringWidth(text) >> 1, top + border, text);
	}
}
