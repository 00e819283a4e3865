/*
 * Shows five high-score tables and lets the player type a name for a row with a letter picker;
 * each table is kept in its own record store, named HS plus the table index. screenState drives
 * both paint and keyPressed. States 0 and 1 are name entry, with a cursor blinked by a background
 * thread, and state 2 browses the tables. States 4, 6 and 7 wait for the right soft key. Pointer
 * presses are turned into key codes and routed through keyPressed, and in landscape only a warning
 * image is drawn.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class ScoreEntryCanvas extends Canvas implements Runnable {
	/**
	 * Static, so the last seen orientation survives across instances; paint compares against it to
	 * detect rotation.
	 */
	private static boolean isLandscape = false;
	private Thread gameThread = null;
	private Font font = null;
	private CellPainter boardView = null;
	private StringBuffer firstInput = new StringBuffer();
	private StringBuffer secondInput = new StringBuffer();
	private boolean cursorVisible = false;
	private String pendingChar = null;
	private int inputMode = 0;
	private int selectedTable = 0;
	private int cursorPos = 0;
	private int selectedRow = 0;
	private int charOffset = 0;
	private int tableCount = 0;
	private int leftKeyCode = 0;
	private int rightKeyCode = 0;
	private int contentTop = 0;
	public int baseY = 0;
	private int textX = 0;
	public int textY = 0;
	private int boxX = 0;
	private int boxWidth = 0;
	private int labelY = 0;
	private int labelBaseline = 0;
	private int scrollOffset = 0;
	/**
	 * 0 and 1 are name entry, 2 is the table browser, 4, 6 and 7 advance on the right soft key,
	 * and 3, 5 and 8 ignore keys.
	 */
	public int screenState = 0;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int blinkCounter = 0;
	private int blinkPeriod = 0;
	private int tableX = 0;
	private int tableY = 0;
	private int tableWidth = 0;
	private int tableHeight = 0;
	private int currentMode = 0;
	private int cellWidth;
	private int cellHeight;
	/**
	 * -99 marks that no on-screen keyboard letter is waiting to be applied on pointer release.
	 */
	private int pendingLetter = -99;
	private long lastKeyTime = 0;
	/**
	 * Table data is indexed [table][row], with 5 tables of 9 rows; selectedTable picks the table
	 * used by paint, loadScores and saveScores.
	 */
	private int[][] scores = null;
	private int[][] ranks = null;
	private boolean[][] highlighted = null;
	private boolean[][] enabled = null;
	private String[][] names = null;
	private String[][] extras = null;
	private int[][] counts = null;
	private static String lastName = "";
	private static int spareIndex = 0;
	private static int altMode = 2;
	private static int mainMode = 10;
	/**
	 * Record id per table, -1 until a record has been read or added.
	 */
	private int[] recordIds = null;
	/**
	 * pendingLetter indexes this 27-entry list, whose last entry is a space.
	 */
	private String[] keyboardLetters = {
		"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P",
		"A", "S", "D", "F", "G", "H", "J", "K", "L", "Z",
		"X", "C", "V", "B", "N", "M", " "
	};

	/**
	 * Fills every table with defaults (score -1, rank equal to row index plus one, blank name),
	 * then loads each table from storage by stepping selectedTable from 0 to 4, because loadScores
	 * works on the selected table. Any exception during setup is swallowed, which leaves later
	 * fields at their defaults.
	 */
	public ScoreEntryCanvas(String title, CellPainter boardView,
			Font font, int leftKeyCode, int rightKeyCode, int level,
			int tableX, int tableY, int tableWidth,
			int tableHeight, int screenWidth, int screenHeight) {
		setFullScreenMode(true);
		try {
			this.boardView = boardView;
			this.font = font;
			screenState = 2;
			tableCount = 5;
			this.tableX = tableX;
			this.tableY = tableY;
			this.tableWidth = tableWidth;
			this.tableHeight = tableHeight;
			this.screenWidth = screenWidth;
			this.screenHeight = screenHeight;
			// Ten cells share the width left after a 10-pixel margin on each side, so a 240-pixel
			// screen gives cellWidth 22 and cellHeight 132.
			cellWidth = (screenWidth - 20) / 10;
			cellHeight = 6 * cellWidth;
			currentMode = mainMode;
			// Soft-key codes are stored as absolute values because keyPressed compares
			// Math.abs(keyCode) against them.
			this.leftKeyCode = Math.abs(leftKeyCode);
			this.rightKeyCode = Math.abs(rightKeyCode);
			pendingChar = "";
			// The division happens before the multiply, so a width of 240 gives 240/50 = 4, times
			// 5 = 20.
			blinkPeriod = getWidth() / 50 * 5;
			recordIds = new int[5];
			scores = new int[5][9];
			ranks = new int[5][9];
			highlighted = new boolean[5][9];
			enabled = new boolean[5][9];
			names = new String[5][9];
			extras = new String[5][9];
			counts = new int[5][9];
			for (int t = 0; t < 5; t++) {
				recordIds[t] = -1;
				for (int i = 0; i < 9; i++) {
					scores[t][i] = -1;
					ranks[t][i] = i + 1;
					names[t][i] = " ";
					extras[t][i] = "";
					counts[t][i] = 0;
					highlighted[t][i] = false;
					enabled[t][i] = true;
				}
			}
			loadScores();
			for (int t = 1; t < 5; t++) {
				selectedTable = t;
				loadScores();
			}
			// Makes table 0 the first one shown, since the load loop left selectedTable at 4.
			selectedTable = 0;
			contentTop = Game.screen.instructionsFont.getHeight() + 6;
			setBoxX(10);
			setBaseY(0);
			int yEnd;
			// With baseY still 0, textY is one font height, and the label is placed below the
			// input box.
			setScrollOffset(10);
			setLabelY(textY + contentTop + Game.screen.instructionsFont.getHeight());
			// If the layout ends above the table bottom, a third of the leftover space becomes the
			// top offset. With a bottom of 300 and yEnd 240, the offset is 20, baseY becomes 20
			// and the label moves down by 40.
			if ((yEnd = labelBaseline + contentTop) < tableY + tableHeight) {
				int offset = (tableY + tableHeight - yEnd) / 3;
				setBaseY(offset);
				setLabelY(offset * 2 + contentTop + Game.screen.instructionsFont.getHeight());
			}
			boxWidth = screenWidth - (screenWidth >> 2);
			LetterPicker.update();
			// Puts the letter picker above the doubled margin, the button row, two skin-sprite
			// heights and one text line.
			LetterPicker.setTop(ScreenInfo.height - (Game.screen.margin << 1) - Game.screen.button.getHeight() - (Game.screen.skinSprite.getHeight() << 1) - Game.screen.instructionsFont.getHeight());
		} catch (Exception e) {
		}
	}

	protected final void sizeChanged(int width, int height) {
		repaint();
	}

	public final void refresh() {
		repaint();
	}

	/**
	 * Switching orientation calls hideNotify or showNotify directly. This stops the cursor thread
	 * in landscape and restarts it for the current state when the screen turns back to portrait.
	 */
	public final void paint(Graphics g) {
		if (getWidth() > getHeight()) {
			if (!isLandscape) {
				hideNotify();
			}
			isLandscape = true;
		} else {
			if (isLandscape) {
				showNotify();
			}
			isLandscape = false;
		}
		if (!isLandscape) {
			switch (screenState) {
				case 0:
				case 1: {
					boardView.paint(g);
					g.setFont(font);
					// Only the first buffer gets a drawn cursor, and it blinks because run toggles
					// cursorVisible.
					boolean showCursor = inputMode == 0;
					int frameY = baseY - Game.screen.skinSprite.getHeight();
					int frameHeight = Game.screen.skinSprite.getHeight() * 3 + contentTop + Game.screen.instructionsFont.getHeight();
					Game.screen.drawFrame(frameY, frameHeight, g);
					g.setColor(0xffffff);
					Game.screen.instructionsFont.drawString(g, textX, baseY, Game.screen.prompts[0]);
					boardView.drawFrame(g, boxX, textY, boxWidth, contentTop);
					Game.screen.instructionsFont.drawString(g, boxX + 3, textY + 3, firstInput.toString());
					if (showCursor && cursorVisible) {
						// The cursor sits right after the typed text, measured with the
						// instructions font.
						int cursorX = boxX + 3 + Game.screen.instructionsFont.stringWidth(firstInput.toString());
						g.drawLine(cursorX, textY + 3, cursorX, textY + 3 + Game.screen.instructionsFont.getHeight());
					}
					if (screenState == 1) {
						g.setFont(font);
					}
					boardView.drawLeftButton(g, Game.screen.menuIcon);
					boardView.drawRightButton(g, Game.screen.backIcon);
					LetterPicker.draw(g);
					break;
				}
				case 2: {
					boardView.paint(g);
					System.out.println("kreslim score table");
					int rowWidth = tableWidth;
					// Each row is one font height plus 3 pixels of padding above and below, and
					// the rank column fits three digits plus 3 pixels on each side.
					int rowHeight = 6 + Game.screen.instructionsFont.getHeight();
					int scrollY = 0;
					int paddedRank = 3 + Game.screen.instructionsFont.stringWidth("999") + 3;
					int i;
					// When the selected row's bottom passes the table height, scrollY goes
					// negative to lift the rows. With rowHeight 20, row 8 and height 150, the
					// bottom is 180 > 150, so scrollY is -30.
					if ((i = rowHeight * (selectedRow + 1)) > tableHeight) {
						scrollY = 0 + (tableHeight - i);
					}
					if (scrollY > 0) {
						System.out.println("sipkaaa");
					}
					g.translate(tableX, tableY + scrollY);
					g.setFont(font);
					// After the translate, the clip starts at -scrollY, so the visible window
					// stays at the table's on-screen area.
					g.setClip(0, -scrollY, tableWidth, tableHeight);
					boolean rowHome = false;
					// Right edge for the right-aligned number, with two 3-pixel margins taken off
					// the width.
					int rightEdge = tableWidth - 3 - 3;
					for (i = 0; i < 9; i++) {
						int rowTop = rowHeight * i;
						// the first row followed by a gap in the ranks is drawn as "..."
						if (!rowHome && i < 8 && (ranks[selectedTable][i + 1] == -1 || ranks[selectedTable][i + 1] > ranks[selectedTable][i] + 1)) {
							boardView.drawSelection(g, 0, rowHeight * i, rowWidth, rowHeight, i == selectedRow);
							rowHome = true;
							Game.screen.instructionsFont.drawString(g, paddedRank, rowTop + 3, "...");
							continue;
						}
						boardView.drawSelection(g, 0, rowHeight * i, rowWidth, rowHeight, i == selectedRow);
						// The right-hand number comes from counts, not from scores.
						String scoreStr = String.valueOf(counts[selectedTable][i]);
						int scoreWidth = Game.screen.instructionsFont.stringWidth(scoreStr);
						String rankStr;
						// The rank is right-aligned to end 3 pixels before the name column, and
						// rank -1 draws no number.
						if (ranks[selectedTable][i] != -1) {
							rankStr = String.valueOf(ranks[selectedTable][i]);
							Game.screen.instructionsFont.drawString(g, paddedRank - 3 - Game.screen.instructionsFont.stringWidth(rankStr), rowTop + 3, rankStr);
						}
						String nameStr = names[selectedTable][i];
						String drawName = null;
						// Space left for the name between the rank column and the number.
						int labelCapacity = rightEdge - scoreWidth - paddedRank;
						int trimStart = 0;
						int maxTrim = nameStr.length();
						// shorten the name until it fits between the rank and the score
						for (; trimStart < maxTrim; trimStart++) {
							// Each step drops one more trailing character and adds an ellipsis, so
							// the shortest candidate tried is one character plus "...".
							String candidate = nameStr.substring(0, maxTrim - trimStart) + (trimStart > 0 ? "..." : "");
							if (Game.screen.instructionsFont.stringWidth(candidate) < labelCapacity) {
								drawName = candidate;
								break;
							}
						}
						// If no candidate fits, the first three characters are drawn, or the whole
						// name when it is shorter. An empty name skips the loop and ends here as
						// an empty string.
						if (drawName == null) {
							drawName = nameStr.substring(0, maxTrim < 3 ? maxTrim : 3);
						}
						Game.screen.instructionsFont.drawString(g, paddedRank, rowTop + 3, drawName);
						Game.screen.instructionsFont.drawString(g, rightEdge - Game.screen.instructionsFont.stringWidth(scoreStr), rowTop + 3, scoreStr);
					}
					// Undoes the translation and resets the clip to the full screen before the
					// soft-key buttons are drawn.
					g.translate(-tableX, -tableY - scrollY);
					g.setClip(0, 0, screenWidth, screenHeight);
					// The left button icon depends on currentMode; any other mode draws no left
					// button.
					if (currentMode == mainMode) {
						boardView.drawLeftButton(g, Game.screen.backIcon);
					} else {
						if (currentMode == altMode) {
							boardView.drawLeftButton(g, Game.screen.menuIcon);
						}
					}
					break;
				}
			}
		} else {
			drawWarning(g);
		}
	}

	private void drawWarning(Graphics g) {
		// The warning image is loaded once and cached on Game.screen; a failed load leaves it
		// null, and the load is retried on the next paint.
		if (Game.screen.warningImage == null) {
			try {
				Game.screen.warningImage = Image.createImage("/warning_landscape.png");
			} catch (IOException e) {
			}
		}
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xffffff);
		if (Game.screen.warningImage != null) {
			// Subtraction binds tighter than the shift, so each coordinate is (canvas size - image
			// size) / 2, which centres the image.
			g.drawImage(Game.screen.warningImage, getWidth() - Game.screen.warningImage.getWidth() >> 1, getHeight() - Game.screen.warningImage.getHeight() >> 1, 0);
		}
	}

	public final void setBaseY(int value) {
		baseY = value;
		// textY follows baseY by one font height, so both move through this setter.
		textY = baseY + Game.screen.instructionsFont.getHeight();
	}

	public final void setBoxX(int value) {
		boxX = value;
		textX = boxX + 3;
	}

	public final void setLabelY(int value) {
		// On screens 480 wide and taller than 360, the label sits 20 pixels lower.
		if (ScreenInfo.width == 480 && ScreenInfo.height > 360) {
			value += 20;
		}
		labelY = value;
		labelBaseline = labelY + Game.screen.instructionsFont.getHeight();
	}

	public final void setScrollOffset(int value) {
		scrollOffset = value;
	}

	/**
	 * Dispatches on screenState. Soft keys are matched by absolute code, and other keys by game
	 * action or by keypad code.
	 */
	protected final void keyPressed(int keyCode) {
		int gameAction;
		switch (screenState) {
			case 0:
			case 1: {
				lastKeyTime = 0;
				if (lastKeyTime + 500 < System.currentTimeMillis()) {
					// 9999 keeps soft keys from being passed to getGameAction, so they never match
					// an action branch.
					gameAction = 9999;
					if (Math.abs(keyCode) != leftKeyCode && Math.abs(keyCode) != rightKeyCode) {
						gameAction = getGameAction(keyCode);
					}
					// On an empty entry the right soft key returns to the table browser; otherwise
					// it deletes the character before the cursor in the active buffer.
					if (cursorPos == 0 && Math.abs(keyCode) == rightKeyCode) {
						setState(2);
						repaint();
					} else if (Math.abs(keyCode) == rightKeyCode) {
						switch (inputMode) {
							case 0: {
								if (cursorPos > 0) {
									cursorPos -= 1;
									firstInput.deleteCharAt(cursorPos);
								}
								break;
							}
							case 1: {
								if (cursorPos > 0) {
									cursorPos -= 1;
									secondInput.deleteCharAt(cursorPos);
								}
								break;
							}
						}
					} else if (gameAction == 5 || Math.abs(keyCode) == 54) {
						LetterPicker.moveRight();
					} else if (gameAction == 2 || Math.abs(keyCode) == 52) {
						LetterPicker.moveLeft();
					} else if (gameAction == 8 || Math.abs(keyCode) == 53) {
						// Fire takes the picker's current letter and appends it to the active
						// buffer.
						pendingChar = LetterPicker.getLetter();
						charOffset = 0;
						applyKey(inputMode, true);
					} else if (gameAction == 6 || Math.abs(keyCode) == 56) {
						// Down and up switch between the two buffers, but only in state 1.
						if (screenState == 1 && inputMode == 0) {
							loadInputs(firstInput.toString(), secondInput.toString(), 1);
						}
					} else if (gameAction == 1 || Math.abs(keyCode) == 50) {
						if (screenState == 1 && inputMode == 1) {
							loadInputs(firstInput.toString(), secondInput.toString(), 0);
						}
					} else if (Math.abs(keyCode) == leftKeyCode) {
						// In state 0 the left soft key commits the typed name to the selected row
						// and stores it as lastName. It then sets bestScore to -9999 and writes
						// the table before returning to the browser. In state 1 it only copies the
						// row's name to lastName.
						if (screenState != 1) {
							screenState = -1;
							names[selectedTable][selectedRow] = firstInput.toString();
							lastName = names[selectedTable][selectedRow];
							Game.screen.bestScore = -9999;
							saveScores();
							setState(2);
							repaint();
						} else {
							lastName = names[selectedTable][selectedRow];
						}
					}
				}
				repaint();
				lastKeyTime = System.currentTimeMillis();
				repaint();
				lastKeyTime = System.currentTimeMillis();
				return;
			}
			case 2: {
				gameAction = 9999;
				if (Math.abs(keyCode) != leftKeyCode && Math.abs(keyCode) != rightKeyCode) {
					gameAction = getGameAction(keyCode);
				}
				// In the browser the right soft key is ignored, and the left one closes the menu
				// through boardView.
				if (Math.abs(keyCode) == rightKeyCode) {
					return;
				}
				if (Math.abs(keyCode) == leftKeyCode) {
					System.out.println("BEHEHEHEHEHEHEHE");
					boardView.closeMenu();
					return;
				}
				// Unlike in entry mode, the keypad codes here are compared without Math.abs.
				if (gameAction == 6 || keyCode == 56) {
					// Up and down keep selectedRow within 0 to 8, and left and right keep
					// selectedTable within 0 to tableCount - 1.
					if (selectedRow < 8) {
						selectedRow += 1;
						repaint();
						return;
					}
					return;
				} else if (gameAction == 1 || keyCode == 50) {
					if (selectedRow > 0) {
						selectedRow -= 1;
						repaint();
						return;
					}
					return;
				} else if (gameAction == 2) {
					if (selectedTable > 0) {
						selectedTable -= 1;
						repaint();
						return;
					}
					return;
				} else if (gameAction == 5) {
					if (selectedTable < tableCount - 1) {
						selectedTable += 1;
						repaint();
						return;
					}
					return;
				}
				return;
			}
			case 3:
			case 5:
			case 8: {
				return;
			}
			case 4: {
				// State 4 enters name entry on the selected row, with its name and extra text
				// loaded and the second buffer active.
				if (Math.abs(keyCode) == rightKeyCode) {
					setState(1);
					loadInputs(names[selectedTable][selectedRow], extras[selectedTable][selectedRow], 1);
					repaint();
				}
				return;
			}
			case 6: {
				// State 6 returns to the browser, and state 7 steps back to state 4, both on the
				// right soft key.
				if (Math.abs(keyCode) == rightKeyCode) {
					setState(2);
					repaint();
				}
				return;
			}
			case 7: {
				if (Math.abs(keyCode) == rightKeyCode) {
					setState(4);
					repaint();
				}
				return;
			}
			default:
				return;
		}
	}

	/**
	 * Replaces both buffers with new buffers built from the given strings. It then puts the cursor
	 * at the end of the buffer chosen by targetMode, so cursorPos counts characters of the active
	 * buffer.
	 */
	private void loadInputs(String primary, String secondary, int targetMode) {
		firstInput = new StringBuffer(primary);
		secondInput = new StringBuffer(secondary);
		inputMode = targetMode;
		charOffset = 0;
		if (inputMode == 0) {
			cursorPos = firstInput.length();
		} else {
			cursorPos = secondInput.length();
		}
	}

	/**
	 * Entries hold at most 8 characters. Below that, the pending letter is appended and the cursor
	 * advances; at 8, advance is cleared and the eighth character is overwritten instead. Only the
	 * first character of pendingChar is used.
	 */
	private void applyKey(int targetBuffer, boolean advance) {
		if (cursorPos < 8) {
			cursorPos += 1;
			charOffset = 0;
		} else {
			advance = false;
		}
		switch (targetBuffer) {
			case 0: {
				if (advance) {
					firstInput.append(pendingChar.charAt(0));
				} else {
					// A failed overwrite in the first buffer is caught and logged, while the same
					// failure in the second buffer propagates.
					try {
						firstInput.setCharAt(cursorPos - 1, pendingChar.charAt(0));
					} catch (Exception e) {
						System.out.println("prepisujeme znak");
						System.out.println("activeCharIndex: " + cursorPos);
						System.out.println("charOffsetIndex: " + 0);
					}
				}
				break;
			}
			case 1: {
				if (advance) {
					secondInput.append(pendingChar.charAt(0));
				} else {
					secondInput.setCharAt(cursorPos - 1, pendingChar.charAt(0));
				}
				break;
			}
		}
	}

	/**
	 * Loops until setState or hideNotify replaces or clears gameThread. In states 0 and 1, each
	 * pass toggles the cursor and sleeps about 120 ms in total. States 3, 5 and 8 sleep 100 ms.
	 * Any other state loops again at once after yielding, without advancing blinkCounter.
	 */
	public final void run() {
		while (gameThread == Thread.currentThread()) {
			Thread.yield();
			repaint();
			switch (screenState) {
				case 0:
				case 1: {
					cursorVisible = !cursorVisible;
					try {
						Thread.sleep(20L);
						break;
					} catch (Exception e) {
						break;
					}
				}
				case 3:
				case 5:
				case 8:
					break;
				default:
					continue;
			}
			blinkCounter += 1;
			// blinkCounter wraps to 0 on reaching twice blinkPeriod, for example 40 when
			// blinkPeriod is 20.
			if (blinkCounter == blinkPeriod << 1) {
				blinkCounter = 0;
			}
			try {
				Thread.sleep(100L);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Clearing gameThread ends the run loop, while state 3 keeps its reference.
	 */
	protected final void hideNotify() {
		int state = screenState;
		if (state == 3) {
			return;
		}
		gameThread = null;
	}

	/**
	 * Re-entering the current state starts a fresh cursor thread in states 0 and 1.
	 */
	protected final void showNotify() {
		if (screenState == 3) {
			return;
		}
		setState(screenState);
	}

	/**
	 * Each entry into state 0 or 1 starts a new thread, and the previous one exits because it no
	 * longer matches gameThread. Every other state stops the thread.
	 */
	private void setState(int newState) {
		screenState = newState;
		switch (screenState) {
			case 0:
			case 1:
				gameThread = new Thread(this);
				gameThread.start();
				break;
			default:
				gameThread = null;
				break;
		}
	}

	/**
	 * Reads the first record of the selected table's store. The record holds nine rows of int
	 * score, int rank, UTF name, UTF extra, int count and two booleans, followed by lastName, so
	 * this layout must match saveScores. Any failure, including a missing store or short data,
	 * writes the current in-memory rows back through saveScores.
	 */
	private void loadScores() {
		String storeName;
		RecordStore store;
		RecordEnumeration enumeration;
		DataInputStream dataIn;
		store = null;
		storeName = "HS" + selectedTable;
		try {
			store = RecordStore.openRecordStore(storeName, false);
			enumeration = store.enumerateRecords(null, null, false);
			recordIds[selectedTable] = enumeration.nextRecordId();
			byte[] data = store.getRecord(recordIds[selectedTable]);
			dataIn = new DataInputStream(new ByteArrayInputStream(data));
			for (int i = 0; i < 9; i++) {
				scores[selectedTable][i] = dataIn.readInt();
				ranks[selectedTable][i] = dataIn.readInt();
				names[selectedTable][i] = dataIn.readUTF();
				extras[selectedTable][i] = dataIn.readUTF();
				counts[selectedTable][i] = dataIn.readInt();
				highlighted[selectedTable][i] = dataIn.readBoolean();
				enabled[selectedTable][i] = dataIn.readBoolean();
			}
			lastName = dataIn.readUTF();
			store.closeRecordStore();
		} catch (Exception e) {
			// no stored table yet: write the defaults
			saveScores();
		} finally {
			// Closes again in every case, and the exception from closing an already closed or null
			// store is ignored.
			try {
				store.closeRecordStore();
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * Writes the selected table in the layout loadScores reads, creating the store if needed. The
	 * first save adds a record and keeps its id, and later saves overwrite that record. Exceptions
	 * close the store and are discarded.
	 */
	private void saveScores() {
		RecordStore store = null;
		String storeName = "HS" + selectedTable;
		try {
			store = RecordStore.openRecordStore(storeName, true);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			for (int i = 0; i < 9; i++) {
				dos.writeInt(scores[selectedTable][i]);
				dos.writeInt(ranks[selectedTable][i]);
				dos.writeUTF(names[selectedTable][i]);
				dos.writeUTF(extras[selectedTable][i]);
				dos.writeInt(counts[selectedTable][i]);
				dos.writeBoolean(highlighted[selectedTable][i]);
				dos.writeBoolean(enabled[selectedTable][i]);
			}
			dos.writeUTF(lastName);
			if (recordIds[selectedTable] == -1) {
				recordIds[selectedTable] = store.addRecord(bos.toByteArray(), 0, bos.toByteArray().length);
			} else {
				store.setRecord(recordIds[selectedTable], bos.toByteArray(), 0, bos.toByteArray().length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			try {
				store.closeRecordStore();
				return;
			} catch (Throwable t) {
				return;
			}
		} catch (Throwable th) {
			try {
				store.closeRecordStore();
			} catch (Throwable t) {
			}
			throw th;
		}
		try {
			store.closeRecordStore();
			return;
		} catch (Throwable t) {
			return;
		}
	}

	protected final void keyReleased(int keyCode) {
	}

	/**
	 * When a keyboard letter index is pending, applies that letter as the fire key would and
	 * resets the marker to -99.
	 */
	protected final void pointerReleased(int px, int py) {
		if (pendingLetter != -99) {
			pendingChar = keyboardLetters[pendingLetter];
			charOffset = 0;
			applyKey(inputMode, true);
			pendingLetter = -99;
		}
	}

	/**
	 * Turns taps into key presses. In the browser, the area above the buttons is split in half:
	 * the top half sends keypad 2 (up) and the bottom half keypad 8 (down).
	 */
	protected final void pointerPressed(int px, int py) {
		if (screenState == 2 && py < ScreenInfo.height - Game.screen.button.getHeight() - Game.screen.margin) {
			if (py < ScreenInfo.height - Game.screen.button.getHeight() - Game.screen.margin >> 1) {
				keyPressed(50);
			} else {
				keyPressed(56);
			}
		}
		if (screenState == 1 || screenState == 0) {
			// Inside the letter picker strip, the left quarter sends 4 (move left), the right
			// quarter 6 (move right) and the middle 5 (select).
			if (py > LetterPicker.getTop() && py < LetterPicker.getTop() + Game.screen.instructionsFont.getHeight() + (Game.screen.skinSprite.getHeight() << 1)) {
				if (px < ScreenInfo.width >> 2) {
					keyPressed(52);
				} else if (px > ScreenInfo.width - (ScreenInfo.width >> 2)) {
					keyPressed(54);
				} else {
					keyPressed(53);
				}
			}
		}
		// In the bottom button row, a button's width plus the margin from each edge maps to the
		// left or right soft key, and taps between them do nothing.
		if (py > ScreenInfo.height - Game.screen.margin - Game.screen.button.getHeight()) {
			if (px < Game.screen.margin + Game.screen.button.getWidth()) {
				keyPressed(leftKeyCode);
			} else {
				if (px > ScreenInfo.width - Game.screen.margin - Game.screen.button.getWidth()) {
					keyPressed(rightKeyCode);
				}
			}
		}
	}
}
