/*
 * Base canvas for both screens. GameMIDlet's thread calls runFrame repeatedly; each call measures
 * the time since the previous frame, averages it over the last five frames, passes it to update(),
 * and repaints when this canvas is on screen. Only the Menu command is given to the platform. The
 * other commands sit in a priority-ordered vector and are shown as an implicit List, whose
 * selected index is mapped back to a Command and sent to the listener from setCommandListener.
 * Commands and saveData are static and set up by the first initialize, so all canvases share them.
 * Hide and menu requests are static flags set on the UI thread and handled in runFrame.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

/**
 * Base canvas with a frame timer and a command menu shown as a list.
 */
public class TimedCanvas extends Canvas implements CommandListener {
	
	private boolean stopped=true;
	public static boolean returnToGame=false;
	protected GameMIDlet midlet;
	public boolean active = false;
	
	/**
	 * Ring of five running sums; each slot totals the frame times since it was last zeroed.
	 */
	private int[] frameTimes=new int[5];
	private int averageFrameTime=20;
	private int frameIndex=0;
	private int frameStepBase=20;
	private int maxFrameStep=500;
	private int elapsedTime=0;
	
	public static Command cmdNewGame, cmdContinue, cmdHelp, cmdExit, cmdBack, cmdAbout, cmdSoundOn, cmdSoundOff, cmdMenu;

	/**
	 * Persisted settings; saveData[1] is the sound flag, 1 for on and 0 for off.
	 */
	public static byte[] saveData= new byte[] {1, 1, 1};
	/**
	 * Records which sound command this canvas's own list holds, so refreshCommands knows when to
	 * swap it.
	 */
	public byte soundSetting;
	public static boolean continueEnabled = false;		// Set by the MIDlet while a game can be continued

	// Menu related variables
	private List menuList;
	private Vector commands;
	private Command listBackCommand;
	private CommandListener commandListener;

	public static Command activeCommand=null;
	public static Displayable currentScreen=null;
	public static int screenCounter=0;
	/**
	 * Set on the UI thread by the Menu command and read by runFrame on the game thread.
	 */
	public static boolean showMenuRequest=false;
	public static boolean hideRequest=false;
	private long lastFrameMillis;
	
	public TimedCanvas() { }

	public void setMidlet(GameMIDlet midlet) {
		this.midlet=midlet;
	}

	public void initialize(Object data) throws Exception {
		// setMidlet must run before this, since the labels come from the MIDlet's strings.
		listBackCommand=new Command(midlet.getString(5),Command.EXIT, 2);
		menuList=new List("Pitfall Glacier",List.IMPLICIT);
		menuList.addCommand(listBackCommand);
		menuList.setCommandListener(this);
		commands=new Vector();
		
		// Only the first canvas to initialize loads the settings and creates the shared commands.
		if (cmdNewGame == null) {
			// Read from the save file
			try {
				RecordStore sData = RecordStore.openRecordStore("AppData", true);

				// A new store gets the defaults as record 1; otherwise record 1 replaces them.
				if (sData.getNumRecords() == 0) {
					// Write the saveData
					sData.addRecord(saveData, 0, saveData.length);
				} else {
					saveData = sData.getRecord(1);
				}

				sData.closeRecordStore();
				sData = null;
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
						// Update the music immediately
						MusicPlayer.setEnabled(saveData[1] == 1);
						
						soundSetting = saveData[1];

			
			cmdBack=new Command(midlet.getString(5),Command.EXIT, 2);
			cmdContinue=new Command(midlet.getString(0), Command.SCREEN, 1);
			cmdNewGame = new Command(midlet.getString(10), Command.SCREEN, 2);
			cmdHelp = new Command(midlet.getString(1), Command.SCREEN, 6);
			cmdSoundOn = new Command(midlet.getString(14) + midlet.getString(12), Command.SCREEN, 3);
			cmdSoundOff = new Command(midlet.getString(14) + midlet.getString(13), Command.SCREEN, 3);
			cmdAbout = new Command(midlet.getString(11), Command.SCREEN, 7);
			cmdExit = new Command(midlet.getString(3), Command.EXIT, 8);
			cmdMenu = new Command(midlet.getString(18), Command.OK, 1);
		}
		// Only cmdMenu goes to the platform. The overridden addCommand keeps the rest for the menu
		// list.
		super.addCommand(cmdMenu);
		this.addCommand(cmdNewGame);
		this.addCommand(cmdHelp);
		// Only one of the two sound commands goes in the list, the one matching the stored
		// setting.
		if(saveData[1] == 1) this.addCommand(cmdSoundOn);
		else this.addCommand(cmdSoundOff);
		soundSetting = saveData[1];	
		
		if (cmdAbout != null) this.addCommand(cmdAbout);
		this.addCommand(cmdExit);
	}

	public void drawFrame(Graphics g) {
	}

	public void onKeyDown(int keyCode, int action) {
	}

	public void onKeyUp(int keyCode, int action) {
	}

	public void onKeyRepeat(int keyCode, int action) {
	}

	public void start() {
		refreshCommands();
		active=true;
		stopped=false;
		resetFrames();
        // Starting the clock here keeps the first frame time small instead of the time since the
        // epoch.
        lastFrameMillis=System.currentTimeMillis();
	}
	private void resetFrames() {
		elapsedTime=0;
		frameIndex=0;
		// Adds 5 × 20 to slot 0, 4 × 20 to slot 1 and so on down to 20 for slot 4, staggering the
		// sums as if frames had already run.
		for(int i=frameTimes.length-1;i>=0;i--) {
			for(int j=i;j>=0;j--) {
				frameTimes[j]+=frameStepBase;
			}
		}	
		averageFrameTime=frameStepBase;
	}
	private void updateFrameTimes(int frameTime) {
		// A long stall counts as at most 500 ms, so a 2000 ms gap does not make the game jump four
		// times as far.
		if(frameTime>maxFrameStep) {
			frameTime=maxFrameStep;
		}
		elapsedTime+=frameTime;
		for(int i=0;i<frameTimes.length;i++) {
			frameTimes[i]+=frameTime;
		}
		// Reads the slot that has summed the last five frames and divides by five: with steady 30
		// ms frames it holds 150 and gives 30. The slot is then zeroed to start a new sum.
		int newAverage=frameTimes[frameIndex]/frameTimes.length;
		frameTimes[frameIndex]=0;
		frameIndex=(frameIndex+1)%frameTimes.length;
		averageFrameTime=newAverage;
	}

	public void pause() {
		if(!stopped) {
			stopped=true;
		}
	}

	public void resume() {
		stopped=false;
		active=true;
		refreshCommands();
        lastFrameMillis=System.currentTimeMillis();
	}

	public void deactivate() {
		active=false;
		// Not stopped but inactive: runFrame keeps calling update, while paint shows only a blank
		// screen.
		stopped=false;
	}

	public void release() {
	}
	
	public void saveRecord() {
		try {
			RecordStore sData = RecordStore.openRecordStore("AppData", false);
			// Record 1 is created by initialize; if it is missing, the error is only printed.
			sData.setRecord(1, saveData, 0, saveData.length);
			sData.closeRecordStore();
			sData = null;
		} catch (Exception e) {
			e.printStackTrace();
		}					
	}

	public void update(int frameTime,int elapsed) {
	}
	
	public boolean isStopped() {
		return stopped;
	}

	public void paint(Graphics g) {
		if(active) {
			drawFrame(g);
		} else {
			if (Display.getDisplay(midlet).isColor())
				g.setColor(0, 0, 0);
			else
				g.setColor(255, 255, 255);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}
	protected void keyPressed(int keyCode) {
		onKeyDown(keyCode,getGameAction(keyCode));
	}
	protected void keyReleased(int keyCode) {
		onKeyUp(keyCode,getGameAction(keyCode));
	}
	protected void keyRepeated(int keyCode) {
		onKeyRepeat(keyCode,getGameAction(keyCode));
	}
	public void hideNotify() {
		// Only flags the pause; runFrame does the pausing on the game thread.
		if(active&&!isStopped()) {
			hideRequest=true;
		}
	}
	public void showNotify() {
		if(active&&isStopped()) {
			resume();
		}
	}
	
	public void runFrame() {
		try {
			if(!isStopped()) {		
				long newFrameMillis=System.currentTimeMillis();
				int frameTime=(int)(newFrameMillis-lastFrameMillis);
				
				updateFrameTimes(frameTime);
				lastFrameMillis=newFrameMillis;
				
				update(averageFrameTime,elapsedTime);
				// Paints only while this canvas is shown, not while a form or the list covers it.
				if(Display.getDisplay(midlet).getCurrent()==this) {
			        repaint();
				    serviceRepaints();
		        }
			}
	        // Sleeps on every call, stopped or not, so an idle screen does not spin.
	        Thread.sleep(10);
	        if(hideRequest) {
				if(!isStopped()) {
			        pause();
				}
				hideRequest=false;
	        }
	        if(showMenuRequest) {
				if(!isStopped()) pause();
				showMenuList();
	            showMenuRequest=false;
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	public void refreshCommands() {
		// check sound setting
		if(this.soundSetting != saveData[1]) {
			// Example: soundSetting 1 means cmdSoundOn is in the list; if saveData[1] is now 0,
			// cmdSoundOff replaces it in the same place.
			if(soundSetting == 1) this.swapCommand(cmdSoundOn, cmdSoundOff);
			else this.swapCommand(cmdSoundOff, cmdSoundOn);
			soundSetting = saveData[1];
		}
		// addCommand skips a command already present, so calling this on every resume does not
		// duplicate Continue.
		if (!continueEnabled) this.removeCommand(cmdContinue);
		if (continueEnabled) this.addCommand(cmdContinue);
	}
	
	public static void setContinueEnabled(boolean enabled) {
		continueEnabled = enabled;
	}
	
	/**
	 * Adds a command to the command set, ordered by priority. A command
	 * that is already in the set is not added again.
	 * 
	 * @param c
	 *            Command to be added.
	 * @see javax.microedition.lcdui.Displayable#removeCommand
	 */
	public void addCommand(Command c) {
		if(commands.contains(c)) return;
		int index=-1;
		// Inserts before the first command with a strictly higher priority, so equal priorities
		// keep their order. Adding New Game (2), Help (6), Sound (3), About (7), Exit (8) and then
		// Continue (1) gives Continue, New Game, Sound, Help, About, Exit.
		for(int i=0;i<commands.size();i++) {
			if(((Command)commands.elementAt(i)).getPriority()>c.getPriority()) {
				index=i;
				break;
			}
		}
		if(index==-1) {
			commands.addElement(c);
		} else {
			commands.insertElementAt(c,index);
		}
	}
	
	/**
	 * Swap one command by another
	 */
	public void swapCommand(Command oldCmd, Command newCmd) {
		int index=-1;
		for(int i=0;i<commands.size();i++) {
			if(commands.elementAt(i) == oldCmd) {
				index=i;
				break;
			}
		}
		if(index!=-1) {
			commands.setElementAt(newCmd,index);
			// Keeps a list already on screen in step; an empty list is rebuilt by showMenuList
			// anyway.
			if(menuList.size()>0) {
				menuList.set(index,newCmd.getLabel(),null);
			}
		}
	}

	/**
	 * Removes a command from the command set.
	 * 
	 * @param c
	 *            Command to be removed.
	 * @see javax.microedition.lcdui.Displayable#addCommand
	 */
	public void removeCommand(Command c) {
		commands.removeElement(c);
	}

	public void setCommandListener(CommandListener l) {
		super.setCommandListener(l);
		commandListener=l;
	}
	
	/**
	 * Shows menu as a list
	 * 
	 */
	public synchronized void showMenuList() {
		
		Display display=Display.getDisplay(midlet);
		
		if(display.getCurrent()==menuList) return;
	
		refreshCommands();
		
		// The list is rebuilt from the vector each time so that item i matches commands element i,
		// which commandAction relies on.
		if(menuList.size()>0) {
			while(menuList.size()>0) {
				menuList.delete(0);
			}
		}
		int i;
		for (i = 0; i < commands.size(); i++) {
			menuList.append(((Command)commands.elementAt(i)).getLabel(), null);
		}
		display.setCurrent(menuList);
	}
	
	public void onMenuShown() {
	}

	/**
	 * Callback when a command has been pressed.
	 * Menu commands are being handled here.
	 * 
	 */
	public void commandAction(Command cmd, Displayable disp) {
		if(cmdMenu == cmd) {
			// Defers to runFrame, which pauses the canvas and opens the list from the game thread.
			hideRequest = true;
			showMenuRequest = true;
		}
		// Reads as (disp==menuList && SELECT) || back, so the list's back command is handled
		// whatever disp is.
		if(disp==menuList&&cmd
				== List.SELECT_COMMAND||cmd==listBackCommand) {
			if(cmd!=listBackCommand) {
				// Passes this canvas as the source, so the listener sees the choice as coming from
				// the canvas and not from the list.
				commandListener.commandAction((Command)commands.elementAt(menuList.getSelectedIndex()),this);
			} else {
			    onMenuShown();
				Display display=Display.getDisplay(midlet);	
				if (returnToGame){
					midlet.requestGameScreen(true);
					returnToGame = false;
				}
				else	display.setCurrent(this);
			}
		}
	}
}
