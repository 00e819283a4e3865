/*
 * Drives the main menu through emulator keys, taps and drags, and checks the menu's private
 * fields, read by reflection, and screen pixels. The MIDlet starts once for the class, and menu
 * holds its canvas. Before each test the menu is reset to its first item. Opened links are
 * detected through emulator messages. One test exercises GamePanel directly, without the menu.
 */
package com.dortavex.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

public class MenuTest {
    /**
     * Collects the text of every emulator message; the tests expect an opened link to show up as a
     * message ending with its URL.
     */
    private static final LinkedBlockingQueue<String> messages = new LinkedBlockingQueue<String>();
    private static MainMenuCanvas menu;

    @BeforeClass
    public static void startMidlet() throws Exception {
        // Registered before start so that no message from launch is lost.
        Message.addListener((level, title, text, error) -> messages.add(text));
        start();
        menu = RunOnLineMidlet.midlet.mainCanvas;
    }

    @Before
    public void backToTopOfMenu() throws Exception {
        // SOFT2 returns from a sub-screen to the list. Five UPs reach item 0 from any of the five
        // items, since UP stops at the first item.
        key(SOFT2);
        for (int i = 0; i < 5; i++) {
            key(UP);
        }
        // Cleared so that a message from an earlier test cannot satisfy a later poll.
        messages.clear();
    }

    private static int state() throws Exception {
        return number(menu, "state");
    }

    private static int selected() throws Exception {
        return number(menu, "selectedIndex");
    }

    /** Top of menu item i on the 176x220 screen, from the layout MainMenuCanvas computes. */
    private static int itemY(int i) throws Exception {
        // Items are taken as 22 pixels high, spaced by itemGap; with menuY 50 and itemGap 4, item
        // 2 starts at 102.
        return number(menu, "menuY") + i * (22 + number(menu, "itemGap"));
    }

    @Test
    public void keysMoveTheHighlightWithinTheFiveItems() throws Exception {
        assertTrue(current() == menu);
        // UP on the first item stays there instead of wrapping.
        key(UP);
        assertEquals(0, selected());
        // Six DOWNs from item 0 stop at item 4, the last.
        for (int i = 0; i < 6; i++) {
            key(DOWN);
        }
        assertEquals(4, selected());
        // the highlight image stands behind the last item, the plain one behind the first
        assertEquals(0xffcc00, pixel(20, itemY(4) + 2));
        assertEquals(0x888888, pixel(20, itemY(0) + 2));
        key(UP);
        assertEquals(3, selected());
    }

    @Test
    public void touchSelectsThenOpensAndDragMovesTheSelection() throws Exception {
        // The first tap only selects; the second tap on the same item opens it, and item 2 leads
        // to state 3.
        tap(88, itemY(2) + 5);
        assertEquals(2, selected());
        assertEquals(0xffcc00, pixel(20, itemY(2) + 2));
        assertEquals(1, state());
        tap(88, itemY(2) + 5);
        assertEquals(3, state());
        // the back button in the bottom-right corner returns to the menu
        tap(170, 215);
        assertEquals(1, state());
        // every fourth drag event steps the selection towards the drag
        swipe(88, 10, 88, 12, 88, 14, 88, 16, 88, 18);
        assertEquals(3, selected());
    }

    @Test
    public void helpShowsTheGameDescriptionAndTheSoftKeyReturns() throws Exception {
        key(DOWN);
        key(FIRE);
        assertEquals(2, state());
        assertEquals(GameText.gameDescription, panelText());
        // the panel's white text area is on screen
        assertEquals(0xffffff, pixel(10, 12));
        key(SOFT2);
        assertEquals(1, state());
    }

    @Test
    public void disclaimerShowsTheDeveloperCredit() throws Exception {
        key(DOWN);
        key(DOWN);
        key(FIRE);
        assertEquals(3, state());
        assertEquals(GameText.developerCredit, panelText());
    }

    @Test
    public void aboutOpensThePrivacyPolicyOnlyWhenTheLinkIsSelected() throws Exception {
        for (int i = 0; i < 3; i++) {
            key(DOWN);
        }
        key(FIRE);
        assertEquals(5, state());
        // the plain link image, then the highlighted one once the link is selected
        assertEquals(0x0000ff, pixel(88, number(menu, "privacyLinkY") + 5));
        // With the link not selected, FIRE opens nothing, so a 300 ms poll finds no message.
        key(FIRE);
        assertEquals(null, messages.poll(300, TimeUnit.MILLISECONDS));
        // UP from the top of the About screen puts the selection on the link.
        key(UP);
        assertEquals(0xff00ff, pixel(88, number(menu, "privacyLinkY") + 5));
        key(FIRE);
        assertTrue(messages.poll(5, TimeUnit.SECONDS).endsWith(GameText.privacyPolicyUrl));
        // DOWN clears the link selection, so the following tap proves that touch opens the link
        // without keys.
        key(DOWN);
        assertEquals(false, field(menu, "privacyLinkSelected"));
        // a touch on the link opens it too
        tap(88, number(menu, "privacyLinkY") + 5);
        assertTrue(messages.poll(5, TimeUnit.SECONDS).endsWith(GameText.privacyPolicyUrl));
    }

    @Test
    public void panelWrapsToItsTextWidthAndScrollsOnlyWithinTheText() throws Exception {
        GamePanel panel = new GamePanel();
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Exactly the width of "one two", so the first line must be that pair.
        panel.textWidth = font.stringWidth("one two");
        panel.textHeight = font.getHeight() * 2;
        panel.setText("one two three four five six seven eight nine unbreakablewordwiderthanthepanel end");
        Vector lines = (Vector) field(panel, "lines");
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            // Every line fits unless it is a single word with no space to break at.
            assertTrue(line, font.stringWidth(line) <= panel.textWidth || line.indexOf(' ') == -1);
        }
        assertEquals("one two", lines.elementAt(0));
        assertEquals("unbreakablewordwiderthanthepanel", lines.elementAt(lines.size() - 2));
        // Joining the lines with single spaces rebuilds the input, so no word was lost or
        // reordered.
        assertEquals("one two three four five six seven eight nine unbreakablewordwiderthanthepanel end",
                panelText(panel));
        panel.scrollUp();
        assertEquals(0, number(panel, "firstLine"));
        // Scrolls more times than there are lines, to show that scrolling stops.
        for (int i = 0; i < lines.size() + 3; i++) {
            panel.scrollDown();
        }
        // the last two lines fill the text area, and no further
        assertEquals(lines.size() - 2, number(panel, "firstLine"));
    }

    private static String panelText() throws Exception {
        // Help and disclaimer both show their text in the menu's gamePanel field.
        return panelText(field(menu, "gamePanel"));
    }

    private static String panelText(Object panel) throws Exception {
        Vector lines = (Vector) field(panel, "lines");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            // No space goes before the first line.
            text.append(i == 0 ? "" : " ").append(lines.elementAt(i));
        }
        return text.toString();
    }
}
