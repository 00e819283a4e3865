/*
 * Answers media-support queries for the game; isSupported returns true whether or not the screen's
 * sound flag is set.
 */
package unnamed;

public final class AudioSupport {
	private static final String[] mimeTypes = new String[]{"audio/midi", "audio/x-wav"};

	public final boolean isSupported(int mediaType, int formatType) {
		if (!Game.screen.soundOn) {
			return true;
		}
		return true;
	}

	public final void reset() {
		for (int i = 0; i <= 0; i++) {
		}
	}
}
