/*
 * Checks the start in English: the splash image is loaded first and cleared once the title takes
 * over, the title theme reaches STARTED, and the menu shows its five rows in order.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest {
	@Test
	public void splashThenTitleWithItsThemeAndTheLocalesStrings() throws Exception {
		Emulator.start("en-US");
		SplashScreen splash=(SplashScreen)Emulator.current();
		assertNotNull("the splash shows first",Emulator.field(splash,"splashImage"));
		Emulator.await("the title after the splash",() -> Emulator.field(splash,"splashImage")==null,6000);
		Emulator.await("the title theme",() -> Emulator.music()!=null && Emulator.music().getState()==Player.STARTED,3000);
		Emulator.openMenu();
		assertArrayEquals(new String[] {"New game","Sound: On","Help","About","Exit"},Emulator.rows());
	}
}
