/*
 * Exercises BackgammonEngine with no Android classes. Each test builds a match with setUpNewMatch
 * and often overrides the board with setPosition, passing side 0's counts, side 1's counts, the
 * side to move and two dice. Dice 0, 0 leave that side at the start of its turn, before rolling.
 * The test then calls the move, cube, undo and save methods and checks the engine's fields and
 * queries.
 */
package uk.co.zalnovik.backgammonfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * Rules, cube, scoring, dice, undo, save/restore and the AI of BackgammonEngine. Positions count
 * checkers by distance from home (index 0 borne off, 25 bar); engine points are 26 - distance for
 * player 0 and distance + 1 for player 1.
 */
public class BackgammonEngineTest
{
	/** A side's checkers from (distance, count) pairs. */
	private static int[] side(int... pairs)
	{
		// The index is the distance, so a value outside 0..25 or an odd argument count throws; a
		// distance given twice adds up, e.g. side(6, 2, 6, 3) puts 5 at distance 6.
		int[] a = new int[26];
		for (int i = 0; i < pairs.length; i += 2)
			a[pairs[i]] += pairs[i + 1];
		return a;
	}

	/** Two-player match (no AI) with doubling, for set positions. */
	private static BackgammonEngine twoPlayers(int target, boolean crawford)
	{
		BackgammonEngine e = new BackgammonEngine();
		e.setUpNewMatch(target, 2, 30, 0, true, crawford, false, 42, false, false);
		return e;
	}

	/** Plays whole AI steps until the round is over, as the activity does in a demo. */
	private static void playOut(BackgammonEngine e)
	{
		// The 5000 cap ends the loop even if the round never ends, so the test fails on its
		// assertions instead of hanging.
		for (int i = 0; i < 5000 && !e.isGameOver(); i++)
			e.makeAIMove(false);
	}

	// ---- legal moves ----

	@Test
	public void barEntryComesFirstAndBlockedPointsRefuse()
	{
		BackgammonEngine e = twoPlayers(1, false);
		// Player 0: one on the bar, rest at distance 13; player 1 holds player 0's entry point for a 5.
		e.setPosition(side(25, 1, 13, 14), side(5, 2, 0, 13), 0, 3, 5);
		// The bar is engine 1 for player 0: the 3 enters at distance 22 (engine 4), while the 5
		// would reach distance 20 (engine 6), held by player 1's two checkers at its distance 5.
		assertArrayEquals(new int[] {4}, e.getLegalDestinations(BackgammonEngine.getBarPoint(0)));
		// Engine 13 has checkers, but none may move while one is on the bar.
		assertEquals(0, e.getLegalDestinations(13).length);
		// Engine 6 is the held point, so this entry is refused.
		assertFalse(e.makeHumanPieceMove(1, 6));
		assertTrue(e.makeHumanPieceMove(1, 4));
		assertEquals(0, e.getBarCount(0));
	}

	@Test
	public void bearingOffWithHigherDieOnlyFromTheHighestPoint()
	{
		BackgammonEngine e = twoPlayers(1, false);
		e.setPosition(side(3, 2, 1, 1, 0, 12), side(24, 15), 0, 6, 5);
		// Engine 23 is distance 3, the farthest checker, so a higher die bears it off, shown as
		// destination 26.
		assertArrayEquals(new int[] {26}, e.getLegalDestinations(23));
		// Engine 25 is distance 1; with a checker still at distance 3, neither the 6 nor the 5 may
		// take it off.
		assertEquals(0, e.getLegalDestinations(25).length);
		// Not all home: no bearing off at all.
		e.setPosition(side(3, 2, 8, 1, 0, 12), side(24, 15), 0, 6, 5);
		// The checker at distance 8 (engine 18) moves 5 to engine 23 or 6 to engine 24.
		assertArrayEquals(new int[] {23, 24}, e.getLegalDestinations(18));
		assertEquals(0, e.getLegalDestinations(23).length);
	}

	@Test
	public void bothDiceMustBeUsedWhenPossible()
	{
		BackgammonEngine e = twoPlayers(1, false);
		// Playing the 6 first with the back checker (20 -> 14) would leave the 1 unplayable.
		e.setPosition(side(20, 1, 10, 1, 0, 13), side(12, 2, 16, 2, 0, 11), 0, 6, 1);
		// Engine 6 is distance 20: the 1 reaches 7; the 6 to engine 12 is left out, as the 1 would
		// then be blocked from 12 to 13 and from 16 to 17, both held by player 1.
		assertArrayEquals(new int[] {7}, e.getLegalDestinations(6));
		// From engine 16 only the 6 works, to 22, since 17 is held.
		assertArrayEquals(new int[] {22}, e.getLegalDestinations(16));
	}

	@Test
	public void higherDieWhenOnlyOneCanBePlayedAndTheEngineSaysSo()
	{
		BackgammonEngine e = twoPlayers(1, false);
		// Either die alone can be played, never both: the 6 is forced.
		e.setPosition(side(20, 1, 0, 14), side(12, 2, 7, 2, 0, 11), 0, 6, 1);
		// Either die alone is blocked for the other at engine 13 (6 then 1 goes 12, 13; 1 then 6
		// goes 7, 13), so only the higher 6, to engine 12, is offered.
		assertArrayEquals(new int[] {12}, e.getLegalDestinations(6));
		assertTrue(e.makeHumanPieceMove(6, 12));
		assertTrue(e.lastMoveWasForcedHighDie());
		// The 1 is left with no legal step: the human is stuck and the turn passes.
		assertTrue(e.isHumanUnableToMakeAnyMoreMoves());
		// passTurnIfBlocked returns true when it passes; with both sides human, the next state is
		// player 1's roll.
		assertTrue(e.passTurnIfBlocked());
		assertEquals(1, e.eng_getCurrentPlayer());
		assertTrue(e.isHumanDiceRoll());
	}

	@Test
	public void doublesArePlayedFourTimesThenTheTurnPasses()
	{
		BackgammonEngine e = twoPlayers(1, false);
		e.setPosition(side(13, 15), side(13, 15), 0, 2, 2);
		// A double gives four dice to play.
		assertEquals(4, e.getUnusedDice().length);
		for (int i = 0; i < 3; i++)
			assertTrue(e.makeHumanPieceMove(13, 15));
		// After three of the four steps the turn is still player 0's.
		assertTrue(e.isHumanPieceMove());
		assertTrue(e.makeHumanPieceMove(13, 15));
		// Engine 15 is distance 11 for player 0 and player 1's distance 14, which is empty, so all
		// four steps land there.
		assertEquals(4, e.getCheckers(0, 15));
		assertEquals(BackgammonEngine.PHASE_ROLL, e.getPhase());
		assertEquals(1, e.eng_getCurrentPlayer());
	}

	// ---- hitting ----

	@Test
	public void hittingSendsTheBlotToTheBarAndCountsTheHit()
	{
		BackgammonEngine e = twoPlayers(1, false);
		// Player 1's blot at its distance 18 sits on player 0's distance 7 (engine 19).
		e.setPosition(side(10, 15), side(18, 1, 6, 14), 0, 3, 1);
		// The 3 takes engine 16 to 19, onto the blot.
		assertTrue(e.makeHumanPieceMove(16, 19));
		assertEquals(1, e.getBarCount(1));
		assertEquals(1, e.m_pieceHitsGame[0]);
		// Field 3 of the first history record is 1 for this move, which hit.
		assertEquals(1, e.eng_getMoveFromHistory(0)[3]);
		// The bar checker counts 25 pips: 25 + 14 × 6 = 109.
		assertEquals(25 + 14 * 6, e.getPipCount(1));
	}

	// ---- cube and Crawford ----

	@Test
	public void cubeTakeDropAndOwnership()
	{
		BackgammonEngine e = twoPlayers(5, false);
		e.setPosition(side(13, 15), side(13, 15), 0, 0, 0);
		// Before the roll, with the cube in the middle, player 0 may double.
		assertTrue(e.canDouble());
		e.makeDoubleRequestMove();
		assertTrue(e.isHumanDoubleResponse());
		assertEquals(1, e.eng_getCurrentPlayer());
		e.makeDoubleResponseMove(true);
		assertEquals(2, e.getCubeValue());
		// The taker owns the cube at 2, so player 0 cannot redouble and is back at its roll.
		assertEquals(1, e.getCubeOwner());
		assertFalse(e.canDouble());
		assertTrue(e.isHumanDiceRoll());

		e = twoPlayers(5, false);
		e.setPosition(side(13, 15), side(13, 15), 0, 0, 0);
		e.makeDoubleRequestMove();
		e.makeDoubleResponseMove(false);
		assertTrue(e.isGameOver());
		assertFalse(e.isMatchOver());
		// A drop ends the round at the cube's value before the double, 1 point, short of the
		// target of 5.
		assertEquals(1, e.m_scoreTotal[0]);
		assertTrue(e.m_gameWinForUser);
	}

	@Test
	public void aiOffersWhenWellAheadAndItsAnswerIsAnnounced()
	{
		BackgammonEngine e = new BackgammonEngine();
		// The asserts show side 1 playing as the AI: it doubles when player 0 is 24 × 15 = 360
		// pips against its 90.
		e.setUpNewMatch(5, 0, 30, 0, true, false, false, 7, false, false);
		e.setPosition(side(24, 15), side(6, 15), 1, 0, 0);
		e.makeAIMove(false);
		assertTrue(e.isHumanDoubleResponse());
		// The human answers an AI offer itself, so nothing is announced.
		assertFalse(e.needToAnnounceDoubleResponse);
		// Far behind, the AI rolls instead of doubling.
		e.setPosition(side(6, 15), side(24, 15), 1, 0, 0);
		e.makeAIMove(false);
		assertEquals(BackgammonEngine.H_ROLL, e.m_animateMoveInfo[0]);

		// A new round in the same match, with the cube back in the middle.
		e.setUpNewGame(false, 2, -1, false, false);
		// The AI (player 1) is far behind in a race: it drops.
		e.setPosition(side(1, 15), side(24, 15), 0, 0, 0);
		e.makeDoubleRequestMove();
		assertTrue(e.isAIMove());
		e.makeAIMove(false);
		// The AI's answer to the human's double is announced; field 1 of the animation info is 0
		// here, where the AI drops and the round ends.
		assertTrue(e.needToAnnounceDoubleResponse);
		assertEquals(BackgammonEngine.H_DOUBLE_ANSWER, e.m_animateMoveInfo[0]);
		assertEquals(0, e.m_animateMoveInfo[1]);
		assertTrue(e.isGameOver());
	}

	@Test
	public void crawfordRoundForbidsDoublingOnlyOnce()
	{
		BackgammonEngine e = twoPlayers(5, true);
		// At 4 in a match to 5, player 0 needs one point, so the next round is Crawford.
		e.m_scoreTotal[0] = 4;
		e.setUpNewGame(false, 2, -1, false, false);
		assertTrue(e.isCrawfordGame());
		e.setPosition(side(13, 15), side(13, 15), 0, 0, 0);
		assertFalse(e.canDouble());
		assertTrue(e.isDiceRollButtonOnlyAvailable());
		// A second new round at the same score is not Crawford: the rule holds for one round only.
		e.setUpNewGame(false, 2, -1, false, false);
		assertFalse(e.isCrawfordGame());
		e.setPosition(side(13, 15), side(13, 15), 0, 0, 0);
		assertTrue(e.canDouble());
	}

	// ---- scoring and resignation ----

	@Test
	public void gammonAndBackgammonScoreDoubleAndTriple()
	{
		BackgammonEngine e = twoPlayers(7, false);
		// Player 0's last checker is at engine 25 (distance 1) and the 2 bears it off; player 1
		// has none off, so the single game becomes 2 points.
		e.setPosition(side(1, 1, 0, 14), side(6, 15), 0, 2, 1);
		e.makeHumanPieceMove(25, 26);
		assertTrue(e.isGameOver());
		assertEquals(2, e.m_scoreGame[0]);
		assertEquals(1, e.m_gammonsGame[0]);

		e = twoPlayers(7, false);
		// Player 1 still has a checker in player 0's home board.
		e.setPosition(side(1, 1, 0, 14), side(20, 1, 6, 14), 0, 2, 1);
		e.makeHumanPieceMove(25, 26);
		assertEquals(3, e.m_scoreGame[0]);
		assertEquals(1, e.m_backgammonsMatch[0]);
		assertEquals(0, e.m_gammonsGame[0]);
	}

	@Test
	public void resignCostsTheLossCategoryTimesTheCube()
	{
		BackgammonEngine e = twoPlayers(7, false);
		e.setPosition(side(1, 1, 0, 14), side(20, 1, 6, 14), 0, 0, 0);
		// The cost is for the side to move, player 0: player 0 has 14 checkers off, so resigning
		// costs a single game.
		assertEquals(1, e.getResignCost());
		e.setPosition(side(20, 15), side(1, 1, 0, 14), 0, 0, 0);
		// Now player 0 has none off and all at distance 20, in player 1's home board: a
		// backgammon, 3.
		assertEquals(3, e.getResignCost());
		e.makeDoubleRequestMove();
		e.makeDoubleResponseMove(true);
		e.makeResignMove();
		assertTrue(e.isGameOver());
		// With the cube taken at 2, resigning pays 3 × 2 = 6 to player 1.
		assertEquals(6, e.m_scoreTotal[1]);
		assertEquals(BackgammonEngine.H_RESIGN, e.eng_getMoveFromHistory(e.eng_getTotalMovesInHistory() - 1)[0]);
	}

	// ---- dice ----

	@Test
	public void oneSeedGivesTheSameDiceAndSwapGivesThemToTheOtherSide()
	{
		BackgammonEngine a = new BackgammonEngine(), b = new BackgammonEngine(), c = new BackgammonEngine();
		// a and b share every setting; c differs only by the swap flag.
		a.setUpNewMatch(1, -1, 30, 0, false, false, false, 12345, false, false);
		b.setUpNewMatch(1, -1, 30, 0, false, false, false, 12345, false, false);
		c.setUpNewMatch(1, -1, 30, 0, false, false, false, 12345, true, false);
		assertEquals(a.m_gameSeed, b.m_gameSeed);
		for (int i = 0; i < 30; i++)
		{
			a.makeAIMove(false);
			b.makeAIMove(false);
		}
		assertEquals(a.eng_getTotalMovesInHistory(), b.eng_getTotalMovesInHistory());
		for (int i = 0; i < a.eng_getTotalMovesInHistory(); i++)
			assertArrayEquals(a.eng_getMoveFromHistory(i), b.eng_getMoveFromHistory(i));

		c.makeDiceRollMove(0, 0);
		int[] da = a.getOpeningDice(), dc = c.getOpeningDice();
		assertNotEquals(da[0], da[1]);
		// Swapping gives c a's opening dice in reverse order, so the other player wins c's opening
		// and plays both dice.
		assertArrayEquals(new int[] {da[1], da[0]}, dc);
		// The higher die wins the opening, e.g. 5-3 goes to player 0; field 6 of a's first history
		// record names that player.
		int first = da[0] > da[1] ? 0 : 1;
		assertEquals(first, a.eng_getMoveFromHistory(0)[6]);
		assertEquals(1 - first, c.eng_getCurrentPlayer());
		int[] left = c.getUnusedDice();
		Arrays.sort(left);
		assertArrayEquals(new int[] {Math.min(da[0], da[1]), Math.max(da[0], da[1])}, left);

		BackgammonEngine d = new BackgammonEngine();
		d.setUpNewMatch(1, -1, 30, 0, false, false, false, 12346, false, false);
		assertNotEquals(a.m_gameSeed, d.m_gameSeed);
	}

	@Test
	public void manualDiceAreUsedAndMarkTheMatch()
	{
		BackgammonEngine e = twoPlayers(3, false);
		assertTrue(e.isFirstDiceRoll());
		// Equal opening dice are refused, and the first roll is still due.
		e.makeDiceRollMove(2, 2);
		assertTrue(e.isFirstDiceRoll());
		// 5 beats 2, so player 1 starts; giving dice marks the match as using manual dice.
		e.makeDiceRollMove(2, 5);
		assertTrue(e.lastMoveWasFirstDiceRoll());
		assertEquals(1, e.m_manualDiceUsed);
		assertEquals(1, e.eng_getCurrentPlayer());
		assertEquals(1, e.m_wonFirstDiceRollGame[1]);
	}

	// ---- undo ----

	@Test
	public void undoTakesBackTheHumansLastStepAndTheAiPlayAfterIt()
	{
		BackgammonEngine e = new BackgammonEngine();
		e.setUpNewMatch(3, 0, 30, 0, false, false, false, 99, false, false);
		// Rolls and AI moves run until the human has checkers to move.
		while (!e.isHumanPieceMove())
			if (e.isAIMove())
				e.makeAIMove(false);
			else
				e.makeDiceRollMove(0, 0);
		int n = e.eng_getTotalMovesInHistory();
		int pips = e.getPipCount(0);
		int from = 0;
		// Engine points 1..26 are scanned for the first checker with a legal step.
		for (int p = 1; p <= 26 && from == 0; p++)
			if (e.getLegalDestinations(p).length > 0)
				from = p;
		e.makeHumanPieceMove(from, e.getLegalDestinations(from)[0]);
		while (e.isHumanPieceMove() && !e.isHumanUnableToMakeAnyMoreMoves())
			for (int p = 1; p <= 26; p++)
				if (e.getLegalDestinations(p).length > 0)
				{
					e.makeHumanPieceMove(p, e.getLegalDestinations(p)[0]);
					break;
				}
		e.passTurnIfBlocked();
		e.makeAIMove(false);
		e.makeAIMove(false);
		assertTrue(e.canUndo());
		// Each rewind takes back one history record; back at n, the human's move starts again with
		// nothing left to undo.
		while (e.eng_getTotalMovesInHistory() > n)
			e.rewindSingleMove(false);
		assertEquals(n, e.eng_getCurrentMoveInHistory());
		assertEquals(pips, e.getPipCount(0));
		assertTrue(e.isHumanPieceMove());
		assertFalse(e.canUndo());
	}

	@Test
	public void hintShowsTheMoveAndResetGivesTheTurnBack()
	{
		BackgammonEngine e = twoPlayers(1, false);
		e.setPosition(side(13, 15), side(13, 15), 0, 6, 5);
		// A hint plays the AI's choice for the human: 6 and 5 take 11 pips from 195, and nothing
		// is added to the history.
		e.makeAIMove(true);
		assertTrue(e.lastMoveWasAHint());
		assertEquals(2, e.getLastMoveSteps().size());
		assertEquals(15 * 13 - 11, e.getPipCount(0));
		assertEquals(0, e.eng_getTotalMovesInHistory());
		e.resetAfterHint();
		assertFalse(e.lastMoveWasAHint());
		assertEquals(15 * 13, e.getPipCount(0));
		assertTrue(e.isHumanPieceMove());
	}

	@Test
	public void undoOutOfAGameOverRestoresScoresAndPosition()
	{
		BackgammonEngine e = twoPlayers(7, false);
		e.setPosition(side(1, 1, 0, 14), side(6, 15), 0, 2, 1);
		e.makeHumanPieceMove(25, 26);
		assertEquals(2, e.m_scoreTotal[0]);
		// The scores are taken back with undoUpdateScores, the bear-off with rewindSingleMove,
		// which puts the checker back on engine 25.
		e.undoUpdateScores();
		e.rewindSingleMove(false);
		assertFalse(e.isGameOver());
		assertEquals(0, e.m_scoreTotal[0]);
		assertEquals(0, e.m_gammonsMatch[0]);
		assertFalse(e.m_gameWinForUser);
		assertEquals(1, e.getCheckers(0, 25));
	}

	// ---- history, save and restore ----

	@Test
	public void saveRestoreRoundTripAndDamagedStreamsAreRefused() throws Exception
	{
		BackgammonEngine e = new BackgammonEngine();
		// The loop mixes AI moves, human rolls, passes and hints; the restored match must keep
		// seed -5 as a fixed-seed match.
		e.setUpNewMatch(5, 1, 24, BackgammonEngine.AI_NARROW | BackgammonEngine.AI_LOOKAHEAD, true, true, false, -5, false, true);
		for (int i = 0; i < 40 && !e.isGameOver(); i++)
			if (e.isAIMove())
				e.makeAIMove(false);
			else if (e.isHumanDiceRoll())
				e.makeDiceRollMove(0, 0);
			else if (!e.passTurnIfBlocked())
				e.makeAIMove(true);
		// Any hint still shown is taken back before saving.
		e.resetAfterHint();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(e.SaveCurrentGame(out));
		byte[] data = out.toByteArray();

		BackgammonEngine r = new BackgammonEngine();
		assertTrue(r.RestoreSavedGame(new ByteArrayInputStream(data)));
		assertEquals(e.m_AIStrength, r.m_AIStrength);
		assertEquals(e.m_AIType, r.m_AIType);
		assertEquals(-5, r.m_matchSeed);
		assertEquals(e.m_gameSeed, r.m_gameSeed);
		assertTrue(r.m_isFixedSeedMatch);
		assertArrayEquals(e.m_playerType, r.m_playerType);
		assertEquals(e.eng_getTotalMovesInHistory(), r.eng_getTotalMovesInHistory());
		assertEquals(e.eng_getCurrentPlayer(), r.eng_getCurrentPlayer());
		assertEquals(e.getPhase(), r.getPhase());
		assertEquals(e.getPipCount(0), r.getPipCount(0));
		assertEquals(e.getPipCount(1), r.getPipCount(1));
		assertArrayEquals(e.getUnusedDice(), r.getUnusedDice());
		assertArrayEquals(e.m_totalDiceGame, r.m_totalDiceGame);
		r.eng_jumpToGivenMove(0);
		// Move 0 is the opening position, 167 pips.
		assertEquals(167, r.getPipCount(0));

		byte[] bad = data.clone();
		// A flipped bit and a stream 3 bytes short are both refused, and f keeps its strength 10
		// and target 3.
		bad[bad.length / 2] ^= 1;
		BackgammonEngine f = new BackgammonEngine();
		f.setUpNewMatch(3, 0, 10, 0, false, false, false, 1, false, false);
		assertFalse(f.RestoreSavedGame(new ByteArrayInputStream(bad)));
		assertFalse(f.RestoreSavedGame(new ByteArrayInputStream(Arrays.copyOf(data, data.length - 3))));
		assertEquals(10, f.m_AIStrength);
		assertEquals(3, f.m_targetScore);
	}

	// ---- AI ----

	@Test
	public void demoMatchIsPlayedToItsEndWithAWinner()
	{
		BackgammonEngine e = new BackgammonEngine();
		// Seed 0 still leaves a nonzero match seed.
		e.setUpNewMatch(1, -1, 30, 0, false, false, false, 0, false, false);
		assertNotEquals(0, e.m_matchSeed);
		assertTrue(e.isDemo());
		playOut(e);
		assertTrue(e.isGameOver());
		assertTrue(e.isMatchOver());
		assertTrue(e.m_matchWinForUser != e.m_matchWinForAI);
		int w = e.getWinner();
		assertEquals(15, e.getBorneOffCount(w) + (e.m_scoreGame[w] == 0 ? 15 : 0));
		assertTrue(e.m_scoreTotal[w] >= 1);
		// The demo restarts as a fresh match.
		e.setUpNewGame(false, 4, -1, false, false);
		assertFalse(e.isMatchOver());
		assertTrue(e.isAIMove());
	}

	@Test
	public void eachLevelPlaysDifferently()
	{
		// Strengths 10 to 30 without flags, then 30 with the narrow and lookahead flags, then
		// lookahead alone.
		int[][] levels = {{10, 0}, {14, 0}, {21, 0}, {24, 0}, {30, 0}, {30, BackgammonEngine.AI_NARROW | BackgammonEngine.AI_LOOKAHEAD}, {30, BackgammonEngine.AI_LOOKAHEAD}};
		String[] games = new String[levels.length];
		for (int l = 0; l < levels.length; l++)
		{
			BackgammonEngine e = new BackgammonEngine();
			e.setUpNewMatch(1, -1, levels[l][0], levels[l][1], false, false, false, 2024, false, false);
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < 60 && !e.isGameOver(); i++)
				e.makeAIMove(false);
			for (int i = 0; i < e.eng_getTotalMovesInHistory(); i++)
				s.append(Arrays.toString(e.eng_getMoveFromHistory(i)));
			games[l] = s.toString();
			// Only neighbouring levels are compared, each with the one before it.
			if (l > 0)
				assertNotEquals("level " + l, games[l - 1], games[l]);
		}
	}
}
