/*
 * A MIDlet that runs a betting dice game. It builds the menu, the help and about screens and the
 * game canvas on a background thread behind a progress gauge, then shows a splash canvas that
 * leads to the menu. The player's balance lives in the static rsum. rsum is read from a record
 * store at startup, handed to the canvas when the game is continued, and taken back from the
 * canvas and written to the store on exit. The store keeps the balance as one three-byte record
 * made by calcScore. currentDisplayable remembers which screen to restore when the app resumes
 * after a pause.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Acts as the command listener for the menu and both forms; commandAction tells them apart by
 * comparing the source displayable.
 */
public class JacadoDice
  extends MIDlet
  implements CommandListener
{
 static final boolean REAL_DEVICE = false;
 static final boolean DEBUG = true;
 Display display;
 /**
  * The screen that startApp shows again after a pause; pauseApp and the menu choices update it.
  */
 Displayable currentDisplayable;
 /**
  * Where Back on the help form leads; only the Help menu choice sets it, and it sets it to the
  * menu.
  */
 Displayable previousDisplayable;
 /**
  * Balance shared by the menu, the record store and the canvas; it stays 0 until loadHighScore
  * sets it from the stored record, or to 100 when the store had to be rebuilt.
  */
 public static int rsum = 0;
 Form loadingForm;
 Form helpForm;
 Form aboutForm;
 Form resultForm;
 SplashCanvas splashCanvas;
 JacadoDiceCanvas jacadoDiceCanvas;
 private Thread thread;
 /**
  * Progress bar on the loading form, stepped from 0 up to its maximum of 5 as each part of the UI
  * is built.
  */
 Gauge gauge;
 boolean firstTime;
 Command exitCommand;
 Command backCommand;
 List mainList;
 /**
  * commandAction matches on these exact strings, and the entry at index 3 is relabelled between
  * "Sound on" and "Sound off" as the setting changes.
  */
 String mainStr[] = {"Continue", "New game", "Help", "Sound on", "About"};
 private byte level = 1;

 final String APP_VERSION = "version 1.0.0";
 final String APP_NAME = "Jacado Dice";
 final String APP_SPLASH = "/JacadoDiceSplash.png";
 final String MAIN_STR = "Jacado Dice is a simple dice game. ";
 final String ABOUT_STR = "Jacado Dice, version 1.0.0\nCopyright 2003 Example Games. All rights reserved. Developed by Example Games www.examplegames.example\nSoftware is provided \"AS IS\" without warranty of any kind. In no event, shall we be liable for any claim, damages or other liability.";
 final String HELP_STR = "Press the '1' or '3' numeric keys to set your bet (10$ or 25$ respectively). The maximum possible bet is 100$. To place a bet, move the small hand using your navigation keys and press the numeric key correspondant with the bet you want to set ('1', '2' or '3'). Press the fire key to throw the dice. This game allows the following types of bets: \nPlace - You win if the sum of the cubes equals to the number, written where you place your bet('4','5','6','7','8' or '9'). The bet ratio is shown on the board. \nDouble - You win if you receive the same numbers. The bet ratio is 30:1. To set this type of bet move the small hand to one of the six relevant options on the right part of the screen. \nThree or Eleven - You win if the sum of your cubes equals to 3 or 11. The bet ratio is 15:1. To set this type of bet move the small hand to one of the two relevant options on the bottom of the screen. \nAny double - You win if you receive the same number on both cubes. The bet ratio is 4:1. To set this type of bet move the small hand to the option 'ANY DBL' you see on the lower part of the screen. \nFor further assistance, please visit at www.examplegames.example or email us at support@examplegames.example.";


 /**
  * Exit is handled first; after that, menu selections are told apart by the text of the selected
  * entry rather than by its index.
  */
 public void commandAction(Command c, Displayable d) {
   if (c == exitCommand)
   {
     // The canvas sum is the live balance during play, so it must reach rsum before saveBalance
     // packs rsum into the store.
     rsum = jacadoDiceCanvas.sum;
     saveBalance();
     exit();
   }

   if (d == mainList)
     {
       if (mainList.getString(mainList.getSelectedIndex()).equals("New game"))
       {
         // A new game starts from a fixed balance of 1000 and ignores the stored one.
         jacadoDiceCanvas.init(1000);

         currentDisplayable = jacadoDiceCanvas;
         display.setCurrent(currentDisplayable);
       }
       else if (mainList.getString(mainList.getSelectedIndex()).equals("Continue"))
       {
         // Continue resumes with the balance that loadHighScore read at startup.
         jacadoDiceCanvas.init(rsum);

         currentDisplayable = jacadoDiceCanvas;
         display.setCurrent(currentDisplayable);
       }
       else if (mainList.getString(mainList.getSelectedIndex()).equals("Help"))
       {
         // Recorded so that Back on the help form returns to the menu.
         previousDisplayable = mainList;
         currentDisplayable = helpForm;
         display.setCurrent(currentDisplayable);
       }
       else if (mainList.getString(mainList.getSelectedIndex()).equals("About"))
       {
         currentDisplayable = aboutForm;
         display.setCurrent(currentDisplayable);
       }
       else if (mainList.getString(mainList.getSelectedIndex()).equals("Sound on"))
       {
         // The label shows the current state, so choosing "Sound on" turns sound off and relabels
         // the entry "Sound off"; choosing it again reverses both.
         jacadoDiceCanvas.sound = false;
         mainList.set(3, "Sound off", null);
       }
       else if (mainList.getString(mainList.getSelectedIndex()).equals("Sound off"))
       {
         jacadoDiceCanvas.sound = true;
         mainList.set(3, "Sound on", null);
       }
     }
     else if (d == helpForm && c == backCommand)
     {
       currentDisplayable = previousDisplayable;
       display.setCurrent(currentDisplayable);
     }
     else if (d == aboutForm && c == backCommand)
     {
       // Back on the about form goes to the menu directly, without using previousDisplayable.
       currentDisplayable = mainList;
       display.setCurrent(currentDisplayable);
     }

 }

 /**
  * On the first call display is null, so everything is built on a new thread while the loading
  * form is shown and updated. Later calls, after a pause, only show the saved screen.
  */
 public void startApp() {
   if (display == null)
   {
     thread = new Thread()
       {
         public void run()
         {
            try
            {
              // display is assigned inside the thread, so it stays null until the thread reaches
              // this line.
              display = Display.getDisplay(JacadoDice.this);
              loadingForm = new Form("Loading...");
              currentDisplayable = loadingForm;
              gauge = new Gauge("Please wait", false, 5, 0);
              loadingForm.append(gauge);
              gauge.setValue(0);
              display.setCurrent(loadingForm);
              // Runs before the menu exists, so rsum already holds the stored balance by the time
              // Continue can be chosen.
              loadHighScore();
              exitCommand = new Command("Exit", Command.EXIT, 2);
              backCommand = new Command("Back", Command.BACK, 2);
              firstTime = true;

              gauge.setValue(1);
              mainList = new List(APP_NAME, List.IMPLICIT, mainStr, null);
              mainList.addCommand(exitCommand);
              mainList.setCommandListener(JacadoDice.this);

              gauge.setValue(2);
              jacadoDiceCanvas = new JacadoDiceCanvas(JacadoDice.this);

              gauge.setValue(3);
              aboutForm = new Form("About");
              aboutForm.append(ABOUT_STR);
              aboutForm.addCommand(backCommand);
              aboutForm.setCommandListener(JacadoDice.this);

              gauge.setValue(4);
              helpForm = new Form("Help");
              helpForm.append(HELP_STR);
              helpForm.addCommand(backCommand);
              helpForm.setCommandListener(JacadoDice.this);

              gauge.setValue(5);
              // Set before the splash canvas is built, because its constructor puts itself on
              // screen; a pause during the splash therefore resumes on the menu.
              currentDisplayable = mainList;
              splashCanvas = new SplashCanvas(JacadoDice.this);
              }catch (Exception e) {e.printStackTrace();
            }
          }
        };
      thread.start();
  }
  else
  {
    display.setCurrent(currentDisplayable);
  }
}

/**
 * While the splash or the menu is showing, currentDisplayable already names the menu and is kept.
 * Otherwise whatever is on screen, such as the game canvas or a form, is remembered for startApp.
 */
public void pauseApp(){
  if (currentDisplayable != mainList) currentDisplayable = display.getCurrent();
}

public void exit() {
  destroyApp(true);
  notifyDestroyed();
}

public void destroyApp(boolean unconditional){
  // The canvas is torn down before its field is cleared below, when the loading thread has
  // already created it.
  if (jacadoDiceCanvas != null)
    jacadoDiceCanvas.destroyAll();
  // Each reference is dropped here; nothing in this method writes the balance, which commandAction
  // saves before it calls exit.
  display=null;
  currentDisplayable=null;
  previousDisplayable=null;
  helpForm=null;
  aboutForm=null;
  mainList=null;
  mainStr[4]=mainStr[3]=mainStr[2]=mainStr[1]=mainStr[0]=null;
  mainStr = null;
  loadingForm=null;
  resultForm=null;
  gauge=null;
  exitCommand=backCommand=null;
  jacadoDiceCanvas=null;
  splashCanvas=null;
  thread=null;
 }


 // packs the score into three base-100 digits, most significant first
 static byte[] calcScore(int score)
 {
   // Example: 1234 gives {0, 12, 34}. The lower two digits lie between 0 and 99 and fit a signed
   // byte; the first fits while score is below 1,280,000. A negative score gives negative digits
   // by Java's remainder rules, and loadHighScore's weighted sum still restores it, e.g. -1234
   // gives {0, -12, -34}.
   byte[] sc = new byte[3];
   sc[0] = (byte)(score/10000);
   sc[1] = (byte)(score%10000/100);
   sc[2] = (byte)(score%100);
   return sc;
 }


 // Load the stored balance
 final void loadHighScore()
 {
  // open the RMS database "JacadoDiceBalance"
  System.out.println("LoadHighScore");
  // Starts as null so the catch and finally blocks can tell whether openRecordStore succeeded.
  RecordStore rms = null;
  byte[] data;

  try
   {

   // Create is true, so the first run makes an empty store. getRecord(1) then throws because the
   // store has no record, which sends control into the catch block that seeds the balance.
   rms = RecordStore.openRecordStore("JacadoDiceBalance", true);
   // we have a database! now read from it!
   data = rms.getRecord(1); // records are indexed from 1

   // got the data... now load it
   rsum = (data[0] * 10000) + (data[1] * 100) + data[2];

  }catch (RecordStoreException rse) {
    // something asploded; an open store cannot be deleted, so it is closed first
    if (rms != null)
      try {
        rms.closeRecordStore();
      } catch (RecordStoreException e) {
      }
    // A freshly created store numbers its first record 1, which is the id that both getRecord here
    // and setRecord in saveBalance use.
    deleteScoresDatabase();

    // now create a new one
    try {
      rms = RecordStore.openRecordStore("JacadoDiceBalance", true);
      //First time in your game. Insert 100 to begin
      data = calcScore(100);
      rms.addRecord(data, 0, data.length );
      // Matches the stored bytes {0, 1, 0}.
      rsum = 100;
    } catch (RecordStoreFullException f) {
    } catch (RecordStoreNotFoundException n) {
    } catch (RecordStoreNotOpenException o) {
    } catch (RecordStoreException e1) {
    }
  rse.printStackTrace();
  } finally {
    try {
      // This runs on every path; when both opens failed there is no store to close.
      if (rms != null)
        rms.closeRecordStore();
    } catch (RecordStoreException rse) {
    }
  }
 }



 // Helper method... deletes the balance RMS database
 private void deleteScoresDatabase() {

  // Failures such as a missing store are only printed, so the caller goes on to create a fresh
  // store either way.
  try {
    RecordStore.deleteRecordStore("JacadoDiceBalance");
  } catch (RecordStoreException rse) {
    rse.printStackTrace();
  }
 }



 /**
  * Overwrites record 1 with rsum packed by calcScore. Create is false, so when the store is
  * missing the exception is printed and nothing is saved.
  */
 protected void saveBalance() {

  byte[] data = null;
  RecordStore rms = null;

  try {
    rms = RecordStore.openRecordStore("JacadoDiceBalance", false);
    data = calcScore(rsum);
    rms.setRecord(1, data, 0, data.length );
    System.out.println("data was writen to RMS");

  } catch (RecordStoreException e) {
    e.printStackTrace();
  } finally {
    try {
      if (rms != null)
        rms.closeRecordStore();
    } catch( RecordStoreException e) {}

      rms = null;
      data = null;
  }

 }


 /**
  * Full-screen splash that draws one image and returns to the menu after four seconds or on the
  * first key or pointer press, whichever comes first.
  */
 static class SplashCanvas extends FullCanvas {


    private Timer timer;
    private Image splashImg;
    private int width;
    private int height;
    private int x;
    private int y;
    private Font bigFont;
    private Font smallFont;

    private final JacadoDice midlet;

    SplashCanvas(JacadoDice midlet) {
      this.midlet = midlet;
      // One Timer per canvas; dismiss cancels it, which also drops a countdown that has not yet
      // run.
      timer = new Timer();


      width = getWidth();
      height = getHeight();
      bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
      smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

       try {
         splashImg = Image.createImage(midlet.APP_SPLASH);
       }
       catch (IOException ex) {
         ex.printStackTrace();
       }

      // With the HCENTER|VCENTER anchor in paint, the image's centre sits at the canvas centre.
      x = (getWidth() / 2);
      y = getHeight() / 2;

      // Built on the loading thread, the canvas replaces the loading form as soon as it is made.
      midlet.display.setCurrent(this);
  }

  protected void showNotify() {
    // Scheduled each time the canvas becomes visible; after 4000 ms CountDown calls dismiss on the
    // timer's own thread.
    timer.schedule(new CountDown(this), 4000);
  }
  protected void keyPressed(int keyCode) {
    dismiss();
  }
  protected void pointerPressed(int x, int y) {
    dismiss();
  }
  protected void paint(Graphics g) {

    g.drawImage(splashImg, x, y, Graphics.HCENTER|Graphics.VCENTER);

  }
  private void dismiss() {
    // Cancelling first keeps a pending CountDown from calling dismiss a second time after a key or
    // pointer press.
    timer.cancel();
    midlet.currentDisplayable = midlet.mainList;
    midlet.display.setCurrent(midlet.currentDisplayable);
  }

  /**
   * Holds the canvas so the timer thread can reach its private dismiss.
   */
  private static class CountDown extends TimerTask {

    private final SplashCanvas canvas;

    private CountDown(SplashCanvas canvas) {
      this.canvas = canvas;

    }

    public void run() {
      canvas.dismiss();
    }
  }

 }

 


}
