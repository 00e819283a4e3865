/*
 * Draws a full-screen start menu of five image items and the screens those items lead to, and
 * turns keys and touches into moves between them. A single state field picks what paint draws and
 * how keyPressed acts. Choosing menu items 1 to 3 first switches to the command screen. When
 * CommandBar's paintScreen reports that it has finished, handleResult moves to the saved
 * returnState. Pointer taps and drags are turned into the same key codes, so keyPressed holds the
 * navigation rules, while paint records privacyLinkY for the later tap test.
 */
package com.dortavex.nfc;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppInfo;
import unnamed.CommandBar;
import unnamed.CommandCallback;
import unnamed.GameCanvas;
import unnamed.ScreenUtil;

/**
 * Implements CommandCallback, whose handleResult is also called directly from paint when the
 * command screen ends.
 */
public final class MainMenuCanvas extends Canvas implements CommandCallback {

    // font
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Indexed by selectedIndex and drawn top to bottom in this order: slot 0 starts the game, slot
     * 4 exits, and slots 1 to 3 open text or info screens.
     */
    private Image[] menuImages = new Image[5];

    private Image selectedItemImage;

    private Image unselectedItemImage;

    private Image background;

    private Image privacyPolicyImage;

    private Image privacyPolicySelectedImage;

    /**
     * Static, so all instances share this and the back button image, and each constructor run
     * replaces them.
     */
    private static Image menuBackdrop;

    private static Image backButtonImage;


    /**
     * Top of the first menu row. The constructor centres the five rows when they fit: with
     * freeSpace 250, rows 32 high and a gap of 6, the rows need 190, leaving 60, so menuY is
     * topOffset + 30. Otherwise rows start at topOffset. When the space exactly equals the need,
     * both branches give the same value.
     */
    private int menuY = 0;


    private int screenWidth;

    private int screenHeight;

    /**
     * Replaced in the constructor by ScreenUtil.percent of the screen height.
     */
    private int itemGap = 5;

    private CommandBar commands;

    private int topOffset;

    private int bottomOffset;

    private GamePanel gamePanel;

    /**
     * True while the privacy link is highlighted in the privacy state; both fire and the choice of
     * link image depend on it.
     */
    private boolean privacyLinkSelected = false;


    /**
     * Highlighted menu row, kept between 0 and menuImages.length - 1 by the up and down handlers.
     */
    private int selectedIndex = 0;

    /**
     * State to enter once the command screen finishes; handleResult copies it into state.
     */
    private int returnState;

    /**
     * Current screen, one of the STATE_ constants; paint and every input handler branch on it.
     */
    private int state = STATE_MENU;

    // --------------- State ----------------------------------
    private static final int STATE_MENU = 1;

    // Game state .. -----------------------------------------
    private static final int STATE_GAME_DESCRIPTION = 2;

    private static final int STATE_DEVELOPER_CREDIT = 3;

    private static final int STATE_HIGHSCORES = 4;

    private static final int STATE_PRIVACY_POLICY = 5;

    /**
     * Interim state between a menu choice and its target screen, during which CommandBar paints
     * the whole screen.
     */
    private static final int STATE_COMMANDS = 6;

    // raw key codes of the right soft key and the navigation keys
    private static final int KEY_SOFTKEY2 = -7;

    /**
     * Compared directly in keyPressed; the touch handlers fake presses with these same values.
     */
    private static final int KEY_FIRE = -5;

    private static final int KEY_DOWN = -2;

    private static final int KEY_UP = -1;

    // ------ For Score --------------------------------------

    private String[] playerNames = new String[5];

    private String[] playerTitles = new String[5];

    /**
     * Five score rows, matching playerNames and playerTitles by index.
     */
    private long[] highScores = new long[5];

    /**
     * Cached width of the scaled highlight image, used as the horizontal bounds of every row in
     * menuItemAt.
     */
    private int selectedItemWidth = 0;

    /**
     * Top of the privacy link image as last drawn. The tap test reads it, so it only holds a
     * useful value after the privacy screen has been painted.
     */
    private int privacyLinkY = 0;

    /**
     * Y of the last press. It is not updated while dragging, so the drag direction is measured
     * from the press point.
     */
    private int lastPointerY = 0;

    /**
     * Counts drag events since the last press, so that only every fourth one becomes a key step.
     */
    private int dragCounter = 0;

    public MainMenuCanvas() {

        // Set this canvas a full screen mode.. -------------------------
        this.setFullScreenMode(true);

        // getting screen width and height .. ---------------------------
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();

        // Instantiate Commands
        this.commands = CommandBar.create(RunOnLineMidlet.midlet, screenWidth,
                screenHeight, this, this, RunOnLineMidlet.isRFWP);

        // Instantiate game panel
        this.gamePanel = new GamePanel();

        // set Background color of commands to white
        this.commands.setBackgroundColor(0xffffff);

        // menu item height
        int menuItemSelectHeight = ScreenUtil.percent(screenHeight, 10);

        // Computed from 9 against the row height's 10 and applied to the item images in the
        // scaling loop below.
        int selectionWeight = ScreenUtil.percent(screenHeight, 9);

        // Loading menu images ...
        try {
            // Loading and scaling share one try block, so an exception at any step ends it and
            // leaves the later images null while construction goes on.
            this.menuImages[0] = Image.createImage("/res/menu/play.png");
            this.menuImages[1] = Image.createImage("/res/menu/Help.png");
            this.menuImages[2] = Image.createImage("/res/menu/Disclamer.png");
            this.menuImages[3] = Image.createImage("/res/menu/About.png");
            this.menuImages[4] = Image.createImage("/res/menu/Exit.png");


            this.selectedItemImage = Image.createImage("/res/menu/slct.png");

            // load the image..
            this.background = Image.createImage("/s.png");

            // Scale the image.
            this.background = ScreenUtil.scale(this.background, screenWidth, screenHeight);

            // Scale the seleced item image..
            this.selectedItemImage = ScreenUtil.scale(this.selectedItemImage,
                    (ScreenUtil.percent(screenWidth, 80)), menuItemSelectHeight);

            this.unselectedItemImage = Image
                    .createImage("/res/menu/unslct.png");

            // The scaled size of this image also defines the back tap area in pointerPressed.
            this.backButtonImage = Image.createImage("/res/menu/back.png");

            // Scale the back button.
            this.backButtonImage = ScreenUtil
                    .scale(this.backButtonImage, ScreenUtil.percent(screenWidth, 30), ScreenUtil.percent(
                            screenHeight, 15));

            // Scale the unselected item image..
            this.unselectedItemImage = ScreenUtil.scale(this.unselectedItemImage, (ScreenUtil.percent(
                    screenWidth, 80)), menuItemSelectHeight);

            // Built only after screenWidth and screenHeight are known, because createBackdrop
            // allocates one pixel per screen position.
            this.menuBackdrop = createBackdrop();

            // Read after scaling, so hit tests match the drawn width.
            this.selectedItemWidth = this.selectedItemImage.getWidth();

            // privacy policy
            this.privacyPolicyImage = Image.createImage("/res/menu/privacyPolicy.png");
            // These two images are not scaled, and the tap test uses the unselected image's own
            // size.
            this.privacyPolicySelectedImage = Image.createImage("/res/menu/privacyPolicy_sel.png");

            // Scale the middle menu image ........
            for (int i = 0; i < menuImages.length; i++) {

                // Each item image replaces its unscaled original in place.
                this.menuImages[i] = ScreenUtil.scale(this.menuImages[i], ScreenUtil.percent(screenWidth,
                        65), selectionWeight);
            }

        } catch (Exception e) {
        }

        // top offset
        this.topOffset = this.commands.getTopHeight();

        // bottom offset
        this.bottomOffset = this.commands.getBottomHeight();

        // menu item gap
        this.itemGap = ScreenUtil.percent(screenHeight, 2);

        // there is space between top gap and bottom gap
        int freeSpace = this.screenHeight
                - (this.topOffset + this.bottomOffset);

        // set the game panel size and its text area inside border, padding and scroll bar
        int panelWidth = ScreenUtil.percent(screenWidth, 96);
        // Leaves 10 pixels of the space between the command bar's top and bottom parts unused.
        // With screenHeight 320, topOffset 30 and bottomOffset 40, freeSpace is 250 and the panel
        // is 240 high.
        int panelHeight = freeSpace - 10;
        this.gamePanel.width = panelWidth;
        this.gamePanel.height = panelHeight;
        // Removes the border and padding on both sides plus one scroll bar: a width of 230 with
        // border 2, padding 4 and scroll bar 6 leaves 212.
        this.gamePanel.textWidth = panelWidth - 2 * this.gamePanel.border
                - 2 * this.gamePanel.padding - this.gamePanel.scrollBarWidth;
        // The scroll bar is subtracted from the width only.
        this.gamePanel.textHeight = panelHeight - 2 * this.gamePanel.border
                - 2 * this.gamePanel.padding;

        // set the game panel location
        this.gamePanel.setLocation(ScreenUtil.percent(screenWidth, 2),
                this.topOffset + 6);

        // create free space
        int freeSpaceY = freeSpace
                - (this.menuImages.length * (menuItemSelectHeight + this.itemGap));

        // check height is available or not..
        if (freeSpace > (this.menuImages.length * (menuItemSelectHeight + this.itemGap))) {

            // set the Y-co ord of Menu
            this.menuY = this.topOffset + freeSpaceY / 2;

        } else {
            // set the Y - Co ord
            this.menuY = this.topOffset;
        }

        // Gives drawHighScores a string in every slot from the start.
        resetScores();
    }

    /**
     * Puts the placeholder in all five names and titles and zeroes the scores; the count 5 matches
     * the array sizes.
     */
    private void resetScores() {

        for (int i = 0; i < 5; i++) {

            this.playerNames[i] = "***";
            this.playerTitles[i] = "***";
            this.highScores[i] = 0;
        }
    }

    public final void refresh() {

        // Only requests a repaint; the drawing happens later in paint.
        this.repaint();
    }

    /**
     * Draws the shared background and backdrop, then the current state's screen. Outside the
     * command screen it then draws the bar, and outside the menu and command screens it draws the
     * back button in the bottom-right corner.
     */
    protected final void paint(Graphics g) {
        // Mark the menu as the target of command callbacks
        RunOnLineMidlet.callbackCanvas = 1;

        // clear the screen
        g.setColor(0xffffff);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        // Anchored at the top centre; the white fill shows wherever the image does not cover.
        g.drawImage(this.background, screenWidth / 2, 0,
                Graphics.HCENTER | Graphics.TOP);

        // Null when the backdrop could not be built during construction.
        if (this.menuBackdrop != null) {
            g.drawImage(this.menuBackdrop, this.screenWidth / 2,
                    this.screenHeight / 2, Graphics.HCENTER
                    | Graphics.VCENTER);
        }

        // Check for Main menu state ............
        if (this.state == STATE_MENU) {

            this.drawMenu(g);

        } else if (this.state == STATE_GAME_DESCRIPTION) {

            // The help and credit states both show the panel and differ only in the text set
            // before entering. The clip is reset afterwards, so later drawing uses the full screen
            // whatever clip the panel left.
            this.gamePanel.paint(g);

            // set the clip
            g.setClip(0, 0, this.screenWidth, this.screenHeight);

        } else if (this.state == STATE_DEVELOPER_CREDIT){

            this.gamePanel
                    .paint(g);

            // set clip to default
            g.setClip(0, 0, this.screenWidth, this.screenHeight);

        } else if (this.state == STATE_HIGHSCORES){

            this.drawHighScores(g);
        } else if (this.state == STATE_PRIVACY_POLICY) {
            this.drawPrivacyPolicy(g);
        }
        else if (this.state == STATE_COMMANDS) {

            // drawing command
            this.commands.setEnabled(true);

            // In this state CommandBar draws the whole screen, and a false return means its screen
            // has finished.
            boolean paintCommands = this.commands.paintScreen(g);

            // handleResult runs inside paint, switching state to returnState and requesting
            // another repaint, so the target screen appears on the next paint.
            if (!paintCommands) {

                // commands screen is done, report its result
                this.handleResult(CommandBar.resultCode);
            }
        }

        // Drawn after the state's content, so the bar sits on top of it.
        if (this.state != STATE_COMMANDS) {

            // paint the commands
            this.commands.setEnabled(false);
            this.commands.paint(g, 0, 0);
        }

        // Marks the area that pointerPressed treats as a back tap.
        if (this.state != STATE_MENU && this.state != STATE_COMMANDS) {
            g.drawImage(this.backButtonImage, this.screenWidth,
                    this.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        }

    }

    private Image createBackdrop() {

        // One int per pixel, so 240 by 320 gives 76800 entries.
        int[] rgb = new int[screenWidth * screenHeight];

        // Counts down from length - 1 to 0; on an empty array the test fails at once.
        for (int i = rgb.length; i-- != 0;) {
            rgb[i] = 0x550000FF;
        }

        // Passing true makes createRGBImage honour the alpha byte of the fill value instead of
        // drawing the pixels opaque.
        return Image.createRGBImage(rgb, screenWidth, screenHeight, true);
    }

    /**
     * Rows start at menuY and step by the highlight height plus itemGap. menuItemAt uses the same
     * stepping, so changing one means changing the other.
     */
    private void drawMenu(Graphics g) {

        int loc_y = this.menuY;

        // Drawing Menu....
        for (int i = 0; i < menuImages.length; i++) {

            // Each row gets the highlight or the plain bar first, then the item image on top at
            // the same anchor.
            if (i == selectedIndex) {
                // draw the Selected Image
                g.drawImage(this.selectedItemImage, this.screenWidth / 2,
                        loc_y, Graphics.TOP | Graphics.HCENTER);
            } else {
                // Draw the Unselected image
                g.drawImage(this.unselectedItemImage, this.screenWidth / 2,
                        loc_y, Graphics.TOP | Graphics.HCENTER);
            }

            // Draw the image
            g.drawImage(this.menuImages[i], this.screenWidth / 2, loc_y,
                    Graphics.TOP | Graphics.HCENTER);

            // increment location..
            loc_y += this.selectedItemImage.getHeight() + this.itemGap;

        }
    }

    private void drawPrivacyPolicy(Graphics g) {

        if (this.privacyPolicyImage != null) {

            // Shifts up by two font heights plus the link image. With screen height 320, font
            // height 14 and image height 30, y is 102, the text rows fall at 102, 121, 140 and
            // 159, and the link sits at 178.
            int y = this.screenHeight / 2
                    - ((this.font.getHeight() << 1) + this.privacyPolicyImage
                    .getHeight()); // 2 row of text

            g.drawString(AppInfo.appName, this.screenWidth / 2, y,
                    Graphics.TOP | Graphics.HCENTER);
            g.drawString(AppInfo.appVersion, this.screenWidth / 2,
                    y + this.font.getHeight() + 5,
                    Graphics.TOP | Graphics.HCENTER);
            g.drawString("Developed By", this.screenWidth / 2,
                    y + 2 * (this.font.getHeight() + 5),
                    Graphics.TOP | Graphics.HCENTER);
            g.drawString(AppInfo.developerName, this.screenWidth / 2,
                    y + 3 * (this.font.getHeight() + 5),
                    Graphics.TOP | Graphics.HCENTER);

            // Stored for the tap test in pointerPressed.
            this.privacyLinkY = y + 4 * (this.font.getHeight() + 5);

            if (this.privacyLinkSelected) {

                g.drawImage(this.privacyPolicySelectedImage, this.screenWidth / 2, y
                        + 4 * (this.font.getHeight() + 5),
                        Graphics.TOP | Graphics.HCENTER);

            } else {

                g.drawImage(this.privacyPolicyImage,
                        this.screenWidth / 2,
                        y + 4 * (this.font.getHeight() + 5),
                        Graphics.TOP | Graphics.HCENTER);
            }

        } else {

            // Without the link image, the four text rows are lifted by two font heights only.
            int y = this.screenHeight / 2 - (this.font.getHeight() << 1);

            g.drawString(AppInfo.appName, this.screenWidth / 2,
                    y, Graphics.TOP | Graphics.HCENTER);
            g.drawString(AppInfo.appVersion, this.screenWidth / 2,
                    y + this.font.getHeight() + 5,
                    Graphics.TOP | Graphics.HCENTER);

            g.drawString("Developed By", this.screenWidth / 2,
                    y + 2 * (this.font.getHeight() + 5),
                    Graphics.TOP | Graphics.HCENTER);

            g.drawString(AppInfo.developerName, this.screenWidth / 2,
                    y + 3 * (this.font.getHeight() + 5),
                    Graphics.TOP | Graphics.HCENTER);
        }

        g.setClip(0, 0, this.screenWidth, this.screenHeight);
    }

    private void drawHighScores(Graphics g) {

        int loc_y = topOffset + 10;

        g.setFont(this.font);

        g.setColor(0xffffff);

        // In MIDP, anchor 0 is the same as TOP | LEFT.
        g.drawString("Name", 5, loc_y, 0);

        g.drawString("Score", this.screenWidth - 5,
                loc_y, Graphics.RIGHT | Graphics.TOP);

        // The header is followed by a 10-pixel gap; the rows below it step by font height plus
        // itemGap.
        loc_y += this.font.getHeight() + 10;

        for (int i = 0; i < 5; i++) {

            String name = " ";

            // A name of 15 or more characters is cut to its first 12 plus three dots, giving 15
            // characters; a 20-character name shows its first 12 and "...".
            if (playerNames[i].length() >= 15) {

                name = playerNames[i].substring(0, 12).concat("...");
            } else {

                name = playerNames[i];
            }

            String title = " ";

            if (playerTitles[i].length() >= 15) {

                title = playerNames[i].substring(0, 12).concat("...");
            } else {

                title = playerTitles[i];
            }

            g.drawString(name, 5, loc_y, 0);
            // Concatenating with an empty string turns the long score into text.
            g.drawString("" + this.highScores[i], this.screenWidth
                    - 5, loc_y, Graphics.RIGHT | Graphics.TOP);

            loc_y = loc_y + this.font.getHeight() + this.itemGap;
        }
    }

    /**
     * Handles both real keys and the fake ones sent by the pointer methods. After the
     * state-specific switch, every key is also passed to CommandBar and a repaint is requested.
     */
    protected final void keyPressed(int keyCode) {

        switch (keyCode) {

            case KEY_SOFTKEY2: {

                // Back from any other state, including the command screen, returns to the menu and
                // keeps the menu selection.
                if (this.state != STATE_MENU) {

                    this.state = STATE_MENU;

                }

            }
            break;

            // Fire acts on a menu item only when CommandBar's getFocusedIndex gives -1. Items 1 to
            // 3 go through the command screen with returnState set to their target screen.
            case KEY_FIRE:
                // Actual calling to particular game
                if (this.state == STATE_MENU && this.commands.getFocusedIndex() == -1) {

                    // selected menu index
                    if (this.selectedIndex == 0) {


                        // Hands control to the midlet's game canvas without changing this canvas's
                        // state.
                        RunOnLineMidlet.midlet.callGameCanvas();

                    } else if (this.selectedIndex == 1) {

                        // set the game description message.
                        gamePanel.setText(GameText.gameDescription);

                        // set the return state
                        this.returnState = STATE_GAME_DESCRIPTION;

                        // Set the command state..
                        this.state = STATE_COMMANDS;

                    } else if (this.selectedIndex == 2) {

                        this.gamePanel.setText(GameText.developerCredit);

                        // set the return state
                        this.returnState = STATE_DEVELOPER_CREDIT;

                        // Set the command state..
                        this.state = STATE_COMMANDS;

                    } else if (this.selectedIndex == 3) {
                        // privacy policy

                        this.privacyLinkSelected = false;

                        // set the return state - privacy policy state
                        this.returnState = STATE_PRIVACY_POLICY;

                        // Set the command state..
                        this.state = STATE_COMMANDS;
                    } else if (this.selectedIndex == 4) {

                        // Exit the Game..
                        RunOnLineMidlet.midlet.midpStop();

                    }
                } else if (this.state == STATE_PRIVACY_POLICY
                        && this.privacyLinkSelected) {
                    // open browser
                    RunOnLineMidlet.midlet.iOpenUrl(GameText.privacyPolicyUrl);
                }

                break;

            case KEY_UP: {

                // Selecting menu item..
                if (this.state == STATE_MENU) {

                    // Stops at the first row. At this edge setScrollEdge gets true as its first
                    // argument; at the last row, in KEY_DOWN, it gets true as its second.
                    if (this.selectedIndex > 0) {

                        this.selectedIndex--;
                        this.commands.setScrollEdge(false, false);
                    } else {
                        this.commands.setScrollEdge(true, false);
                    }
                } else if (this.state == STATE_GAME_DESCRIPTION
                        || this.state == STATE_DEVELOPER_CREDIT) {

                    // The top edge flag is passed after every step, whether or not the panel
                    // moved.
                    gamePanel.scrollUp();
                    this.commands.setScrollEdge(true, false);
                } else if (this.state == STATE_HIGHSCORES) {
                    this.commands.setScrollEdge(true, false);
                } else if (this.state == STATE_PRIVACY_POLICY) {

                    // Up and down both toggle the link highlight, since the link is the only
                    // selectable element on this screen.
                    if (this.privacyLinkSelected) {

                        this.privacyLinkSelected = false;
                        this.commands.setScrollEdge(true, false);
                    } else {
                        this.privacyLinkSelected = true;
                        this.commands.setScrollEdge(false, false);
                    }
                }
            }
            break;

            case KEY_DOWN: {

                // Selecting menu wise..
                if (this.state == STATE_MENU) {

                    // The bound comes from the array, so a sixth image would extend navigation,
                    // but its action still needs its own branch under KEY_FIRE.
                    if (this.selectedIndex < this.menuImages.length - 1) {

                        this.selectedIndex++;
                        this.commands.setScrollEdge(false, false);
                    } else {
                        this.commands.setScrollEdge(false, true);
                    }

                } else if (this.state == STATE_GAME_DESCRIPTION
                        || this.state == STATE_DEVELOPER_CREDIT) {

                    gamePanel.scrollDown();
                    this.commands.setScrollEdge(false, true);
                } else if (this.state == STATE_HIGHSCORES) {

                    this.commands.setScrollEdge(false, true);
                } else if (this.state == STATE_PRIVACY_POLICY) {

                    if (this.privacyLinkSelected) {

                        this.privacyLinkSelected = false;
                        this.commands.setScrollEdge(false, true);
                    } else {

                        this.privacyLinkSelected = true;
                        this.commands.setScrollEdge(false, false);
                    }
                }

            } // End of KEY_DOWN ..................
            break;

        } // End switch(){} .............

        // calling command keyPressed method
        this.commands.keyPressed(keyCode);
        this.repaint();
    }

    protected final void pointerPressed(int x, int y) {

        this.lastPointerY = y;

        this.dragCounter = 0;

        if (this.state == STATE_MENU) {

            int finded_index = this.menuItemAt(x, y);

            // A tap on the highlighted row opens it through keyPressed(KEY_FIRE). A tap on another
            // row only moves the highlight, so opening it takes two taps.
            if (finded_index != -1) {

                this.commands.setScrollEdge(false, false);

                // if selected is same then open the indes..
                if (this.selectedIndex == finded_index) {
                    // open the item
                    this.keyPressed(KEY_FIRE);
                }

                // set the selected item..
                this.selectedIndex = finded_index;
                this.repaint();
                // Returning here keeps a menu-row tap from also reaching
                // CommandBar.pointerPressed.
                return;
            } else {
                this.repaint();
            }
        } else {

            // check for back button
            if (x > this.screenWidth - this.backButtonImage.getWidth()
                    && y > this.screenHeight - this.backButtonImage.getHeight()) {

                System.out.println(" Touch On Back Button ");
                // Handled as the right soft key so taps and keys share one path; the return skips
                // CommandBar.
                this.keyPressed(KEY_SOFTKEY2);
                this.repaint();
                return;
            }
        }

        // check privacy policy selected..
        if (this.state == STATE_PRIVACY_POLICY) {

            // Uses privacyLinkY from the last paint and the unselected image's size. The
            // comparisons are strict, so taps exactly on the border miss.
            if (privacyPolicyImage != null
                    && (x > this.screenWidth / 2 - this.privacyPolicyImage.getWidth() / 2 && x < this.screenWidth / 2
                    + this.privacyPolicyImage.getWidth() / 2)
                    && (y > this.privacyLinkY && y < this.privacyLinkY
                    + this.privacyPolicyImage.getHeight())) {

                // open the browser
                RunOnLineMidlet.midlet.iOpenUrl(GameText.privacyPolicyUrl);
            }
        }

        // -------- pointer pressed for soft buttons
        this.commands.pointerPressed(x, y);
    }

    protected final void pointerDragged(int x, int y) {

        this.dragCounter++;

        // Only every fourth drag event steps. Pressing at y 200 and dragging to 190 sends KEY_UP
        // on the fourth event, and an equal y sends KEY_DOWN.
        if (this.dragCounter % 4 == 0) {
            if (this.lastPointerY > y) {
                // up key pressed
                this.keyPressed(KEY_UP);
            } else {
                // down key pressed
                this.keyPressed(KEY_DOWN);
            }
        }
    }

    private int menuItemAt(int x, int y) {

        try {

            int loc_y = this.menuY;

            for (byte i = 0; i < this.menuImages.length; i++) {

                // check for x and y for selected image
                if ((x > (this.screenWidth / 2 - this.selectedItemWidth / 2) && x < (this.screenWidth / 2 + this.selectedItemWidth / 2))
                        && (y > loc_y && y < loc_y
                        + this.selectedItemImage.getHeight())) {
                    // The byte counter widens to int on return.
                    return i;
                }

                loc_y += this.selectedItemImage.getHeight() + this.itemGap;

            }

            return -1;
        } catch (Exception e) {
            // Any exception during the test gives -1, the same as a miss.
            return -1;
        }
    }

    /**
     * When callbackCanvas is 2, the result is passed to the game canvas and this menu's state is
     * left unchanged. Otherwise the saved returnState becomes the current screen, whatever the
     * result value.
     */
    public final void handleResult(int result) {
        if (RunOnLineMidlet.callbackCanvas == 2) {
            GameCanvas.canvas.handleResult(result);
            return;
        }
        this.state = this.returnState;
        repaint();
    }
}
