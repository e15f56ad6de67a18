/*
 * Waits for the title theme, starts a new game from the menu, and checks that the title theme's
 * player is closed and that Right moves the player.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class NewGameTest {
	@Test
	public void newGameShowsTheGameAndRightRunsThePlayer() throws Exception {
		Emulator.start("en-US");
		Emulator.await("the title theme",() -> Emulator.music()!=null,8000);
		Player title=Emulator.music();
		GameScreen game=Emulator.newGame();
		assertEquals("the title theme is closed",Player.CLOSED,title.getState());
		Emulator.runRight(game);
	}
}
