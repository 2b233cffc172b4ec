/*
 * Drives one JacadoDice MIDlet, launched once for the class, through its menu, forms and table
 * canvas, and checks balances, bets and messages. All tests share that MIDlet and canvas, so each
 * numbered test starts from the screen the one before left. The rule tests begin their own game
 * with newGame. Private canvas state is read, and for the dice replaced, through reflection; roll
 * swaps in a scripted Random so the faces are fixed before key 5 throws them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** In numbered order (the launch dismisses the splash, Continue reads the first-start balance), then the rules. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JacadoDiceTest
{
	/**
	 * Set once in launch and used by every test; no test restarts the MIDlet.
	 */
	static JacadoDice midlet;
	static JacadoDiceCanvas table;

	@BeforeClass
	public static void launch() throws Exception
	{
		midlet = Phone.start();
		table = midlet.jacadoDiceCanvas;
	}

	static Field canvasField(String name) throws Exception
	{
		// getDeclaredField throws NoSuchFieldException for an absent name, which fails the calling
		// test.
		Field f = JacadoDiceCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Object field(String name) throws Exception
	{
		return canvasField(name).get(table);
	}

	static void newGame() throws Exception
	{
		Phone.choose(midlet, "New game");
		Phone.shows(midlet, table);
	}

	/** Rolls the given faces: the first four draws set the dice's bounce, the last two the faces. */
	static void roll(int face1, int face2) throws Exception
	{
		// Each face draw is one below its face, so roll(6, 5) feeds 5 and then 4.
		final int[] draws = {5, 0, 5, 0, face1 - 1, face2 - 1};
		canvasField("random").set(table, new Random()
		{
			// Each new Random starts this counter at 0; a seventh nextInt call would throw
			// ArrayIndexOutOfBoundsException.
			int next;

			public int nextInt()
			{
				return draws[next++];
			}
		});
		// Key 5 throws the dice with the scripted Random in place.
		table.keyPressed(Canvas.KEY_NUM5);
	}

	@Test
	public void test01Launch() throws Exception
	{
		assertEquals("Loading...", midlet.loadingForm.getTitle());
		assertEquals(5, midlet.gauge.getMaxValue());
		// A gauge at 5 of 5 means loading ran to its end before the splash.
		assertEquals(5, midlet.gauge.getValue());
		// 100 is the first-start balance, and it is already in the store before any game.
		assertEquals(100, JacadoDice.rsum);
		assertArrayEquals(JacadoDice.calcScore(100), Phone.storedBalance());
		Phone.shows(midlet, midlet.splashCanvas);
		// The splash canvas is taller than the menu list.
		assertTrue(midlet.splashCanvas.getHeight() > midlet.mainList.getHeight());
		midlet.splashCanvas.keyPressed(Canvas.KEY_NUM0);
		Phone.shows(midlet, midlet.mainList);
	}

	@Test
	public void test02Continue() throws Exception
	{
		Phone.choose(midlet, "Continue");
		Phone.shows(midlet, table);
		// Continue keeps the loaded 100 rather than the 1000 a new game gives.
		assertEquals(100, table.sum);
		assertEquals("ROLL 1", field("message"));
	}

	@Test
	public void test03NewGame() throws Exception
	{
		newGame();
		assertEquals(1000, table.sum);
		assertEquals("ROLL 1", field("message"));
		assertArrayEquals(new int[18], (int[]) field("bet"));
	}

	@Test
	public void test04Bet() throws Exception
	{
		newGame();
		// RIGHT puts the arm on spot 10; key 1 adds 10 and key 3 adds 25, 35 in all, leaving 1000
		// - 35 = 965.
		table.keyPressed(table.getKeyCode(Canvas.RIGHT));
		table.keyPressed(Canvas.KEY_NUM1);
		table.keyPressed(Canvas.KEY_NUM3);
		assertEquals(35, ((int[]) field("bet"))[10]);
		assertEquals(965, table.sum);
		assertEquals("BET 35", field("message"));
		// a bet that the balance cannot cover is refused: of 30, 25 goes on the spot and 5 stays
		table.init(30);
		// Key 3 places 25 and leaves 5; key 1 then asks for 10 and the next key 3 for 25, both
		// more than 5.
		table.keyPressed(Canvas.KEY_NUM3);
		table.keyPressed(Canvas.KEY_NUM1);
		table.keyPressed(Canvas.KEY_NUM3);
		assertEquals(25, ((int[]) field("bet"))[10]);
		assertEquals(5, table.sum);
	}

	@Test
	public void test05Roll() throws Exception
	{
		newGame();
		((int[]) field("bet"))[9] = 10;
		roll(6, 5);
		assertTrue((Integer) field("die1X") > 0);
		assertEquals(6, field("face1"));
		assertEquals(5, field("face2"));
		assertEquals(1020, table.sum);
		assertEquals("FIELD:10", field("message"));
		assertArrayEquals(new int[18], (int[]) field("bet"));
	}

	@Test
	public void test06SoftKeyBackToMenu() throws Exception
	{
		newGame();
		table.keyPressed(Canvas.KEY_NUM1);
		// -6 is a soft key code; it returns to the menu and stores the 990 left after the 10 bet.
		table.keyPressed(-6);
		Phone.shows(midlet, midlet.mainList);
		assertArrayEquals(JacadoDice.calcScore(990), Phone.storedBalance());
	}

	/** Chooses the menu entry, checks that its form shows, and goes Back to the menu. */
	static void formAndBack(String entry, Displayable form) throws Exception
	{
		Phone.choose(midlet, entry);
		Phone.shows(midlet, form);
		midlet.commandAction(midlet.backCommand, form);
		Phone.shows(midlet, midlet.mainList);
	}

	@Test
	public void test07Help() throws Exception
	{
		formAndBack("Help", midlet.helpForm);
	}

	@Test
	public void test08About() throws Exception
	{
		formAndBack("About", midlet.aboutForm);
	}

	@Test
	public void test09Sound() throws Exception
	{
		Phone.choose(midlet, "Sound on");
		assertFalse(table.sound);
		// The label at index 3 shows the current state and choosing it flips table.sound, so the
		// second choice turns sound back on.
		assertEquals("Sound off", midlet.mainList.getString(3));
		Phone.choose(midlet, "Sound off");
		assertTrue(table.sound);
		assertEquals("Sound on", midlet.mainList.getString(3));
	}

	/** Each roll: its faces, the spots that hold 10, and what the balance gains back. */
	@Test
	public void testRulesPayouts() throws Exception
	{
		int[][][] rolls = {
			// 1+3: the field wins 10 + 10; hard 4 and any double lose
			{{1, 3}, {9, 11, 4}, {20}},
			// 2+2: hard 4 pays 10 + 310, any double 10 + 50
			{{2, 2}, {11, 4}, {380}},
			// 3+5: 8 pays 10 + 60; the field loses
			{{3, 5}, {3, 9}, {70}},
			// 1+2: 3 pays 10 + 160; 11 loses
			{{1, 2}, {16, 17}, {170}},
			// 6+6: 12 pays 10 + 310; 2 loses
			{{6, 6}, {15, 10}, {320}},
		};
		newGame();
		// Fetched once and reused over all rolls, so the empty check passes only if the canvas
		// clears bets in place rather than swapping in a new array.
		int[] bet = (int[]) field("bet");
		for (int[][] r : rolls)
		{
			// Stakes bypass the balance, so r[2] counts each winning stake returned plus its win.
			for (int spot : r[1])
				bet[spot] = 10;
			int before = table.sum;
			roll(r[0][0], r[0][1]);
			// The faces name the roll in a failed assertion.
			assertEquals(r[0][0] + "+" + r[0][1], before + r[2][0], table.sum);
			assertArrayEquals(new int[18], bet);
		}
	}

	/** Key 1 bets 10 and key 3 bets 25 while the spot stays within 100. */
	@Test
	public void testRulesBetLimits() throws Exception
	{
		int one = Canvas.KEY_NUM1, three = Canvas.KEY_NUM3;
		int[][][] cases = {
			{{one, one, one, one, one, one, one, one, one, one, one}, {100}},
			{{three, three, three, three, three}, {100}},
			{{one, one, one, three, three, three}, {80}},
		};
		for (int[][] c : cases)
		{
			newGame();
			for (int key : c[0])
				table.keyPressed(key);
			// armPos is the spot the keys bet on. Eleven 1s stop at 100, the eleventh refused; 3s
			// stop at 100 after four; 10+10+10 plus two 25s makes 80, and a third 25 would make
			// 105.
			assertEquals(c[1][0], ((int[]) field("bet"))[(Integer) field("armPos")]);
			assertEquals(1000 - c[1][0], table.sum);
		}
	}

	@Test
	public void testRulesBalanceRecord() throws Exception
	{
		// With false the store must already exist, as the launch made it; record 1 is overwritten
		// and loadHighScore reads it back into rsum.
		RecordStore rms = RecordStore.openRecordStore("JacadoDiceBalance", false);
		byte[] data = JacadoDice.calcScore(12345);
		rms.setRecord(1, data, 0, data.length);
		rms.closeRecordStore();
		midlet.loadHighScore();
		assertEquals(12345, JacadoDice.rsum);
	}
}
