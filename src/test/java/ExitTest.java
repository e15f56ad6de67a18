/*
 * Picks Exit from the main menu and checks that the emulator drops this MIDlet and that its
 * private finished flag is true.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitEndsTheMidlet() throws Exception {
		GameMIDlet midlet=Emulator.start("en-US");
		Emulator.openMenu();
		Emulator.choose("Exit");
		Emulator.await("the MIDlet to end",() -> MIDletBridge.getCurrentMIDlet()!=midlet,3000);
		assertTrue((Boolean)Emulator.field(midlet,"finished"));
	}
}
