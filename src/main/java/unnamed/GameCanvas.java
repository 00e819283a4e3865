/*
 * Runs a touch-or-keypad slicing game on a MIDP Canvas. Objects are launched from either side edge
 * and arc under gravity, and a finger swipe or a number key cuts them into two falling halves,
 * scoring points, combos and shake effects, or costing lives. A background thread started in the
 * constructor runs run(), which advances the simulation for the current stavHry value at about 28
 * frames per second and calls repaint(). paint() then draws that same state, and the key and
 * pointer handlers change it. Shared state lives in parallel int arrays, where -9999 marks a free
 * slot or an absent point. State 13 hands the screen to the CommandBar banner, and handleResult
 * later uses afterBanner to choose the next state.
 */
package unnamed;

import com.dortavex.nfc.RunOnLineMidlet;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One instance acts as the game screen and is published in the static canvas field. It implements
 * Runnable for its own update thread and CommandCallback so the banner can call back into it.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandCallback {

	// Localized prompt texts
	public String[] prompts;
	// Hit effects: position, type and remaining time
	private int[] efektX, efektY, efektT, efektL;
	// Enemy data arrays: store position, size, speed, and animation frame for each enemy
	private int[] objektX, objektY, objektS, objektZ, objektE, objektV, objektT, objektF, objektRV;
	// Maximum number of simultaneously active enemies on screen
	private int objektW = 10;
	// Pieces of sliced enemies: position, size, speed and type
	private int[] strelaX, strelaY, strelaS, strelaZ, strelaV, strelaVA;
	/**
	 * Index into shooters for each piece: a sliced object of type t yields one piece with index
	 * t*2 and one with t*2+1.
	 */
	private int[] strelaT;
	private int[] strelaFL; // anim frame
	private int[] strelaRV; // remain velocity
	// Max piece count
	private int strelaW = 30;
	// Per-level results, one slot per level
	public int scoreCount = 20;
	/**
	 * Per-level result: -9999 means the level is locked; otherwise it is the best value of
	 * livesLeft-1 reached when finishing it, which drives the star display in state 9.
	 */
	public int[] scores = new int[scoreCount];
	/**
	 * Set in handleKey as gridRow*4+gridColumn, so it always indexes one of the 20 slots of
	 * scores.
	 */
	private int currentLevel = 0;
	// Current session score
	private int sessionScore = 0;
	// Best score
	public int bestScore = -9999;
	// Co pozostalo live
	private int livesLeft = 4;
	// Co je maximum / zaciatocny pocet liv
	private int maxLives = 3;
	// True when a touch-capable phone is detected (affects input mode)
	public static boolean touchScreen = false;
	// Level mode: only the ingredients required by the level count
	private boolean levelMode = false;
	// Cas zobrazeny pred logom
	private int splashTime = 50;
	public static Font font = Font.getFont(0, 0, 8);
	// Sound enabled
	public boolean soundOn = false;
	public Image warningImage = null;
	private TextRenderer number;
	public TextRenderer instructionsFont;
	private TextRenderer loading;
	private TextLayout text = new TextLayout();
	private Localization strings = new Localization();
	public GameStore gameStore;
	// Cesta k resources
	private String RES = "";
	private boolean midletSet = false, midletStopped = false;
	private Image numberSet, fontInstructionsSet, fontSet;
	/**
	 * Start x of each glyph inside a packed font strip, rebuilt for each of the three fonts from
	 * the width table; static, so it is shared by every instance.
	 */
	private static short[] letterX;
	private static int letterXnext;
	/**
	 * These six values are fixed indices 0 to 5 into boardRowAvail, one per ingredient type; type
	 * 6 has no slot and is never required.
	 */
	private int boardRows = 0;
	private int boardColumns = 1;
	private int boardElements = 2;
	private int boardRowEnd = 3;
	private int boardColumnEnd = 4;
	private int boardElementsEnd = 5;
	/**
	 * Seven object types (0 to 6); boardRowAvail has one entry fewer because the last type is
	 * excluded from level goals.
	 */
	private int maxBoardElements = 7;
	// How many of each ingredient are still needed to finish the level
	private int[] boardRowAvail = new int[maxBoardElements - 1];
	// Number of animation frames in each sprite strip
	private int SPRITE_FRAMES = 7;
	private Image combos;
	private Sprite numbers;
	private Sprite lives;
	public Sprite[] partikle = new Sprite[3];
	/**
	 * Two half sprites per type, at t*2 and t*2+1; loadSprites fills only the first six types, so
	 * slots 12 and 13 stay null.
	 */
	private Sprite[] shooters = new Sprite[maxBoardElements << 1];
	private Sprite[] enemies = new Sprite[maxBoardElements];
	/**
	 * Base file names; array position equals the object type stored in objektT, and position 6 is
	 * the type that costs a life when cut.
	 */
	private String[] sprites = {"anim_cibula", "anim_huba", "anim_oliva", "anim_paradajka", "anim_salama",
			"anim_syr", "anim_poison"};
	private int spriteMaxWidth = 0, spriteMaxHeight = 0;
	// Point that walks along the swipe towards the current touch position
	private int cursorX, cursorY;
	private Image background;
	private Image splash;
	private Image logo;
	private Sprite starSprite;
	// Menu ake tlacidlo vybral v MENU
	private int menuChoice = 1;
	private int dialogChoice = 0;
	/**
	 * animMenuStep oscillates between about 0 and margin, moved by animMenuSmer (+1 or -1), on
	 * keypad phones only.
	 */
	private int animMenuStep = 0, animMenuSmer = 1;
	public Image button;
	public Sprite icons;
	public int backIcon = 1, menuIcon = 9;
	private int pauseIcon = 10;
	public int exitIcon = 11;
	private Image boardImg;
	public Sprite skinSprite;
	private Sprite arrowSprite;
	/**
	 * A quarter of the screen height; key slices run along the boundaries at 1, 2 and 3 times this
	 * value, which is where drawArrows places its arrows.
	 */
	private int rowHeight = 0;
	// Level grid: vertical offset, horizontal offset, gap
	private int gridTop, gridLeft, gridGap;
	/**
	 * Screen state read by run, paint and every input handler: 1 is live play, 2 the logo, 3 the
	 * splash, 6 the level grid, 9 the level-completed box, 10 the game-over box, 11 the loading
	 * screen and 13 the banner.
	 */
	private int stavHry = 2;
	/**
	 * Counted down once per tick in states 9 and 10; their result box is drawn only after it
	 * reaches 0, so a value of 10 delays it by about 10 frames.
	 */
	private int messageTimer = 0;
	private boolean pause = false;
	private Thread thread;
	// Time of the last frame
	private static long prevRefresh;
	private boolean upPresed;
	private boolean downPresed;
	// Global Random instance for spawn positions, types, effects
	private static Random generator = new Random();
	/**
	 * launchSpeed is the initial upward velocity of a spawned object, and fallDivisor converts
	 * velocity units into pixels, so a larger divisor gives slower, shorter arcs.
	 */
	private int launchSpeed = 50, fallDivisor = 4;
	public int margin;
	/**
	 * Scales the cursor step in extendTrail: each walk step moves 2^stepShift pixels along the
	 * longer axis.
	 */
	private int stepShift = 1;
	/**
	 * Maximum random shake offset in pixels, set by computeLayout as 2% of the screen height
	 * unless a device-specific value overrides it.
	 */
	private int shakeRange = 0;
	/**
	 * Baseline y for new objects; spawning adds the sprite height, so objects start below it and
	 * rise.
	 */
	private int spawnY = 0;
	private int speedRange = 2;
	// prodlenja v spawnu
	private int delay = 0;
	private int minSpeed = 2;
	private int gravity = 1;
	// Shake timers (combo / lost life) and the current shake offset
	private int tresenieKombo = 0;
	private int obrazovka_tresenie = 0;
	private int shakeX = 0;
	private int shakeY = 0;
	// Selected column and row in the level grid
	private int gridColumn = 0;
	private int gridRow = 0;
	// Scrollovanie
	private Vector instructionsLabel = new Vector();
	private int inslx = 0, insly = 0, insbody = 0, previewScroll = 0, instructionsBoxHeight = 0;
	private int visibleBoardHeight;
	private int scrollOffset = 0;
	private int totalLevelY;
	private static int yShift = 0;
	private int touchStart = 0;
	// Touch tracking: frame counter, current pointer position, previous position, trail reset timer
	private int tick = 0, touchX = -9999, touchY = -9999, prevTouchX = -9999, prevTouchY = -9999, touchActive = 0;
	// Trail (finger swipe path) points & length
	private int trailLength = 500;
	/**
	 * Trail points in order; the first -9999 entry marks the end of the drawn path.
	 */
	private int[] trailX = new int[trailLength], trailY = new int[trailLength], trailI = new int[trailLength];
	// Swipe direction flags (set when trail points change direction)
	private boolean trailLR = false, trailUD = false, trailLRA = false, trailUDA = false;
	// Consecutive enemies destroyed within a single swipe (combo counter)
	private int kombo = 0, komboPrecitaj = 0, komboCas = 0;
	// Last game action, pressed keys bitmask, key held flag and last raw key code
	private static int gameAction = 9999;
	private static int keyStates = 0;
	private static boolean playRun = false;
	private static int lastKey = 0;
	// Banner
	private CommandBar banner;
	public static GameCanvas canvas;
	// What to show once the banner closes (1 game over, 2 level completed, 3 instructions, 4 main canvas)
	private int afterBanner = -1;
	private boolean softKeyTouched = false;

	/**
	 * The order matters: ScreenInfo must be filled before computeLayout and the image scaling read
	 * it, and layoutBoard must run after button.png has loaded because it measures the button. A
	 * failed image load is swallowed and leaves its field null.
	 */
	public GameCanvas() {
		this.setFullScreenMode(true);
		canvas = this;
		thread = new Thread(this);
		thread.start();
		System.gc();
		// The banner is sized to the canvas and receives this object as both its display and its
		// callback target.
		this.banner = CommandBar.create(RunOnLineMidlet.midlet, this.getWidth(), this.getHeight(), this, this, RunOnLineMidlet.isRFWP);
		updateScreenSize();
		computeLayout();
		try {
			this.logo = Image.createImage(new StringBuffer().append(RES).append("/l.png").toString());
		} catch (Exception ex) {
		}
		loadFonts();
		try {
			Image skin = Image.createImage(new StringBuffer().append(RES).append("/dcSkin.png").toString());
			// The skin image is stretched to the screen width but keeps its height, then split
			// into three stacked frames that drawFrame uses as top cap, tiling middle and bottom
			// cap.
			skin = ScreenUtil.scale(skin, this.getWidth(), skin.getHeight());
			this.skinSprite = new Sprite(skin, skin.getWidth(), skin.getHeight() / 3);
			System.gc();

			Image sipky = Image.createImage(new StringBuffer().append(RES).append("/sipky.png").toString());
			this.arrowSprite = new Sprite(sipky, sipky.getWidth(), sipky.getHeight() / 2);
			System.gc();

			rowHeight = ScreenInfo.height >> 2;

		} catch (Exception ex) {
		}
		try {
			this.button = Image.createImage(new StringBuffer().append(RES).append("/buton.png").toString());
			Image iconsImg = Image.createImage(new StringBuffer().append(RES).append("/icons.png").toString());
			// The icon strip holds 13 equal frames side by side; backIcon, menuIcon, pauseIcon and
			// exitIcon are frame indices into it.
			this.icons = new Sprite(iconsImg, (iconsImg.getWidth() / 13), iconsImg.getHeight());
			System.gc();
			Image stars = Image.createImage(new StringBuffer().append(RES).append("/stars.png").toString());
			// Two frames are used: frame 0 for an earned star and frame 1 for an empty one.
			this.starSprite = new Sprite(stars, (stars.getWidth() / 2), stars.getHeight());
			System.gc();
			this.boardImg = Image.createImage(new StringBuffer().append(RES).append("/board.png").toString());
		} catch (Exception ex) {
		}

		try {
			this.background = Image.createImage(new StringBuffer().append(RES).append("/bg.png").toString());
			this.background = ScreenUtil.scale(this.background, this.getWidth(), this.getHeight());
		} catch (Exception ex) {
		}
		initArrays();
		layoutBoard();
		this.prompts = new String[]{strings.get("ENTER_NAME")};
		gameStore = new GameStore();
		// Saved data under the key "B" is loaded only when that record exists, so the first launch
		// keeps the defaults from layoutBoard.
		if (GameStore.exists("B") == true) {
			this.gameStore.load("B");
		}
	}

	/**
	 * Layout is recomputed on every show in case the size changed. The midletSet flag makes music
	 * restart only once after each hideNotify, not on every repeated showNotify.
	 */
	protected final void showNotify() {
		computeLayout();
		if (!midletSet) {
			updateSound();
			midletSet = true;
			midletStopped = false;
		}
	}

	/**
	 * Stops music when the canvas is hidden and arms showNotify to restart it later.
	 */
	protected final void hideNotify() {
		if (!midletStopped) {
			if (soundOn) {
				SoundPlayer.stop();
			}
			midletSet = false;
			midletStopped = true;
		}
	}

	/**
	 * This method loads different fonts used in this game.
	 * Fonts are loaded from .png images
	 */
	private void loadFonts() {
		try {
			numberSet = Image.createImage(new StringBuffer().append(RES).append("/numbers.png").toString());
			fontSet = Image.createImage(new StringBuffer().append(RES).append("/font.png").toString());
			fontInstructionsSet = Image.createImage(new StringBuffer().append(RES).append("/font_instructions.png").toString());
		} catch (Exception ex) {
		}

		// KEY NUMBERS CHARLOCATOR CONSTANTS
		short[] coordX = null;
		byte[] coordW = null;
		if (numberSet.getWidth() == 106) {
			coordX = FontData.numbers106X;
			coordW = FontData.numbers106W;
		} else if (numberSet.getWidth() == 191) {
			coordX = FontData.numbers191X;
			coordW = FontData.numbers191W;
		} else if (numberSet.getWidth() == 79) {
			coordX = FontData.numbers79X;
			coordW = FontData.numbers79W;
		} else if (numberSet.getWidth() == 148) {
			coordX = FontData.numbers148X;
			coordW = FontData.numbers148W;
		}
		// Prefix sum of glyph widths: with widths 5, 7 and 3 the packed starts become 0, 5 and 12,
		// and letterXnext ends at 15.
		letterX = new short[coordW.length];
		for (int i = 0; i < coordW.length; i++) {
			letterX[i] = (short) letterXnext;
			letterXnext += coordW[i];
		}
		this.number = new TextRenderer(numberSet, coordX, letterX, coordW, 1, false);

		// KEY FONT CHARLOCATOR CONSTANTS
		coordX = null;
		coordW = null;
		// letterX and letterXnext are static and reused, so they are cleared before building the
		// next font's table.
		letterX = null;
		letterXnext = 0;
		// The mode passed to TextRenderer is 2 by default and 0 or 1 only for the listed strip
		// widths.
		int fontMode = 2;
		if (fontSet.getWidth() == 925) {
			coordX = FontData.font925X;
			coordW = FontData.font925W;
		} else if (fontSet.getWidth() == 1735) {
			coordX = FontData.font1735X;
			coordW = FontData.font1735W;
		} else if (fontSet.getWidth() == 831) {
			coordX = FontData.font831X;
			coordW = FontData.font831W;
			fontMode = 0;
		} else if (fontSet.getWidth() == 550) {
			coordX = FontData.font550X;
			coordW = FontData.font550W;
			fontMode = 1;
		} else if (fontSet.getWidth() == 1331) {
			coordX = FontData.font1331X;
			coordW = FontData.font1331W;
		}
		letterX = new short[coordW.length];
		for (int i = 0; i < coordW.length; i++) {
			letterX[i] = (short) letterXnext;
			letterXnext += coordW[i];
		}
		this.loading = new TextRenderer(fontSet, coordX, letterX, coordW, fontMode, false);

		// KEY FONT INSTRUCTINS CHARLOCATOR CONSTANTS
		coordX = null;
		coordW = null;
		letterX = null;
		letterXnext = 0;
		int instructionsMode = 0;
		if (fontInstructionsSet.getWidth() == 831) {
			coordX = FontData.instructions831X;
			coordW = FontData.instructions831W;
		} else if (fontInstructionsSet.getWidth() == 1481) {
			coordX = FontData.instructions1481X;
			coordW = FontData.instructions1481W;
		} else if (fontInstructionsSet.getWidth() == 304) {
			coordX = FontData.instructions304X;
			coordW = FontData.instructions304W;
			instructionsMode = 1;
		} else if (fontInstructionsSet.getWidth() == 239) {
			coordX = FontData.instructions239X;
			coordW = FontData.instructions239W;
			instructionsMode = 1;
		} else if (fontInstructionsSet.getWidth() == 1162) {
			coordX = FontData.instructions1162X;
			coordW = FontData.instructions1162W;
			instructionsMode = 1;
		}
		letterX = new short[coordW.length];
		for (int i = 0; i < coordW.length; i++) {
			letterX[i] = (short) letterXnext;
			letterXnext += coordW[i];
		}
		this.instructionsFont = new TextRenderer(fontInstructionsSet, coordX, letterX, coordW, instructionsMode, false);
	}

	/**
	 * this method loads different Advanced Sprite (animated sprite) objects
	 *
	 */
	private void loadSprites() {
		String f = null;
		try {
			for (int i = 0; i < maxBoardElements; i++) {
				f = new StringBuffer().append(RES).append("/").append(sprites[i]).append(".png").toString();
				Image img = Image.createImage(f);
				enemies[i] =
						new Sprite(img, img.getWidth() / SPRITE_FRAMES, img.getHeight());
				System.gc();
				if (enemies[i].getWidth() > spriteMaxWidth) {
					spriteMaxWidth = enemies[i].getWidth();
				}
				if (enemies[i].getHeight() > spriteMaxHeight) {
					spriteMaxHeight = enemies[i].getHeight();
				}
				// The last type has no halves, because cutting it never spawns pieces.
				if (i < maxBoardElements - 1) {
					f = new StringBuffer().append(RES).append("/").append(sprites[i]).append("1.png").toString();
					Image img1 = Image.createImage(f);
					shooters[i << 1] = new Sprite(img1, img1.getWidth() / SPRITE_FRAMES, img1.getHeight());
					System.gc();
					f = new StringBuffer().append(RES).append("/").append(sprites[i]).append("2.png").toString();
					Image img2 = Image.createImage(f);
					shooters[(i << 1) + 1] = new Sprite(img2, img2.getWidth() / SPRITE_FRAMES, img2.getHeight());
					System.gc();
				}
			}
			Image img = Image.createImage(new StringBuffer().append(RES).append("/lives.png").toString());
			this.lives = new Sprite(img, img.getWidth() / 2, img.getHeight());
			System.gc();
			//-- Partikle
			img = Image.createImage(new StringBuffer().append(RES).append("/partikle.png").toString());
			// Particle strips have 13 frames; spawn calls pick one with randomPositive(13).
			this.partikle[0] = new Sprite(img, (img.getWidth() / 13), img.getHeight());
			System.gc();
			img = Image.createImage(new StringBuffer().append(RES).append("/partikle1.png").toString());
			this.partikle[1] = new Sprite(img, (img.getWidth() / 13), img.getHeight());
			System.gc();
			img = Image.createImage(new StringBuffer().append(RES).append("/partikle2.png").toString());
			this.partikle[2] = new Sprite(img, (img.getWidth() / 13), img.getHeight());
			System.gc();

			img = Image.createImage(new StringBuffer().append(RES).append("/3456X.png").toString());
			// Five frames: paint uses komboPrecitaj-3 for the combo count and frame 4 as a fixed
			// mark beside it.
			this.numbers = new Sprite(img, (img.getWidth() / 5), img.getHeight());
			System.gc();
			combos = Image.createImage(new StringBuffer().append(RES).append("/combo.png").toString());
		} catch (Exception ex) {
		}
	}

	/**
	 * Resets the level results and calculates the grid used for level selection
	 */
	private void layoutBoard() {
		for (int i = 0; i < scoreCount; i++) {
			scores[i] = -9999;
		}
		scores[0] = 0;
		bestScore = -9999;

		if (ScreenInfo.height == 128) {
			gridGap = 1;
		} else if (ScreenInfo.height == 208) {
			gridGap = 2;
		} else if (ScreenInfo.height == 260) {
			gridGap = 2;
		} else {
			if (ScreenInfo.width > ScreenInfo.height) {
				gridGap = (ScreenInfo.height - this.button.getWidth() * 5) / 6;
			} else {
				gridGap = (ScreenInfo.width - (this.button.getWidth() << 2)) / 5;
			}
		}

		// Vertically centres the grid, reserving the bottom margin and one extra button height
		// below the five rows for the soft-key button.
		gridTop = (ScreenInfo.height - margin - this.button.getHeight() * 6 - (gridGap << 2)) >> 1;
		gridLeft = (ScreenInfo.width - (this.button.getWidth() << 2) - (gridGap << 2)) >> 1;
	}

	/**
	 * Arrays initialization
	 *
	 */
	private void initArrays() {
		efektX = new int[objektW];
		efektY = new int[objektW];
		efektT = new int[objektW];
		efektL = new int[objektW];

		objektX = new int[objektW];
		objektY = new int[objektW];
		objektS = new int[objektW];
		objektZ = new int[objektW];
		objektE = new int[objektW];
		objektV = new int[objektW];
		objektF = new int[objektW];
		objektT = new int[objektW];
		objektRV = new int[objektW];

		for (int i = 0; i < objektW; i++) {
			efektX[i] = -9999;
			efektY[i] = -9999;
			efektT[i] = -9999;
			efektL[i] = -9999;
			objektX[i] = -9999;
			objektY[i] = -9999;
			objektS[i] = -9999;
			objektZ[i] = -9999;
			objektE[i] = -9999;
			objektV[i] = -9999;
			objektF[i] = -9999;
			objektT[i] = -9999;
			objektRV[i] = -9999;
		}

		strelaX = new int[strelaW];
		strelaY = new int[strelaW];
		strelaS = new int[strelaW];
		strelaZ = new int[strelaW];
		strelaV = new int[strelaW];
		strelaVA = new int[strelaW];
		strelaFL = new int[strelaW];
		strelaT = new int[strelaW];
		strelaRV = new int[strelaW];

		for (int i = 0; i < strelaW; i++) {
			strelaX[i] = -9999;
			strelaY[i] = -9999;
			strelaS[i] = -9999;
			strelaZ[i] = -9999;
			strelaV[i] = -9999;
			strelaVA[i] = -9999;
			strelaFL[i] = -9999;
			strelaT[i] = -9999;
			strelaRV[i] = -9999;
		}
		resetTrail();
	}

	/**
	 * Black is filled first so that any area the scaled background does not cover, or the whole
	 * screen if it failed to load, stays black.
	 */
	public final void drawBackground(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, ScreenInfo.width, ScreenInfo.height);
		g.drawImage(this.background, 0, 0, 0);
	}

	/**
	 * General "window" frame rendered from the skin sprite
	 * Can have custom height & y axis
	 *
	 * @param y - y coord
	 * @param height - height of frame to be rendered
	 * @param g  - graphics object
	 */
	public final void drawFrame(int y, int height, Graphics g) {
		g.setClip(0, y + this.skinSprite.getHeight(), ScreenInfo.width, (height - (this.skinSprite.getHeight() << 1)));
		for (int i = 0; i < (height / this.skinSprite.getHeight()) + 1; i++) {
			this.skinSprite.setFrame(1);
			this.skinSprite.setPosition(0, y + (i + 1) * this.skinSprite.getHeight());
			this.skinSprite.paint(g);
		}
		g.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);

		this.skinSprite.setFrame(0);
		this.skinSprite.setPosition(0, y);
		this.skinSprite.paint(g);

		this.skinSprite.setFrame(2);
		this.skinSprite.setPosition(0, y + height - this.skinSprite.getHeight());
		this.skinSprite.paint(g);
	}

	/**
	 * Function to render left bottom buttons
	 * Calculates proper positions
	 *
	 * @param icon - icon frame
	 * @param g - graphics object
	 */
	public final void drawLeftButton(int icon, Graphics g) {
		// The button is anchored to the bottom-left corner inside margin, and the icon is centred
		// within it; drawRightButton mirrors this at the right corner.
		g.drawImage(this.button, margin, ScreenInfo.height - margin - this.button.getHeight(), 0);
		this.icons.setFrame(icon);
		this.icons.setPosition(margin + ((this.button.getWidth() - this.icons.getWidth()) >> 1), ScreenInfo.height - margin - this.button.getHeight() + ((this.button.getHeight() - this.icons.getHeight()) >> 1));
		this.icons.paint(g);
	}

	/**
	 * Function to render right bottom buttons
	 * Calculates proper positions
	 *
	 * @param icon - icon frame
	 * @param g - graphics object
	 */
	public final void drawRightButton(int icon, Graphics g) {
		g.drawImage(this.button, ScreenInfo.width - margin - this.button.getWidth(), ScreenInfo.height - margin - this.button.getHeight(), 0);
		this.icons.setFrame(icon);
		this.icons.setPosition(ScreenInfo.width - margin - this.button.getWidth() + ((this.button.getWidth() - this.icons.getWidth()) >> 1), ScreenInfo.height - margin - this.button.getHeight() + ((this.button.getHeight() - this.icons.getHeight()) >> 1));
		this.icons.paint(g);
	}

	/**
	 * Render all moving objects on screen (enemies & sliced pieces)
	 *
	 * @param g
	 */
	private void drawObjects(Graphics g) {
		// Stored positions are object centres, so half of the stored width and height is
		// subtracted to get the sprite's top-left corner.
		for (int i = 0; i < objektW; i++) {
			if (objektX[i] != -9999) {
				enemies[objektT[i]].setFrame(objektF[i]);
				enemies[objektT[i]].setPosition(objektX[i] - (objektS[i] >> 1), objektY[i] - (objektZ[i] >> 1));
				enemies[objektT[i]].paint(g);
			}
		}
		for (int i = 0; i < strelaW; i++) {
			if (strelaX[i] != -9999) {
				shooters[strelaT[i]].setFrame(strelaFL[i]);
				shooters[strelaT[i]].setPosition(strelaX[i] - (strelaS[i] >> 1), strelaY[i] - (strelaZ[i] >> 1));
				shooters[strelaT[i]].paint(g);
			}
		}
	}

	/**
	 * Render player lives
	 *
	 * @param g
	 */
	private void drawLives(Graphics g) {
		// Draws maxLives slots, with frame 0 for a remaining life and frame 1 for a lost one. With
		// livesLeft 1, slot 0 is full and slots 1 and 2 are empty. The row shakes only while the
		// lost-life timer obrazovka_tresenie runs.
		int a = 0, b = 0;
		if (obrazovka_tresenie > 0) {
			a = shakeX;
			b = shakeY;
		}

		for (int i = 0; i < maxLives; i++) {
			if (livesLeft <= i) {
				this.lives.setFrame(1);
			} else {
				this.lives.setFrame(0);
			}
			this.lives.setPosition(margin + this.lives.getWidth() * i + a, ScreenInfo.height - margin - this.lives.getHeight() + b);
			this.lives.paint(g);
		}
	}

	/**
	 * Render the session score (not shown in level mode)
	 *
	 * @param g
	 */
	private void drawScore(Graphics g) {
		// The score shakes only during a combo shake, not after a lost life.
		if (!levelMode) {
			int a = 0, b = 0;
			if (tresenieKombo > 0) {
				a = shakeX;
				b = shakeY;
			}
			number.drawString(g, margin + a, margin + b, new StringBuffer().append(sessionScore).append("").toString());
		}
	}

	/**
	 * Render the swipe trail
	 *
	 * @param g
	 */
	private void drawTrail(Graphics g) {
		// Stops at the first gap in the trail. A second line offset by one or two pixels doubles
		// its thickness.
		g.setColor(0xffff00);
		for (int i = 0; i < trailLength; i++) {
			if (trailX[i] == -9999 || trailX[i + 1] == -9999) {
				i = trailLength;
			} else {
				g.drawLine(trailX[i], trailY[i], trailX[i + 1], trailY[i + 1]);
				g.drawLine(trailX[i] + 2, trailY[i] + 1, trailX[i + 1] + 1, trailY[i + 1] + 2);
			}
		}
	}

	/**
	 * Keyboard slash across the whole screen from the given start row to the given end row
	 */
	private void keySlash(int startRow, int endRow) {
		if (!touchScreen) {
			resetTrail();
			cursorX = 0;
			cursorY = (startRow * rowHeight);
			touchX = (ScreenInfo.width);
			touchY = (endRow * rowHeight) + 1;
			trailX[0] = touchX;
			trailY[0] = touchY;
			extendTrail();
		}
	}

	/**
	 * Render Arrows on screen edges for left and right part of play area
	 * this give small hint to player that he is able to play at edges of screen too
	 *
	 * @param g
	 */
	private void drawArrows(Graphics g) {
		// On keypad devices, marks the three slice lines at both screen edges.
		if (!touchScreen) {
			for (int i = 1; i < 4; i++) {
				this.arrowSprite.setFrame(0);
				this.arrowSprite.setPosition(0, (i * rowHeight) - (this.arrowSprite.getHeight() >> 1));
				this.arrowSprite.paint(g);

				this.arrowSprite.setFrame(1);
				this.arrowSprite.setPosition(ScreenInfo.width - this.arrowSprite.getWidth(), (i * rowHeight) - (this.arrowSprite.getHeight() >> 1));
				this.arrowSprite.paint(g);
			}
		}
	}

	/**
	 * Render main lifecycle method
	 *
	 * @param g
	 */
	public final void paint(Graphics g) {
		RunOnLineMidlet.callbackCanvas = 2;
		updateScreenSize();
		drawBackground(g);
		if (stavHry != 13) {
			banner.setEnabled(false);
			banner.paint(g, 0, 0);
		}
		switch (this.stavHry) {
			// These states have no drawing of their own; paint moves them straight to live play.
			case 0:
				stavHry = 1;
				break;
			case 1:
				drawObjects(g);
				EffectPool.draw(g);
				drawLives(g);
				drawScore(g);
				drawTrail(g);

				if (this.komboCas > 0) {
					// The combo image is centred above the middle line, and the count frame and
					// the fixed frame 4 sit side by side below it. A 5-slice combo shows frame 2.
					int v = (ScreenInfo.height >> 1) - this.combos.getHeight();
					g.drawImage(this.combos, ScreenInfo.width - this.combos.getWidth() >> 1, v, 0);
					numbers.setFrame((komboPrecitaj - 3));
					numbers.setPosition((ScreenInfo.width >> 1) - numbers.getWidth(), ScreenInfo.height >> 1);
					numbers.paint(g);
					numbers.setFrame(4);
					numbers.setPosition(ScreenInfo.width >> 1, ScreenInfo.height >> 1);

					numbers.paint(g);
				}
				drawArrows(g);
				drawRightButton(pauseIcon, g);

				break;
			case 2:
				g.setColor(0);
				g.fillRect(0, 0, ScreenInfo.width, ScreenInfo.height);
				g.drawImage(this.logo, ScreenInfo.width - this.logo.getWidth() >> 1, ScreenInfo.height - this.logo.getHeight() >> 1, 0);
				break;
			case 3:
				g.drawImage(this.splash, ScreenInfo.width - this.splash.getWidth() >> 1, ScreenInfo.height - this.splash.getHeight() >> 1, 0);
				break;
			case 4:
				stavHry = 1;
				break;
			case 5:
				stavHry = 1;
				break;
			case 6:
				stavHry = 1;
				break;
			case 7:
				stavHry = 1;
				break;
			case 8:
				stavHry = 1;
				break;
			case 9:
				drawObjects(g);
				EffectPool.draw(g);
				drawLives(g);
				drawScore(g);
				drawTrail(g);
				drawArrows(g);
				if (messageTimer == 0) {
					// The box is five font lines tall plus the two caps. Star i is lit when
					// scores[currentLevel] >= i, so finishing with 3 lives stores 2 and lights all
					// three stars, while 1 life stores 0 and lights one.
					int tb = this.instructionsFont.getHeight() * 5 + (this.skinSprite.getHeight() << 1);
					int tc = ScreenInfo.height - tb >> 1;

					drawFrame(ScreenInfo.height - tb >> 1, tb, g);
					this.instructionsFont.drawString(g, ScreenInfo.width - this.instructionsFont.stringWidth("LEVEL") >> 1, tc + this.skinSprite.getHeight(), "LEVEL");
					this.instructionsFont.drawString(g, ScreenInfo.width - this.instructionsFont.stringWidth("COMPLETED") >> 1, tc + this.skinSprite.getHeight() + (this.instructionsFont.getHeight() * 3 >> 1), "COMPLETED");
					int ta = ((ScreenInfo.width - this.starSprite.getWidth() * 5) >> 1);
					for (int i = 0; i < 3; i++) {
						if (scores[currentLevel] >= i) {
							this.starSprite.setFrame(0);
						} else {
							this.starSprite.setFrame(1);
						}
						this.starSprite.setPosition(ta + i * (this.starSprite.getWidth() << 1), tc + this.skinSprite.getHeight() + this.instructionsFont.getHeight() * 3);
						this.starSprite.paint(g);
					}
					drawRightButton(backIcon, g);
				}
				break;
			case 10:
				drawObjects(g);
				EffectPool.draw(g);
				drawLives(g);
				drawScore(g);
				drawTrail(g);
				drawArrows(g);
				if (messageTimer == 0) {
					// Same layout as the completed box, but only one line tall.
					int tb = this.instructionsFont.getHeight() + (this.skinSprite.getHeight() << 1);
					int tc = ScreenInfo.height - tb >> 1;

					drawFrame(ScreenInfo.height - tb >> 1, tb, g);
					this.instructionsFont.drawString(g, ScreenInfo.width - this.instructionsFont.stringWidth("GAME_OVER") >> 1, tc + this.skinSprite.getHeight(), "GAME_OVER");
					drawRightButton(backIcon, g);
				}
				break;
			case 11:
				g.drawImage(this.boardImg, ScreenInfo.width - this.boardImg.getWidth() >> 1, ScreenInfo.height - this.boardImg.getHeight() >> 1, 0);
				this.loading.drawString(g, ScreenInfo.width - this.loading.stringWidth("LOADING") >> 1, ScreenInfo.height - this.loading.getHeight() >> 1, "LOADING");
				break;
			case 12:
				// The instructions text is clipped to the body of the frame and shifted by yShift
				// for scrolling. This case has no break, so execution continues into the banner
				// painting of case 13.
				drawFrame(inslx, insly, g);
				g.setClip(0, insbody, ScreenInfo.width, previewScroll);
				text.drawLines(instructionsLabel, 0, margin, insbody + yShift, (ScreenInfo.width - (margin << 1)), 1000, g);
				g.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);
				drawRightButton(backIcon, g);
			case 13:
				banner.setEnabled(true);
				// paintScreen returns false once the banner is finished, and its stored result
				// code is then passed to handleResult.
				boolean banner_drawing = banner.paintScreen(g);
				if (!banner_drawing) {
					handleResult(CommandBar.resultCode);
				}
				break;
		}
	}

	private void updateScreenSize() {
		ScreenInfo.width = this.getWidth();
		ScreenInfo.height = this.getHeight();
	}

	/**
	 * Signed result in -(i-1)..i-1, used for offsets that may go either way; randomPositive folds
	 * it into 0..i-1.
	 */
	private static int random(int i) {
		return generator.nextInt() % i;
	}

	private static int randomPositive(int i) {
		return Math.abs(generator.nextInt() % i);
	}

	/**
	 * Per-resolution tuning: the first matching screen width sets the physics and layout values
	 * and returns. A width of 480 branches on height around 600, so a height of exactly 600
	 * matches neither branch. Unmatched sizes only set spawnY to the screen height and keep all
	 * other values from field defaults or earlier calls.
	 */
	private void computeLayout() {
		shakeRange = (ScreenInfo.height << 1) / 100;
		if (ScreenInfo.width == 240) {
			speedRange = 2;
			launchSpeed = 50;
			fallDivisor = 4;
			margin = 5;
			stepShift = 2;
			spawnY = 320;
			return;
		}
		if (ScreenInfo.width == 480) {
			if (ScreenInfo.height > 600) {
				minSpeed = 4;
				speedRange = 2;
				launchSpeed = 80;
				fallDivisor = 2;
				margin = 5;
				stepShift = 2;
				spawnY = 800;
				gravity = 2;
				return;
			}
		}
		if (ScreenInfo.width == 208) {
			speedRange = 2;
			launchSpeed = 42;
			fallDivisor = 4;
			margin = 5;
			stepShift = 2;
			spawnY = 208;
			return;
		}
		if (ScreenInfo.width == 220) {
			speedRange = 2;
			launchSpeed = 38;
			fallDivisor = 4;
			margin = 5;
			stepShift = 2;
			spawnY = 176;
			shakeRange = 8;
			return;
		}
		if (ScreenInfo.width == 480) {
			if (ScreenInfo.height < 600) {
				speedRange = 4;
				launchSpeed = 53;
				fallDivisor = 4;
				margin = 5;
				stepShift = 2;
				spawnY = 360;
				return;
			}
		}
		if (ScreenInfo.width == 176) {
			speedRange = 1;
			launchSpeed = 45;
			fallDivisor = 5;
			margin = 2;
			stepShift = 2;
			spawnY = 220;
			shakeRange = 8;
			return;
		}
		if (ScreenInfo.width == 128) {
			speedRange = 1;
			launchSpeed = 43;
			fallDivisor = 6;
			margin = 2;
			stepShift = 2;
			spawnY = 160;
			shakeRange = 5;
			return;
		}
		if (ScreenInfo.width == 360) {
			speedRange = 3;
			launchSpeed = 48;
			fallDivisor = 2;
			margin = 2;
			stepShift = 2;
			spawnY = 640;
			shakeRange = 5;
			return;
		}
		if (ScreenInfo.width == 320) {
			if (ScreenInfo.height < 480) {
				speedRange = 2;
				launchSpeed = 50;
				fallDivisor = 4;
				margin = 5;
				stepShift = 2;
				spawnY = 320;
				return;
			}
		}
		spawnY = ScreenInfo.height;
	}

	private void resetCombo() {
		shakeX = 0;
		shakeY = 0;
		obrazovka_tresenie = 0;
		tresenieKombo = 0;
	}

	/**
	 * Each lost life starts a 10-frame screen shake. At zero lives the best score is updated and
	 * the banner is shown first; afterBanner 1 makes handleResult move to the game-over state
	 * afterwards.
	 */
	private void loseLife() {
		livesLeft--;
		obrazovka_tresenie = 10;
		if (livesLeft == 0) { // game over
			if (bestScore < sessionScore) {
				bestScore = sessionScore;
			}
			messageTimer = 10;
			afterBanner = 1;
			stavHry = 13;
			resetCombo();
		}
	}

	/**
	 * Setting objektX to -9999 frees the slot. Type, frame and remainder are left as they are,
	 * because the next spawn overwrites them.
	 */
	private void clearEnemy(int i) {
		objektX[i] = -9999;
		objektY[i] = -9999;
		objektE[i] = -9999;
		objektV[i] = -9999;
		objektS[i] = -9999;
		objektZ[i] = -9999;
	}

	private void clearShot(int i) {
		strelaX[i] = -9999;
		strelaY[i] = -9999;
		strelaV[i] = -9999;
		strelaVA[i] = -9999;
		strelaS[i] = -9999;
		strelaZ[i] = -9999;
	}

	/**
	 * Because && binds tighter than ||, state 6 shakes continuously on keypad phones at half
	 * range. A combo shake is used up before the lost-life shake starts counting down.
	 */
	private void updateShake() {
		if (tresenieKombo > 0 || obrazovka_tresenie > 0 || stavHry == 6 && touchScreen == false) {
			if (stavHry == 6) {
				shakeX = random(shakeRange >> 1);
				shakeY = random(shakeRange >> 1);
			} else {
				shakeX = random(shakeRange);
				shakeY = random(shakeRange);
			}

			if (tresenieKombo > 0) {
				tresenieKombo--;
			} else {
				obrazovka_tresenie--;
			}
		}
	}

	/**
	 * Track 1 loops during play and the result screens, track 0 loops elsewhere, and states 2, 3
	 * and 8 stay silent. Nothing plays unless soundOn is set.
	 */
	private void updateSound() {
		if (soundOn) {
			SoundPlayer.stop();
			if (stavHry == 1 || stavHry == 5 || stavHry == 10 || stavHry == 9) {
				SoundPlayer.play(1, -1);
			} else if (stavHry != 2 && stavHry != 3 && stavHry != 8) {
				SoundPlayer.play(0, -1);
			}
		}
	}

	private void toggleSound() {
		if (soundOn) {
			SoundPlayer.stop();
			soundOn = false;
		} else {
			soundOn = true;
			updateSound();
		}
	}

	/**
	 * Restarts the highlight bounce so the newly selected item starts at offset 0.
	 */
	private void setMenuChoice(int value) {
		menuChoice = value;
		animMenuSmer = 1;
		animMenuStep = 0;
	}

	/**
	 * Destroys the game objects that are not used outside the game to free memory
	 * and returns to the menu
	 */
	public final void freeGameResources() {
		for (int i = 0; i < maxBoardElements; i++) {
			this.enemies[i] = null;
			this.shooters[i << 1] = null;
			this.shooters[(i << 1) + 1] = null;
		}
		this.lives = null;
		this.partikle[0] = null;
		this.partikle[1] = null;
		this.partikle[2] = null;
		this.combos = null;
		this.numbers = null;
		System.gc();
		this.menuChoice = 1;
		this.animMenuSmer = 1;
		this.animMenuStep = 0;
		stavHry = 0;
	}

	/**
	 * The state is set to 11 and serviceRepaints is called so the loading screen is drawn before
	 * the slow sprite loading blocks this thread. It then starts endless mode with a score of 0.
	 */
	public final void startGame() {
		stavHry = 11;
		serviceRepaints();
		System.gc();
		loadSprites();
		levelMode = false;
		sessionScore = 0;
		resetGame();
		rowHeight = ScreenInfo.height >> 2;
		stavHry = 1;
		updateSound();
	}

	/**
	 * Only unlocked levels (score not -9999) get goals and move to the preview state 7. The counts
	 * say how many of each type must be cut. The scrolling values are computed either way, with
	 * one goal row of spriteMaxHeight+margin per type still needed. Level 3, for example, needs
	 * three types, giving 3*(spriteMaxHeight+margin).
	 */
	private void selectLevel(int level) {
		levelMode = true;
		resetGame();
		scrollOffset = 0;

		if (scores[level] != -9999) {
			for (int i = 0; i < maxBoardElements - 1; i++) {
				boardRowAvail[i] = 0;
			}
			switch (level) {
				case 0:
					boardRowAvail[boardRowEnd] = 1;
					boardRowAvail[boardElements] = 0;
					boardRowAvail[boardColumnEnd] = 0;
					boardRowAvail[boardRows] = 0;
					boardRowAvail[boardColumns] = 0;
					boardRowAvail[boardElementsEnd] = 0;
					break;
				case 1:
					boardRowAvail[boardRowEnd] = 0;
					boardRowAvail[boardElements] = 1;
					boardRowAvail[boardColumnEnd] = 0;
					boardRowAvail[boardRows] = 1;
					boardRowAvail[boardColumns] = 0;
					boardRowAvail[boardElementsEnd] = 0;
					break;
				case 2:
					boardRowAvail[boardRowEnd] = 0;
					boardRowAvail[boardElements] = 1;
					boardRowAvail[boardColumnEnd] = 0;
					boardRowAvail[boardRows] = 0;
					boardRowAvail[boardColumns] = 2;
					boardRowAvail[boardElementsEnd] = 0;
					break;
				case 3:
					boardRowAvail[boardRowEnd] = 0;
					boardRowAvail[boardElements] = 2;
					boardRowAvail[boardColumnEnd] = 1;
					boardRowAvail[boardRows] = 0;
					boardRowAvail[boardColumns] = 1;
					boardRowAvail[boardElementsEnd] = 0;
					break;
				case 4:
					boardRowAvail[boardRowEnd] = 1;
					boardRowAvail[boardElements] = 0;
					boardRowAvail[boardColumnEnd] = 0;
					boardRowAvail[boardRows] = 1;
					boardRowAvail[boardColumns] = 1;
					boardRowAvail[boardElementsEnd] = 1;
					break;
				case 5:
					boardRowAvail[boardRowEnd] = 1;
					boardRowAvail[boardElements] = 1;
					boardRowAvail[boardColumnEnd] = 0;
					boardRowAvail[boardRows] = 2;
					boardRowAvail[boardColumns] = 0;
					boardRowAvail[boardElementsEnd] = 1;
					break;
				case 6:
					boardRowAvail[boardRowEnd] = 0;
					boardRowAvail[boardElements] = 2;
					boardRowAvail[boardColumnEnd] = 2;
					boardRowAvail[boardRows] = 0;
					boardRowAvail[boardColumns] = 0;
					boardRowAvail[boardElementsEnd] = 1;
					break;
				case 7:
					boardRowAvail[boardRowEnd] = 3;
					boardRowAvail[boardElements] = 0;
					boardRowAvail[boardColumnEnd] = 0;
					boardRowAvail[boardRows] = 2;
					boardRowAvail[boardColumns] = 0;
					boardRowAvail[boardElementsEnd] = 1;
					break;
				case 8:
					boardRowAvail[boardRowEnd] = 0;
					boardRowAvail[boardElements] = 2;
					boardRowAvail[boardColumnEnd] = 0;
					boardRowAvail[boardRows] = 2;
					boardRowAvail[boardColumns] = 1;
					boardRowAvail[boardElementsEnd] = 1;
					break;
				case 9:
					boardRowAvail[boardRowEnd] = 0;
					boardRowAvail[boardElements] = 1;
					boardRowAvail[boardColumnEnd] = 0;
					boardRowAvail[boardRows] = 3;
					boardRowAvail[boardColumns] = 1;
					boardRowAvail[boardElementsEnd] = 3;
					break;
				case 10:
					boardRowAvail[boardRowEnd] = 0;
					boardRowAvail[boardElements] = 2;
					boardRowAvail[boardColumnEnd] = 2;
					boardRowAvail[boardRows] = 3;
					boardRowAvail[boardColumns] = 0;
					boardRowAvail[boardElementsEnd] = 1;
					break;
				case 11:
					boardRowAvail[boardRowEnd] = 3;
					boardRowAvail[boardElements] = 0;
					boardRowAvail[boardColumnEnd] = 2;
					boardRowAvail[boardRows] = 3;
					boardRowAvail[boardColumns] = 1;
					boardRowAvail[boardElementsEnd] = 0;
					break;
				case 12:
					boardRowAvail[boardRowEnd] = 1;
					boardRowAvail[boardElements] = 1;
					boardRowAvail[boardColumnEnd] = 3;
					boardRowAvail[boardRows] = 2;
					boardRowAvail[boardColumns] = 0;
					boardRowAvail[boardElementsEnd] = 2;
					break;
				case 13:
					boardRowAvail[boardRowEnd] = 1;
					boardRowAvail[boardElements] = 3;
					boardRowAvail[boardColumnEnd] = 0;
					boardRowAvail[boardRows] = 2;
					boardRowAvail[boardColumns] = 2;
					boardRowAvail[boardElementsEnd] = 0;
					break;
				case 14:
					boardRowAvail[boardRowEnd] = 1;
					boardRowAvail[boardElements] = 3;
					boardRowAvail[boardColumnEnd] = 0;
					boardRowAvail[boardRows] = 0;
					boardRowAvail[boardColumns] = 3;
					boardRowAvail[boardElementsEnd] = 1;
					break;
				case 15:
					boardRowAvail[boardRowEnd] = 3;
					boardRowAvail[boardElements] = 0;
					boardRowAvail[boardColumnEnd] = 1;
					boardRowAvail[boardRows] = 0;
					boardRowAvail[boardColumns] = 4;
					boardRowAvail[boardElementsEnd] = 2;
					break;
				case 16:
					boardRowAvail[boardRowEnd] = 1;
					boardRowAvail[boardElements] = 2;
					boardRowAvail[boardColumnEnd] = 2;
					boardRowAvail[boardRows] = 3;
					boardRowAvail[boardColumns] = 1;
					boardRowAvail[boardElementsEnd] = 1;
					break;
				case 17:
					boardRowAvail[boardRowEnd] = 1;
					boardRowAvail[boardElements] = 4;
					boardRowAvail[boardColumnEnd] = 0;
					boardRowAvail[boardRows] = 2;
					boardRowAvail[boardColumns] = 3;
					boardRowAvail[boardElementsEnd] = 1;
					break;
				case 18:
					boardRowAvail[boardRowEnd] = 3;
					boardRowAvail[boardElements] = 2;
					boardRowAvail[boardColumnEnd] = 3;
					boardRowAvail[boardRows] = 0;
					boardRowAvail[boardColumns] = 2;
					boardRowAvail[boardElementsEnd] = 4;
					break;
				case 19:
					boardRowAvail[boardRowEnd] = 4;
					boardRowAvail[boardElements] = 3;
					boardRowAvail[boardColumnEnd] = 2;
					boardRowAvail[boardRows] = 3;
					boardRowAvail[boardColumns] = 2;
					boardRowAvail[boardElementsEnd] = 4;
					break;
			}
			stavHry = 7;
		}

		// Height left for goal rows after removing four margins, the button, the board image and
		// both frame caps.
		visibleBoardHeight = ScreenInfo.height - (margin << 2) - this.button.getHeight() - this.boardImg.getHeight() - (this.skinSprite.getHeight() << 1);
		totalLevelY = 0;
		for (int i = 0; i < maxBoardElements - 1; i++) {
			if (boardRowAvail[i] > 0) {
				totalLevelY += spriteMaxHeight + margin;
			}
		}
	}

	/**
	 * Maps the three dialog entries: 0 resumes play, 1 toggles sound, 2 shows loading, frees the
	 * game sprites and goes back to state 0.
	 */
	private void handleState(int i) {
		switch (i) {
			case 0:
				stavHry = 1;
				break;
			case 1:
				toggleSound();
				break;
			case 2:
				stavHry = 11;
				serviceRepaints();
				freeGameResources();
				updateSound();
				break;
		}
	}

	private void decreaseMessageTimer() {
		if (messageTimer > 0) {
			messageTimer--;
		}
	}

	/**
	 * The loop runs until thread no longer refers to this thread. Updates run only while this
	 * canvas is on the display and at least 1000/28 = 35 ms have passed since the last frame.
	 * prevRefresh is taken after repaint is requested, so update time is added to the interval.
	 */
	public final void run() {
		while (thread == Thread.currentThread()) {
			long now = System.currentTimeMillis();
			if (Display.getDisplay(RunOnLineMidlet.midlet).getCurrent() == this && now - prevRefresh >= (1000 / 28)) {
				upPresed = (GameCanvas.keyStates & 2) != 0;
				downPresed = (GameCanvas.keyStates & 64) != 0;

				// Timer
				tick++;
				// tick wraps at 9999. Animation steps test tick % 2 and tick % 3, and the splash
				// timing compares tick directly.
				if (tick > 9999) {
					tick = 0;
				}

				switch (stavHry) {
					case 0:
						if (touchScreen == true) {
							animMenuStep = 0;
						} else {
							if (tick % 2 == 0) {
								if (animMenuStep > margin || animMenuStep < 0) {
									animMenuSmer *= -1;
									animMenuStep += animMenuSmer;
								} else {
									animMenuStep += animMenuSmer;
								}
							}
						}
						break;

					case 1:
						if (delay == 0) {
							// Each tick without delay spawns with probability 1/20 in endless mode
							// or 1/40 in level mode, into the first free slot, and then blocks
							// spawning for 10 ticks.
							if (randomPositive((levelMode == true) ? 40 : 20) == 0) {
								int freeIdx = -9999;
								for (int i = 0; i < objektW; i++) {
									if (objektX[i] == -9999) {
										freeIdx = i;
										i = objektW;
									}
								}
								if (freeIdx != -9999) {
									delay = 10;
									// Any of the seven types, including type 6, can be drawn.
									objektT[freeIdx] = randomPositive(maxBoardElements);

									objektF[freeIdx] = 0;
									objektS[freeIdx] = enemies[objektT[freeIdx]].getWidth();
									objektZ[freeIdx] = enemies[objektT[freeIdx]].getHeight();
									// A coin flip picks the side: objects start just outside the
									// right edge moving left, or just outside the left edge moving
									// right, at minSpeed plus up to speedRange-1 pixels per tick.
									if (randomPositive(2) == 0) {
										objektX[freeIdx] = ScreenInfo.width + objektS[freeIdx];
										objektE[freeIdx] = -(minSpeed + randomPositive(speedRange));
									} else {
										objektX[freeIdx] = -objektS[freeIdx];
										objektE[freeIdx] = minSpeed + randomPositive(speedRange);
									}
									// Vertical motion uses sub-pixel units: velocity is added to a
									// remainder, the whole pixels (remainder / fallDivisor) are
									// applied, and the rest is kept. With launchSpeed 50,
									// fallDivisor 4 and gravity 1, the first tick moves -50/4 =
									// -12 pixels and keeps -2. The rise lasts 50 ticks and covers
									// about (1+2+...+50)/4 ≈ 318 pixels.
									objektV[freeIdx] = -launchSpeed;
									objektRV[freeIdx] = 0;
									objektY[freeIdx] = spawnY + objektZ[freeIdx];
								}
							}
						} else {
							delay--;
						}
						for (int i = 0; i < objektW; i++) {
							// Hit effects share this loop and expire by setting efektX to -9999
							// once their frame counter runs out.
							if (efektT[i] > 0) {
								efektT[i]--;
							} else {
								efektX[i] = -9999;
							}
							if (objektX[i] != -9999) {
								if (tick % 3 == 0) {
									objektF[i]++;
									if (objektF[i] == SPRITE_FRAMES) {
										objektF[i] = 0;
									}
								}
								objektRV[i] += objektV[i];
								objektY[i] += objektRV[i] / fallDivisor;
								objektRV[i] %= fallDivisor;
								objektV[i] += gravity;
								objektX[i] += objektE[i];

								// An object is removed only when it is fully below the screen and
								// falling. In endless mode this costs a life for every type except
								// 6; in level mode it costs a life only for a type that is still
								// needed.
								if (objektY[i] - objektZ[i] > ScreenInfo.height && objektV[i] > 0) {
									// a missed ingredient costs a life, the poison (type 6) does not
									if (objektT[i] != 6 && ((levelMode == true && boardRowAvail[objektT[i]] > 0) || levelMode == false)) {
										loseLife();
									}
									clearEnemy(i);
								}
							}
						}
						// Pieces use the same remainder scheme with fallDivisor-1 as the divisor
						// and gravity 1, and drift sideways by 1 pixel per tick.
						for (int i = 0; i < strelaW; i++) {
							if (strelaX[i] != -9999) {
								if (tick % 3 == 0) {
									strelaFL[i]++;
									if (strelaFL[i] == SPRITE_FRAMES) {
										strelaFL[i] = 0;
									}
								}
								strelaRV[i] += strelaVA[i];

								strelaY[i] += strelaRV[i] / (fallDivisor - 1);
								strelaRV[i] %= fallDivisor - 1;
								strelaVA[i]++;

								strelaX[i] += strelaV[i];

								if (strelaY[i] - strelaZ[i] > ScreenInfo.height && strelaVA[i] > 0) {
									clearShot(i);
								}
							}
						}
						EffectPool.update();
						if (komboCas > 0) {
							komboCas--;
						}
						updateShake();
						// When no trail point arrives for 4 ticks, the swipe ends and resetTrail
						// pays out any combo.
						if (touchActive > 0) {
							touchActive--;
							if (touchActive == 0) {
								resetTrail();
							}
						}

						break;

					case 6:
						updateShake();
						break;
					case 9:
						decreaseMessageTimer();
						break;
					case 10:
						decreaseMessageTimer();
						break;
					case 2:
						// tick starts at 0 and is not reset here, so the logo shows until tick 50
						// and the splash until tick 100, after which state 8 begins. The splash
						// image is loaded after the logo is released.
						if (tick >= this.splashTime) {
							stavHry = 11;
							serviceRepaints();
							logo = null;
							System.gc();
							try {
								this.splash = Image.createImage("/res/splash/Splash.png");
							} catch (Exception ex) {
							}
							stavHry = 3;
						}
						break;
					case 3:
						if (tick >= this.splashTime << 1) {
							stavHry = 8;
						}
						break;
					// yShift stays in the range -(instructionsBoxHeight - previewScroll) to 0.
					// With 600 pixels of text in a 300-pixel view, it ranges from -300 to 0 and
					// moves 3 pixels per tick while up or down is held.
					case 4:
						if (upPresed == true) {
							yShift += 3;
						}
						if (downPresed == true) {
							yShift -= 3;
						}
						if (yShift > 0) {
							yShift = 0;
						}

						if (Math.abs(yShift) + previewScroll > instructionsBoxHeight) {
							yShift = -instructionsBoxHeight + previewScroll;
						}

						break;
					case 5:
						if (touchScreen == true) {
							animMenuStep = 0;
						} else {
							if (tick % 2 == 0) {
								if (animMenuStep > margin || animMenuStep < 0) {
									animMenuSmer *= -1;
									animMenuStep += animMenuSmer;
								} else {
									animMenuStep += animMenuSmer;
								}
							}
						}
						break; // menu dialog

					case 7:
						// Goal rows scroll only when they are taller than the visible area, and
						// are clamped so that neither end leaves the view.
						if (totalLevelY > visibleBoardHeight) {
							if (upPresed == true) {
								scrollOffset += 3;
							}
							if (downPresed == true) {
								scrollOffset -= 3;
							}
							if (scrollOffset > 0) {
								scrollOffset = 0;
							}
							if (scrollOffset < -(totalLevelY - visibleBoardHeight)) {
								scrollOffset = -(totalLevelY - visibleBoardHeight);
							}
						} else {
							scrollOffset = 0;
						}
						break;
				}
				repaint();
				prevRefresh = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Lifting the finger ends the swipe in play and clamps any drag overshoot in the scrolling
	 * states.
	 */
	protected final void pointerReleased(int x, int y) {
		switch (stavHry) {
			case 1:
				resetTrail();
				break;
			case 4:
				if (yShift > 0) {
					yShift = 0;
				}
				if (yShift < -(instructionsBoxHeight - insly)) {
					yShift = -(instructionsBoxHeight - insly);
				}
				break;

			case 7:
				if (scrollOffset > 0) {
					scrollOffset = 0;
				}
				if (scrollOffset < -(totalLevelY - visibleBoardHeight)) {
					scrollOffset = -(totalLevelY - visibleBoardHeight);
				}
				break;
		}
	}

	/**
	 * Touching the bottom corners acts as the left / right soft key
	 */
	private void checkSoftButtons(int x, int y) {
		// The bottom strip as tall as a button acts as two soft keys: the left corner sends -6 and
		// the right corner -7. softKeyTouched keeps the banner from also receiving the same press.
		if (y > ScreenInfo.height - margin - this.button.getHeight()) {
			if (x < margin + this.button.getWidth()) {
				softKeyTouched = true;
				handleKey(-6);
				return;
			}
			if (x > ScreenInfo.width - margin - this.button.getWidth()) {
				softKeyTouched = true;
				handleKey(-7);
			}
		}
	}

	/**
	 * The first touch permanently switches the static touchScreen flag, which hides the key arrows
	 * and stops the menu bounce. Key state is cleared so a stale game action is not applied.
	 */
	protected final void pointerPressed(int x, int y) {
		touchScreen = true; // detected touch screen phone
		lastKey = 9999;
		gameAction = 9999;
		softKeyTouched = false;

		switch (stavHry) {
			case 0:
				checkSoftButtons(x, y);
				break;
			case 1:
				checkSoftButtons(x, y);
				resetTrail();
				touchX = x;
				touchY = y;
				break;

			case 4:
				touchStart = y;
				checkSoftButtons(x, y);
				break;

			case 5:
				// The three dialog buttons are centred vertically, and the row index is the offset
				// from top divided by the button height. With 40-pixel buttons, a press 50 pixels
				// below top selects entry 1 and is confirmed as if key 5 were pressed.
				int top = ScreenInfo.height - (this.button.getHeight() * 3) - (margin << 1) >> 1;
				int step = this.button.getHeight() + margin;
				if (x > ScreenInfo.width - this.button.getWidth() >> 1 && x < ScreenInfo.width + this.button.getWidth() >> 1) {
					if (y > top && y < top + step * 3) {
						dialogChoice = (y - top) / this.button.getHeight();
						this.handleKey(53);
					}
				}
				break;

			case 6:
				// Uses the same cell formula as layoutBoard for 5 rows and 4 columns. A hit
				// selects that level and confirms it at once.
				for (int i = 0; i < 5; i++) {
					for (int j = 0; j < 4; j++) {
						if (x >= gridGap + j * (this.button.getWidth() + gridGap) + gridLeft && x < gridGap + j * (this.button.getWidth() + gridGap) + this.button.getWidth() + gridLeft) {
							if (y >= gridTop + i * (this.button.getHeight() + gridGap) && y < gridTop + i * (this.button.getHeight() + gridGap) + this.button.getHeight()) {
								this.gridColumn = j;
								this.gridRow = i;
								this.handleKey(53);
							}
						}
					}
				}
				checkSoftButtons(x, y);
				break;

			case 7:
				touchStart = y;
				checkSoftButtons(x, y);
				break;

			case 8:
				checkSoftButtons(x, y);
				break;
			case 9:
				checkSoftButtons(x, y);
				break;

			case 10:
				checkSoftButtons(x, y);
				break;

			case 12:
				checkSoftButtons(x, y);
				break;
		}
		if (!softKeyTouched) {
			banner.pointerPressed(x, y);
		}
	}

	/**
	 * In play the cursor restarts at the previous touch point and extendTrail walks it to the new
	 * one, so fast drags still test every point in between.
	 */
	protected final void pointerDragged(int x, int y) {
		switch (stavHry) {
			case 1:
				prevTouchX = touchX;
				prevTouchY = touchY;
				touchX = x;
				touchY = y;
				cursorX = prevTouchX;
				cursorY = prevTouchY;
				extendTrail();
				break;
			case 4:
				yShift += y - touchStart;
				touchStart = y;
				break;
			case 7:
				if (totalLevelY > visibleBoardHeight) {
					scrollOffset += y - touchStart;
					touchStart = y;
				}
				break;
		}
	}

	/**
	 * First appends the cursor to the first free trail slot; reaching the last slot resets the
	 * trail instead. The first segment records the swipe direction on each axis, and any later
	 * step against that direction sets trailLRA or trailUDA. The swipe ends once both are set.
	 */
	private void extendTrail() {
		int i;

		for (i = 0; i < trailLength; i++) {
			if (i == (trailLength - 1)) {
				resetTrail();
			} else {
				if (trailX[i] == -9999) {
					trailX[i] = cursorX;
					trailY[i] = cursorY;
					if (i == 1) {

						if (trailX[0] < trailX[1]) {
							trailLR = true;
						} else {
							trailLR = false;
						}
						if (trailY[0] < trailY[1]) {
							trailUD = true;
						} else {
							trailUD = false;
						}
					} else if (i > 1) {
						if (trailX[i - 1] < trailX[i] && trailLR == false) {
							trailLRA = true;
						} else if (trailX[i - 1] > trailX[i] && trailLR == true) {
							trailLRA = true;
						}
						if (trailY[i - 1] < trailY[i] && trailUD == false) {
							trailUDA = true;
						} else if (trailY[i - 1] > trailY[i] && trailUD == true) {
							trailUDA = true;
						}
					}
					i = trailLength;
				}
			}
		}

		// Walk the cursor towards the touch point, testing every step against the enemies
		while (cursorX != touchX || cursorY != touchY) {
			int dx = touchX - cursorX;
			int dy = touchY - cursorY;
			int stepX = 0;
			int stepY = 0;
			int distance = (Math.abs(dx) > Math.abs(dy)) ? Math.abs(dx) : Math.abs(dy);

			if (cursorX != touchX || cursorY != touchY) {
				stepX = (dx << stepShift << stepShift) / (distance << stepShift);
				stepY = (dy << stepShift << stepShift) / (distance << stepShift);
			}

			cursorX += stepX;
			cursorY += stepY;

			if (Math.abs(dx) < Math.abs(stepX) || Math.abs(dy) < Math.abs(stepY)) {
				cursorX = touchX;
				cursorY = touchY;
			}

			// A hit is the cursor inside an axis-aligned box of half the object's width and height
			// around its centre.
			for (i = 0; i < objektW; i++) {
				if (objektX[i] != -9999) {
					int a = Math.abs(cursorX - objektX[i]);
					int b = Math.abs(cursorY - objektY[i]);
					if (a < (objektS[i] >> 1) && b < (objektZ[i] >> 1)) {
						int T = i;
						// Cutting type 6 costs a life and produces no pieces and no score, but
						// still shows an effect and particles below.
						if (objektT[T] == 6) {
							// the poison was cut
							loseLife();
						} else {
							// Finds the first and second free piece slots. If only one is free,
							// only one half spawns; if none are free, none do.
							int tgORi = -9999, tgORE = -9999;

							for (int j = 0; j < strelaW; j++) {
								if (strelaX[j] == -9999 && tgORi == -9999) {
									tgORi = j;
								} else if (strelaX[j] == -9999 && tgORE == -9999) {
									tgORE = j;
									j = strelaW;
								}
							}

							if (tgORi != -9999) {
								strelaFL[tgORi] = 0;
								strelaX[tgORi] = objektX[T];
								strelaY[tgORi] = objektY[T];
								strelaT[tgORi] = objektT[T] << 1;

								// The two halves drift apart, one right and one left, starting
								// from the object's remainder.
								strelaV[tgORi] = 1;
								strelaRV[tgORi] = objektRV[T];
								// A downward speed of at least 8 makes halves fall at once even if
								// the object was still rising.
								if (objektV[T] < 8) {
									strelaVA[tgORi] = 8;
								} else {
									strelaVA[tgORi] = objektV[T];
								}
								strelaS[tgORi] = shooters[strelaT[tgORi]].getWidth();
								strelaZ[tgORi] = shooters[strelaT[tgORi]].getHeight();
							}

							if (tgORE != -9999) {
								strelaFL[tgORE] = 0;
								strelaX[tgORE] = objektX[T];
								strelaY[tgORE] = objektY[T];
								strelaT[tgORE] = (objektT[T] << 1) + 1;
								strelaV[tgORE] = -1;
								strelaRV[tgORE] = objektRV[T];
								if (objektV[T] < 8) {
									strelaVA[tgORE] = 8;
								} else {
									strelaVA[tgORE] = objektV[T];
								}
								strelaS[tgORE] = shooters[strelaT[tgORE]].getWidth();
								strelaZ[tgORE] = shooters[strelaT[tgORE]].getHeight();
							}
							// Each slice scores 1. At six slices in one swipe, resetTrail ends the
							// swipe early and pays the combo bonus.
							kombo++;
							sessionScore++;
							if (kombo == 6) {
								resetTrail();
							}
						}

						// Effect kind: types 3 and 4 use 0, types 0, 1 and 5 use 1, and types 2
						// and 6 use 2.
						int effectSlot = -9999;
						for (int j = 0; j < objektW; j++) {
							if (efektX[j] == -9999) {
								effectSlot = j;
								j = objektW;
							}
						}

						if (effectSlot != -9999) {
							efektX[effectSlot] = objektX[T];
							efektY[effectSlot] = objektY[T];
							efektT[effectSlot] = 20;
							if (objektT[T] == 3 || objektT[T] == 4) {
								efektL[effectSlot] = 0;
							} else if (objektT[T] == 0 || objektT[T] == 1 || objektT[T] == 5) {
								efektL[effectSlot] = 1;
							} else if (objektT[T] == 2 || objektT[T] == 6) {
								efektL[effectSlot] = 2;
							}
						}

						// partikle
						int hitX = objektX[T];
						int hitY = objektY[T];
						int speedX = objektE[T];
						int type = objektT[T];

						// Thirty particles per hit: horizontal speed follows the object's own
						// speed plus a random -6..6, and the sprite strip is chosen from the type
						// in the same grouping as the effect kind.
						for (int p = 0; p < 30; p++) {
							int velocityX = speedX + random(7);

							int velocityY = random(7);

							int sprite = 0;
							if (type == 2 || type == 6) {
								sprite = 1;
							} else if (type == 0 || type == 1 || type == 5) {
								sprite = 2;
							}

							EffectPool.spawn(hitX + random(5), hitY + random(5), ScreenInfo.height, velocityX, velocityY, 0, 1, 6 + randomPositive(10), sprite, 15 + randomPositive(15), 0, randomPositive(13));

						}

						// In level mode, cutting a type that is not needed costs a life, and
						// cutting a needed one lowers its remaining count.
						if (objektT[T] != 6) {
							if (levelMode == true && boardRowAvail[objektT[T]] <= 0) {
								loseLife();
							} else if (levelMode == true && boardRowAvail[objektT[T]] > 0) {
								boardRowAvail[objektT[T]]--;
							}
						}
						clearEnemy(T);
						// The level is complete when every count is 0. The best stars are kept,
						// the next level is unlocked unless this is level 19, and the banner is
						// shown before state 9.
						if (levelMode == true) {
							int newLevel = 1;
							for (int j = 0; j < (maxBoardElements - 1); j++) {
								if (boardRowAvail[j] > 0) {
									newLevel = 0;
								}
							}
							if (newLevel != 0) {
								// livesLeft 2 at completion stores 1, unless an earlier run stored
								// more.
								if (scores[currentLevel] < livesLeft - 1) {
									scores[currentLevel] = livesLeft - 1;
								}
								if (currentLevel < 19) {
									if (scores[currentLevel + 1] == -9999) {
										scores[currentLevel + 1] = 0;
									}
								}
								messageTimer = 10;
								stavHry = 13;
								afterBanner = 2;
								resetCombo();
							}

						}
					}
				}
			}
		}

		// A swipe that has reversed on both axes is cut off, so zig-zag scribbling cannot keep one
		// combo going.
		if (trailUDA && trailLRA) {
			resetTrail();
		}
		// Renewed on every extension; run's countdown from 4 closes the swipe after it stops.
		touchActive = 4;
	}

	/**
	 * A swipe of three or more slices adds its length again as a bonus, shows it for 50 ticks and
	 * starts a 10-tick combo shake. Four slices give 4 points for the hits and 4 more here. The
	 * trail and direction flags are cleared for the next swipe.
	 */
	private void resetTrail() {
		int i;

		if (kombo > 2) {
			komboPrecitaj = kombo;
			komboCas = 50;

			sessionScore += kombo;
			tresenieKombo = 10;
		}
		kombo = 0;

		trailLR = false;
		trailUD = false;
		trailLRA = false;
		trailUDA = false;
		for (i = 0; i < trailLength; i++) {
			trailX[i] = -9999;
			trailY[i] = -9999;
			trailI[i] = random(5);
		}
	}

	/**
	 * Clears effects, objects and pieces and sets lives to 3. resetTrail runs while kombo may
	 * still be counted, so any pending combo bonus is added first.
	 */
	private void resetGame() {
		EffectPool.clear();
		for (int i = 0; i < objektW; i++) {
			efektX[i] = -9999;
			efektY[i] = -9999;
			efektT[i] = 0;
			clearEnemy(i);
		}
		for (int i = 0; i < strelaW; i++) {
			clearShot(i);
		}
		livesLeft = 3;
		resetTrail();
		resetCombo();
	}

	/**
	 * Soft keys -6 and -7 are not mapped to game actions. Every key is also passed to the banner
	 * after the game has handled it.
	 */
	protected final void keyPressed(int keyCode) {
		playRun = true;
		lastKey = keyCode;
		gameAction = 9999;
		if (lastKey != -6 && lastKey != -7) {
			gameAction = getGameAction(lastKey);
		}
		handleKey(keyCode);

		banner.keyPressed(keyCode);
	}

	/**
	 * Number keys act by their MIDP codes: 1 and 3 slice along row 1, 7 and 9 along row 3, while
	 * 2/up and 8/down slice rows 1 and 3 and 4, 6 and 5 slice row 2. The same keys also move the
	 * menu, dialog and grid selection and set the keyStates bits that run reads for scrolling.
	 */
	private void handleKey(int tb) {
		if (tb == 57) {
			keyStates |= 64;
			keyStates |= 32;
			keyStates &= ~2 & ~4;
			switch (stavHry) {
				case 1:
					keySlash(3, 3);
					break;
			}
			return;
		}
		if (tb == 51) {
			keyStates |= 2;
			keyStates |= 32;
			keyStates &= ~64 & ~4;
			switch (stavHry) {
				case 1:
					keySlash(1, 1);
					break;
			}
			return;
		}
		if (tb == 55) {
			keyStates |= 64;
			keyStates |= 4;
			keyStates &= ~2 & ~32;
			switch (stavHry) {
				case 1:
					keySlash(3, 3);
					break;
			}
			return;
		}
		if (tb == 49) {
			keyStates |= 2;
			keyStates |= 4;
			keyStates &= ~64 & ~32;
			switch (stavHry) {
				case 1:
					keySlash(1, 1);
					break;
			}
			return;
		}
		// Down wraps the dialog choice from 2 to 0 and the grid row from 4 to 0.
		if (tb == 56 || gameAction == 6) {
			{
				keyStates |= 64;
				banner.setScrollEdge(false, true);
				switch (stavHry) {

					case 0:
						setMenuChoice(1);
						break;
					case 1:
						keySlash(3, 3);
						break;
					case 5:
						if (dialogChoice < 2) {
							dialogChoice++;
						} else {
							dialogChoice = 0;
						}
						break;

					case 6:
						if (gridRow < 4) {
							gridRow++;
						} else {
							gridRow = 0;
						}
					case 4:
					case 7:
						break;
				}
				return;
			}
		}
		if (tb == 50 || gameAction == 1) {
			{
				banner.setScrollEdge(true, false);
				keyStates |= 2;
				switch (stavHry) {
					case 0:
						setMenuChoice(0);
						break;

					case 1:
						keySlash(1, 1);
						break;
					case 4:
					case 7:
						break;

					case 5:
						if (dialogChoice > 0) {
							dialogChoice--;
						} else {
							dialogChoice = 2;
						}
						break;

					case 6:
						if (gridRow > 0) {
							gridRow--;
						} else {
							gridRow = 4;
						}
				}
				return;
			}
		}
		if (tb == 52 || gameAction == 2) {
			{

				banner.setScrollEdge(false, false);
				keyStates |= 4;
				keyStates &= ~32;
				switch (stavHry) {
					case 0:
						setMenuChoice(2);
						break;

					case 1:
						keySlash(2, 2);
						break;
					case 6:
						if (gridColumn > 0) {
							gridColumn--;
						} else {
							gridColumn = 3;
						}
						break;
				}
				return;
			}
		}
		if (tb == 54 || gameAction == 5) {
			{
				banner.setScrollEdge(false, false);
				keyStates |= 32;
				keyStates &= ~4;
				switch (stavHry) {

					case 0:
						setMenuChoice(3);
						break;
					case 1:
						keySlash(2, 2);
						break;
					case 6:
						if (gridColumn < 3) {
							gridColumn++;
						} else {
							gridColumn = 0;
						}
				}
				return;
			}
		}
		if (tb == 53 || gameAction == 8) {
			{
				keyStates += 256;
				switch (stavHry) {
					case 0:
						switch (menuChoice) {
							case 0:
								RunOnLineMidlet.midlet.midpStop();
								break;
							// Before wrapping, every buffer of the shared TextLayout is cleared so
							// text from an earlier layout cannot carry over. The frame fills the
							// screen above the button row, and the scroll range is the line count
							// times the font height.
							case 1:
								yShift = 0;
								String data;
								if (touchScreen) {
									data = new StringBuffer().append(strings.get("INST_TXT")).append(" \n \n ").append(strings.get("TOUCH_CONTROLS")).toString();
								} else {
									data = new StringBuffer().append(strings.get("INST_TXT")).append(" \n \n ").append(strings.get("KEY_CONTROLS")).toString();
								}
								TextLayout.sharedBuffer.setLength(0);
								text.lines.setSize(0);
								text.items.setSize(0);
								text.colors.setSize(0);
								text.lineBuffer.setLength(0);
								text.indents.setLength(0);
								text.widths.setLength(0);
								text.scratch.setLength(0);
								text.font = font;
								text.enabled = false;
								instructionsLabel = text.wrap(data, ScreenInfo.width - (margin << 1));
								inslx = margin;
								insly = ScreenInfo.height - this.button.getHeight() - (margin * 3);
								insbody = inslx + this.skinSprite.getHeight();
								previewScroll = insly - (this.skinSprite.getHeight() << 1);
								instructionsBoxHeight = instructionsLabel.size() * instructionsFont.getHeight();

								stavHry = 4;
								break;
							case 2:
								startGame();
								break;
							// Loads the game sprites behind a loading screen and repeats the grid
							// layout math from layoutBoard before showing the level grid.
							case 3:
								if (GameStore.exists("B") == true) {
									gameStore.load("B");
								}
								stavHry = 11;
								serviceRepaints();

								System.gc();
								loadSprites();
								if (ScreenInfo.height == 128) {
									gridGap = 1;
								} else if (ScreenInfo.height == 208) {
									gridGap = 2;
								} else if (ScreenInfo.height == 260) {
									gridGap = 2;
								} else {
									if (ScreenInfo.width > ScreenInfo.height) {
										gridGap = (ScreenInfo.height - this.button.getWidth() * 5) / 6;
									} else {
										gridGap = (ScreenInfo.width - (this.button.getWidth() << 2)) / 5;
									}
								}

								gridTop = (ScreenInfo.height - margin - this.button.getHeight() * 6 - (gridGap << 2)) >> 1;
								gridLeft = (ScreenInfo.width - (this.button.getWidth() << 2) - (gridGap << 2)) >> 1;
								stavHry = 6;
								break;
						}
						break;
					case 1:
						keySlash(2, 2);
						break;
					case 5:
						handleState(dialogChoice);
						break;
					case 6:
						// Row 2, column 3 selects level (2<<2)+3 = 11.
						currentLevel = (gridRow << 2) + gridColumn;
						selectLevel(currentLevel);
						break;
				}
				return;
			}
		}
		// The left soft key toggles sound in the menu, leaves the instructions, grid or state 8
		// for the menu, and goes from the level preview back to the grid, re-centring it
		// vertically.
		if (tb == -6) {
			{
				switch (stavHry) {
					case 0:
						toggleSound();
						break;
					case 4:
						freeGameResources();
						break;
					case 6:
						freeGameResources();
						break;
					case 7:
						gridTop = (ScreenInfo.height - margin - this.button.getHeight() * 6 - (gridGap << 2)) >> 1;
						stavHry = 6;
						break;
					case 8:
						splash = null;
						System.gc();
						freeGameResources();
						break;
				}
				keyStates |= 512;
				return;
			}
		}
		// The right soft key opens the banner from any state, and its result then returns to the
		// main canvas through afterBanner 4.
		if (tb == -7) {
			{
				keyStates |= 1024;
				afterBanner = 4;
				stavHry = 13;
			}
		}

	}

	/**
	 * Clears the keyStates bits set by the matching press. Without this, run would keep scrolling
	 * as if up or down were still held.
	 */
	protected final void keyReleased(int keyCode) {
		try {
			gameAction = 9999;
			if (-6 != keyCode && -7 != keyCode) {
				gameAction = getGameAction(keyCode);
			}
			if (keyCode == 57) {
				keyStates &= ~32 & ~64;
				playRun = false;
			} else if (keyCode == 51) {
				keyStates &= ~2 & ~32;
				playRun = false;
			} else if (keyCode == 55) {
				keyStates &= ~64 & ~4;
				playRun = false;
			} else if (keyCode == 49) {
				keyStates &= ~2 & ~4;
				playRun = false;
			} else if (keyCode == 56 || gameAction == 6) {
				keyStates &= ~64;
				playRun = false;
			} else if (keyCode == 50 || gameAction == 1) {
				keyStates &= ~2;
				playRun = false;
			} else if (keyCode == 52 || gameAction == 2) {
				keyStates &= ~4;
				playRun = false;
			} else if (keyCode == 54 || gameAction == 5) {
				keyStates &= ~32;
				playRun = false;
			} else if (keyCode == 48) {
				playRun = false;
			} else if (keyCode == 53 || gameAction == 8) {
				keyStates &= ~256;
				playRun = false;
			} else if (keyCode == 35) {
				playRun = false;

			} else if (keyCode == 42) {
				playRun = false;
			} else if (keyCode == -6) {
				playRun = false;
			} else if (keyCode == -7) {
				playRun = false;
			} else {
				playRun = false;
			}
		} catch (Exception n) {
		}
	}

	/**
	 * When the midlet marks the main canvas as the callback owner, the result is passed to it.
	 * Otherwise afterBanner picks game over, level completed, instructions or the main canvas.
	 */
	public final void handleResult(int result) {
		switch (RunOnLineMidlet.callbackCanvas) {
			case 1:
				RunOnLineMidlet.midlet.mainCanvas.handleResult(result);
				return;
		}

		switch (afterBanner) {
			case 1:
				stavHry = 10;
				break;
			case 2:
				stavHry = 9;
				break;
			case 3:
				stavHry = 12;
				break;
			case 4:
				RunOnLineMidlet.midlet.callMainCanvas();
				break;
		}

		repaint();
	}

	/**
	 * Called from outside to request a repaint, for example after the banner changes.
	 */
	public final void refresh() {
		repaint();
	}
}
