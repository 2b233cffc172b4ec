import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** In a JVM of its own, like ExitTest. */
public class ExitAtOnceTest
{
	@Test
	public void exitBeforeAnyGameKeepsTheLoadedBalance() throws Exception
	{
		JacadoDice midlet = Phone.start();
		midlet.commandAction(midlet.exitCommand, midlet.mainList);
		// With no game played, exit stores the balance loaded at start: 100 on a first start.
		assertArrayEquals(JacadoDice.calcScore(100), Phone.storedBalance());
	}
}
