/*
 * Starts a game and holds Right, so the player falls into pits until no lives remain and the title
 * returns. Then both the level theme and the game-over theme must be closed, and the menu must
 * have no Continue row.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import javax.microedition.media.Player;

import org.junit.Test;

public class LostGameTest {
	@Test
	public void aLostGameReturnsToTheMainMenuWithNoContinue() throws Exception {
		Emulator.start("en-US");
		Emulator.runRight(Emulator.newGame());
		Player level=Emulator.music();
		Emulator.await("the main menu",() -> Emulator.current() instanceof SplashScreen,15000);
		assertEquals("the level theme is closed",Player.CLOSED,level.getState());
		assertNull("the game over theme has ended and is closed",Emulator.music());
		Emulator.openMenu();
		assertFalse(Arrays.asList(Emulator.rows()).contains("Continue"));
	}
}
