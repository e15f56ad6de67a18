/*
 * Calls the platform's pauseApp and startApp on the MIDlet while the title shows, and reads the
 * title's private splashTimer to tell whether frames are running. A paused title must keep the
 * timer fixed, and a resume must change it again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PauseTest {
	private static int splashTimer(SplashScreen title) {
		return (Integer)Emulator.field(title,"splashTimer");
	}

	@Test
	public void thePlatformsPauseStopsTheRunningScreenAndItsResumeRunsItAgain() throws Exception {
		GameMIDlet midlet=Emulator.start("en-US");
		SplashScreen title=(SplashScreen)Emulator.current();
		MIDletAccess platform=MIDletBridge.getMIDletAccess(midlet);

		platform.pauseApp();
		Emulator.await("the pause",title::isStopped,2000);
		int timer=splashTimer(title);
		Thread.sleep(300);
		assertEquals("no frames while paused",timer,splashTimer(title));

		platform.startApp();
		Thread.sleep(500);
		assertFalse(title.isStopped());
		assertNotEquals(timer,splashTimer(title));

		// A resume that comes before the running thread has seen the pause leaves one thread.
		platform.pauseApp();
		platform.startApp();
		Thread.sleep(300);
		// Counts live threads that have GameMIDlet.run on their stack; a count of two would mean
		// the quick resume started a second loop beside the first.
		assertEquals(1,Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().equals("GameMIDlet") && frame.getMethodName().equals("run"))).count());
	}
}
