/*
 * Screen helpers: a percentage of a length, and an image resampled to a new size.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ScreenUtil {

	public static int percent(int value, int percent) {
		return value * percent / 100;
	}

	/**
	 * Nearest-neighbour resample of source to width x height, keeping its transparency.
	 */
	public static Image scale(Image source, int width, int height) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		int[] in = new int[sourceWidth * sourceHeight];
		source.getRGB(in, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
		int[] out = new int[width * height];
		for (int y = 0; y < height; y++) {
			int row = (y * sourceHeight / height) * sourceWidth;
			for (int x = 0; x < width; x++) {
				out[y * width + x] = in[row + x * sourceWidth / width];
			}
		}
		return Image.createRGBImage(out, width, height, true);
	}
}
