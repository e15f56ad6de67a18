import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.media.Player;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless mode and acts on it as a user does: keys on the
 * shown canvas, list rows and commands through the display. Each test class gets a VM of its own.
 */
class Emulator {
	static GameMIDlet midlet;

	/** Starts the MIDlet and waits for its first screen. */
	static GameMIDlet start(String locale) throws InterruptedException {
		// With no locale set, the MIDlet uses its fallback strings.
		if(locale==null) System.clearProperty("microedition.locale");
		else System.setProperty("microedition.locale",locale);
		// With the system class loader, the MIDlet's classes are the test's own, so the casts and
		// static field reads here see the same classes.
		Headless.main(new String[] {"--usesystemclassloader","GameMIDlet"});
		midlet=(GameMIDlet)MIDletBridge.getCurrentMIDlet();
		await("the splash",() -> current() instanceof SplashScreen,5000);
		return midlet;
	}

	static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	static void await(String what,BooleanSupplier condition,long millis) throws InterruptedException {
		long end=System.currentTimeMillis()+millis;
		while(!condition.getAsBoolean()) {
			// The message names the screen that showed instead.
			if(System.currentTimeMillis()>end) fail("timed out waiting for "+what+"; showing "+current());
			Thread.sleep(20);
		}
	}

	static void press(int gameAction) {
		// The key code comes from the canvas's own mapping of the game action, so the shown screen
		// must be a Canvas.
		display().keyPressed(((Canvas)current()).getKeyCode(gameAction));
	}

	static void command(Command command) {
		display().commandAction(command,current());
	}

	static String[] rows() {
		List list=(List)current();
		String[] rows=new String[list.size()];
		for(int i=0;i<rows.length;i++) rows[i]=list.getString(i);
		return rows;
	}

	/** Picks the list row with this label. */
	static void choose(String label) {
		List list=(List)current();
		for(int i=0;i<list.size();i++) {
			if(list.getString(i).equals(label)) {
				// Selecting the row and sending SELECT_COMMAND is what a user's pick delivers.
				list.setSelectedIndex(i,true);
				command(List.SELECT_COMMAND);
				return;
			}
		}
		fail("no row "+label+" in "+String.join(", ",rows()));
	}

	/** Opens the main menu list from the title screen, as any key does. */
	static void openMenu() throws InterruptedException {
		await("the title screen",() -> current() instanceof SplashScreen,5000);
		press(Canvas.FIRE);
		await("the menu list",() -> current() instanceof List,2000);
	}

	static GameScreen newGame() throws InterruptedException {
		openMenu();
		choose(midlet.getString(10));
		await("the game screen",() -> current() instanceof GameScreen,2000);
		return (GameScreen)current();
	}

	/** Waits for the game to show and run, then runs the player right. */
	static void runRight(GameScreen game) throws InterruptedException {
		// A key reaches only the shown canvas, and a stopped game would not move the player.
		await("the game to run",() -> current()==game && !game.isStopped(),2000);
		GameLogic logic=(GameLogic)field(game,"logic");
		// Comparing with the current x lets this run again mid-level.
		int from=logic.x;
		press(Canvas.RIGHT);
		await("the player to run",() -> logic.x>from,2000);
	}

	/** Reads a private field, of the owner's class or a superclass; a static one where the owner is a class. */
	static Object field(Object owner,String name) {
		// For a static field the owner is the Class itself, which Field.get ignores. The walk ends
		// when getSuperclass returns null.
		for(Class<?> type=owner instanceof Class ? (Class<?>)owner : owner.getClass();type!=null;type=type.getSuperclass()) {
			try {
				Field field=type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch(NoSuchFieldException e) {
			} catch(IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field "+name);
	}

	/** The Back command of the canvas's menu list. */
	static void back(TimedCanvas canvas) {
		command((Command)field(canvas,"listBackCommand"));
	}

	static Player music() {
		// Null while no theme is held.
		return (Player)field(MusicPlayer.class,"currentPlayer");
	}
}
