/*
 * Plays a game in the emulator and pauses it two ways: with the Menu command, and by showing
 * another screen as a call would. Each time the game's list must show with the canvas stopped, and
 * Continue or the list's Back must set the player running again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class GameMenuTest {
	@Test
	public void theMenuSoftKeyOrAnotherScreenPausesIntoTheListAndContinueOrBackRunsOn() throws Exception {
		Emulator.start("en-US");
		GameScreen game=Emulator.newGame();
		Emulator.runRight(game);
		Emulator.command(TimedCanvas.cmdMenu);
		Emulator.await("the game's list",() -> Emulator.current() instanceof List,2000);
		assertTrue(game.isStopped());
		assertEquals("Continue",Emulator.rows()[0]);
		Emulator.choose("Continue");
		Emulator.runRight(game);

		Display.getDisplay(Emulator.midlet).setCurrent(new Form("call"));
		Emulator.await("the game's list",() -> Emulator.current() instanceof List,2000);
		Emulator.await("the pause",game::isStopped,2000);
		Emulator.back(game);
		Emulator.runRight(game);
	}
}
