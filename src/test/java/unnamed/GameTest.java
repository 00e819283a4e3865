package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dortavex.nfc.MainMenuCanvas;

public class GameTest {
	private static final int POISON = 6, ALIVE = 0xff0000, LOST = 0x555555;

	@BeforeClass
	public static void startMidlet() throws Exception {
		start();
	}

	/** Play from the main menu, with no ingredient thrown in by chance during the test. */
	@Before
	public void play() throws Exception {
		if (!(current() instanceof MainMenuCanvas)) {
			key(SOFT2);
			waitFor(() -> current() instanceof MainMenuCanvas);
		}
		GameCanvas.touchScreen = false;
		key(FIRE);
		waitFor(() -> current() == Game.screen && state() == 1);
		set(Game.screen, "delay", 1000000);
		for (int i = 0; i < 10; i++) {
			array("objektX")[i] = -9999;
		}
		for (int i = 0; i < 30; i++) {
			array("strelaX")[i] = -9999;
		}
	}

	private static int state() throws Exception {
		return number(Game.screen, "stavHry");
	}

	private static int[] array(String name) throws Exception {
		return (int[]) field(Game.screen, name);
	}

	private static int score() throws Exception {
		return number(Game.screen, "sessionScore");
	}

	private static int lives() throws Exception {
		return number(Game.screen, "livesLeft");
	}

	/** Puts an ingredient of the given type in slot i, centred on x, y, moving up at speed. */
	private static void put(int i, int type, int x, int y, int speed) throws Exception {
		Sprite sprite = ((Sprite[]) field(Game.screen, "enemies"))[type];
		array("objektT")[i] = type;
		array("objektF")[i] = 0;
		array("objektS")[i] = sprite.getWidth();
		array("objektZ")[i] = sprite.getHeight();
		array("objektE")[i] = 0;
		array("objektV")[i] = -speed;
		array("objektRV")[i] = 0;
		array("objektY")[i] = y;
		array("objektX")[i] = x;
	}

	/** Lets an ingredient of the given type fall out at the bottom of the screen. */
	private static void miss(int type) throws Exception {
		put(0, type, 88, ScreenInfo.height + 40, -5);
		waitFor(() -> array("objektX")[0] == -9999);
		waitFor(() -> number(Game.screen, "obrazovka_tresenie") <= 0);
		sync();
	}

	/** Colour in the middle of the i-th life shown at the bottom left. */
	private static int life(int i) throws Exception {
		return pixel(Game.screen.margin + 12 * i + 6, ScreenInfo.height - Game.screen.margin - 6);
	}

	@Test
	public void aGameIsPlayedFromTheMenuToGameOverAndBack() throws Exception {
		int row = number(Game.screen, "rowHeight");
		put(1, 0, 88, row, 5);
		key('1');
		assertEquals(1, score());
		assertEquals(ALIVE, life(2));
		miss(3);
		assertEquals(2, lives());
		assertEquals(LOST, life(2));
		assertEquals(ALIVE, life(1));
		miss(4);
		assertEquals(LOST, life(1));
		miss(5);
		waitFor(() -> state() == 10);
		assertEquals(LOST, life(0));
		// after the game-over frame's pause the frame is drawn in the middle of the screen
		waitFor(() -> number(Game.screen, "messageTimer") == 0);
		sync();
		assertEquals(0xaa7744, pixel(2, ScreenInfo.height / 2));
		key(SOFT2);
		waitFor(() -> current() instanceof MainMenuCanvas);
		key(FIRE);
		waitFor(() -> current() == Game.screen && state() == 1);
		assertEquals(0, score());
		assertEquals(3, lives());
	}

	@Test
	public void aSwipeCutsIntoPiecesAndThreeCutsInOneSwipeAddACombo() throws Exception {
		put(1, 0, 30, 60, 5);
		put(2, 1, 88, 60, 5);
		put(3, 2, 146, 60, 5);
		put(4, 5, 88, 150, 5);
		access().pointerPressed(0, 60);
		sync();
		access().pointerDragged(176, 64);
		sync();
		assertEquals(3, score());
		assertEquals(-9999, array("objektX")[1]);
		assertTrue(array("objektX")[4] != -9999);
		int pieces = 0;
		for (int i = 0; i < 30; i++) {
			pieces += array("strelaX")[i] != -9999 ? 1 : 0;
		}
		assertEquals(6, pieces);
		access().pointerReleased(176, 64);
		sync();
		assertEquals(6, score());
		assertTrue(number(Game.screen, "komboCas") > 0);
		// the right soft key leaves the game for the menu
		key(SOFT2);
		waitFor(() -> current() instanceof MainMenuCanvas);
	}

	@Test
	public void straightSwipesCutToo() throws Exception {
		put(1, 0, 88, 100, 5);
		swipe(88, 40, 88, 160);
		assertEquals(1, score());
		put(2, 1, 60, 150, 5);
		swipe(0, 150, 176, 150);
		assertEquals(2, score());
	}

	/** Plays level 0 from the level grid: one onion (type 3) to cut, after the given misses. */
	private static void completeLevel0(int misses) throws Exception {
		// on the event thread, so that no frame turns the grid into play before the key
		access().getDisplay().callSerially(() -> {
			try {
				set(Game.screen, "stavHry", 6);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			Game.screen.keyPressed(FIRE);
		});
		waitFor(() -> state() == 1 && (Boolean) field(Game.screen, "levelMode"));
		for (int i = 0; i < misses; i++) {
			miss(3);
		}
		put(1, 3, 88, number(Game.screen, "rowHeight"), 5);
		key('1');
		waitFor(() -> state() == 9);
	}

	@Test
	public void aLevelKeepsItsBestResult() throws Exception {
		int[] scores = Game.screen.scores;
		completeLevel0(0);
		assertEquals(2, scores[0]);
		completeLevel0(2);
		assertEquals(2, scores[0]);
	}

	@Test
	public void onlyACutPoisonCostsALife() throws Exception {
		miss(POISON);
		assertEquals(3, lives());
		put(1, POISON, 88, number(Game.screen, "rowHeight") * 2, 5);
		key('5');
		assertEquals(2, lives());
		assertEquals(0, score());
	}

	@Test
	public void textRenderersTakeTheirWidthsFromFontData() throws Exception {
		TextRenderer level = Game.screen.instructionsFont;
		assertEquals(2 * width(FontData.instructions831W, 'L') + 2 * width(FontData.instructions831W, 'E')
				+ width(FontData.instructions831W, 'V'), level.stringWidth("LEVEL"));
		// a character the strip lacks takes no room
		assertEquals(level.stringWidth("LEVEL"), level.stringWidth("LE\u00e9VEL"));
		// the loading font leaves two pixels after each glyph
		TextRenderer loading = (TextRenderer) field(Game.screen, "loading");
		assertEquals(width(FontData.font925W, 'G') + 2, loading.stringWidth("G"));
	}

	/** Width of a printable ASCII character in a text strip's table. */
	private static int width(byte[] widths, char c) {
		return widths[c - ' '];
	}
}
