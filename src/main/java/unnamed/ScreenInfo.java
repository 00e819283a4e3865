/*
 * Size of the game screen, set by GameCanvas from its own width and height.
 */
package unnamed;

public final class ScreenInfo {
	public static int width = 0;
	public static int height = 0;
}
