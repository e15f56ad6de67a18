/*
 * Loads the localized strings and help text from resources, builds the menu canvas and the game
 * canvas, and then drives both from one background thread. Command handlers on the UI thread only
 * set flags (pendingAction, exitRequested, newGame). run() reads those flags each frame and does
 * the actual screen switch, so switching and releasing happen on the game thread. startApp must
 * follow the constructor, pauseApp ends the thread, and destroyApp waits for the thread to release
 * the screens.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * This class initializes and manages the menu and the games, toggles between
 * them during the game.
 */
public class GameMIDlet extends MIDlet implements Runnable {

	private Display display;
	private GameScreen gameView;
    private SplashScreen menuScreen;

    private boolean firstStart=true;
    private int screenState=-1; // 0 main menu, 1 game
    private boolean exitRequested=false;
    private boolean finished=false;
    private boolean newGame;
    private Thread gameThread;
    private static String[] strings;
    public String getString(int index) {
    	return strings[index];
    }
    // The game's own strings start at index 20
    public static String getExtraString(int index) {
    	return strings[20 + index];
    }
    /**
     * Screen switch queued for the game thread: -1 means none, 0 means to the menu and 1 means to
     * the game, as processPendingAction reads it.
     */
    private int pendingAction=-1;
    private boolean destroying=false;
    private boolean paused=false;
    
    public GameMIDlet() {
        try {
			String lng = null;
			
			try {
				lng = System.getProperty("microedition.locale");
				// Keeps the language part of the locale, so "en-US" becomes "en" and the file
				// "/en" is tried. A null property throws here, is caught, and leaves the default
				// "/de".
				if (lng.length() > 2) lng = lng.substring(0, 2);
			} catch (Exception e) {
			}
            
		    String fileName = (lng != null)?"/"+lng.toLowerCase():"/de";
		    InputStream is = getClass().getResourceAsStream(fileName);
		    if(is == null) {
		        is=getClass().getResourceAsStream("/de");
		    }

		    // The resource holds a one-byte count followed by that many UTF strings.
		    DataInputStream dis=new DataInputStream(is);
		    strings=new String[dis.readByte()];
		    for(int i=0;i<strings.length;i++) {
		        strings[i]=dis.readUTF();
		    }
		    is.close();
		    is=null;
            
            is=getClass().getResourceAsStream(fileName+".hlp");
		    if(is==null) {
		        is=getClass().getResourceAsStream("/de.hlp");
		    }
		    // The help resource holds a single UTF string.
		    String helpText = new DataInputStream(is).readUTF();
		    is.close();
		    is=null;            
            
            
            display=Display.getDisplay(this);
            
            menuScreen=new SplashScreen();
            menuScreen.setMidlet(this);
            // The help text must be set before initialize, which appends it to the help form.
            // setMidlet must come first too, since initialize reads the strings through it.
            menuScreen.setHelpText(helpText);
            menuScreen.initialize(null);
            
            menuScreen.setCommandListener(menuScreen);
            
            gameView=new GameScreen();
            gameView.setMidlet(this);
            gameView.setGameLogic(new GameLogic());
            gameView.initialize(null);
            // The game canvas sends its commands to the menu canvas, so new game, continue, help,
            // sound and exit are handled in one place whichever screen is shown.
            gameView.setCommandListener(menuScreen);
            MusicPlayer.init(this);
            menuScreen.setGameCanvas(gameView);
            
            // In refreshCommands this flag decides whether cmdContinue is offered, so it is kept in
            // step with canContinue().
            TimedCanvas.setContinueEnabled(gameView.canContinue());
        } catch (Exception e) {
            e.printStackTrace();
            notifyDestroyed();
        }
    }

    public void startApp() {
        try {
            destroying=false;
            paused=false;
            finished=false;
            
            // Only the first start shows the menu and moves to state 0; later resumes only wake
            // the menu if it was the current screen.
            if(screenState==-1) {
                menuScreen.start();
                GameSetup.init();
                display.setCurrent(menuScreen);
                pendingAction=-1;
                screenState=0;
            } else if(screenState==0) {
				menuScreen.resume();
			}
            
            // pauseApp drops the thread and sets paused, which ends its loop, so a new thread is
            // started on each resume. A thread that missed the pause ends as it is no longer gameThread.
            if(gameThread==null) {
	            gameThread=new Thread(this);
	            gameThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyDestroyed();
        }
    }

    public void pauseApp() {
        paused=true;
        gameThread=null;
    }

    public void destroyApp(boolean unconditional) {
        exitRequested=true;
        try {
            // Joining lets run() release both screens before returning. destroying keeps run()
            // from calling notifyDestroyed itself. While paused there is no thread, so it is done here.
            if(gameThread!=null) {
                destroying=true;
                gameThread.join();
            } else {
                gameView.release();
                menuScreen.release();
                MusicPlayer.stopMusic();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called from command handlers; the switch itself happens later in run(), which picks up
     * pendingAction=1.
     */
    public void requestGameScreen(boolean newGame) {
        this.newGame=newGame;
        pendingAction=1;
    }

    private void switchToMenu() {
		if(screenState==0) return;
		screenState=0;
		// A finished game that cannot be continued is torn down; otherwise it is only paused so
		// Continue can resume it.
		if (gameView.isGameOver() && !gameView.canContinue()) {
			gameView.deactivate();
			TimedCanvas.setContinueEnabled(gameView.canContinue());
		}
		else {
			if(!gameView.isStopped()) {
				gameView.pause();
				TimedCanvas.setContinueEnabled(gameView.canContinue());
			}
			else {
				TimedCanvas.setContinueEnabled(gameView.canContinue());
			}
		}
		menuScreen.start();
		menuScreen.resetSplashTimer();
		display.setCurrent(menuScreen);
    }
    private void processPendingAction() {
        switch(pendingAction) {
            case 0:
            	switchToMenu();
                break;
            case 1:
                switchToGame();
                break;
        }
        pendingAction=-1;
    }

    public void requestExit() {
        exitRequested=true;
    }
    
	private void switchToGame() {
		TimedCanvas.setContinueEnabled(true);
		menuScreen.deactivate();
		screenState=1;
		// For a new game, a running game is deactivated first; after a game over, or on the first
		// start, there is no running game to drop.
		if (newGame) {
			if (!gameView.isGameOver() && !firstStart) {
				gameView.deactivate();
			}
			gameView.repaint();
			gameView.start();
			display.setCurrent(gameView);
		} 
		else {
			// Continue restarts a game that has ended and resumes one that was paused.
			if (gameView.isGameOver()) {
				gameView.start();
			} else {
				gameView.resume();
			}
			display.setCurrent(gameView);
		}
		firstStart=false;
	}

    public void run() {
	    boolean lastCanContinue=gameView.canContinue();
		// Runs one frame of the current screen per pass. A menu that reports finished falls back
		// to opening the game, and a game over falls back to the menu, unless a command already
		// queued a switch.
		while (!finished && !paused && gameThread==Thread.currentThread()) {
		    boolean stopped=false;
		    if(screenState==0) {
		        menuScreen.runFrame();
		        stopped=menuScreen.isFinished();
		        if(stopped) {
		            if(pendingAction==-1) {
		                pendingAction=1;
					}
				}
		    } else if(screenState==1) {
				gameView.runFrame();
				stopped=gameView.isGameOver();
			    if(stopped) {
			        if(pendingAction==-1) {
			            pendingAction=0;
					}
				}
			}
			if(stopped || pendingAction!=-1) {
				processPendingAction();
		    } else if(lastCanContinue!=gameView.canContinue()) {
	            lastCanContinue=gameView.canContinue();
		        TimedCanvas.setContinueEnabled(lastCanContinue);
		    }
		    // Exit deactivates the screen in use and ends the loop; both screens are released
		    // after the loop.
		    if(exitRequested) {
		        if(screenState==0) {
		            menuScreen.deactivate();
				} else {
		            gameView.deactivate();
				}
		        finished=true;
		    }
		}
        if(finished) {
            gameView.release();
            menuScreen.release();
            // When destroyApp is waiting in join, the MIDlet must not also report itself destroyed
            // from here.
            if(!destroying)
                notifyDestroyed();
        }
        // The loop ended because pauseApp ran, so the visible screen is paused and its frame clock
        // restarts on resume.
        if(paused) {
			if(screenState==0) {
				menuScreen.pause();
			} else {
			    gameView.pause();
			}
        }
	}
    
}
