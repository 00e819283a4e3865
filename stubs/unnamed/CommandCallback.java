/*
 * Stand-in for the ad SDK's callback: the canvases implement it to hear how the command bar's
 * full-screen step ended.
 */
package unnamed;

public interface CommandCallback {

	void handleResult(int result);
}
