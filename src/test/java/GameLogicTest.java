/*
 * Drives GameLogic directly, with no emulator, in fixed 20 ms frames, and places the player by
 * setting x in whole units. Checks that pits cost lives unless jumped, that a level's end pauses
 * before the next level, that the last level wins, and that the game counts as over only after
 * END_TIME.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class GameLogicTest {
	private final GameLogic logic=new GameLogic();

	@Before
	public void newGame() {
		GameSetup.init();
		logic.newGame();
	}

	/** Runs for the given time in 20 ms frames. */
	private void run(int millis) {
		for(int t=0;t<millis;t+=20) logic.update(20);
	}

	private void standAt(int pos) {
		logic.x=pos*1000;
	}

	@Test
	public void pitsCostALifeAndRestartTheLevelUnlessJumpedUntilTheLastLifeEndsTheGame() {
		int pit=GameSetup.pits[0][0];
		standAt(pit);
		logic.right=true;
		// One frame adds 2400 to x, so pos is 202, inside the pit from 200 to 229, while jumpTime
		// is 0.
		run(20);
		assertEquals(GameLogic.LIVES-1,logic.lives);
		assertEquals(0,logic.x);
		assertEquals(0,logic.level);

		standAt(pit-1);
		logic.jump();
		// Thirty frames carry the player 72 units, from 199 to 271, and jumpTime returns to 0 only
		// on the last frame, past the pit's end at 230.
		run(GameLogic.JUMP_TIME);
		assertTrue(logic.x/1000>=pit+GameSetup.pits[0][1]);
		assertEquals(GameLogic.LIVES-1,logic.lives);

		logic.lives=1;
		standAt(GameSetup.pits[0][2]);
		run(20);
		assertFalse(logic.canContinue());
		assertFalse("the end text shows first",logic.isOver());
		run(GameLogic.END_TIME);
		assertTrue(logic.isOver());

		// A key still held when the game ended is released where the canvas no longer sees it.
		logic.newGame();
		run(20);
		assertEquals("a new game starts still",0,logic.x);
	}

	@Test
	public void aLevelsEndStartsTheNextAfterAPauseAndTheLastOneWins() {
		standAt(GameSetup.levelLengths[0]-1);
		logic.right=true;
		run(20);
		assertEquals(1,logic.level);
		assertEquals(0,logic.x);
		run(GameLogic.SOLVED_TIME);
		assertEquals("still while the level is solved",0,logic.x);
		run(100);
		assertTrue(logic.x>0);

		logic.level=GameSetup.levelLengths.length-1;
		standAt(GameSetup.levelLengths[logic.level]-1);
		run(20);
		assertTrue(logic.won);
		assertFalse(logic.canContinue());
		run(GameLogic.END_TIME);
		assertTrue(logic.isOver());
	}
}
