package com.dortavex.nfc;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;

/**
 * The MIDlet: starts on the main menu, switches between the menu and the game, opens links in
 * the phone's browser and ends the application.
 */
public final class RunOnLineMidlet extends MIDlet {

    public static RunOnLineMidlet midlet;

    // flag handed to the ad command bars
    public static boolean isRFWP = false;

    // which canvas takes the command bar callbacks: 1 the menu, 2 the game
    public static int callbackCanvas = 1;

    public MainMenuCanvas mainCanvas;

    protected void startApp() {
        if (this.mainCanvas == null) {
            midlet = this;
            this.mainCanvas = new MainMenuCanvas();
            callMainCanvas();
        }
    }

    protected void pauseApp() {
        if (Game.screen != null) {
            Game.hideMain();
        }
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void callMainCanvas() {
        Display.getDisplay(this).setCurrent(this.mainCanvas);
    }

    public void callGameCanvas() {
        new Game().show();
        Game.showMain();
    }

    public void midpStop() {
        destroyApp(true);
        notifyDestroyed();
    }

    public void iOpenUrl(String url) {
        try {
            platformRequest(url);
        } catch (ConnectionNotFoundException e) {
        }
    }
}
