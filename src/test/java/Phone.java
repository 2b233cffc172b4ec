/*
 * Starts the MIDlet in MicroEmulator's headless runner on its own thread and polls until it is up.
 * It also gives the tests helpers to wait for a screen, pick a menu entry by label, and read the
 * stored balance record. Tests call start first; the other helpers act on the MIDlet it returns.
 */
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs JacadoDice in MicroEmulator's headless mode, in this JVM, as the phone would. */
class Phone
{
	static JacadoDice start() throws Exception
	{
		return start("memory");
	}

	/** Starts with MicroEmulator's record store kept in memory or in files under user.home. */
	static JacadoDice start(final String rms) throws Exception
	{
		new Thread()
		{
			public void run()
			{
				Headless.main(new String[] {"--usesystemclassloader", "--rms", rms, "JacadoDice"});
			}
		}.start();
		// Polls up to 100 times at 50 ms, about five seconds, until the MIDlet's splashCanvas has
		// been set.
		for (int i = 0; i < 100; i++)
		{
			Object midlet = MIDletBridge.getCurrentMIDlet();
			if (midlet instanceof JacadoDice && ((JacadoDice) midlet).splashCanvas != null)
				return (JacadoDice) midlet;
			Thread.sleep(50);
		}
		throw new AssertionError("the MIDlet did not start");
	}

	/** Waits for Display.setCurrent to take effect. */
	static void shows(JacadoDice midlet, Displayable expected) throws InterruptedException
	{
		// Polls every 20 ms for about two seconds; assertSame then fails if another screen still
		// shows.
		for (int i = 0; i < 100 && midlet.display.getCurrent() != expected; i++)
			Thread.sleep(20);
		assertSame(expected, midlet.display.getCurrent());
	}

	static void choose(JacadoDice midlet, String entry)
	{
		// If no entry matches, the selection is left as it was and SELECT still fires on it.
		for (int i = 0; i < midlet.mainList.size(); i++)
			if (midlet.mainList.getString(i).equals(entry))
				midlet.mainList.setSelectedIndex(i, true);
		midlet.commandAction(List.SELECT_COMMAND, midlet.mainList);
	}

	static byte[] storedBalance() throws Exception
	{
		// With false, opening fails with an exception if the store was never made; finally closes
		// it even if getRecord throws.
		RecordStore rms = RecordStore.openRecordStore("JacadoDiceBalance", false);
		try
		{
			return rms.getRecord(1);
		}
		finally
		{
			rms.closeRecordStore();
		}
	}
}
