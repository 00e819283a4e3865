/*
 * Drawing callbacks through which ScoreEntryCanvas paints its table; Game implements them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface CellPainter {

	/** Background of the whole screen. */
	void paint(Graphics g);

	/** One row of the table, highlighted when selected. */
	void drawSelection(Graphics g, int x, int y, int w, int h, boolean selected);

	/** Frame of the name input box. */
	void drawFrame(Graphics g, int x, int y, int w, int h);

	/** Bottom-left button with the given icon frame. */
	void drawLeftButton(Graphics g, int icon);

	/** Bottom-right button with the given icon frame. */
	void drawRightButton(Graphics g, int icon);

	/** Closes the table. */
	void closeMenu();
}
