import org.junit.Test;

public class NewGameTest {
	@Test
	public void newGameShowsTheGameAndRightRunsThePlayer() throws Exception {
		Emulator.start("en-US");
		Emulator.runRight(Emulator.newGame());
	}
}
