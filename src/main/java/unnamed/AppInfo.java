/*
 * Name, version and developer shown on the menu's About screen.
 */
package unnamed;

public final class AppInfo {
	public static final String appName = "Salad Slice";
	public static final String appVersion = "1.0";
	public static final String developerName = "Bright Apps";
}
