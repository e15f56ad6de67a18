/**
 * The static level data that GameLogic reads: each level is a strip of ice
 * with pits in it.
 */
public class GameSetup {
	/** Distance from a level's start to its end. */
	public static int[] levelLengths;
	/** Per level: the start and the width of each pit, in pairs. */
	public static int[][] pits;

	public static void init() {
		// The arrays are built once; later calls keep them.
		if(pits!=null) return;
		levelLengths=new int[] {500, 650, 800, 900, 1000, 1100};
		// Each row holds start and width pairs, so its length must be even, as GameLogic and
		// GameScreen read two at a time.
		pits=new int[][] {
			{200, 30, 350, 30},									// frozen lake
			{150, 35, 320, 35, 480, 40},						// mountainside
			{180, 40, 330, 30, 500, 45, 650, 35},				// ice caves
			{160, 45, 300, 40, 450, 45, 620, 40, 760, 45},		// mountain top
			{150, 45, 280, 50, 420, 40, 560, 50, 720, 45, 860, 50},	// frost temple
			{200, 50, 360, 50, 520, 50, 680, 50, 840, 50, 960, 50}	// boss
		};
	}
}
