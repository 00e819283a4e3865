package unnamed;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

import com.dortavex.nfc.MainMenuCanvas;
import com.dortavex.nfc.RunOnLineMidlet;

/** Runs the MIDlet in MicroEmulator's headless mode and plays a user's part on it. */
public final class Emulator {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

	public interface Condition {
		boolean met() throws Exception;
	}

	/** Starts the MIDlet, with its record stores in memory, and waits for the main menu; a device option may come first. */
	public static void start(String... device) throws Exception {
		String[] args = Arrays.copyOf(device, device.length + 3);
		System.arraycopy(new String[] {"--appclassloader", "system", RunOnLineMidlet.class.getName()}, 0, args, device.length, 3);
		Headless.main(args);
		waitFor(() -> RunOnLineMidlet.midlet != null && current() instanceof MainMenuCanvas);
	}

	/** Starts the MIDlet and opens the game from the menu's first item. */
	public static void startPlaying() throws Exception {
		start();
		key(FIRE);
		waitFor(() -> current() == Game.screen);
	}

	static DisplayAccess access() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current() {
		return Display.getDisplay(RunOnLineMidlet.midlet).getCurrent();
	}

	/** Waits until the events queued so far, and the repaints they asked for, are done. */
	public static void sync() throws Exception {
		for (int i = 0; i < 2; i++) {
			CountDownLatch done = new CountDownLatch(1);
			access().getDisplay().callSerially(done::countDown);
			done.await(5, TimeUnit.SECONDS);
			access().serviceRepaints();
		}
	}

	public static void key(int keyCode) throws Exception {
		access().keyPressed(keyCode);
		access().keyReleased(keyCode);
		sync();
	}

	public static void tap(int x, int y) throws Exception {
		access().pointerPressed(x, y);
		access().pointerReleased(x, y);
		sync();
	}

	/** Presses at the first point, drags through the others and releases at the last. */
	public static void swipe(int... xy) throws Exception {
		access().pointerPressed(xy[0], xy[1]);
		sync();
		for (int i = 2; i < xy.length; i += 2) {
			access().pointerDragged(xy[i], xy[i + 1]);
			sync();
		}
		access().pointerReleased(xy[xy.length - 2], xy[xy.length - 1]);
		sync();
	}

	/** Colour of a pixel on the emulator's screen, as 0xRRGGBB. */
	public static int pixel(int x, int y) throws Exception {
		EmulatorContext context = (EmulatorContext) field(DeviceFactory.getDevice().getDeviceDisplay(), "context");
		J2SEMutableImage screen = (J2SEMutableImage) context.getDisplayComponent().getDisplayImage();
		return ((BufferedImage) screen.getImage()).getRGB(x, y) & 0xffffff;
	}

	public static void waitFor(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.met()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}

	private static Field find(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** A field of the object, or a static one when the object is a class. */
	public static Object field(Object owner, String name) throws Exception {
		return owner instanceof Class ? find((Class<?>) owner, name).get(null) : find(owner.getClass(), name).get(owner);
	}

	public static int number(Object owner, String name) throws Exception {
		return ((Number) field(owner, name)).intValue();
	}

	public static void set(Object owner, String name, Object value) throws Exception {
		if (owner instanceof Class) {
			find((Class<?>) owner, name).set(null, value);
		} else {
			find(owner.getClass(), name).set(owner, value);
		}
	}
}
