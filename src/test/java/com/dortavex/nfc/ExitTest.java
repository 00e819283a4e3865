/*
 * Starts the MIDlet in the headless emulator, opens the menu's fifth item and waits until the
 * emulator's current MIDlet is no longer this one.
 */
package com.dortavex.nfc;

import static org.junit.Assert.assertNotSame;
import static unnamed.Emulator.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        start();
        // Four DOWN presses move the highlight from item 0 to item 4.
        for (int i = 0; i < 4; i++) {
            key(DOWN);
        }
        key(FIRE);
        // the emulator's launcher takes over from the destroyed MIDlet
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != RunOnLineMidlet.midlet);
        assertNotSame(RunOnLineMidlet.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
