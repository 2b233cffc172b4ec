/*
 * A dice betting table for a phone: the constructor loads the images and the stored balance, init
 * resets the table for a game, and keyPressed drives everything else. Arrow keys move the arm over
 * spots 1 to 17, keys 1 and 3 stake 10 or 25 on the spot under the arm, 5 rolls the dice, and the
 * soft keys store the balance and return to the menu. A roll animates the dice with blocking
 * sleeps and forced repaints, picks two final faces, then checkResults settles each staked spot
 * and moveBet slides its chip away. The balance, the stakes and the chip positions in pY are
 * shared by painting, betting and settling.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class JacadoDiceCanvas extends FullCanvas
{
	private static final int SX = 72, SY = 62;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Index into bet, pX and pY of the spot under the arm; the navigation switches keep it within
	 * 1..17.
	 */
	private int armPos;
	private int die1X, die2X;
	private int die1Y, die2Y;
	/**
	 * Image indexes: during the animation they cycle 1..5 because movedJacadoDice fills only slots
	 * 1..5, and after the roll they are 1..6.
	 */
	private int face1, face2;
	private int point;
	/**
	 * Balance: a stake is subtracted when it is placed, and stake plus winnings are added back
	 * when its spot wins, so a losing roll changes nothing here.
	 */
	int sum;
	private JacadoDice midlet;
	private Random random = new Random();
	private Graphics g;
	private boolean first;
	private boolean inBet;
	private boolean rolling;
	private boolean firstThrow;
	private boolean takeGraphics;
	/**
	 * Free heap size in bytes below which paint and keyPressed ask for a garbage collection.
	 */
	private final long MIN_MEMORY = 70000;
	boolean sound;
	boolean removeArm;
	private String message = "";

	/**
	 * Sound(frequency, duration) tones: beep1 marks a placed bet, beep2 a lost chip, beep3 a won
	 * chip, beep4 each roll tick.
	 */
	private Sound beep1 = new Sound(220, 30), beep2 = new Sound(988, 30), beep3 = new Sound(
			2093, 30), beep4 = new Sound(4186, 30);
	private Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	/**
	 * Stake per spot, indexed like pX and pY; index 0 is never drawn or settled.
	 */
	private int[] bet = new int[18];
	/**
	 * Chip centres per spot, also used as the arm's anchor; moveBet shifts entries of pY while a
	 * chip slides and then restores them.
	 */
	private static int[] pX = { 0, 11, 27, 43, 60, 11, 27, 43, 60, 40, 74, 87,
			74, 87, 74, 87, 74, 87 };
	private static int[] pY = { 0, 58, 58, 58, 58, 32, 32, 32, 32, 20, 20, 20,
			28, 28, 36, 36, 57, 57 };
	/**
	 * Seven slots so a face value indexes its image directly; slot 0 stays empty.
	 */
	private static Image imgJacadoDice[] = new Image[7];
	private static Image movedJacadoDice[] = new Image[6];
	private static Image background;
	private static Image arm;
	private static Image betImg;

	JacadoDiceCanvas(JacadoDice midlet)
	{
		try
		{
			// Any failed load skips the rest of this block, so later images stay unassigned.
			background = Image.createImage("/background.png");
			arm = Image.createImage("/arm.png");
			betImg = Image.createImage("/bet.png");
			movedJacadoDice[1] = Image.createImage("/movedCrap1.png");
			movedJacadoDice[2] = Image.createImage("/movedCrap2.png");
			movedJacadoDice[3] = Image.createImage("/movedCrap3.png");
			movedJacadoDice[4] = Image.createImage("/movedCrap4.png");
			movedJacadoDice[5] = Image.createImage("/movedCrap5.png");
			imgJacadoDice[1] = Image.createImage("/Crap1.png");
			imgJacadoDice[2] = Image.createImage("/Crap2.png");
			imgJacadoDice[3] = Image.createImage("/Crap3.png");
			imgJacadoDice[4] = Image.createImage("/Crap4.png");
			imgJacadoDice[5] = Image.createImage("/Crap5.png");
			imgJacadoDice[6] = Image.createImage("/Crap6.png");
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
		}
		sound = true;
		this.midlet = midlet;
		// Holds the loaded balance until init sets a game's, so an exit before any game stores it.
		sum = JacadoDice.rsum;
		takeGraphics = true;
		screenWidth = getWidth();
		screenHeight = getHeight();
		// The arm starts on spot 9, which checkResults settles as the field bet.
		armPos = 9;
	}

	/**
	 * Starts a game with the given balance; dice are parked off screen at x = -10 so they only
	 * show after the first roll.
	 */
	public void init(int sum)
	{
		this.sum = sum;
		System.out.println("inside init()");
		first = true;
		rolling = false;
		die1X = -10;
		die2X = -10;
		face1 = face2 = 1;
		firstThrow = true;
		point = 0;
		message = "ROLL 1";
		// Stakes are cleared without refund, so the passed sum alone is the balance.
		for (int i = 0; i < bet.length; i++)
		{
			bet[i] = 0;
		}
		repaint();
		serviceRepaints();
	}

	/**
	 * Drawing order is background, chips, arm, text, dice, so each later layer covers the earlier
	 * ones.
	 */
	public void paint(Graphics g)
	{
		if (Runtime.getRuntime().freeMemory() < MIN_MEMORY)
			System.gc();
		// takeGraphics is never cleared, so this.g is replaced by the current Graphics on every
		// paint.
		if (takeGraphics)
		{
			this.g = g;
			first = false;
			this.g.setFont(plainFont);
		}
		this.g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
		for (int i = 1; i < bet.length; i++)
		{
			if (bet[i] > 0)
			{
				this.g.drawImage(betImg, pX[i], pY[i], Graphics.HCENTER
						| Graphics.VCENTER);
			}
		}
		this.g.setColor(0, 0, 0);
		if (!removeArm)
		{
			this.g.drawImage(arm, pX[armPos], pY[armPos], Graphics.HCENTER
					| Graphics.TOP);
		}
		this.g.setColor(0, 250, 0);
		this.g.setFont(plainFont);
		// Balance at the top left; the message is right-aligned to x = 91.
		this.g.drawString("$" + sum, 4, 4, Graphics.LEFT | Graphics.TOP);
		this.g.drawString(message, 91, 4, Graphics.TOP | Graphics.RIGHT);
		if (rolling == true)
		{
			this.g.drawImage(movedJacadoDice[face1], die1X, die1Y,
					Graphics.HCENTER | Graphics.VCENTER);
			this.g.drawImage(movedJacadoDice[face2], die2X, die2Y,
					Graphics.HCENTER | Graphics.VCENTER);
		}
		else
		{
			this.g.drawImage(imgJacadoDice[face1], die1X, die1Y,
					Graphics.HCENTER | Graphics.VCENTER);
			this.g.drawImage(imgJacadoDice[face2], die2X, die2Y,
					Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	protected void keyPressed(int keyCode)
	{
		if (Runtime.getRuntime().freeMemory() < MIN_MEMORY)
			System.gc();

		// These are the FullCanvas soft key codes; the balance is written to the midlet's static
		// field before saveBalance so the saved value is current.
		if (keyCode == -6 || keyCode == -7)
		{
			JacadoDice.rsum = sum;
			midlet.saveBalance();
			midlet.currentDisplayable = midlet.mainList;
			midlet.display.setCurrent(midlet.currentDisplayable);
		}
		if (keyCode == Canvas.KEY_NUM5)
		{
			if (sound == true)
				beep4.play(1);
			message = "";
			try
			{
				Thread.sleep(300);
			}
			catch (InterruptedException e)
			{
			}
			die1X = 1;
			die2X = 1;
			// Both dice start at the left edge, 7 pixels above and below the vertical centre.
			die1Y = screenHeight / 2 - 7;
			die2Y = screenHeight / 2 + 7;
			// Horizontal speeds are 6..11 pixels per frame; vertical drift is 0 or 1, upward for
			// die 1 and downward for die 2.
			int changeX = Math.abs(random.nextInt()) % 6 + 6;
			int changeY = Math.abs(random.nextInt()) % 2;
			int changeX2 = Math.abs(random.nextInt()) % 6 + 6;
			int changeY2 = Math.abs(random.nextInt()) % 2;
			face1 = 3;
			face2 = 1;
			int stopX = 40;
			rolling = true;
			// Animate the dice bouncing across the table until one of them stops
			while (!(changeX == 0 || changeX2 == 0))
			{
				face1++;
				face2++;
				if (face1 > 5)
					face1 = 1;
				if (face2 > 5)
					face2 = 1;
				die1X += changeX;
				die1Y -= changeY;
				die2X += changeX2;
				die2Y += changeY2;
				if (die1X > 75)
					changeX = -changeX;
				if (die2X > 75)
					changeX2 = -changeX2;
				// A die stops only while moving left and past stopX; stopX then becomes the other
				// die's x minus 40, so the second die has to travel further left before it can
				// stop.
				if (die1X < stopX)
					if (changeX < 0)
					{
						stopX = die2X - 40;
						changeX = 0;
					}
				if (die2X < stopX)
				{
					if (changeX2 < 0)
					{
						stopX = die1X - 40;
						changeX2 = 0;
					}
				}
				if (sound == true)
					beep4.play(1);
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
				}
				repaint();
				serviceRepaints();
			}
			System.out.println("After for");
			rolling = false;
			// Final faces are drawn independently of the animation frames.
			face1 = Math.abs(random.nextInt()) % 6 + 1;
			face2 = Math.abs(random.nextInt()) % 6 + 1;
			repaint();
			serviceRepaints();
			// Settlement runs only after the final faces are painted, so the chips slide over the
			// settled dice.
			checkResults();
			return;
		}
		else if (keyCode == Canvas.KEY_NUM1)
		{
			// Since bets only grow in steps of 10 or 25, this check allows at most 100 on one
			// spot; a bet that the balance cannot cover is refused.
			if (bet[armPos] > 90 || sum < 10)
				return;
			sum -= 10;
			bet[armPos] += 10;
			message = "BET " + bet[armPos];
			if (sound == true)
				beep1.play(1);
			repaint();
			serviceRepaints();
			return;
		}
		else if (keyCode == Canvas.KEY_NUM3)
		{
			// With 10 and 25 steps this also caps a spot at 100, for example 75 + 25; 90 is
			// refused here.
			if (bet[armPos] > 75 || sum < 25)
				return;
			sum -= 25;
			bet[armPos] += 25;
			message = "BET " + bet[armPos];
			if (sound == true)
				beep1.play(1);
			repaint();
			serviceRepaints();
			return;
		}
		System.out.println(armPos);
		if (getGameAction(keyCode) == RIGHT)
		{
			// Spots 11, 13, 15 and 17 form the right column and have no move right; 4 jumps to 16
			// and 8 to 12 across the gap.
			switch (armPos)
			{
				case 1:
				case 2:
				case 3:
				case 5:
				case 6:
				case 7:
				case 9:
				case 10:
				case 12:
				case 14:
				case 16:
					armPos++;
					break;
				case 4:
					armPos = 16;
					break;
				case 8:
					armPos = 12;
					break;
			}
			// After any move the message shows the stake already on the new spot, if there is one.
			if (bet[armPos] > 0)
				message = "BET " + bet[armPos];
			else
				message = "";
			repaint();
			serviceRepaints();
			return;
		}
		else if (getGameAction(keyCode) == LEFT)
		{
			// Spots 1, 5 and 9 have no move left; 12 and 14 both return to 8, and 16 returns to 4.
			switch (armPos)
			{
				case 2:
				case 3:
				case 4:
				case 6:
				case 7:
				case 8:
				case 10:
				case 11:
				case 13:
				case 15:
				case 17:
					armPos--;
					break;
				case 12:
					armPos = 8;
					break;
				case 14:
					armPos = 8;
					break;
				case 16:
					armPos = 4;
					break;
			}
			if (bet[armPos] > 0)
				message = "BET " + bet[armPos];
			else
				message = "";
			repaint();
			serviceRepaints();
			return;
		}
		else if (getGameAction(keyCode) == UP)
		{
			// Row 1..4 moves up to 5..8, all of 5..8 go to 9, and 12..17 step up two within their
			// column; 9, 10 and 11 stay put.
			switch (armPos)
			{
				case 1:
				case 2:
				case 3:
				case 4:
					armPos += 4;
					break;
				case 5:
				case 6:
				case 7:
				case 8:
					armPos = 9;
					break;
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
					armPos -= 2;
					break;
			}
			if (bet[armPos] > 0)
				message = "BET " + bet[armPos];
			else
				message = "";
			repaint();
			serviceRepaints();
			return;
		}
		else if (getGameAction(keyCode) == DOWN)
		{
			// 9 goes down to 5; 10..15 step down two within their column; the bottom spots stay
			// put.
			switch (armPos)
			{
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					armPos -= 4;
					break;
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
					armPos += 2;
					break;
			}
			if (bet[armPos] > 0)
				message = "BET " + bet[armPos];
			else
				message = "";
			repaint();
			serviceRepaints();
			return;
		}
	}

	/**
	 * Settles each staked spot on its own, in a fixed order, so several spots can win in one roll
	 * and the message ends up naming the last winner in that order. A payout adds the stake plus
	 * win, where win already includes the stake: 10 on seven gives win = 10 + 40 = 50 and sum
	 * rises by 60.
	 */
	private void checkResults()
	{
		int win = 0;
		// Field
		if (bet[9] > 0)
		{
			// The field wins on totals 2, 3, 4, 9, 10, 11 and 12 and pays even money: 10 staked
			// returns 20.
			if (face1 + face2 < 5 || face1 + face2 > 8)
				win = bet[9];
			if (win > 0)
			{
				sum += bet[9] + win;
				message = "FIELD:" + win;
				if (bet[9] > 0)
					moveBet(9, true);
			}
			else
				moveBet(9, false);
		}
		// 7
		win = 0;
		if (bet[8] > 0)
		{
			// A lost stake was already deducted when placed, so the else branch only clears the
			// chip.
			if (face1 + face2 == 7)
				win = bet[8] + (bet[8] * 4);
			if (win > 0)
			{
				sum += bet[8] + win;
				message = "7:$" + win;

				moveBet(8, true);
			}
			else
				moveBet(8, false);
		}
		// Double
		win = 0;
		if (bet[4] > 0)
		{
			if (face1 == face2)
				win = bet[4] + (bet[4] * 4);
			if (win > 0)
			{
				sum += bet[4] + win;
				message = "DOUBLE:" + win;
				moveBet(4, true);
			}
			else
				moveBet(4, false);
		}
		// 6
		win = 0;
		if (bet[7] > 0)
		{
			if (face1 + face2 == 6)
				win = bet[7] + (bet[7] * 5);
			if (win > 0)
			{
				sum += bet[7] + win;
				message = "6:$" + win;
				moveBet(7, true);
			}
			else
				moveBet(7, false);
		}
		// 8
		win = 0;
		if (bet[3] > 0)
		{
			if (face1 + face2 == 8)
				win = bet[3] + (bet[3] * 5);
			if (win > 0)
			{
				sum += bet[3] + win;
				message = "8:$" + win;
				moveBet(3, true);
			}
			else
				moveBet(3, false);
		}
		// 5
		win = 0;
		if (bet[6] > 0)
		{
			if (face1 + face2 == 5)
				win = bet[6] + (bet[6] * 7);
			if (win > 0)
			{
				sum += bet[6] + win;
				message = "5:$" + win;
				moveBet(6, true);
			}
			else
				moveBet(6, false);
		}
		// 9
		win = 0;
		if (bet[2] > 0)
		{
			if (face1 + face2 == 9)
				win = bet[2] + (bet[2] * 7);
			if (win > 0)
			{
				sum += bet[2] + win;
				message = "NINE:" + win;
				moveBet(2, true);
			}
			else
				moveBet(2, false);
		}
		// 4
		win = 0;
		if (bet[5] > 0)
		{
			if (face1 + face2 == 4)
				win = bet[5] + (bet[5] * 9);
			if (win > 0)
			{
				sum += bet[5] + win;
				message = "4:$" + win;
				moveBet(5, true);
			}
			else
				moveBet(5, false);
		}
		// 10
		win = 0;
		if (bet[1] > 0)
		{
			if (face1 + face2 == 10)
				win = bet[1] + (bet[1] * 9);
			if (win > 0)
			{
				sum += bet[1] + win;
				message = "10:$" + win;
				moveBet(1, true);
			}
			else
				moveBet(1, false);
		}
		// 3
		win = 0;
		if (bet[16] > 0)
		{
			if (face1 + face2 == 3)
				win = bet[16] + (bet[16] * 15);
			if (win > 0)
			{
				sum += bet[16] + win;
				message = "3:$" + win;
				moveBet(16, true);
			}
			else
				moveBet(16, false);
		}
		// 11
		win = 0;
		if (bet[17] > 0)
		{
			if (face1 + face2 == 11)
				win = bet[17] + (bet[17] * 15);
			if (win > 0)
			{
				sum += bet[17] + win;
				message = "11:$" + win;
				moveBet(17, true);
			}
			else
				moveBet(17, false);
		}
		// 2
		win = 0;
		if (bet[10] > 0)
		{
			if (face1 + face2 == 2)
				win = bet[10] + (bet[10] * 30);
			if (win > 0)
			{
				sum += bet[10] + win;
				message = "2:$" + win;
				moveBet(10, true);
			}
			else
				moveBet(10, false);
		}
		// 12
		win = 0;
		if (bet[15] > 0)
		{
			if (face1 + face2 == 12)
				win = bet[15] + (bet[15] * 30);
			if (win > 0)
			{
				sum += bet[15] + win;
				message = "12:$" + win;
				moveBet(15, true);
			}
			else
				moveBet(15, false);
		}
		// Hard 4
		win = 0;
		if (bet[11] > 0)
		{
			// A hard four needs both dice on 2; a total of 4 from 1 and 3 loses this spot.
			if (face1 == 2 && face2 == 2)
				win = bet[11] + (bet[11] * 30);
			if (win > 0)
			{
				sum += bet[11] + win;
				message = "HARD4:" + win;
				moveBet(11, true);
			}
			else
				moveBet(11, false);
		}
		// Hard 6
		win = 0;
		if (bet[12] > 0)
		{
			if (face1 == 3 && face2 == 3)
				win = bet[12] + (bet[12] * 30);
			if (win > 0)
			{
				sum += bet[12] + win;
				message = "HARD6:" + win;
				moveBet(12, true);
			}
			else
				moveBet(12, false);
		}
		// Hard 8
		win = 0;
		if (bet[13] > 0)
		{
			if (face1 == 4 && face2 == 4)
				win = bet[13] + (bet[13] * 30);
			if (win > 0)
			{
				sum += bet[13] + win;
				message = "HARD8:" + win;
				moveBet(13, true);
			}
			else
				moveBet(13, false);
		}
		// Hard 10
		win = 0;
		if (bet[14] > 0)
		{
			if (face1 == 5 && face2 == 5)
				win = bet[14] + (bet[14] * 30);
			if (win > 0)
			{
				sum += bet[14] + win;
				message = "HARD10:" + win;
				moveBet(14, true);
			}
			else
				moveBet(14, false);
		}
		repaint();
		serviceRepaints();
	}

	/**
	 * Animates one chip off the table and then clears its stake, so the chip is still drawn while
	 * it moves.
	 */
	private void moveBet(int spot, boolean won)
	{
		// Slide the chip off the table: up if won, down if lost
		if (spot == armPos)
		{
			// Remove the Arm
			removeArm = true;
		}
		int startY = pY[spot];
		int change = 10;
		if (won)
		{
			if (sound == true)
				beep3.play(1);
			change = -change;
		}
		else
		{
			if (sound == true)
				beep2.play(1);
		}
		// Steps of 10 pixels until the chip leaves the screen; a won chip at y = 20 goes 10, 0 and
		// stops.
		while (pY[spot] < this.screenHeight && pY[spot] > 0)
		{
			pY[spot] += change;
			repaint();
			serviceRepaints();
		}
		// Restoring the start y puts the spot back in place for the next bet.
		pY[spot] = startY;
		if (spot == armPos)
		{
			// Restore the Arm
			removeArm = false;
		}
		bet[spot] = 0;
		if (won)
		{
			try
			{
				// A win pauses one second so its message stays readable before the next
				// settlement.
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
			}
		}
		repaint();
		serviceRepaints();
	}

	/**
	 * Drops references to the midlet, sounds, font, tables and the static images so they can be
	 * collected; call only once the canvas is no longer shown or painted.
	 */
	void destroyAll()
	{
		this.midlet = null;
		this.random = null;
		this.g = null;
		this.message = null;
		this.beep1 = null;
		this.beep2 = null;
		this.beep3 = null;
		this.beep4 = null;
		this.plainFont = null;
		this.bet = null;
		this.pX = null;
		this.pY = null;
		for (int i = 0; i < imgJacadoDice.length; i++)
		{
			imgJacadoDice[i] = null;
		}
		imgJacadoDice = null;
		for (int i = 0; i < movedJacadoDice.length; i++)
		{
			movedJacadoDice[i] = null;
		}
		movedJacadoDice = null;
		background = null;
		arm = null;
		betImg = null;
	}
}
