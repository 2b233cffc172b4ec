import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Exit ends the MIDlet, and MicroEmulator serves one MIDlet a JVM: surefire gives each test class a JVM of its own. */
public class ExitTest
{
	@Test
	public void exitStoresTheGamesBalance() throws Exception
	{
		JacadoDice midlet = Phone.start();
		Phone.choose(midlet, "New game");
		// Key 3 bets 25 of the new game's 1000, so exit must store 975.
		midlet.jacadoDiceCanvas.keyPressed(Canvas.KEY_NUM3);
		midlet.commandAction(midlet.exitCommand, midlet.mainList);
		assertNull(midlet.display);
		assertArrayEquals(JacadoDice.calcScore(975), Phone.storedBalance());
	}
}
