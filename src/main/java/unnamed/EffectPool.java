/*
 * Runs a fixed pool of 500 particles kept in parallel arrays indexed by slot. spawn writes into a
 * rotating slot. update advances every live particle by one tick of velocity and acceleration and
 * retires expired ones. draw paints each live particle by positioning a shared sprite from
 * Game.screen.partikle. clear deactivates every slot at once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EffectPool {
	private static final int POOL_SIZE = 500;
	/**
	 * Slot i is live only while active[i] is true; the other arrays hold its data and are read
	 * only for live slots.
	 */
	private static boolean[] active = new boolean[POOL_SIZE];
	private static int[] posX = new int[POOL_SIZE];
	private static int[] posY = new int[POOL_SIZE];
	private static int[] originX = new int[POOL_SIZE];
	private static int[] velX = new int[POOL_SIZE];
	private static int[] velY = new int[POOL_SIZE];
	private static int[] accelX = new int[POOL_SIZE];
	private static int[] accelY = new int[POOL_SIZE];
	private static int[] spriteIndex = new int[POOL_SIZE];
	private static int[] frameSet = new int[POOL_SIZE];
	private static int[] life = new int[POOL_SIZE];
	private static int[] frame = new int[POOL_SIZE];
	private static int[] age = new int[POOL_SIZE];
	private static int nextSlot = 0;

	/**
	 * Tries only the slot at nextSlot. If that particle is still live, the new one is dropped, yet
	 * nextSlot advances either way and wraps from 499 to 0, so the pool behaves as a ring buffer.
	 */
	static final void spawn(int x, int y, int origin, int velocityX, int velocityY, int accelerationX, int accelerationY, int frames, int sprite, int lifetime, int timeStep, int currentFrame) {
		if (!active[nextSlot]) {
			active[nextSlot] = true;
			posX[nextSlot] = x;
			posY[nextSlot] = y;
			originX[nextSlot] = origin;
			velX[nextSlot] = velocityX;
			velY[nextSlot] = velocityY;
			accelX[nextSlot] = accelerationX;
			accelY[nextSlot] = accelerationY;
			frameSet[nextSlot] = frames;
			spriteIndex[nextSlot] = sprite;
			frame[nextSlot] = currentFrame;
			life[nextSlot] = lifetime;
			age[nextSlot] = 0;
		}
		nextSlot++;
		if (nextSlot >= POOL_SIZE) {
			nextSlot = 0;
		}
	}

	static final void update() {
		for (int i = 0; i < POOL_SIZE; i++) {
			if (active[i]) {
				// A particle spawned with lifetime 3 moves on three updates and is retired on the
				// fourth, once life has reached 0.
				if (life[i] <= 0) {
					active[i] = false;
					continue;
				}
				life[i]--;
				// Integer division truncates toward zero, so velX 7 moves 2 pixels and velY -5
				// moves -2. Position is updated before velocity, so the first tick uses the spawn
				// velocity.
				posX[i] += velX[i] / 3;
				posY[i] += velY[i] / 2;
				velX[i] += accelX[i];
				velY[i] += accelY[i];
			}
		}
	}

	static final void clear() {
		for (int i = 0; i < POOL_SIZE; i++) {
			active[i] = false;
		}
	}

	static final void draw(Graphics g) {
		for (int i = 0; i < POOL_SIZE; i++) {
			if (!active[i]) continue;
			// Several particles may share one sprite object, so frame and position are set
			// immediately before each paint.
			Game.screen.partikle[spriteIndex[i]].setFrame(frame[i]);
			Game.screen.partikle[spriteIndex[i]].setPosition(posX[i], posY[i]);
			Game.screen.partikle[spriteIndex[i]].paint(g);
		}
	}
}
