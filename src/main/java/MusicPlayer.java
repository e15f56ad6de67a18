/*
 * Plays one MIDI theme at a time through a single static Player. startTheme closes the previous
 * player, opens the resource that matches the theme number, sets the loop count and volume, and
 * starts it. init must have run first, since resources are loaded through the MIDlet's class. One
 * listener instance watches every player and drops the current one when a non-looping theme ends
 * or a player stops.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * Utility class for controlling the music.
 *
 */
public class MusicPlayer implements PlayerListener {

	private static boolean enabled=true;
    private static Player currentPlayer=null;
	/**
	 * The one listener shared by every player that createPlayer makes.
	 */
	private static MusicPlayer listener;
	private static MIDlet midlet;
	
	// Set while a looping theme plays; player events are then ignored
	private static boolean loop=false;
	
    public static void init(MIDlet midlet) {
        MusicPlayer.midlet=midlet;
		listener = new MusicPlayer();
    }
	
	public static Player createPlayer(String theme) throws Exception {
		Player ret = Manager.createPlayer(midlet.getClass().getResourceAsStream(theme),"audio/midi");
		ret.addPlayerListener(listener);
		return ret;
	}
	
	public static void stopAndClear() {
		if(currentPlayer!=null) {
			try {
				currentPlayer.close();
			} catch(Exception ex) { }	
			currentPlayer=null;
			loop=false;
		}
	}
    public static void setEnabled(boolean enabled) {
        MusicPlayer.enabled=enabled;
        // Clearing loop lets the STOPPED event from stop() reach onPlayerEvent, which then closes
        // and clears the player.
        loop=false;
        if(!enabled&&currentPlayer!=null) {
            try {
                currentPlayer.stop();
            } catch(Exception ex) { }
		}
    }


	public static void playTitleTheme() {
		playTheme(10);
	}
	public static void playTheme(int theme) {
		// 50 loops marks the theme as looping, so its end-of-media events are ignored.
		startTheme(theme,50);
	}

	public static void startTheme(int theme,int loops) {						
		if(!enabled) return;

		try {
			
			if(currentPlayer!=null)
				currentPlayer.close();

			switch(theme) {
				case 10:
					currentPlayer=createPlayer("/title.mid");
				break;
                case 4:
                    currentPlayer = createPlayer("/endtheme.mid");
                    break;
				case 6:
					currentPlayer = createPlayer("/gameover.mid");
					break;

				case 8:
					currentPlayer=createPlayer("/phasesolved.mid");
				break;				
                
                //Game level themes
                case 100:
                    currentPlayer = createPlayer("/frozenlake.mid");
                break;                
                case 101:
                    currentPlayer = createPlayer("/mountainside.mid");
                break;                 
                case 102:
                    currentPlayer = createPlayer("/icecaves.mid");
                break;       
                case 103:
                    currentPlayer = createPlayer("/mountaintop.mid");
                break;    
                case 104:
                    currentPlayer = createPlayer("/frosttemple.mid");
                break;   
				
                case 105:
                    currentPlayer = createPlayer("/boss.mid");
                break;   
			}
			
			// With loops 1 the flag is cleared and the player is closed when it ends; with 50 the
			// player stays open.
			if(loops>1) {
			    loop=true;
			} else {
			    loop=false;
			}
			
			currentPlayer.setLoopCount(loops);
			currentPlayer.start();
            VolumeControl vc = (VolumeControl) currentPlayer.getControl("VolumeControl");
            // Not every device offers a VolumeControl, hence the null check; 70 is on the 0 to 100
            // scale.
            if (vc != null) vc.setLevel(70);

		} catch(Exception ex) {
		}
	}

	public static void stopMusic() {		
		stopAndClear();
	}
    public void playerUpdate(Player player, String event, Object eventData) {
        onPlayerEvent(player,event,eventData);
    }


    private void onPlayerEvent(Player player, String event, Object eventData) {
        if(loop) return;

         // END_OF_MEDIA while the player is still STARTED means another loop is beginning, so only
         // a real end or a stop closes it. A player that is no longer current is left alone, since
         // startTheme already closed it.
         if ( (event == PlayerListener.END_OF_MEDIA && player.getState () != Player.STARTED) || event == PlayerListener.STOPPED)
         {
        	if(player==currentPlayer){
				currentPlayer=null;
				player.close();
         	}
         }
    }
}
