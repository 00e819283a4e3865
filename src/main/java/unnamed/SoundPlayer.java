/*
 * Plays the game's music, one of Game.MIDIS, through the MIDP media API. Where the host has no
 * sound device the failure is caught and the game goes on without music.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {
	private static Player player = null;

	public static void play(int track, int loops) {
		try {
			player = Manager.createPlayer(SoundPlayer.class.getResourceAsStream(Game.MIDIS[track]), "audio/midi");
			player.realize();
			player.setLoopCount(loops);
			player.start();
		} catch (Exception e) {
			player = null;
		}
	}

	public static void stop() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
