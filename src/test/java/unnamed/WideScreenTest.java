/*
 * Starts a resizable 400 by 240 device, presses FIRE to reach the game screen and checks that the
 * game takes the 400 width and that its thread runs on after a throw.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.Test;

public class WideScreenTest {

	@Test
	public void theGameRunsOnAScreenSizeWithNoLayoutOfItsOwn() throws Exception {
		start("--resizableDevice", "400", "240");
		key(FIRE);
		waitFor(() -> current() == Game.screen);
		assertEquals(400, ScreenInfo.width);
		// an ingredient is thrown up and flies on
		int[] x = (int[]) field(Game.screen, "objektX");
		waitFor(() -> x[0] != -9999);
		Thread.sleep(500);
		assertTrue(((Thread) field(Game.screen, "thread")).isAlive());
	}
}
