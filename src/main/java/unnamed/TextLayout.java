/*
 * Breaks marked-up text into lines that fit a pixel width, then draws them with the instructions
 * font held by Game.screen. wrap splits the text at spaces and newlines and subtracts the width of
 * tilde markup tags from each measured line. It returns a vector of lines followed by two strings
 * of per-line indent and width counts. drawLines walks that vector, skipping the two trailing
 * strings, and hands each line to drawFormatted, which applies the tags while drawing and keeps a
 * start colour per line in colors so a colour tag carries over to later lines. font must be set
 * before wrap is called, and Game.screen must already exist.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLayout {

	public StringBuffer lineBuffer;
	/**
	 * Space-separated decimal counts, one per emitted line: the spaces counted in that line, or 0
	 * for a line ended by a newline; wrap adds it as the second-to-last element of its result.
	 */
	public StringBuffer indents;
	/**
	 * Matching space-separated counts of the pixel width taken by markup tags in each line, or 0
	 * for a line ended by a newline; this becomes the last element of wrap's result.
	 */
	public StringBuffer widths;

	public Font font = null;
	private Font boldFont;
	public StringBuffer scratch;
	/**
	 * Result of wrap: the wrapped lines, then the indents and widths strings. wrap never clears
	 * it, so successive calls append to the same vector.
	 */
	public Vector lines;
	public Vector items;
	private int maxLines;
	/**
	 * Colour the latest drawFormatted call ended with; it seeds the colors entry of a line drawn
	 * for the first time.
	 */
	private int lastColor;
	private int maxWidth;
	/**
	 * wrap keeps the last stretch of text that fitted here; drawFormatted reuses it for the line
	 * being drawn.
	 */
	private String lastLine;
	/**
	 * Start colour of each drawn line as a decimal string, indexed by line number; once added, an
	 * entry is reused on every later draw of that line.
	 */
	public Vector colors;
	private boolean markupEnabled;
	public boolean enabled;
	private static final String MARKUP_UNDERLINE = "~u";
	private static final String MARKUP_LARGE = "~l";
	private static final String MARKUP_DIM = "~d";
	private static final String MARKUP_BOLD = "~b";
	private static final String MARKUP_COLOR = "~c";
	private Vector lineBreaks;
	private Vector pageBreaks;
	private boolean pageBreak;
	public static StringBuffer sharedBuffer;

	public TextLayout() {
		this.lineBuffer = new StringBuffer();
		this.indents = new StringBuffer();
		this.widths = new StringBuffer();
		this.scratch = new StringBuffer();
		this.pageBreak = false;
		this.font = null;
		this.markupEnabled = true;
		this.lines = new Vector();
		this.items = new Vector();
		this.colors = new Vector();
		this.lineBreaks = new Vector();
		this.pageBreaks = new Vector();
		sharedBuffer = new StringBuffer();
	}

	/**
	 * Width is taken with the instructions font, not with font, so that wrap and the draw methods
	 * measure exactly what drawText renders.
	 */
	private static int measureText(String text) {
		return Game.screen.instructionsFont.stringWidth(text);
	}

	private void drawUnderlined(String text, int x, int y, int lineThickness,
			Graphics g) {
		drawText(text, x, y, g);
		// The rule is placed the font height divided by lineThickness below y: with a 14-pixel
		// font, 2 gives 7 pixels and 1 gives 14. It is as long as the drawn text.
		g.drawLine(x, y + (this.font.getHeight() / lineThickness), x
				+ measureText(text),
				y + (this.font.getHeight() / lineThickness));
	}

	private static void drawText(String text, int x, int y, Graphics g) {
		Game.screen.instructionsFont.drawString(g, x, y, text);
	}

	public final Vector wrap(String text, int nPixelsperLine) {
		// font.getHeight() throws NullPointerException when font was never set, so font must be
		// assigned before wrap runs.
		this.font.getHeight();

		this.maxWidth = nPixelsperLine;

		String theText = text;
		int len = theText.length();

		int nStartIndex = 0;
		int nEndIndex = 0;

		int nSpaceIndex = 0;
		int nEOLIndex = 0;
		int nLastEndIndex = 0;
		int nSpace = 0;
		int nStartSpace = 0;
		int nStartWidth = 0;
		int nCurrentWidthOfLine = 0;

		boolean EOLgiven = false; // a line break (CR) is given in the string

		int nBoldLen = 0;
		int nUnderlineLen = 0;
		int nDimLen = 0;
		int nLargeLen = 0;
		int nColorLen = 0;

		// Pixel widths of the two-character tags; tags are not drawn, so the width of each
		// occurrence is later subtracted from the measured line.
		nBoldLen = measureText(MARKUP_BOLD);
		nUnderlineLen = measureText(MARKUP_UNDERLINE);
		nDimLen = measureText(MARKUP_DIM);
		nLargeLen = measureText(MARKUP_LARGE);
		nColorLen = measureText(MARKUP_COLOR);

		this.lineBuffer.setLength(0);

		if (len != 0) {
			// while nStartIndex is < than #chars in string
			while (nStartIndex < len) {

				// get 1st space and eol index
				nSpaceIndex = theText.indexOf(' ', nStartIndex);
				// Each pass takes one token ending at the next space or newline, whichever comes
				// first; a token that reaches the end of the text has neither.
				nEOLIndex = theText.indexOf('\n', nStartIndex);

				// handle missing line terminators
				if (nEOLIndex == -1 && nSpaceIndex == -1) {
					nEndIndex = len;
				} else if (nEOLIndex != -1 && nSpaceIndex != -1) {
					if (nEOLIndex < nSpaceIndex) {
						nEndIndex = nEOLIndex;
						EOLgiven = true;
					}

					if (nEOLIndex > nSpaceIndex) {
						nEndIndex = nSpaceIndex;
						nSpace++;
					}
				}
				if (nEOLIndex != -1 && nSpaceIndex == -1) {
					nEndIndex = nEOLIndex;
					EOLgiven = true;
				}
				if (nEOLIndex == -1 && nSpaceIndex != -1) {
					nEndIndex = nSpaceIndex;
					nSpace++;
				}

				if (nEOLIndex == -1 && nSpaceIndex == -1) {
					this.lineBuffer.append(theText.substring(nStartIndex,
							nEndIndex));
				} else {
					// The delimiter stays in the buffer: a trailing space is later discounted from
					// the space count, and a trailing newline is cut off when the line is emitted.
					this.lineBuffer.append(theText.substring(nStartIndex,
							nEndIndex + 1));
				}

				nCurrentWidthOfLine = 0;

				int index = 0;

				// handle markup (~x...) sequences char by char
				while (this.lineBuffer.toString().indexOf("~", index) != -1)
				{
					int markupIndex = this.lineBuffer.toString().indexOf("~",
							index);

					char markup = ' ';

					// Every tilde must be followed by a tag character; otherwise charAt reads past
					// the buffer end and throws StringIndexOutOfBoundsException.
					markup = this.lineBuffer.toString().charAt(markupIndex + 1);

					if (markupIndex != -1) {
						switch (markup) {
						case 'd':

							nCurrentWidthOfLine += nDimLen;

							index = markupIndex + 1;
							break;
						case 'l':

							nCurrentWidthOfLine += nLargeLen;

							index = markupIndex + 1;
							break;
						case 'p':

							EOLgiven = false;

							this.pageBreak = false;

							// A page marker must carry digits at offsets 3 to 5 after its tilde;
							// parseInt throws NumberFormatException otherwise, and the parsed
							// value is not kept.
							Integer.parseInt(this.lineBuffer.toString()
									.substring(markupIndex + 3,
											markupIndex + 6));

							String source = this.lineBuffer.toString();

							// strip every page marker (7 chars) from the line
							int position = 0;
							int oldpos = 0;
							this.scratch.setLength(0);
							while (source.indexOf('~', position) != -1) {
								int offset = source.indexOf('~', position);
								char symbol = source.charAt(offset + 1);
								position = offset + 1;

								switch (symbol) {
								case 'p': {
									this.scratch.append(source.substring(
											oldpos, offset));
									// Copying resumes seven characters past the tilde, so each
									// page marker is removed from the buffered line.
									oldpos = offset + 7;
									break;
								}
								}
							}
							if (oldpos < source.length()) {
								this.scratch.append(source.substring(
										oldpos, source.length()));
							}
							source = this.scratch.toString();
							this.lineBuffer.setLength(0);
							this.lineBuffer.append(source);

							index = markupIndex + 1;
							break;
						case 'u':

							nCurrentWidthOfLine += nUnderlineLen;

							index = markupIndex + 1;
							break;
						case 'b':

							nCurrentWidthOfLine += nBoldLen;

							index = markupIndex + 1;
							break;
						case 'c':

							// A colour tag is followed by eight characters of colour code that are
							// not drawn either, so the width of the text from 2 to 10 past the
							// tilde is discounted along with the tag.
							nCurrentWidthOfLine += nColorLen
									+ measureText(this.lineBuffer.toString()
											.substring(markupIndex + 2,
													markupIndex + 10));

							index = markupIndex + 1;
							break;
						default:
							index = markupIndex + 1;
							break;
						}
					}
				}

				// if single word is longer than max width
				if ((measureText(this.lineBuffer.toString()) - nCurrentWidthOfLine) > nPixelsperLine
						&& (nSpace == 0 || nSpace == 1))
				{
					// do we have a trailing space which will mess up our count
					if (this.lineBuffer.toString().charAt(
							this.lineBuffer.toString().length() - 1) == ' ')
								nSpace--;

					// With the trailing space discounted, a count of 0 means the buffer is one
					// word wider than the line. It is emitted on its own line, less a newline that
					// ends it, leaving the buffer empty so the fit test below succeeds and the scan
					// moves past the word instead of retrying it.
					if (nSpace == 0) {
						if (EOLgiven) {
							this.lineBuffer.setLength(this.lineBuffer.length() - 1);
							EOLgiven = false;
						}
						this.lines.addElement(this.lineBuffer.toString());
						this.indents.append(" ").append(Integer.toString(nStartSpace));
						this.widths.append(" ").append(
								Integer.toString(nStartWidth));
						if (this.pageBreak) {
							this.pageBreaks.addElement(Integer.toString(1));
							this.lineBreaks.addElement(Integer.toString(0));
						} else {
							this.pageBreaks.addElement(Integer.toString(0));
							this.lineBreaks.addElement(Integer.toString(0));
						}
						this.pageBreak = false;
						this.lineBuffer.setLength(0);
						nSpace = 0;
					}
				}

				// line still fits: remember it, flush it on an explicit line break
				if ((measureText(this.lineBuffer.toString()) - nCurrentWidthOfLine) <= nPixelsperLine)
				{
					// The buffer fits, so it becomes the fallback line to emit if the next token
					// overflows; nStartSpace and nStartWidth are saved for that emit.
					this.lastLine = this.lineBuffer.toString();
					nStartSpace = nSpace;
					nStartWidth = nCurrentWidthOfLine;

					// trim lastLine, remainder is carried over to next
					// line...
					// do we have a leading space which will mess up our count
					if (this.lastLine.length() > 1
							&& this.lastLine.charAt(0) == ' ')
					{
						this.lastLine = this.lastLine.substring(1, this.lastLine
								.length());
						nStartSpace--;
					}

					// do we have a trailing space which will mess up our count
					if (this.lastLine.length() != 0
							&& this.lastLine.charAt(this.lastLine.length() - 1) == ' ')
								nStartSpace--;

					// eol given, put this line along with its index in the vector
					if (EOLgiven)
					{
						// Drops the trailing newline, so a line holding only a newline becomes
						// empty. Example: "ab cd\n" is emitted as "ab cd" with indent 0 and width
						// 0.
						if (this.lastLine.length() - 1 == 0)
							this.lastLine = " ";

						this.lastLine = this.lastLine.substring(0, this.lastLine
								.length() - 1);
						this.lines.addElement(this.lastLine);
						if (this.pageBreak) {
							this.pageBreaks.addElement(Integer.toString(1));
							this.lineBreaks.addElement(Integer.toString(0));
						} else {
							this.pageBreaks.addElement(Integer.toString(0));
							this.lineBreaks.addElement(Integer.toString(0));
						}
						this.pageBreak = false;
						this.indents.append(" ").append(Integer.toString(0));
						this.widths.append(" ").append(Integer.toString(0));
						EOLgiven = false;
						this.lineBuffer.setLength(0);
						this.lastLine = "";
						nSpace = 0;
					}
					// nLastEndIndex marks where the fitting text ends, so an overflow can restart
					// right after it.
					nLastEndIndex = nEndIndex;
					nStartIndex = nEndIndex + 1;
				} else
					// line overflows: emit the last line that fitted and
					// continue right after it
				{
					// Example: the width fits "ab " but not "ab cd ": lastLine "ab " is emitted,
					// the buffer is cleared, and scanning restarts at "cd", which then begins the
					// next line.
					this.lines.addElement(this.lastLine);
					this.indents.append(" ").append(Integer.toString(nStartSpace));
					this.widths.append(" ").append(
							Integer.toString(nStartWidth));
					if (this.pageBreak) {
						this.pageBreaks.addElement(Integer.toString(1));
						this.lineBreaks.addElement(Integer.toString(0));
					} else {
						this.pageBreaks.addElement(Integer.toString(0));
						this.lineBreaks.addElement(Integer.toString(0));
					}
					this.pageBreak = false;
					this.lineBuffer.setLength(0);
					nSpace = 0;
					nStartIndex = nLastEndIndex + 1;
				}
			}

			// last line available in the remainder buffer, flush it to
			// vector with its index
			if (this.lastLine.length() > 0)
			{
				// Text after the last newline or overflow exists only in lastLine and is emitted
				// here with the running space count and markup width. Example: "ab cd\nef" with no
				// tags yields "ab cd" and "ef", then " 0 0" and " 0 0".
				this.lines.addElement(this.lastLine);
				if (this.pageBreak == true) {
					this.pageBreaks.addElement(Integer.toString(1));
					this.lineBreaks.addElement(Integer.toString(0));
				} else {
					this.pageBreaks.addElement(Integer.toString(0));
					this.lineBreaks.addElement(Integer.toString(0));
				}
				this.pageBreak = false;

				if (this.lastLine.length() != 0
						&& this.lastLine
								.charAt(this.lastLine.length() - 1) == ' ')
					nSpace--;
				this.indents.append(" ").append(Integer.toString(nSpace));
				this.widths.append(" ").append(
						Integer.toString(nCurrentWidthOfLine));
				this.lineBuffer.setLength(0);
			}

			// The two summary strings always come last, which is why drawLines counts size() - 2
			// lines. An empty text adds nothing and returns lines unchanged.
			this.lines.addElement(this.indents.toString());
			this.lines.addElement(this.widths.toString());
		}
		return this.lines;
	}

	/**
	 * Draws one line and switches colour, font or underline at each tilde tag. Each tagged segment
	 * runs from two characters after its tilde to the next tilde or the line end, and is drawn at
	 * x plus the width of everything before it. index + s selects the line's entry in colors.
	 */
	private void drawFormatted(String text, int x, int y, int index, int s,
			Graphics g) {

		int total = 0;

		char markup = ' ';

		int color = g.getColor();

		this.lastLine = text;

		if (this.lastLine.length() != 0) {
			int markupIndex = this.lastLine.indexOf("~");
			int endOfMarkup = this.lastLine.indexOf("~", markupIndex + 1);

			int measure1 = 0;
			int measure2 = 0;

			int colorIndex = index + s;

			// The first line ever drawn seeds colors with the graphics colour found on entry.
			if (this.colors.size() == 0) // add default string color for that
											// line
			{
				this.colors.addElement(Integer.toString(color));
				this.lastColor = color;
			}

			// A line drawn for the first time inherits lastColor, so a colour tag on the previous
			// line carries over; a line already in colors keeps its stored colour.
			if (this.colors.size() == colorIndex) {
				this.colors.addElement(Integer.toString(this.lastColor));
			}

			if (this.colors.size() >= colorIndex) {
				g.setColor(Integer.parseInt(this.colors.elementAt(colorIndex)
						.toString()));
			}

			if (markupIndex == -1) // no mark up found use
									// default string
									// color and font
			{
				String displayText = this.lastLine;

				markupIndex = 0;

				drawText(displayText, x, y, g);
			} else {
				if (endOfMarkup == -1) {
					endOfMarkup = this.lastLine.length();
				}

				// Text before the first tag is drawn in the line's start colour, and its width
				// starts the running offset total.
				String displayText = this.lastLine.substring(0, markupIndex);

				markup = this.lastLine.charAt(markupIndex + 1);

				measure1 = measureText(displayText);

				total = measure1;

				drawText(displayText, x, y, g);
			}

			while (markupIndex != -1) {

				switch (markup) {
				case 'd': {

					String displayText = this.lastLine.substring(markupIndex + 2,
							endOfMarkup);

					// A dim tag restores the colour held on entry, sets font, and makes that
					// colour the one carried to the next new line.
					g.setColor(color);
					g.setFont(this.font);

					drawText(displayText, x + total, y, g);

					measure2 = measureText(displayText);

					total = total + measure2;

					lastColor = color;

					break;
				}
				case 'l': {

					String displayText = this.lastLine.substring(markupIndex + 2,
							endOfMarkup);

					// lineThickness 2 puts the rule half a font height below y; the underline tag
					// passes 1, a full height.
					drawUnderlined(displayText, x + total, y, 2, g);

					measure2 = measureText(displayText);

					total = total + measure2;

					break;
				}
				case 'p': {

					// Page markers are seven characters long; their digits are parsed, with a
					// NumberFormatException on a non-digit, and nothing is drawn for them.
					Integer.parseInt(this.lastLine.substring(markupIndex + 3,
							markupIndex + 6));

					break;
				}
				case 'u': {

					String displayText = this.lastLine.substring(markupIndex + 2,
							endOfMarkup);

					drawUnderlined(displayText, x + total, y, 1, g);

					measure2 = measureText(displayText);

					total = total + measure2;

					break;
				}
				case 'b': {

					String displayText = this.lastLine.substring(markupIndex + 2,
							endOfMarkup);

					this.boldFont = Font.getFont(Font.FACE_SYSTEM,
							Font.STYLE_BOLD, Font.SIZE_SMALL);

					g.setFont(this.boldFont);

					drawText(displayText, x + total, y, g);

					measure2 = measureText(displayText);

					total = total + measure2;

					break;
				}
				case 'c': {
					String colorCode = this.lastLine.substring(markupIndex + 2,
							endOfMarkup);

					// Characters 1 to 6 of the colour code are parsed as a hexadecimal 0xRRGGBB
					// value for setColor; the visible text starts ten characters after the tilde.
					int color2 = Integer.parseInt(colorCode.substring(1, 7), 16);

					String displayText = this.lastLine.substring(markupIndex + 10,
							endOfMarkup);

					g.setColor(color2);

					drawText(displayText, x + total, y, g);

					measure2 = measureText(displayText);

					total = total + measure2;

					// The tag colour becomes the carry-over colour for the next line drawn for the
					// first time.
					lastColor = color2;

					break;
				}
				}

				// When no tilde remains, markupIndex is -1 and charAt(0) is read, which the
				// non-empty check above allows; the loop then ends.
				markupIndex = this.lastLine.indexOf("~", markupIndex + 1);
				markup = this.lastLine.charAt(markupIndex + 1);

				endOfMarkup = this.lastLine.indexOf("~", markupIndex + 1);

				if (endOfMarkup == -1) {
					endOfMarkup = this.lastLine.length();
				}

			}
			// Restores the entry colour; the font is restored by drawLines after all lines are
			// drawn.
			g.setColor(color);
		}

		// colors is still one short here only when the line was empty; appending keeps colors
		// aligned with line indices.
		if (this.colors.size() == index + s) {
			this.colors.addElement(Integer.toString(this.lastColor));
		}
	}

	/**
	 * Draws the lines of a wrap result downward from y, one instructions-font line height apart, and
	 * ignores the indents and widths strings at the end; lineType, width and height are not read.
	 */
	public final void drawLines(Vector vector, int lineType, int x, int y,
			int width, int height, Graphics g) {

		int nStartY = y;
		int aY = nStartY;
		int i = 0;

		int lineHeight = Game.screen.instructionsFont.getHeight();

		// Caps the number of lines drawn at 1000 pixels' worth: a 12-pixel line height gives 83
		// lines.
		this.maxLines = 1000 / lineHeight;

		int lineCount = vector.size() - 2;

		if (lineCount >= this.maxLines) {
			while (i < this.maxLines && i < lineCount) {

				if (this.markupEnabled) {
					drawFormatted(vector.elementAt(i + 0).toString(), x, aY,
							i, 0, g);
				} else {
					if (this.markupEnabled != true) {
						drawText(vector.elementAt(i + 0).toString(), x, aY, g);
					}
				}

				aY = aY + lineHeight;

				i++;
			}
		} else {
			while (i < lineCount) {

				if (this.markupEnabled) {
					drawFormatted(vector.elementAt(i + 0).toString(), x, aY,
							i, 0, g);
				} else {
					if (this.markupEnabled != true) {
						drawText(vector.elementAt(i + 0).toString(), x, aY, g);
					}
				}

				aY = aY + lineHeight;

				i++;
			}
		}

		// Puts font back, since a bold tag may have left the bold system font set on g.
		g.setFont(this.font);
	}
}
