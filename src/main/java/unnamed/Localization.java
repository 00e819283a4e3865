/*
 * Texts of the game screens by key; an unknown key comes back as it is.
 */
package unnamed;

public final class Localization {

	public final String get(String key) {
		if (key.equals("ENTER_NAME")) {
			return "ENTER NAME";
		} else if (key.equals("INST_TXT")) {
			return "Ingredients are thrown up from the sides. Cut them before they fall down. A missed ingredient costs a life, and so does a cut poison. Three or more cuts in one swipe make a combo.";
		} else if (key.equals("TOUCH_CONTROLS")) {
			return "Swipe across the ingredients to cut them.";
		} else if (key.equals("KEY_CONTROLS")) {
			return "Keys 1 to 9 slash across the rows of the screen.";
		}
		return key;
	}
}
