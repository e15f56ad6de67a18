import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Runs with no locale set, so the strings and the help come from the German fallback. */
public class FormsTest {
	/** Chooses the row, checks that its form shows the text, and goes back with the form's Back. */
	private static void showsAndReturns(String row,String text) throws InterruptedException {
		// The list is kept so Back can be checked to return to this same list.
		Displayable list=Emulator.current();
		Emulator.choose(row);
		Emulator.await(row,() -> Emulator.current() instanceof Form,2000);
		Form form=(Form)Emulator.current();
		// Each form's title is the label of the row that opened it.
		assertEquals(row,form.getTitle());
		String shown=((StringItem)form.get(0)).getText();
		assertTrue(shown,shown.contains(text));
		// The form's Back is the shared cmdBack command.
		Emulator.command(TimedCanvas.cmdBack);
		Emulator.await("the list",() -> Emulator.current()==list,2000);
	}

	@Test
	public void helpAndAboutShowTheirTextsAndBackReturnsToTheList() throws Exception {
		Emulator.start(null);
		Emulator.openMenu();
		showsAndReturns("Hilfe","Laufen mit LINKS und RECHTS");
		showsAndReturns("Info","All Rights Reserved");
	}
}
