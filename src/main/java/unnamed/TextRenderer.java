/*
 * Bitmap font drawn from a strip image holding one glyph after another. characters lists the
 * strip's characters in order, offsets the x of each glyph in the strip and widths its width;
 * spacing pixels are left after every glyph. A character the strip does not hold is skipped.
 * The last constructor flag is false at every call and has no effect.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TextRenderer {
	private Image image;
	private short[] characters;
	private short[] offsets;
	private byte[] widths;
	private int spacing;

	public TextRenderer(Image image, short[] characters, short[] offsets, byte[] widths, int spacing, boolean flag) {
		this.image = image;
		this.characters = characters;
		this.offsets = offsets;
		this.widths = widths;
		this.spacing = spacing;
	}

	private int glyph(char c) {
		for (int i = 0; i < characters.length; i++) {
			if (characters[i] == c) {
				return i;
			}
		}
		return -1;
	}

	public final void drawString(Graphics g, int x, int y, String text) {
		for (int i = 0; i < text.length(); i++) {
			int index = glyph(text.charAt(i));
			if (index != -1) {
				g.drawRegion(image, offsets[index], 0, widths[index], image.getHeight(), Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
				x += widths[index] + spacing;
			}
		}
	}

	public final int stringWidth(String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			int index = glyph(text.charAt(i));
			if (index != -1) {
				width += widths[index] + spacing;
			}
		}
		return width;
	}

	public final int getHeight() {
		return image.getHeight();
	}
}
