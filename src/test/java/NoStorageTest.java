import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

/** In a JVM of its own: with user.home a file, the phone can neither open nor create the balance store. */
public class NoStorageTest
{
	@Test
	public void theGamePlaysAndExitsWithoutItsStore() throws Exception
	{
		File home = File.createTempFile("home", null);
		home.deleteOnExit();
		// With a file as user.home, the file-based store under it cannot be created.
		System.setProperty("user.home", home.getPath());
		JacadoDice midlet = Phone.start("file");
		Phone.choose(midlet, "New game");
		// Leaving the table stores the balance, which fails here without stopping the game.
		midlet.jacadoDiceCanvas.keyPressed(-6);
		Phone.shows(midlet, midlet.mainList);
		midlet.commandAction(midlet.exitCommand, midlet.mainList);
		assertNull(midlet.display);
	}
}
