/**
 * The rules of the game: the player runs along a level's strip of ice and
 * jumps over its pits. Times are in milliseconds.
 */
public class GameLogic {
	public static final int LIVES=3;
	/** Running speed, in units a second. */
	public static final int SPEED=120;
	public static final int JUMP_TIME=600;
	public static final int JUMP_HEIGHT=40;
	/** How long a solved level waits before the next one, and the end text shows. */
	public static final int SOLVED_TIME=2000;
	public static final int END_TIME=3000;

	public int level;
	public int lives;
	/** Position in thousandths of a unit, so slow frames add up exactly. */
	public int x;
	/** Time since the jump began; 0 on the ice. */
	public int jumpTime;
	public boolean left, right;
	public boolean won;
	private int waitTime;
	private int endTime;

	public void newGame() {
		level=0;
		lives=LIVES;
		won=false;
		left=right=false;
		endTime=0;
		startLevel();
		MusicPlayer.playTheme(100+level);
	}

	private void startLevel() {
		x=0;
		jumpTime=0;
	}

	public void jump() {
		// Setting 1 marks the player as in the air, so a jump starts only from the ice and never
		// restarts mid-air.
		if(jumpTime==0) jumpTime=1;
	}

	public int getHeight() {
		// A parabola over the jump that is 0 at its start and end and peaks halfway. At jumpTime
		// 300 it gives 4*40*300*300/360000 = 40. Its largest product, 4*40*600*600 = 57,600,000,
		// still fits in an int.
		return 4*JUMP_HEIGHT*jumpTime*(JUMP_TIME-jumpTime)/(JUMP_TIME*JUMP_TIME);
	}

	public boolean canContinue() {
		return lives>0 && !won;
	}

	public boolean isWaiting() {
		return waitTime>0;
	}

	/**
	 * True once the game has ended and its end text has shown for END_TIME.
	 */
	public boolean isOver() {
		return !canContinue() && endTime>=END_TIME;
	}

	public void update(int frameTime) {
		// Once the game is won or lost, only the end text's time advances.
		if(!canContinue()) {
			endTime+=frameTime;
			return;
		}
		if(waitTime>0) {
			waitTime-=frameTime;
			if(waitTime<=0) MusicPlayer.playTheme(100+level);
			return;
		}
		if(jumpTime>0) {
			jumpTime+=frameTime;
			if(jumpTime>=JUMP_TIME) jumpTime=0;
		}
		// Speed times milliseconds gives thousandths of a unit: a 20 ms frame moves 120*20 = 2400,
		// or 2.4 units.
		if(right) x+=SPEED*frameTime;
		if(left) x=Math.max(0,x-SPEED*frameTime);

		int pos=x/1000;
		if(pos>=GameSetup.levelLengths[level]) {
			if(level==GameSetup.levelLengths.length-1) {
				won=true;
				MusicPlayer.startTheme(4,1);
			} else {
				level++;
				startLevel();
				waitTime=SOLVED_TIME;
				MusicPlayer.startTheme(8,1);
			}
			return;
		}
		int[] p=GameSetup.pits[level];
		// Pits are checked only on the ice. A jump that ends this frame has already reset
		// jumpTime, so landing in a pit still costs a life.
		for(int i=0;jumpTime==0 && i<p.length;i+=2) {
			if(pos>=p[i] && pos<p[i]+p[i+1]) {
				lives--;
				startLevel();
				if(lives==0) MusicPlayer.startTheme(6,1);
				return;
			}
		}
	}
}
