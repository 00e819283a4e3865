/*
 * Reads the saved progress back from a record store: its first record holds the level scores as
 * GameCanvas.scoreCount ints, then the best score as one more int.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

public final class GameStore {

	public static boolean exists(String name) {
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equals(name)) {
				return true;
			}
		}
		return false;
	}

	public final void load(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			byte[] data = store.getRecord(store.enumerateRecords(null, null, false).nextRecordId());
			store.closeRecordStore();
			DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(data));
			for (int i = 0; i < GameCanvas.canvas.scoreCount; i++) {
				GameCanvas.canvas.scores[i] = dataIn.readInt();
			}
			GameCanvas.canvas.bestScore = dataIn.readInt();
		} catch (Exception e) {
		}
	}
}
