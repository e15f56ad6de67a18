/*
 * Checks that the title opens the menu list by itself after a delay, and that the list's Back
 * returns to that same title, where a key opens the list again.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class MenuListTest {
	@Test
	public void opensBy5sAfterTheSplashAndOnAnyKeyAndBackReturnsToTheTitle() throws Exception {
		Emulator.start("en-US");
		SplashScreen title=(SplashScreen)Emulator.current();
		long started=System.currentTimeMillis();
		Emulator.await("the list by itself",() -> Emulator.current() instanceof List,12000);
		assertTrue("not before the splash and 5 s",System.currentTimeMillis()-started>=8000);

		Emulator.back(title);
		Emulator.await("the title",() -> Emulator.current()==title,2000);
		Emulator.openMenu();
	}
}
