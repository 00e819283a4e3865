/*
 * Wraps a text into the lines vector and draws those lines, starting at firstLine, inside a
 * bordered box with a scroll bar. setText fills lines, scrollUp and scrollDown move firstLine, and
 * paint reads both. textWidth and textHeight are set apart from width and height. textWidth must
 * be set before setText, because wrapping measures each line against it. textHeight decides how
 * many lines scrolling and painting allow, and setLocation places the box before paint.
 */
package com.dortavex.nfc;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Bordered text panel with a scroll bar. The text is wrapped at spaces to textWidth, and only the
 * lines that fit in textHeight are shown, starting at the line scrolled to.
 */
public final class GamePanel {

    /**
     * Outer size of the box, border included; the scroll bar is drawn inside its right border.
     */
    public int width;

    public int height;

    public int textWidth;

    public int textHeight;

    public int border = 2;

    public int padding = 4;

    public int scrollBarWidth = 6;

    private int x;

    private int y;

    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private Vector lines = new Vector();

    /**
     * Index of the top line shown; setText resets it to 0 and the scroll methods keep it within
     * the text.
     */
    private int firstLine = 0;

    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Wraps the text word by word; a word wider than textWidth stands on a line of its own.
     */
    public void setText(String text) {
        this.lines.removeAllElements();
        // Resetting here keeps an old scroll position from pointing past a shorter new text.
        this.firstLine = 0;
        String line = "";
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end == -1) {
                end = text.length();
            }
            String word = text.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            // The length check keeps a word wider than textWidth from pushing out an empty line.
            // If textWidth fits "one two", then "one two three" is too wide, so "one two" is
            // stored and "three" starts the next line.
            if (line.length() > 0 && this.font.stringWidth(joined) > this.textWidth) {
                this.lines.addElement(line);
                line = word;
            } else {
                line = joined;
            }
            // Skips the space that ended the word.
            start = end + 1;
        }
        // Flushes the last partial line; an empty text leaves no lines.
        if (line.length() > 0) {
            this.lines.addElement(line);
        }
    }

    private int visibleLines() {
        // Integer division leaves out a line that only partly fits; textHeight 30 with a 13-pixel
        // font gives 2 lines.
        return this.textHeight / this.font.getHeight();
    }

    public void scrollUp() {
        if (this.firstLine > 0) {
            this.firstLine--;
        }
    }

    public void scrollDown() {
        // Stops once the last line is shown: 10 lines with 2 visible allow firstLine up to 8; text
        // that fits never scrolls.
        if (this.firstLine + visibleLines() < this.lines.size()) {
            this.firstLine++;
        }
    }

    public void paint(Graphics g) {
        // border and background
        g.setColor(0x000000);
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setColor(0xffffff);
        g.fillRect(this.x + this.border, this.y + this.border,
                this.width - 2 * this.border, this.height - 2 * this.border);

        // scroll bar track and thumb
        int barX = this.x + this.width - this.border - this.scrollBarWidth;
        int barY = this.y + this.border;
        int barHeight = this.height - 2 * this.border;
        g.setColor(0xcccccc);
        g.fillRect(barX, barY, this.scrollBarWidth, barHeight);
        // With at least visibleLines as the total, the thumb fills the track when all the text
        // fits. For 10 lines, 2 visible and a 100-pixel track, the thumb is 20 high and sits at 80
        // when firstLine is 8.
        int total = Math.max(this.lines.size(), visibleLines());
        g.setColor(0x555555);
        g.fillRect(barX, barY + barHeight * this.firstLine / total, this.scrollBarWidth,
                Math.max(1, barHeight * Math.min(visibleLines(), total) / total));

        // the lines that fit
        int textX = this.x + this.border + this.padding;
        int textY = this.y + this.border + this.padding;
        g.setClip(textX, textY, this.textWidth, this.textHeight);
        g.setFont(this.font);
        g.setColor(0x000000);
        // Draws at most visibleLines lines, one font height apart, inside the clip.
        for (int i = this.firstLine; i < this.lines.size() && i < this.firstLine + visibleLines(); i++) {
            g.drawString((String) this.lines.elementAt(i), textX,
                    textY + (i - this.firstLine) * this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }
}
