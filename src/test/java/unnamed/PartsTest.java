/*
 * Checks parts of the game one at a time inside one game that is started once for the class. The
 * parts are the key and value storage, text wrapping and drawing, the sound toggle and the loading
 * of saved progress. Private members are reached by reflection through the Emulator helpers, and
 * the record stores persist across the tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class PartsTest {

	@BeforeClass
	public static void playAGame() throws Exception {
		startPlaying();
	}

	@Test
	public void recordStorageReplacesAKeysValueAndAppendsANewKey() throws Exception {
		// A missing key reads as an empty string, and writeValue returns the key's previous value,
		// which is empty for a new key.
		assertEquals("", RecordStorage.readValue("level"));
		assertEquals("", RecordStorage.writeValue("level", "3"));
		RecordStorage.writeValue("name", "ann");
		RecordStorage.writeValue("level", "7");
		assertEquals("7", RecordStorage.readValue("level"));
		assertEquals("ann", RecordStorage.readValue("name"));
		RecordStore store = RecordStore.openRecordStore("SMadsserver", false);
		// Two keys give two records, so the second write of level replaced its record and did not
		// add a third.
		assertEquals(2, store.getNumRecords());
		store.closeRecordStore();
	}

	@Test
	public void textLayoutWrapsAtSpacesAndNewlinesToTheWidthAndDrawsTheLines() throws Exception {
		TextRenderer font = Game.screen.instructionsFont;
		TextLayout layout = new TextLayout();
		layout.font = GameCanvas.font;
		// The width is exactly that of "ab cd ", so "ef" moves to the next line. The newline ends
		// "ef" without a space, and the long word, which is wider than the line, gets a line of
		// its own with its trailing space.
		Vector lines = layout.wrap("ab cd ef\ngh averyveryverylongword ij", font.stringWidth("ab cd "));
		assertEquals("ab cd ", lines.elementAt(0));
		assertEquals("ef", lines.elementAt(1));
		assertEquals("gh ", lines.elementAt(2));
		assertEquals("averyveryverylongword ", lines.elementAt(3));
		assertEquals("ij", lines.elementAt(4));
		// the indents and widths strings close the result
		assertEquals(7, lines.size());
		// Each closing string holds five values, one for each text line.
		assertEquals(" 1 0 0 0 0", lines.elementAt(5));
		assertEquals(" 0 0 0 0 0", lines.elementAt(6));

		Image image = Image.createImage(100, 100);
		Graphics g = image.getGraphics();
		g.setColor(0);
		// A black background lets the white pixels drawn on each line be told apart.
		g.fillRect(0, 0, 100, 100);
		layout.drawLines(lines, 0, 2, 2, 100, 100, g);
		int[] rgb = new int[1];
		// The first pixel of each of the five text lines must be white. One line height further
		// down it stays black, so the two closing strings are not drawn.
		for (int line = 0; line < 5; line++) {
			image.getRGB(rgb, 0, 1, 3, 3 + line * font.getHeight(), 1, 1);
			assertEquals(0xffffff, rgb[0] & 0xffffff);
		}
		image.getRGB(rgb, 0, 1, 3, 3 + 5 * font.getHeight(), 1, 1);
		assertEquals(0, rgb[0] & 0xffffff);
	}

	/**
	 * The timeout turns a wrap that never ends into a failure instead of a hang.
	 */
	@Test(timeout = 10000)
	public void textLayoutEndsLinesAtNewlinesOnceSkipsAnUnknownTagAndDrawsAnEmptyText() throws Exception {
		TextLayout layout = new TextLayout();
		layout.font = GameCanvas.font;
		Vector lines = layout.wrap("ab\n", 1000);
		// One text line plus the two closing strings: the trailing newline adds no empty line.
		assertEquals(3, lines.size());
		assertEquals("ab", lines.elementAt(0));
		assertEquals(" 0", lines.elementAt(1));
		layout = new TextLayout();
		layout.font = GameCanvas.font;
		// The tilde sequence stays in the line text as written.
		assertEquals("a~x b", layout.wrap("a~x b", 1000).elementAt(0));
		// a word wider than the line, ended by a newline
		layout = new TextLayout();
		layout.font = GameCanvas.font;
		// The word wider than the "abc" width is not split, and its newline adds no empty line
		// before "xy".
		lines = layout.wrap("abcdefghij\nxy", Game.screen.instructionsFont.stringWidth("abc"));
		assertEquals("abcdefghij", lines.elementAt(0));
		assertEquals("xy", lines.elementAt(1));
		layout = new TextLayout();
		layout.font = GameCanvas.font;
		// An empty text still gives the closing strings, and drawing it must not throw.
		layout.drawLines(layout.wrap("", 1000), 0, 2, 2, 100, 100, Image.createImage(100, 100).getGraphics());
	}

	@Test
	public void musicPlaysWhileTheSoundIsOnAndStops() throws Exception {
		// toggleSound is private, so it is made accessible and called by reflection.
		Method toggle = GameCanvas.class.getDeclaredMethod("toggleSound");
		toggle.setAccessible(true);
		toggle.invoke(Game.screen);
		assertTrue(Game.screen.soundOn);
		// the game's track loops on
		Player player = (Player) field(SoundPlayer.class, "player");
		assertEquals(Player.STARTED, player.getState());
		// A loop count of -1 means the player repeats without end.
		assertEquals(-1, field(player, "iLoopCount"));
		toggle.invoke(Game.screen);
		assertFalse(Game.screen.soundOn);
		// Turning the sound off closes the player and clears the static field that held it.
		assertEquals(Player.CLOSED, player.getState());
		assertNull(field(SoundPlayer.class, "player"));
	}

	@Test
	public void savedProgressIsReadBackIntoTheGame() throws Exception {
		// Store B must not exist yet, so the record added below is the first one in it.
		assertFalse(GameStore.exists("B"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// One int per score: 0, 1 and 2, then -9999 for the rest, followed by 42 for the best
		// score.
		for (int i = 0; i < Game.screen.scoreCount; i++) {
			out.writeInt(i < 3 ? i : -9999);
		}
		out.writeInt(42);
		RecordStore store = RecordStore.openRecordStore("B", true);
		store.addRecord(bytes.toByteArray(), 0, bytes.size());
		store.closeRecordStore();
		assertTrue(GameStore.exists("B"));
		Game.screen.gameStore.load("B");
		assertEquals(2, Game.screen.scores[2]);
		assertEquals(-9999, Game.screen.scores[3]);
		assertEquals(42, Game.screen.bestScore);
	}
}
