import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game canvas: draws the level around the player and hands the keys
 * and the frame time to the GameLogic.
 */
public class GameScreen extends MenuOnHideCanvas {
	private GameLogic logic;

	public void setGameLogic(GameLogic logic) {
		this.logic=logic;
	}

	public void start() {
		logic.newGame();
		super.start();
	}

	/**
	 * Keys released while the list showed never reach the canvas, and the menu stopped the music.
	 */
	public void resume() {
		logic.left=logic.right=false;
		super.resume();
		// The level theme is restarted only while the game still runs.
		if(canContinue()) MusicPlayer.playTheme(100+logic.level);
	}

	public boolean isGameOver() {
		return logic.isOver();
	}

	public boolean canContinue() {
		return logic.canContinue();
	}

	public void update(int frameTime,int elapsed) {
		logic.update(frameTime);
	}

	public void onKeyDown(int keyCode,int action) {
		// UP and FIRE both jump; only LEFT and RIGHT are held, so only they need a release.
		if(action==Canvas.LEFT) logic.left=true;
		else if(action==Canvas.RIGHT) logic.right=true;
		else if(action==Canvas.UP || action==Canvas.FIRE) logic.jump();
	}

	public void onKeyUp(int keyCode,int action) {
		if(action==Canvas.LEFT) logic.left=false;
		else if(action==Canvas.RIGHT) logic.right=false;
	}

	public void drawFrame(Graphics g) {
		int w=getWidth(), h=getHeight();
		int ground=h*2/3;
		int pos=logic.x/1000;
		// The view follows the player, who stands a third into the screen.
		int view=pos-w/3;

		g.setColor(0x102040);
		g.fillRect(0,0,w,h);
		g.setColor(0xd0f0ff);
		// The ice runs from the level's start to its end in screen terms; pits are then painted
		// over it in the background colour.
		g.fillRect(-view,ground,GameSetup.levelLengths[logic.level],h-ground);
		g.setColor(0x102040);
		int[] p=GameSetup.pits[logic.level];
		for(int i=0;i<p.length;i+=2) {
			g.fillRect(p[i]-view,ground,p[i+1],h-ground);
		}
		g.setColor(0xff0000);
		// A 4 by 30 red post marks the level's end.
		g.fillRect(GameSetup.levelLengths[logic.level]-view,ground-30,4,30);
		g.setColor(0xffa000);
		// The player is 10 wide, centred on pos, and raised by the jump height.
		g.fillRect(pos-view-5,ground-16-logic.getHeight(),10,16);

		g.setColor(0xffffff);
		g.drawString(GameMIDlet.getExtraString(logic.level),2,2,Graphics.TOP|Graphics.LEFT);
		g.drawString(GameMIDlet.getExtraString(6)+logic.lives,w-2,2,Graphics.TOP|Graphics.RIGHT);
		String text=null;
		// The won and lost texts take precedence over the text shown while a solved level waits.
		if(logic.won) text=GameMIDlet.getExtraString(8);
		else if(logic.lives==0) text=GameMIDlet.getExtraString(7);
		else if(logic.isWaiting()) text=GameMIDlet.getExtraString(logic.level);
		if(text!=null) g.drawString(text,w/2,h/3,Graphics.TOP|Graphics.HCENTER);
	}
}
