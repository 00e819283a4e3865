/*
 * Keeps string values in one MIDP record store, each record holding "#" + key + "#" + value.
 * readValue and writeValue each open the store, scan record ids 1 through getNumRecords() for the
 * "#key#" substring, and close it again. writeValue falls back to appendRecord when no record
 * matched.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {

	private static RecordStore store = null;
	private static String storeName = "SMadsserver";

	private RecordStorage() {
	}

	public static String readValue(String label) {
		String result = "";
		try {
			store = RecordStore.openRecordStore(storeName, true);
			int numRec = store.getNumRecords();
			for (int i = 1; i <= numRec; i++) {
				String prefix = new StringBuffer().append("#").append(label)
						.append("#").toString();
				byte[] barray = store.getRecord(i);
				String line = new String(barray);
				if (line.indexOf(prefix) >= 0) {
					int nBegin = line.indexOf(prefix);
					// Later matches overwrite earlier ones, so the last matching record wins and
					// the value is everything after the prefix. An empty string comes back when
					// nothing matches or the store fails.
					result = line.substring(nBegin + prefix.length());
				}
			}
			store.closeRecordStore();
		} catch (RecordStoreException recstoreexception) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
			}
			return "";
		}
		return result;
	}

	public static String writeValue(String key, String value) {
		String result = "";
		try {
			store = RecordStore.openRecordStore(storeName, true);
			int numRec = store.getNumRecords();
			for (int i = 1; i <= numRec; i++) {
				String prefix = new StringBuffer().append("#").append(key)
						.append("#").toString();
				byte[] barray = store.getRecord(i);
				String line = new String(barray);
				if (line.indexOf(prefix) >= 0) {
					result = new StringBuffer().append("#").append(key).append(
							"#").append(value).toString();
					// Every record containing the prefix is replaced with the new text.
					store.setRecord(i, result.getBytes(), 0, result.getBytes().length);
				}
			}
			store.closeRecordStore();
			// result is still the same empty literal only when no record was rewritten, so this
			// identity test means no match was found.
			if (result == "")
				return appendRecord(key, value);
		} catch (RecordStoreException recstoreexception) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
			}

			String err = recstoreexception.getMessage();
			// Returns the exception message on failure and an empty string on success.
			return err;
		}
		return "";
	}

	private static String appendRecord(String key, String value) {
		try {
			store = RecordStore.openRecordStore(storeName, true);
			String line = new StringBuffer().append("#").append(key).append(
					"#").append(value).toString();
			store.addRecord(line.getBytes(), 0, line.getBytes().length);
			store.closeRecordStore();
		} catch (RecordStoreException recstoreexception) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
			}

			String err = recstoreexception.getMessage();
			return err;
		}
		return "";
	}
}
