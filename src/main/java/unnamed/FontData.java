/*
 * Glyph tables of the bitmap font strips. GameCanvas picks a table by the width of the strip it
 * loaded: <name><width>X lists the strip's characters in order and <name><width>W their widths,
 * which add up to <width>. The number strips hold the digits, the others printable ASCII.
 */
package unnamed;

public final class FontData {
	private static final String DIGITS = "0123456789";
	private static final String TEXT = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";

	public static final short[] numbers106X = characters(DIGITS);
	public static final byte[] numbers106W = widths(106, DIGITS);
	public static final short[] numbers191X = characters(DIGITS);
	public static final byte[] numbers191W = widths(191, DIGITS);
	public static final short[] numbers79X = characters(DIGITS);
	public static final byte[] numbers79W = widths(79, DIGITS);
	public static final short[] numbers148X = characters(DIGITS);
	public static final byte[] numbers148W = widths(148, DIGITS);

	public static final short[] font925X = characters(TEXT);
	public static final byte[] font925W = widths(925, TEXT);
	public static final short[] font1735X = characters(TEXT);
	public static final byte[] font1735W = widths(1735, TEXT);
	public static final short[] font831X = characters(TEXT);
	public static final byte[] font831W = widths(831, TEXT);
	public static final short[] font550X = characters(TEXT);
	public static final byte[] font550W = widths(550, TEXT);
	public static final short[] font1331X = characters(TEXT);
	public static final byte[] font1331W = widths(1331, TEXT);

	public static final short[] instructions831X = characters(TEXT);
	public static final byte[] instructions831W = widths(831, TEXT);
	public static final short[] instructions1481X = characters(TEXT);
	public static final byte[] instructions1481W = widths(1481, TEXT);
	public static final short[] instructions304X = characters(TEXT);
	public static final byte[] instructions304W = widths(304, TEXT);
	public static final short[] instructions239X = characters(TEXT);
	public static final byte[] instructions239W = widths(239, TEXT);
	public static final short[] instructions1162X = characters(TEXT);
	public static final byte[] instructions1162W = widths(1162, TEXT);

	private static short[] characters(String text) {
		short[] result = new short[text.length()];
		for (int i = 0; i < result.length; i++) {
			result[i] = (short) text.charAt(i);
		}
		return result;
	}

	/** Splits the strip width evenly over the characters, the remainder spread among them. */
	private static byte[] widths(int stripWidth, String text) {
		int count = text.length();
		byte[] result = new byte[count];
		for (int i = 0; i < count; i++) {
			result[i] = (byte) (stripWidth * (i + 1) / count - stripWidth * i / count);
		}
		return result;
	}
}
