/*
 * Tests the score table inside one game that is started once for the class. showTable opens the
 * menu from Game.instance and fails unless the screen then shown is a ScoreEntryCanvas. One test
 * moves the selection, then leaves with SOFT1 and checks that the game loop goes on. The other
 * checks the default rows in HS0 to HS4, then overwrites HS2 and reopens the table.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class HighScoreTest {

	@BeforeClass
	public static void playAGame() throws Exception {
		startPlaying();
	}

	/**
	 * Fails instead of returning when, after sync, the current screen is not a ScoreEntryCanvas.
	 */
	private static ScoreEntryCanvas showTable() throws Exception {
		Game.instance.showMenu();
		sync();
		assertTrue(current() instanceof ScoreEntryCanvas);
		return (ScoreEntryCanvas) current();
	}

	@Test
	public void theTableOpensMovesAndClosesBackToARunningGame() throws Exception {
		ScoreEntryCanvas table = showTable();
		// the selected first row is highlighted
		assertEquals(0xf3f5c0, pixel(ScreenInfo.width / 2, number(table, "tableY") + 9));
		// Ten DOWN presses from row 0 end on row 8, so the selection stops at the ninth and last
		// row.
		for (int i = 0; i < 10; i++) {
			key(DOWN);
		}
		assertEquals(8, number(table, "selectedRow"));
		key(UP);
		assertEquals(7, number(table, "selectedRow"));
		// Six RIGHT presses end on table 4, so the selection stops at the fifth and last table.
		for (int i = 0; i < 6; i++) {
			key(RIGHT);
		}
		assertEquals(4, number(table, "selectedTable"));
		key(LEFT);
		assertEquals(3, number(table, "selectedTable"));
		// a touch in the upper half moves the selection up
		tap(ScreenInfo.width / 2, 10);
		assertEquals(6, number(table, "selectedRow"));
		key(SOFT1);
		assertTrue(current() == Game.screen);
		// the game goes on: ingredients are thrown up and drawn again
		waitFor(() -> {
			int[] x = (int[]) field(Game.screen, "objektX");
			for (int i = 0; i < x.length; i++) {
				if (x[i] != -9999) {
					return true;
				}
			}
			return false;
		});
		// The pause lets the loop run on, so stavHry must still be 1 and the thread still alive
		// after the first throw.
		Thread.sleep(500);
		assertEquals(1, number(Game.screen, "stavHry"));
		assertTrue(((Thread) field(Game.screen, "thread")).isAlive());
	}

	@Test
	public void theStoresAreWrittenWithDefaultsAndReadBack() throws Exception {
		showTable();
		for (int t = 0; t < 5; t++) {
			RecordStore store = RecordStore.openRecordStore("HS" + t, false);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			// Each of the nine default rows holds -1, rank i + 1, a blank name, a second string, 0
			// and two booleans.
			for (int i = 0; i < 9; i++) {
				assertEquals(-1, in.readInt());
				assertEquals(i + 1, in.readInt());
				assertEquals(" ", in.readUTF());
				in.readUTF();
				assertEquals(0, in.readInt());
				in.readBoolean();
				in.readBoolean();
			}
			store.closeRecordStore();
		}
		// a table saved since is what the next table shows
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < 9; i++) {
			out.writeInt(100 - i);
			out.writeInt(i + 1);
			out.writeUTF("P" + i);
			out.writeUTF("");
			out.writeInt(50 - i);
			out.writeBoolean(false);
			out.writeBoolean(true);
		}
		// One extra string follows the nine rows.
		out.writeUTF("P0");
		RecordStore store = RecordStore.openRecordStore("HS2", false);
		store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
		store.closeRecordStore();
		// Closing the table first makes showTable open it again, so it reads the stores again.
		key(SOFT1);
		ScoreEntryCanvas table = showTable();
		// Row 3 of table 2 was written with i = 3, so its name is P3 and its count is 50 - 3 = 47,
		// while table 1 keeps its blank default.
		assertEquals("P3", ((String[][]) field(table, "names"))[2][3]);
		assertEquals(47, ((int[][]) field(table, "counts"))[2][3]);
		assertEquals(" ", ((String[][]) field(table, "names"))[1][3]);
		key(SOFT1);
	}
}
