/*
 * Shows the title sequence and handles menu commands for both canvases. update() advances a
 * millisecond timer: the first splash image shows for 2 s, a second is loaded and shown until 4 s,
 * then the title image stays and, 5 s later, the command list opens on its own. Choosing New Game
 * or Continue calls requestGameScreen and sets done, which GameMIDlet's loop reads through
 * isFinished. The sound command flips the shared saveData flag, updates both canvases' menus and
 * the player, and stores the setting.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The first screen seen: shows the splash and title images and holds
 * the help and about forms.
 */
public class SplashScreen extends TimedCanvas {
	private boolean redraw=true;
	private Image titleImage;

	private Form helpForm=null;
	private Form aboutForm=null;
	private MenuOnHideCanvas gameCanvas;

	private boolean introDone=false;
	private String helpText;

	private boolean firstUpdate=true;
	private boolean done;
    private Displayable previousScreen;
    private int pendingCommand;

	public void setHelpText(String text) {
		this.helpText=text;
	}
	public void setGameCanvas(MenuOnHideCanvas gameCanvas) {
		this.gameCanvas=gameCanvas;
	}

	/**
	 * pendingCommand 1 means New Game and 2 means Continue, so only 1 passes true.
	 */
	private void applyChoice() {
		midlet.requestGameScreen(pendingCommand==1);
	    done=true;
	    pendingCommand=0;
	}
	
	public void onMenuShown() {
		splashTimer=0;
	}

	public synchronized void commandAction(Command cmd,Displayable disp) {
		// The base class turns a list selection into a second call of this method with the chosen
		// command, so menu choices arrive here too.
		super.commandAction(cmd,disp);	
		
		if(cmdExit == cmd)
			midlet.requestExit();
		else if((disp==helpForm||disp==aboutForm)&&cmd==
				cmdBack) {
			Display display=Display.getDisplay(midlet);
			// Coming back to this canvas restarts the timer, so the list opens again 5 s later.
			if(previousScreen==this) splashTimer=0;
		    display.setCurrent(previousScreen);
		    previousScreen=null;
		} else if(cmd==cmdNewGame ) {
		    pendingCommand=1;
		    applyChoice();
		} else if(cmd==cmdContinue) {
		    pendingCommand=2;
		    applyChoice();
		}else if(cmd==cmdHelp) {
			Display display=Display.getDisplay(midlet);
			previousScreen=display.getCurrent();
		    display.setCurrent(helpForm);
		} else if(cmd==cmdAbout) {
            Display display=Display.getDisplay(midlet);
            previousScreen=display.getCurrent();
            display.setCurrent(aboutForm);
        } else if(cmd==cmdSoundOn || cmd==cmdSoundOff) { //On or Off
			
			// Toggles between 1 (on) and 0 (off): 1 becomes 2 % 2 = 0, and 0 becomes 1.
			saveData[1]++;	saveData[1] %= 2;
			this.refreshCommands();
			// refreshCommands swaps Sound On for Sound Off in each canvas, because their
			// soundSetting no longer matches saveData[1].
			gameCanvas.refreshCommands();
			MusicPlayer.setEnabled(saveData[1] == 1);
					
			this.saveRecord();
        }
		
	}

	public void initialize(Object data) throws Exception {
		// This must run first, since it creates the cmdBack that the forms use.
		super.initialize(data);
		try {
			// Without this image the splash phase is skipped and the title shows straight away.
			splashImage=Image.createImage("/presplash.png");
		} catch(Exception e) {
			splashImage=null;
		}
		
		helpForm=new Form("");
		helpForm.addCommand(cmdBack);
		helpForm.setCommandListener(this);
		helpForm.setTitle(midlet.getString(1));
		helpForm.append(helpText);
		
		aboutForm=new Form("");
		aboutForm.addCommand(cmdBack);
		aboutForm.setCommandListener(this);
		aboutForm.setTitle(midlet.getString(11));
		aboutForm.append("Pitfall Glacier v1.3.34\n" +
				"(c)2004 Northwind Games, Inc. All Rights Reserved. Game code (c)2004 Bluefern Studios Ltd. " +
				"Pitfall and Northwind Games are registered trademarks and Pitfall: The Lost Expedition is a " +
				"trademark of Northwind Games, Inc. Bluefern and the Bluefern logo are trademarks of Bluefern " +
				"Studios Ltd. Marketed and distributed under license by Northwind Games." +
				" brought to you by kestrel  ");
	}

	public void start() {
		try {
			if(titleImage==null) {
				titleImage=Image.createImage("/title.png");	// Standard splash screen
			}
		} catch(Exception ex) { }
		
	    pendingCommand=0;
		done=false;
		redraw=true;
		super.start();
	}


	private int splashTimer=0;
	private Image splashImage;
	
	public void resetSplashTimer() {
		splashTimer=0;
	}
	
	public void update(int frameTime,int elapsed) {
		try {
			loopCount += frameTime;
			if(loopCount > 20) {
				loopCount = 0;
				frames ++;
			}
			
			splashTimer+=frameTime;
			
			if(splashImage!=null) {
				// During the splash every frame is redrawn so the image can blink on and off.
				redraw=true;

				// True only on the frame that crosses 2000 ms. With 30 ms frames the timer goes
				// from 1990 to 2020, and 2020 - 30 = 1990 is still at most 2000; on the next frame
				// 2050 - 30 = 2020 fails.
				if(splashTimer>=2000&&splashTimer-frameTime<=2000) {
					// 2 seconds have passed: Start loading other splash screen
					splashImage=Image.createImage("/splash.png");	// Load the logo 
				}

				// Returning here holds back the auto menu and the title music until the splash
				// ends; the timer then restarts from zero.
				if(splashTimer<4000) return;
				splashImage=null;
				// 4 seconds have passed: the splash is over
				splashTimer=0;
				
			}
			
	        
			// Fires on the last frame at or below 5000 ms: at 4985 with 20 ms frames, 4985 + 20 >=
			// 5000.
			if (splashTimer + frameTime >= 5000
					&& splashTimer <= 5000
					&& !introDone) {
				// 5 seconds have passed after the splash: Show menu automatically
				showMenuList();
			}

			if(firstUpdate) {
			    firstUpdate=false;
			    MusicPlayer.playTitleTheme();
			}

        	switch(pendingCommand) {
            	case 1:
				case 2:
				    break;
				default:
				        // Adds to runFrame's own 10 ms sleep, except while a choice is waiting.
				        Thread.sleep(10);
            }
		} catch (Exception e) {
		}
	}
    private int loopCount = 0;
    private int frames = 0;

	public void drawFrame(Graphics g) {
	    
		if(redraw) {
				if (Display.getDisplay(midlet).isColor())
					g.setColor(0, 0, 0);
				else
					g.setColor(255, 255, 255);
				g.fillRect(0, 0, getWidth(), getHeight());
			}

		if(redraw) {
			redraw=false;
			drawSplash(g);
		}
	}

	private void drawSplash(Graphics g) {
		if(titleImage==null) return;

	    int x=0,y=0;
		// Centres a 240 by 280 box on screen. On a 176 by 208 screen x = -32 and y = -36, and a
		// 176 by 208 image inside the box is then moved back to 0, 0.
		x=(getWidth()-240)/2;
		y=(getHeight()-280)/2;
		
		if (splashImage != null) {
			
			// The image shows from 300 to 1900 ms and from 2100 to 3700 ms; around the image
			// change and at the edges the screen is blank.
			if(splashTimer>200 && (splashTimer < 1900 || splashTimer > 2100) && splashTimer < 3700) {
				if((splashTimer>=300 && splashTimer<=1900)||(splashTimer >= 2100 && splashTimer<=3700)) {
					int dx=(240-splashImage.getWidth())/2;
					int dy=(280-splashImage.getHeight())/2;
					g.drawImage(splashImage,x+dx,y+dy,Graphics.TOP|Graphics.LEFT);
				}
			} else {
				// Fill with background color
				if (Display.getDisplay(midlet).isColor())
					g.setColor(0, 0, 0);
				else
					g.setColor(255, 255, 255);
				g.fillRect(0, 0, getWidth(), getHeight());
			}
			return;
		}

		x+=(240-titleImage.getWidth())/2;
		y+=(280-titleImage.getHeight())/2;
		g.drawImage(titleImage,x,y,Graphics.TOP|Graphics.LEFT);
	}

	public void onKeyDown(int keyCode,int action) {
	    showMenuList();
	}
	public void showNotify() {
	    super.showNotify();
	    redraw=true;
	}

	public void deactivate() {
		super.deactivate();
		MusicPlayer.stopMusic();
		// A timer far past 5000 keeps the auto menu from firing while the canvas is inactive.
		splashTimer=100000;
		
		splashImage=null;
	}

	public boolean isFinished() {
	    return done;
	}
}
