/*
 * Turns sound off from the main menu and follows the setting: the row label flips, the music
 * leaves STARTED, the stored byte becomes 0, the in-game list shows Off, and a restart after Exit
 * reads it back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

public class SoundTest {
	/**
	 * Reads byte 1 of record 1 in the AppData store, which the test checks as the sound setting;
	 * passing false means the store must already exist.
	 */
	private static byte storedSetting() throws Exception {
		RecordStore store=RecordStore.openRecordStore("AppData",false);
		byte setting=store.getRecord(1)[1];
		store.closeRecordStore();
		return setting;
	}

	@Test
	public void offSwapsBothListsStopsTheMusicAndIsReadBackAtTheNextStart() throws Exception {
		GameMIDlet midlet=Emulator.start("en-US");
		Emulator.await("the title theme",() -> Emulator.music()!=null && Emulator.music().getState()==Player.STARTED,8000);
		Emulator.openMenu();
		Emulator.choose("Sound: On");
		assertArrayEquals(new String[] {"New game","Sound: Off","Help","About","Exit"},Emulator.rows());
		Emulator.await("the music to stop",() -> Emulator.music().getState()!=Player.STARTED,2000);
		assertEquals(0,storedSetting());

		Emulator.choose("New game");
		Emulator.await("the game",() -> Emulator.current() instanceof GameScreen,2000);
		Emulator.command(TimedCanvas.cmdMenu);
		Emulator.await("the game's list",() -> !(Emulator.current() instanceof Canvas),2000);
		assertEquals("Sound: Off",Emulator.rows()[2]);
		Emulator.choose("Exit");
		Emulator.await("the MIDlet to end",() -> MIDletBridge.getCurrentMIDlet()!=midlet,3000);

		// The next start runs in a new VM on a phone: its statics start as declared.
		TimedCanvas.cmdNewGame=null;
		TimedCanvas.saveData=new byte[] {1,1,1};
		((Common)MIDletBridge.getMicroEmulator()).initMIDlet(true);
		Emulator.midlet=(GameMIDlet)MIDletBridge.getCurrentMIDlet();
		Emulator.openMenu();
		assertEquals("Sound: Off",Emulator.rows()[1]);
	}
}
