/*
 * Holds the fixed strings that the main menu puts into its scrolling text panel and passes to the
 * browser call. The fields are public static and not final, so any code can replace them before
 * they are read.
 */
package com.dortavex.nfc;

/**
 * Texts shown by the menu: game description, developer credit and privacy policy link.
 */
public final class GameText {
    /**
     * Passed to RunOnLineMidlet.midlet.iOpenUrl when the privacy link is activated by key or by
     * tap.
     */
    public static String privacyPolicyUrl = "http://games.example/privacypolicy.html";
    public static String developerCredit = "The games have been developed by Bright Apps for bringing fun and "
            + "joy to mobile users.";
    /**
     * Shown in the text panel after menu item 1 and the command screen.
     */
    public static String gameDescription = "The greatest fruit slicing game for J2me devices. "
            + "Make a fruit salad of these fruits by slicing them into pieces. "
            + "Your aim is to cut the fruits when they bounced up from bottom of the screen. "
            + "Cut them before they fall down. "
            + "You will get three chances to do this. "
            + "But BE CAREFUl!!!!!!! "
            + "donot cut the bombs otherwise you will loose one chance. "
            + "Have fun......cut these delicious fruits. "
            + "New updated build with bug fixes ,added graphics and more interesting levels";
}
