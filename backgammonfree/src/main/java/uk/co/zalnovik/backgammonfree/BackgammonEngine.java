package uk.co.zalnovik.backgammonfree;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.zip.CRC32;

/**
 * The game behind BackgammonGridView, without drawing or input: match and round set-up, seeded
 * dice, the rules, the doubling cube, scoring, the AI, the round history and the statistics.
 *
 * Points use the engine numbering: 2..25 are the board points, 1 and 26 the bar and the tray.
 * Player 0 enters from 1, moves toward higher numbers and bears off to 26. Player 1 enters from
 * 26, moves toward lower numbers and bears off to 1. Internally each side counts its checkers by
 * distance from home: 0 = borne off, 1..24 = board, 25 = bar.
 *
 * The state of a round is always the replay of its history, so undo, review jumps and restore
 * all rebuild the position the same way. Only the scoring at the end of a round is applied once,
 * by the live action that ends it.
 */
public class BackgammonEngine
{
	/** Phase: the opening roll (one die each) is due. */
	public static final int PHASE_OPENING_ROLL = 0;
	/** Phase: the player to move may double or must roll. */
	public static final int PHASE_ROLL = 1;
	/** Phase: the player to move plays checkers with the dice left. */
	public static final int PHASE_MOVE = 2;
	/** Phase: the opponent of the player to move must take or drop a double. */
	public static final int PHASE_DOUBLE_RESPONSE = 3;
	/** Phase: the round is over. */
	public static final int PHASE_GAME_OVER = 4;

	/**
	 * History entry types. An entry is 7 ints {type, a1, a2, a3, a4, 0, player}: a1 is the doubling side for a double,
	 * 1 (take) or 0 (drop) for an answer, the resigning side for a resignation; a1, a2 are the dice of a roll; a1..a4
	 * are from (engine point), die, hit (1 or 0) and to (engine point) for a move; a2 is the loss kind of a resignation.
	 */
	public static final int H_DOUBLE = 1, H_DOUBLE_ANSWER = 2, H_OPENING_ROLL = 3, H_ROLL = 4, H_MOVE = 5, H_RESIGN = 8;

	/** AI type bit: look one roll ahead at the opponent's best replies. */
	public static final int AI_LOOKAHEAD = 0x004;
	/** AI type bit: narrow the look-ahead to the two best candidates. */
	public static final int AI_NARROW = 0x800;

	private static final int SAVE_MAGIC = 0x42474531;
	private static final int SAVE_VERSION = 1;
	private static final int MAX_CUBE = 64;

	// ---- fields the activities read through the view ----

	/** 0 = human, 1 = AI, per engine player. */
	public final int[] m_playerType = new int[2];
	/** AI strength given to setUpNewMatch. */
	public int m_AIStrength;
	/** AI type given to setUpNewMatch (bits AI_LOOKAHEAD, AI_NARROW). */
	public int m_AIType;
	/** Match length in points. */
	public int m_targetScore = 1;
	/** Seed of the match, never 0 once a match is set up. */
	public int m_matchSeed;
	/** Seed of the current round, derived from the match seed and the round number. */
	public int m_gameSeed;
	/** Dice swapped between the players for this round. */
	public boolean m_swapDice;
	/** Fixed-seed (testing mode 2) match. */
	public boolean m_isFixedSeedMatch;
	/** 1 once manual dice were used in this match, else 0. */
	public int m_manualDiceUsed;
	/** 1 = legacy statistics for this match (only ever set by a restore of such a save), else 0. */
	public int m_legacyStats;
	/** Displayed colour of each engine player (0 white, 1 black); written by the view. */
	public final int[] m_pieceInvertMappings = {0, 1};
	/** Copy of the last history entry made by a live action; [1] = 1 for an AI take. */
	public final int[] m_animateMoveInfo = new int[7];
	/** Set when the AI has answered a human's double; the view takes it over and clears it. */
	public boolean needToAnnounceDoubleResponse;
	/** Not used by the engine: the activity writes the view's field of this name while its end-of-match animation runs. */
	public boolean m_EndGameAnim_InProgress;
	/** Only ever cleared here: the activity sets the view's field of this name while automatic bear-off runs. */
	public boolean m_autoBearingOff;
	/** Match won by the user side (player 0 in two-player games) / by the other side. */
	public boolean m_matchWinForUser, m_matchWinForAI;
	/** Round won by the user side / by the other side. */
	public boolean m_gameWinForUser, m_gameWinForAI;

	/** Points of this round / of the whole match, per engine player. */
	public final int[] m_scoreGame = new int[2], m_scoreTotal = new int[2];
	/** Gammons won in this round / match (a backgammon counts only as a backgammon). */
	public final int[] m_gammonsGame = new int[2], m_gammonsMatch = new int[2];
	/** Backgammons won in this round / match. */
	public final int[] m_backgammonsGame = new int[2], m_backgammonsMatch = new int[2];
	/** 1 for the winner of this round once over / rounds won in finished, logged rounds. */
	public final int[] m_totalRoundsWonGame = new int[2], m_totalRoundsWonMatch = new int[2];
	/** Dice rolls made (the opening roll counts for its winner). */
	public final int[] m_totalRollsGame = new int[2], m_totalRollsMatch = new int[2];
	/** Doubles thrown. */
	public final int[] m_totalDoublesGame = new int[2], m_totalDoublesMatch = new int[2];
	/** Pips thrown (a double counts four times). */
	public final int[] m_totalDiceGame = new int[2], m_totalDiceMatch = new int[2];
	/** Pips thrown in doubles (four times the face). */
	public final int[] m_totalDoubleValueGame = new int[2], m_totalDoubleValueMatch = new int[2];
	/** Opponent checkers hit. */
	public final int[] m_pieceHitsGame = new int[2], m_pieceHitsMatch = new int[2];
	/** Older app's name for the per-round hit counter (same array as m_pieceHitsGame). */
	public final int[] m_pieceHits = m_pieceHitsGame;
	/** 1 for the winner of the opening roll of this round / opening rolls won in logged rounds. */
	public final int[] m_wonFirstDiceRollGame = new int[2], m_wonFirstDiceRollMatch = new int[2];

	// ---- match settings and state ----
	private boolean mDemo;
	private boolean mDoublingOn;
	private boolean mCrawfordOn;
	private boolean mCrawfordUsed;
	private boolean mCrawfordGame;
	private int mRoundNumber;
	private boolean mRoundScored;
	private boolean mMatchStatsUpdated;

	// ---- round state (rebuilt by replay) ----
	private final int[][] mPts = new int[2][26];
	private int mPhase;
	private int mTurn;
	private final int[] mRoll = new int[2];
	private final int[] mDiceLeft = new int[4];
	private int mDiceLeftCount;
	private int mCubeValue = 1;
	private int mCubeOwner = -1;
	private int mWinner = -1;
	private int mWinKind;
	private int mOpeningWinner = -1;
	private final int[] mOpeningDice = new int[2];
	private boolean mPassed;

	/** Start position set by setPosition (tests), null for the standard one. */
	private int[][] mStart;

	private final List<int[]> mHistory = new ArrayList<int[]>();
	private int mCurrent;

	// ---- view support ----
	private final List<int[]> mLastSteps = new ArrayList<int[]>();
	private boolean mHintActive;
	private boolean mLastMoveForcedHighDie;
	/** Bumped on every change of the position, phase or dice; keys the legal-step cache. */
	private int mVersion;
	private int mLegalVersion = -1;
	private int[] mLegal;

	/** Creates an engine holding a demo-less 1-point match between two humans, not started. */
	public BackgammonEngine()
	{
		startRound();
	}

	// =====================================================================================
	// Set-up
	// =====================================================================================

	/**
	 * Starts a new match and its first round.
	 * @param target match length; side -1 demo, 0/1 the human's engine player, 2 two players
	 */
	public void setUpNewMatch(int target, int side, int strength, int type, boolean doubling, boolean crawford,
			boolean unused, int seed, boolean swapDice, boolean fixedSeed)
	{
		m_targetScore = target < 1 ? 1 : target;
		mDemo = side == -1;
		if (side == 0 || side == 1)
		{
			m_playerType[side] = 0;
			m_playerType[1 - side] = 1;
		}
		else
		{
			m_playerType[0] = m_playerType[1] = (side == -1) ? 1 : 0;
		}
		m_AIStrength = strength;
		m_AIType = type;
		mDoublingOn = doubling;
		mCrawfordOn = crawford;
		m_matchSeed = seed != 0 ? seed : pickSeed();
		m_swapDice = swapDice;
		m_isFixedSeedMatch = fixedSeed;
		resetMatch();
		startRound();
	}

	/** Starts the next round of the match; when the match is over (demo restart) a new match with the same settings. */
	public void setUpNewGame(boolean unused1, int mode, int startPlayer, boolean swapDice, boolean unused5)
	{
		if (isMatchOver())
		{
			if (!m_isFixedSeedMatch)
				m_matchSeed = pickSeed();
			resetMatch();
		}
		else
			mRoundNumber++;
		m_swapDice = swapDice;
		startRound();
	}

	private void resetMatch()
	{
		int[][] all = {m_scoreTotal, m_gammonsMatch, m_backgammonsMatch, m_totalRoundsWonMatch, m_totalRollsMatch,
				m_totalDoublesMatch, m_totalDiceMatch, m_totalDoubleValueMatch, m_pieceHitsMatch, m_wonFirstDiceRollMatch};
		for (int[] a : all)
			a[0] = a[1] = 0;
		m_matchWinForUser = m_matchWinForAI = false;
		m_manualDiceUsed = 0;
		m_legacyStats = 0;
		mCrawfordUsed = false;
		mRoundNumber = 0;
	}

	private void startRound()
	{
		mStart = null;
		mHistory.clear();
		mCurrent = 0;
		int[][] all = {m_scoreGame, m_gammonsGame, m_backgammonsGame, m_totalRoundsWonGame};
		for (int[] a : all)
			a[0] = a[1] = 0;
		m_gameWinForUser = m_gameWinForAI = false;
		mRoundScored = false;
		mMatchStatsUpdated = false;
		needToAnnounceDoubleResponse = false;
		m_autoBearingOff = false;
		mCrawfordGame = false;
		if (mCrawfordOn && !mCrawfordUsed && m_targetScore > 1
				&& (m_scoreTotal[0] == m_targetScore - 1 || m_scoreTotal[1] == m_targetScore - 1))
		{
			mCrawfordGame = true;
			mCrawfordUsed = true;
		}
		long h = mix(((long) m_matchSeed << 32) ^ (mRoundNumber + 1));
		m_gameSeed = (int) h;
		if (m_gameSeed == 0)
			m_gameSeed = 1;
		java.util.Arrays.fill(m_animateMoveInfo, 0);
		mLastSteps.clear();
		replay(0);
	}

	private static int pickSeed()
	{
		int s = (int) mix(System.nanoTime() ^ System.identityHashCode(new Object()));
		return s == 0 ? 1 : s;
	}

	/** splitmix64 finaliser. */
	private static long mix(long z)
	{
		z += 0x9E3779B97F4A7C15L;
		z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
		z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
		return z ^ (z >>> 31);
	}

	/** Sets a position (counts by distance from home, [25] = bar, [0] = off), the side to move and its dice (0 = to roll); for tests. */
	void setPosition(int[] player0, int[] player1, int turn, int d1, int d2)
	{
		mStart = new int[][] {player0.clone(), player1.clone(), {turn, d1, d2}};
		mHistory.clear();
		replay(0);
	}

	// =====================================================================================
	// Replay of the history
	// =====================================================================================

	private void replay(int n)
	{
		java.util.Arrays.fill(mPts[0], 0);
		java.util.Arrays.fill(mPts[1], 0);
		for (int p = 0; p < 2; p++)
		{
			mPts[p][24] = 2;
			mPts[p][13] = 5;
			mPts[p][8] = 3;
			mPts[p][6] = 5;
		}
		mPhase = PHASE_OPENING_ROLL;
		mTurn = 0;
		mRoll[0] = mRoll[1] = 0;
		mDiceLeftCount = 0;
		if (mStart != null)
		{
			System.arraycopy(mStart[0], 0, mPts[0], 0, 26);
			System.arraycopy(mStart[1], 0, mPts[1], 0, 26);
			mTurn = mStart[2][0];
			mPhase = PHASE_ROLL;
			if (mStart[2][1] > 0)
			{
				setDice(mStart[2][1], mStart[2][2]);
				mPhase = PHASE_MOVE;
			}
		}
		mCubeValue = 1;
		mCubeOwner = -1;
		mWinner = -1;
		mWinKind = 0;
		mOpeningWinner = -1;
		mOpeningDice[0] = mOpeningDice[1] = 0;
		if (mStart != null)
			mOpeningWinner = mTurn;
		mPassed = false;
		mHintActive = false;
		for (int i = 0; i < n; i++)
			apply(mHistory.get(i));
		mCurrent = n;
		mVersion++;
		assessTotalDice();
	}

	private void apply(int[] e)
	{
		int p = e[6];
		// A side that could not move passes implicitly when the other side acts.
		if (mPhase == PHASE_MOVE && mTurn != p && (e[0] == H_ROLL || e[0] == H_DOUBLE))
			endTurn();
		switch (e[0])
		{
		case H_OPENING_ROLL:
			mOpeningDice[0] = m_swapDice ? e[2] : e[1];
			mOpeningDice[1] = m_swapDice ? e[1] : e[2];
			mOpeningWinner = mOpeningDice[0] > mOpeningDice[1] ? 0 : 1;
			mTurn = mOpeningWinner;
			setDice(e[1], e[2]);
			mPhase = PHASE_MOVE;
			break;
		case H_ROLL:
			mTurn = p;
			setDice(e[1], e[2]);
			mPhase = PHASE_MOVE;
			break;
		case H_DOUBLE:
			mTurn = p;
			mPhase = PHASE_DOUBLE_RESPONSE;
			break;
		case H_DOUBLE_ANSWER:
			if (e[1] != 0)
			{
				mCubeValue *= 2;
				mCubeOwner = p;
				mPhase = PHASE_ROLL;
			}
			else
				gameOver(1 - p, 1);
			break;
		case H_MOVE:
			doStep(mPts, p, toRel(p, e[1]), toRel(p, e[4]));
			useDie(e[2]);
			if (mPts[p][0] == 15)
				gameOver(p, lossKind(1 - p));
			else if (mDiceLeftCount == 0)
				endTurn();
			break;
		case H_RESIGN:
			gameOver(1 - e[1], e[2]);
			break;
		}
	}

	private void setDice(int d1, int d2)
	{
		mRoll[0] = d1;
		mRoll[1] = d2;
		mDiceLeft[0] = d1;
		mDiceLeft[1] = d2;
		mDiceLeftCount = 2;
		if (d1 == d2)
		{
			mDiceLeft[2] = mDiceLeft[3] = d1;
			mDiceLeftCount = 4;
		}
	}

	private void useDie(int d)
	{
		for (int i = 0; i < mDiceLeftCount; i++)
			if (mDiceLeft[i] == d)
			{
				mDiceLeft[i] = mDiceLeft[mDiceLeftCount - 1];
				mDiceLeftCount--;
				return;
			}
	}

	private void endTurn()
	{
		mVersion++;
		mTurn = 1 - mTurn;
		mPhase = PHASE_ROLL;
		mDiceLeftCount = 0;
	}

	private void gameOver(int winner, int kind)
	{
		mWinner = winner;
		mWinKind = kind;
		mPhase = PHASE_GAME_OVER;
		mDiceLeftCount = 0;
	}

	/** Moves one checker of p from distance r to distance t (t 0 = off); returns 1 if it hit. */
	private static int doStep(int[][] b, int p, int r, int t)
	{
		b[p][r]--;
		b[p][t]++;
		if (t >= 1 && t <= 24 && b[1 - p][25 - t] == 1)
		{
			b[1 - p][25 - t] = 0;
			b[1 - p][25]++;
			return 1;
		}
		return 0;
	}

	/** Loss category of the loser: 1 single, 2 gammon, 3 backgammon. */
	private int lossKind(int loser)
	{
		return lossKind(mPts, loser);
	}

	private static int lossKind(int[][] b, int loser)
	{
		if (b[loser][0] > 0)
			return 1;
		for (int r = 19; r <= 25; r++)
			if (b[loser][r] > 0)
				return 3;
		return 2;
	}

	// =====================================================================================
	// Live actions
	// =====================================================================================

	private void add(int type, int a1, int a2, int a3, int a4, int player)
	{
		while (mHistory.size() > mCurrent)
			mHistory.remove(mHistory.size() - 1);
		int[] e = {type, a1, a2, a3, a4, 0, player};
		mHistory.add(e);
		mPassed = false;
		apply(e);
		mCurrent = mHistory.size();
		mVersion++;
		System.arraycopy(e, 0, m_animateMoveInfo, 0, 7);
		if (mPhase == PHASE_GAME_OVER && !mRoundScored)
			scoreRound();
		assessTotalDice();
	}

	/** Dice pair number k of this round (the opening roll retries with more attempts on a tie). */
	private int[] seededDice(int k, int attempt)
	{
		long h = mix(((long) m_gameSeed << 32) ^ ((long) k << 8) ^ attempt);
		return new int[] {1 + (int) ((h >>> 8) % 6), 1 + (int) ((h >>> 40) % 6)};
	}

	/** Rolls for whoever must roll now: (0, 0) = seeded random dice, else the given dice (manual dice). */
	public void makeDiceRollMove(int d1, int d2)
	{
		if ((mPhase != PHASE_OPENING_ROLL && mPhase != PHASE_ROLL) || mHintActive)
			return;
		int[] d;
		if (d1 > 0 && d2 > 0)
		{
			m_manualDiceUsed = 1;
			d = new int[] {d1, d2};
			if (mPhase == PHASE_OPENING_ROLL && d1 == d2)
				return;
		}
		else
		{
			int k = 0;
			for (int i = 0; i < mCurrent; i++)
				if (mHistory.get(i)[0] == H_ROLL || mHistory.get(i)[0] == H_OPENING_ROLL)
					k++;
			d = seededDice(k, 0);
			for (int a = 1; mPhase == PHASE_OPENING_ROLL && d[0] == d[1]; a++)
				d = seededDice(k, a);
		}
		mLastSteps.clear();
		if (mPhase == PHASE_OPENING_ROLL)
		{
			int die0 = m_swapDice ? d[1] : d[0];
			int die1 = m_swapDice ? d[0] : d[1];
			add(H_OPENING_ROLL, d[0], d[1], 0, 0, die0 > die1 ? 0 : 1);
		}
		else
			add(H_ROLL, d[0], d[1], 0, 0, mTurn);
	}

	/** The player to move offers a double (when canDouble()). */
	public void makeDoubleRequestMove()
	{
		if (!canDouble())
			return;
		add(H_DOUBLE, mTurn, 0, 0, 0, mTurn);
	}

	/** The player answering a double takes (true) or drops (false); a drop ends and scores the round. */
	public void makeDoubleResponseMove(boolean take)
	{
		if (mPhase != PHASE_DOUBLE_RESPONSE)
			return;
		add(H_DOUBLE_ANSWER, take ? 1 : 0, 0, 0, 0, 1 - mTurn);
	}

	/** The human (the player to act if human, else the human side) resigns at getResignCost(). */
	public void makeResignMove()
	{
		if (mPhase == PHASE_GAME_OVER)
			return;
		int p = resigner();
		add(H_RESIGN, p, lossKind(p), 0, 0, p);
	}

	/** Loss category a resignation costs now: 1 single, 2 gammon, 3 backgammon. */
	public int getResignCost()
	{
		return lossKind(resigner());
	}

	private int resigner()
	{
		int actor = eng_getCurrentPlayer();
		if (m_playerType[actor] == 0)
			return actor;
		return m_playerType[0] == 0 ? 0 : 1;
	}

	/**
	 * Makes one human checker step from engine point 'from' to 'to' (legal per getLegalDestinations).
	 * @return false if the step is not legal now
	 */
	public boolean makeHumanPieceMove(int from, int to)
	{
		if (mPhase != PHASE_MOVE || mHintActive)
			return false;
		int p = mTurn;
		int r = toRel(p, from);
		int t = toRel(p, to);
		int[] steps = legalSteps();
		int die = 0;
		for (int i = 0; i < steps.length; i += 2)
			if (steps[i] == r && Math.max(0, r - steps[i + 1]) == t && (die == 0 || steps[i + 1] < die))
				die = steps[i + 1];
		if (die == 0)
			return false;
		mLastMoveForcedHighDie = highDieRuleApplies();
		mLastSteps.clear();
		makeStep(p, r, die);
		return true;
	}

	private void makeStep(int p, int r, int die)
	{
		int t = Math.max(0, r - die);
		int hit = (t >= 1 && mPts[1 - p][25 - t] == 1) ? 1 : 0;
		mLastSteps.add(new int[] {toEngine(p, r), toEngine(p, t), hit});
		add(H_MOVE, toEngine(p, r), die, hit, toEngine(p, t), p);
	}

	/** If the side to move has dice left but no legal step, hands the turn over (call before processing the next stage). */
	public boolean passTurnIfBlocked()
	{
		if (mPhase != PHASE_MOVE || mHintActive || legalSteps().length > 0)
			return false;
		endTurn();
		mPassed = true;
		return true;
	}

	// =====================================================================================
	// Scoring
	// =====================================================================================

	private int humanIndex()
	{
		return m_playerType[0] == 1 ? 1 : 0;
	}

	private void scoreRound()
	{
		int w = mWinner;
		int pts = mCubeValue * mWinKind;
		m_scoreGame[w] = pts;
		m_scoreTotal[w] += pts;
		if (mWinKind == 2)
		{
			m_gammonsGame[w] = 1;
			m_gammonsMatch[w]++;
		}
		else if (mWinKind == 3)
		{
			m_backgammonsGame[w] = 1;
			m_backgammonsMatch[w]++;
		}
		m_totalRoundsWonGame[w] = 1;
		boolean user = w == humanIndex();
		m_gameWinForUser = user;
		m_gameWinForAI = !user;
		if (m_scoreTotal[w] >= m_targetScore)
		{
			m_matchWinForUser = user;
			m_matchWinForAI = !user;
		}
		mRoundScored = true;
	}

	/** Reverses the scoring done when the round ended (before an undo out of the game over). */
	public void undoUpdateScores()
	{
		if (!mRoundScored)
			return;
		int w = mWinner;
		m_scoreTotal[w] -= m_scoreGame[w];
		m_gammonsMatch[w] -= m_gammonsGame[w];
		m_backgammonsMatch[w] -= m_backgammonsGame[w];
		int[][] all = {m_scoreGame, m_gammonsGame, m_backgammonsGame, m_totalRoundsWonGame};
		for (int[] a : all)
			a[0] = a[1] = 0;
		m_gameWinForUser = m_gameWinForAI = false;
		m_matchWinForUser = m_matchWinForAI = false;
		mRoundScored = false;
	}

	/** Recomputes the round's dice, hit and opening-roll counters from the history. */
	public void assessTotalDice()
	{
		int[][] all = {m_totalRollsGame, m_totalDoublesGame, m_totalDiceGame, m_totalDoubleValueGame, m_pieceHitsGame,
				m_wonFirstDiceRollGame};
		for (int[] a : all)
			a[0] = a[1] = 0;
		for (int i = 0; i < mCurrent; i++)
		{
			int[] e = mHistory.get(i);
			int p = e[6];
			if (e[0] == H_ROLL || e[0] == H_OPENING_ROLL)
			{
				m_totalRollsGame[p]++;
				if (e[0] == H_OPENING_ROLL)
					m_wonFirstDiceRollGame[p] = 1;
				if (e[1] == e[2])
				{
					m_totalDoublesGame[p]++;
					m_totalDoubleValueGame[p] += 4 * e[1];
					m_totalDiceGame[p] += 4 * e[1];
				}
				else
					m_totalDiceGame[p] += e[1] + e[2];
			}
			else if (e[0] == H_MOVE && e[3] > 0)
				m_pieceHitsGame[p]++;
		}
	}

	/** Folds the finished round's counters into the match counters, once per round. */
	public void updateMatchStats()
	{
		if (mMatchStatsUpdated)
			return;
		assessTotalDice();
		for (int p = 0; p < 2; p++)
		{
			m_totalRoundsWonMatch[p] += m_totalRoundsWonGame[p];
			m_totalRollsMatch[p] += m_totalRollsGame[p];
			m_totalDoublesMatch[p] += m_totalDoublesGame[p];
			m_totalDiceMatch[p] += m_totalDiceGame[p];
			m_totalDoubleValueMatch[p] += m_totalDoubleValueGame[p];
			m_pieceHitsMatch[p] += m_pieceHitsGame[p];
			m_wonFirstDiceRollMatch[p] += m_wonFirstDiceRollGame[p];
		}
		mMatchStatsUpdated = true;
	}

	/** Who won the opening roll: 0 the user side, 1 the other side, -1 not rolled yet. */
	public int getMovedFirst()
	{
		if (mOpeningWinner < 0)
			return -1;
		return mOpeningWinner == humanIndex() ? 0 : 1;
	}

	/** Match points of engine player p. */
	public int getTotalScore(int p)
	{
		return m_scoreTotal[p];
	}

	// =====================================================================================
	// Turn queries
	// =====================================================================================

	/** The round is over. */
	public boolean isGameOver()
	{
		return mPhase == PHASE_GAME_OVER;
	}

	/** A side has reached the match length. */
	public boolean isMatchOver()
	{
		return m_scoreTotal[0] >= m_targetScore || m_scoreTotal[1] >= m_targetScore;
	}

	/** Two human players. */
	public boolean isTwoPlayerGame()
	{
		return m_playerType[0] == 0 && m_playerType[1] == 0;
	}

	/** Demo match, AI against AI. */
	public boolean isDemo()
	{
		return mDemo;
	}

	/** The AI has to act now (roll, double, answer or move). */
	public boolean isAIMove()
	{
		if (mHintActive)
			return false;
		switch (mPhase)
		{
		case PHASE_OPENING_ROLL:
			return m_playerType[0] == 1 && m_playerType[1] == 1;
		case PHASE_ROLL:
		case PHASE_MOVE:
			return m_playerType[mTurn] == 1;
		case PHASE_DOUBLE_RESPONSE:
			return m_playerType[1 - mTurn] == 1;
		}
		return false;
	}

	/** A human has to move checkers now. */
	public boolean isHumanPieceMove()
	{
		return mPhase == PHASE_MOVE && m_playerType[mTurn] == 0;
	}

	/** A human has to take or drop a double now. */
	public boolean isHumanDoubleResponse()
	{
		return mPhase == PHASE_DOUBLE_RESPONSE && m_playerType[1 - mTurn] == 0;
	}

	/** A human has to roll (or may double) now, including the opening roll. */
	public boolean isHumanDiceRoll()
	{
		if (mPhase == PHASE_OPENING_ROLL)
			return !(m_playerType[0] == 1 && m_playerType[1] == 1);
		return mPhase == PHASE_ROLL && m_playerType[mTurn] == 0;
	}

	/** The human must roll and may not double. */
	public boolean isDiceRollButtonOnlyAvailable()
	{
		return isHumanDiceRoll() && !canDouble();
	}

	/** The player to move may offer a double now (cube on, centred or owned, below 64, no Crawford round). */
	public boolean canDouble()
	{
		return mPhase == PHASE_ROLL && mDoublingOn && !mCrawfordGame && mCubeValue < MAX_CUBE
				&& (mCubeOwner == -1 || mCubeOwner == mTurn) && !isMatchOver();
	}

	/** The opening roll is due. */
	public boolean isFirstDiceRoll()
	{
		return mPhase == PHASE_OPENING_ROLL;
	}

	/** Nothing has been played yet in the whole match. */
	public boolean isFirstMoveOfWholeMatch()
	{
		return mRoundNumber == 0 && mCurrent == 0;
	}

	/** A human is in the checker phase with dice left but no legal step. */
	public boolean isHumanUnableToMakeAnyMoreMoves()
	{
		return isHumanPieceMove() && !mHintActive && legalSteps().length == 0;
	}

	/** The AI is in the checker phase with dice left but no legal step. */
	public boolean isAiUnableToMakeAnyMoreMoves()
	{
		return mPhase == PHASE_MOVE && m_playerType[mTurn] == 1 && legalSteps().length == 0;
	}

	private int lastType()
	{
		return mCurrent > 0 ? mHistory.get(mCurrent - 1)[0] : 0;
	}

	/** The newest applied entry is a dice roll (opening or normal). */
	public boolean lastMoveWasDiceRoll()
	{
		return lastType() == H_ROLL || lastType() == H_OPENING_ROLL;
	}

	/** The newest applied entry is the opening roll. */
	public boolean lastMoveWasFirstDiceRoll()
	{
		return lastType() == H_OPENING_ROLL;
	}

	/** A hint is being shown (makeAIMove(true)) and not yet reset. */
	public boolean lastMoveWasAHint()
	{
		return mHintActive;
	}

	/** Takes back the hint's checkers, back to the same human turn. */
	public void resetAfterHint()
	{
		if (mHintActive)
			replay(mCurrent);
	}

	/** Engine player who must act now (the answering side while a double is offered). */
	public int eng_getCurrentPlayer()
	{
		return mPhase == PHASE_DOUBLE_RESPONSE ? 1 - mTurn : mTurn;
	}

	/** Engine player whose turn it is (the offering side while a double is offered). */
	public int getTurnPlayer()
	{
		return mTurn;
	}

	/** Current phase, one of the PHASE_ constants. */
	public int getPhase()
	{
		return mPhase;
	}

	/** Auto bear-off may run now: a human moving with all checkers home and no contact left. */
	public boolean isAutoBearOffAvailableNow()
	{
		if (!isHumanPieceMove() || mHintActive)
			return false;
		int p = mTurn;
		for (int r = 7; r <= 25; r++)
			if (mPts[p][r] > 0)
				return false;
		return !contact(mPts, p);
	}

	/** Clears the automatic bear-off flag. */
	public void stopAutoBearOff()
	{
		m_autoBearingOff = false;
	}

	/** Makes the next automatic bear-off step for the human (bears off when it can, else moves the farthest checker); false if none. */
	public boolean makeAutoBearOffStep()
	{
		if (!isHumanPieceMove())
			return false;
		int[] s = legalSteps();
		int best = -1;
		for (int i = 0; i < s.length; i += 2)
		{
			if (best < 0)
				best = i;
			boolean off = s[i] - s[i + 1] <= 0, bestOff = s[best] - s[best + 1] <= 0;
			if ((off && !bestOff) || (off == bestOff && s[i] > s[best]))
				best = i;
		}
		if (best < 0)
			return false;
		mLastSteps.clear();
		makeStep(mTurn, s[best], s[best + 1]);
		return true;
	}

	// =====================================================================================
	// Undo and history
	// =====================================================================================

	private int undoTarget()
	{
		for (int i = mCurrent; i > 0; i--)
		{
			int[] e = mHistory.get(i - 1);
			if (e[0] == H_OPENING_ROLL)
				return -1;
			if (m_playerType[e[6]] == 0 && e[0] != H_ROLL)
				return i - 1;
		}
		return -1;
	}

	/** Something of the human's can be undone now. */
	public boolean canUndo()
	{
		return !mDemo && mPhase != PHASE_DOUBLE_RESPONSE && !mHintActive && undoTarget() >= 0;
	}

	/** Undoes back to before the human's last decision (checker step, double, answer or resignation), with the AI's play after it. */
	public void rewindSingleMove(boolean unused)
	{
		int t = undoTarget();
		if (t < 0)
			return;
		undoUpdateScores();
		while (mHistory.size() > t)
			mHistory.remove(mHistory.size() - 1);
		mLastSteps.clear();
		replay(t);
	}

	/** Number of entries applied to the current position. */
	public int eng_getCurrentMoveInHistory()
	{
		return mCurrent;
	}

	/** Number of entries in the round's history. */
	public int eng_getTotalMovesInHistory()
	{
		return mHistory.size();
	}

	/** Entry i of the history (7 ints, laid out as told at the H_ types). */
	public int[] eng_getMoveFromHistory(int i)
	{
		return mHistory.get(i).clone();
	}

	/** Sets the position to the one after n entries, keeping the history. */
	public void eng_jumpToGivenMove(int n)
	{
		replay(Math.max(0, Math.min(n, mHistory.size())));
	}

	// =====================================================================================
	// View-facing state
	// =====================================================================================

	/** Engine point (1..26) of distance r (0 off .. 25 bar) for player p. */
	public static int toEngine(int p, int r)
	{
		return p == 0 ? 26 - r : r + 1;
	}

	/** Distance from home (0 off .. 25 bar) of engine point e for player p. */
	public static int toRel(int p, int e)
	{
		return p == 0 ? 26 - e : e - 1;
	}

	/** Checkers of player p on engine point e (on 1/26: p's bar or tray). */
	public int getCheckers(int p, int e)
	{
		return mPts[p][toRel(p, e)];
	}

	/** Checkers of player p on the bar. */
	public int getBarCount(int p)
	{
		return mPts[p][25];
	}

	/** Checkers of player p borne off. */
	public int getBorneOffCount(int p)
	{
		return mPts[p][0];
	}

	/** Engine point of player p's bar (1 or 26). */
	public static int getBarPoint(int p)
	{
		return p == 0 ? 1 : 26;
	}

	/** Engine point of player p's tray (26 or 1). */
	public static int getOffPoint(int p)
	{
		return p == 0 ? 26 : 1;
	}

	/** Pip count of player p (a checker on the bar counts 25). */
	public int getPipCount(int p)
	{
		int s = 0;
		for (int r = 1; r <= 25; r++)
			s += r * mPts[p][r];
		return s;
	}

	/** The two dice of the current roll (0, 0 when none is on the board). */
	public int[] getRolledDice()
	{
		return mPhase == PHASE_MOVE ? new int[] {mRoll[0], mRoll[1]} : new int[2];
	}

	/** The die values still to play (four entries for an unplayed double). */
	public int[] getUnusedDice()
	{
		int[] d = new int[mPhase == PHASE_MOVE ? mDiceLeftCount : 0];
		System.arraycopy(mDiceLeft, 0, d, 0, d.length);
		return d;
	}

	/** Whether die i (0..1, or 0..3 for a double) of the current roll is used. */
	public boolean isDieUsed(int i)
	{
		if (mPhase != PHASE_MOVE)
			return true;
		if (mRoll[0] == mRoll[1])
			return i >= mDiceLeftCount;
		for (int k = 0; k < mDiceLeftCount; k++)
			if (mDiceLeft[k] == mRoll[i])
				return false;
		return true;
	}

	/** The opening roll: die of player 0 and die of player 1 (0, 0 before it). */
	public int[] getOpeningDice()
	{
		return mOpeningDice.clone();
	}

	/** Cube value (1 = centred and not doubled). */
	public int getCubeValue()
	{
		return mCubeValue;
	}

	/** Cube owner, -1 when centred. */
	public int getCubeOwner()
	{
		return mCubeOwner;
	}

	/** A double is offered and waits for an answer. */
	public boolean isDoubleOffered()
	{
		return mPhase == PHASE_DOUBLE_RESPONSE;
	}

	/** The round is the match's Crawford round (no doubling). */
	public boolean isCrawfordGame()
	{
		return mCrawfordGame;
	}

	/** Winner of the finished round, -1 while it runs. */
	public int getWinner()
	{
		return mWinner;
	}

	/** Engine points a checker of the side to move may reach from engine point 'from' with one die now. */
	public int[] getLegalDestinations(int from)
	{
		if (mPhase != PHASE_MOVE)
			return new int[0];
		int p = mTurn;
		int r = toRel(p, from);
		int[] s = legalSteps();
		int[] out = new int[s.length / 2];
		int n = 0;
		for (int i = 0; i < s.length; i += 2)
			if (s[i] == r)
			{
				int e = toEngine(p, Math.max(0, r - s[i + 1]));
				boolean dup = false;
				for (int k = 0; k < n; k++)
					dup |= out[k] == e;
				if (!dup)
					out[n++] = e;
			}
		return java.util.Arrays.copyOf(out, n);
	}

	/** Steps {from, to, hit} (engine points) of the last AI move, hint or auto bear-off step, for animation. */
	public List<int[]> getLastMoveSteps()
	{
		return mLastSteps;
	}

	/** The last human step was restricted by the rule that the higher die must be played (view posts 112). */
	public boolean lastMoveWasForcedHighDie()
	{
		return mLastMoveForcedHighDie;
	}

	// =====================================================================================
	// Move generation
	// =====================================================================================

	private static boolean allHome(int[][] b, int p)
	{
		for (int r = 7; r <= 25; r++)
			if (b[p][r] > 0)
				return false;
		return true;
	}

	/** Target distance of a single step with die d from r, or -1 when illegal. */
	private static int target(int[][] b, int p, int r, int d)
	{
		if (b[p][r] == 0 || r == 0)
			return -1;
		if (b[p][25] > 0 && r != 25)
			return -1;
		int t = r - d;
		if (t >= 1)
			return b[1 - p][25 - t] >= 2 ? -1 : t;
		if (!allHome(b, p))
			return -1;
		if (t == 0)
			return 0;
		for (int k = r + 1; k <= 6; k++)
			if (b[p][k] > 0)
				return -1;
		return 0;
	}

	/** Most dice playable from b with the given dice (doubles: sources in falling order). */
	private static int maxDepth(int[][] b, int p, int[] dice, int n, int minR)
	{
		if (n == 0)
			return 0;
		boolean dbl = true;
		for (int i = 1; i < n; i++)
			dbl &= dice[i] == dice[0];
		int best = 0;
		for (int i = 0; i < n; i++)
		{
			if (i > 0 && dice[i] == dice[i - 1])
				continue;
			for (int r = 25; r >= 1; r--)
			{
				if (dbl && r > minR)
					continue;
				int t = target(b, p, r, dice[i]);
				if (t < 0)
					continue;
				int[][] c = {b[0].clone(), b[1].clone()};
				doStep(c, p, r, t);
				int[] rest = without(dice, n, i);
				int m = 1 + maxDepth(c, p, rest, n - 1, dbl ? r : 25);
				if (m > best)
					best = m;
				if (best == n)
					return best;
			}
		}
		return best;
	}

	private static int[] without(int[] dice, int n, int i)
	{
		int[] rest = new int[n - 1];
		for (int k = 0, j = 0; k < n; k++)
			if (k != i)
				rest[j++] = dice[k];
		return rest;
	}

	private int[] sortedDiceLeft()
	{
		int[] d = java.util.Arrays.copyOf(mDiceLeft, mDiceLeftCount);
		java.util.Arrays.sort(d);
		return d;
	}

	/** Legal single steps {r, die, ...} for the side to move, honouring max dice and the higher die (cached per state). */
	private int[] legalSteps()
	{
		if (mLegalVersion != mVersion)
		{
			mLegal = (mPhase != PHASE_MOVE || mDiceLeftCount == 0) ? new int[0] : legalSteps(mPts, mTurn, sortedDiceLeft());
			mLegalVersion = mVersion;
		}
		return mLegal;
	}

	private static int[] legalSteps(int[][] b, int p, int[] dice)
	{
		int n = dice.length;
		int max = maxDepth(b, p, dice, n, 25);
		int[] out = new int[52 * 2];
		int c = 0;
		if (max == 0)
			return new int[0];
		for (int i = 0; i < n; i++)
		{
			if (i > 0 && dice[i] == dice[i - 1])
				continue;
			for (int r = 25; r >= 1; r--)
			{
				int t = target(b, p, r, dice[i]);
				if (t < 0)
					continue;
				int[][] cb = {b[0].clone(), b[1].clone()};
				doStep(cb, p, r, t);
				if (1 + maxDepth(cb, p, without(dice, n, i), n - 1, 25) == max)
				{
					out[c++] = r;
					out[c++] = dice[i];
				}
			}
		}
		// Only one die can be played: the higher one if it can be.
		if (max == 1 && n == 2 && dice[0] != dice[1])
		{
			boolean high = false;
			for (int i = 1; i < c; i += 2)
				high |= out[i] == dice[1];
			if (high)
			{
				int k = 0;
				for (int i = 0; i < c; i += 2)
					if (out[i + 1] == dice[1])
					{
						out[k++] = out[i];
						out[k++] = out[i + 1];
					}
				c = k;
			}
		}
		return java.util.Arrays.copyOf(out, c);
	}

	/** The higher-die rule restricts the side to move now (only one die playable and the lower one alone would be). */
	private boolean highDieRuleApplies()
	{
		int[] d = sortedDiceLeft();
		if (d.length != 2 || d[0] == d[1] || maxDepth(mPts, mTurn, d, 2, 25) != 1)
			return false;
		for (int r = 25; r >= 1; r--)
			if (target(mPts, mTurn, r, d[0]) >= 0)
				return true;
		return false;
	}

	/** Whole moves: each entry {r, die, r, die, ...} with the board after it, max dice only, distinct results. */
	private static List<Object[]> allMoves(int[][] b, int p, int[] dice)
	{
		List<Object[]> out = new ArrayList<Object[]>();
		HashSet<String> seen = new HashSet<String>();
		int[] first = legalSteps(b, p, dice);
		for (int i = 0; i < first.length; i += 2)
			expand(b, p, dice, first[i], first[i + 1], new int[0], out, seen);
		return out;
	}

	private static void expand(int[][] b, int p, int[] dice, int r, int d, int[] path, List<Object[]> out, HashSet<String> seen)
	{
		int[][] c = {b[0].clone(), b[1].clone()};
		doStep(c, p, r, Math.max(0, r - d));
		int[] np = java.util.Arrays.copyOf(path, path.length + 2);
		np[path.length] = r;
		np[path.length + 1] = d;
		int idx = 0;
		while (dice[idx] != d)
			idx++;
		int[] rest = without(dice, dice.length, idx);
		int[] next = rest.length == 0 ? new int[0] : legalSteps(c, p, rest);
		if (next.length == 0)
		{
			String key = java.util.Arrays.toString(c[0]) + java.util.Arrays.toString(c[1]);
			if (seen.add(key))
				out.add(new Object[] {np, c});
			return;
		}
		for (int i = 0; i < next.length; i += 2)
		{
			// For doubles the order of sources does not change the result: keep them falling.
			if (rest.length > 0 && d == rest[0] && next[i] > r)
				continue;
			expand(c, p, rest, next[i], next[i + 1], np, out, seen);
		}
	}

	// =====================================================================================
	// AI
	// =====================================================================================

	private static boolean contact(int[][] b, int p)
	{
		int back = 0;
		for (int r = 25; r >= 1; r--)
			if (b[p][r] > 0)
			{
				back = r;
				break;
			}
		// Opponent checkers at distance r' sit at p's distance 25 - r'; contact if any is still ahead of p's last checker.
		for (int r = 1; r <= 25; r++)
			if (b[1 - p][r] > 0 && 25 - r < back)
				return true;
		return false;
	}

	/** Position value for p after p's move (the opponent rolls next), in pips; higher is better for p. */
	private double evaluate(int[][] b, int p, int strength)
	{
		int o = 1 - p;
		double v = pips(b, o) - pips(b, p);
		v += 3 * b[o][25] - 3 * b[p][25];
		if (!contact(b, p))
		{
			// Race: pips decide; spread checkers out in the home board a little.
			for (int r = 1; r <= 6; r++)
				if (b[p][r] > 3)
					v -= 0.5 * (b[p][r] - 3);
			return v + 2 * b[p][0];
		}
		for (int r = 1; r <= 24; r++)
			if (b[p][r] == 1)
			{
				int shots = strength >= 24 ? shots(b, o, 25 - r) : (exposed(b, o, 25 - r) ? 12 : 0);
				v -= shots / 36.0 * (strength >= 14 ? 4 + (25 - r) * (strength >= 21 ? 0.8 : 0.5) : 10);
			}
		if (strength >= 21)
		{
			int run = 0;
			for (int r = 1; r <= 12; r++)
			{
				if (b[p][r] >= 2)
				{
					run++;
					v += r <= 6 ? 2.5 : (r <= 9 ? 1.5 : 0.5);
					v += run >= 3 ? run - 2 : 0;
				}
				else
					run = 0;
			}
			int closed = 0;
			for (int r = 1; r <= 6; r++)
				if (b[p][r] >= 2)
					closed++;
			v += b[o][25] * closed * 1.5;
		}
		if (strength >= 24)
		{
			for (int r = 19; r <= 24; r++)
				if (b[p][r] >= 2)
					v += 2;
			int stuck = 0;
			for (int r = 19; r <= 25; r++)
				stuck += b[p][r];
			v -= stuck > 2 ? (stuck - 2) * 1.5 : 0;
		}
		return v;
	}

	private static int pips(int[][] b, int p)
	{
		int s = 0;
		for (int r = 1; r <= 25; r++)
			s += r * b[p][r];
		return s;
	}

	/** Whether a checker of the opponent o can reach o-distance t directly. */
	private static boolean exposed(int[][] b, int o, int t)
	{
		for (int r = t + 1; r <= Math.min(25, t + 12); r++)
			if (b[o][r] > 0)
				return true;
		return false;
	}

	/** Number of the 36 rolls with which o can hit a blot at o-distance t (direct and simple combined shots). */
	private static int shots(int[][] b, int o, int t)
	{
		int n = 0;
		for (int d1 = 1; d1 <= 6; d1++)
			for (int d2 = 1; d2 <= 6; d2++)
			{
				boolean hit = false;
				for (int r = t + 1; r <= 25 && !hit; r++)
				{
					if (b[o][r] == 0)
						continue;
					int dist = r - t;
					if (b[o][25] > 0 && r != 25)
						continue;
					if (dist == d1 || dist == d2)
						hit = true;
					else if (dist == d1 + d2 && (b[1 - o][25 - (r - d1)] < 2 || b[1 - o][25 - (r - d2)] < 2))
						hit = true;
					else if (d1 == d2 && (dist == 3 * d1 || dist == 4 * d1))
						hit = true;
				}
				if (hit)
					n++;
			}
		return n;
	}

	/** Deterministic noise source for the AI's choices at this point of the round. */
	private java.util.Random aiRandom()
	{
		return new java.util.Random(mix(((long) m_gameSeed << 20) ^ mCurrent ^ 0x5A5AL));
	}

	/** Picks the whole move for the side to move; null when no step is possible. */
	private int[] chooseMove(int strength, int type)
	{
		int p = mTurn;
		List<Object[]> moves = allMoves(mPts, p, sortedDiceLeft());
		if (moves.isEmpty())
			return null;
		java.util.Random rnd = aiRandom();
		double noise = Math.pow(Math.max(0, 30 - strength), 1.4) * 0.2;
		double[] score = new double[moves.size()];
		for (int i = 0; i < score.length; i++)
		{
			int[][] b = (int[][]) moves.get(i)[1];
			score[i] = evaluate(b, p, strength) + (noise > 0 ? rnd.nextGaussian() * noise : 0);
			if (b[p][0] == 15)
				score[i] += 1000;
		}
		if ((type & AI_LOOKAHEAD) != 0 && moves.size() > 1)
		{
			int k = (type & AI_NARROW) != 0 ? 2 : 4;
			Integer[] order = new Integer[score.length];
			for (int i = 0; i < order.length; i++)
				order[i] = i;
			java.util.Arrays.sort(order, (x, y) -> Double.compare(score[y], score[x]));
			for (int j = 0; j < Math.min(k, order.length); j++)
			{
				int i = order[j];
				int[][] b = (int[][]) moves.get(i)[1];
				if (b[p][0] < 15)
					score[i] = replyValue(b, p, strength);
			}
			for (int j = k; j < order.length; j++)
				score[order[j]] = -1e9;
		}
		int best = 0;
		for (int i = 1; i < score.length; i++)
			if (score[i] > score[best])
				best = i;
		return (int[]) moves.get(best)[0];
	}

	/** Average over the opponent's 21 rolls of p's value after the opponent's best reply. */
	private double replyValue(int[][] b, int p, int strength)
	{
		int o = 1 - p;
		double sum = 0;
		for (int d1 = 1; d1 <= 6; d1++)
			for (int d2 = d1; d2 <= 6; d2++)
			{
				int[] dice = d1 == d2 ? new int[] {d1, d1, d1, d1} : new int[] {d1, d2};
				List<Object[]> replies = allMoves(b, o, dice);
				double worst = replies.isEmpty() ? evaluate(b, p, strength) : Double.MAX_VALUE;
				for (Object[] m : replies)
				{
					int[][] c = (int[][]) m[1];
					double v = c[o][0] == 15 ? -1000 : -evaluate(c, o, strength);
					worst = Math.min(worst, v);
				}
				sum += worst * (d1 == d2 ? 1 : 2);
			}
		return sum / 36;
	}

	/** Estimated chance that p wins, p to roll. */
	private double winChance(int p)
	{
		double v = evaluate(mPts, p, 30) + 4;
		double spread = 10 + 0.2 * (pips(mPts, 0) + pips(mPts, 1)) / 2;
		return 1 / (1 + Math.exp(-v / spread));
	}

	/** Plays the AI's current step (hint = false) or shows the best move for the human (hint = true). */
	public void makeAIMove(boolean hint)
	{
		mLastSteps.clear();
		if (hint)
		{
			if (!isHumanPieceMove() || mHintActive)
				return;
			int[] m = chooseMove(30, AI_LOOKAHEAD);
			if (m == null)
				return;
			for (int i = 0; i < m.length; i += 2)
			{
				int r = m[i], t = Math.max(0, r - m[i + 1]);
				int hit = doStep(mPts, mTurn, r, t);
				mLastSteps.add(new int[] {toEngine(mTurn, r), toEngine(mTurn, t), hit});
			}
			mHintActive = true;
			mVersion++;
			return;
		}
		if (!isAIMove())
			return;
		if (mPhase == PHASE_OPENING_ROLL)
			makeDiceRollMove(0, 0);
		else if (!makeAIMoveUnlessRoll())
			makeDiceRollMove(0, 0);
	}

	/** Plays the AI's current step unless it is a dice roll (for manual dice); false when a roll is due. */
	public boolean makeAIMoveUnlessRoll()
	{
		if (!isAIMove() || mPhase == PHASE_OPENING_ROLL)
			return false;
		mLastSteps.clear();
		double margin = Math.max(0, 30 - m_AIStrength) * 0.006;
		if (mPhase == PHASE_ROLL)
		{
			// A double gains nothing once the cube already covers what the match still needs.
			if (!canDouble() || (m_targetScore > 1 && m_targetScore - m_scoreTotal[mTurn] <= mCubeValue))
				return false;
			if (winChance(mTurn) < 0.72 + margin)
				return false;
			makeDoubleRequestMove();
			return true;
		}
		if (mPhase == PHASE_DOUBLE_RESPONSE)
		{
			int offerer = mTurn;
			boolean take = winChance(1 - mTurn) >= 0.3 - margin;
			makeDoubleResponseMove(take);
			if (m_playerType[offerer] == 0)
				needToAnnounceDoubleResponse = true;
			return true;
		}
		if (mPhase == PHASE_MOVE)
		{
			int p = mTurn;
			int[] m = chooseMove(m_AIStrength, m_AIType);
			List<int[]> steps = new ArrayList<int[]>();
			if (m != null)
				for (int i = 0; i < m.length; i += 2)
				{
					int t = Math.max(0, m[i] - m[i + 1]);
					int hit = (t >= 1 && mPts[1 - p][25 - t] == 1) ? 1 : 0;
					steps.add(new int[] {toEngine(p, m[i]), toEngine(p, t), hit});
					add(H_MOVE, toEngine(p, m[i]), m[i + 1], hit, toEngine(p, t), p);
				}
			if (mPhase == PHASE_MOVE && mTurn == p)
			{
				endTurn();
				mPassed = true;
			}
			mLastSteps.addAll(steps);
			return true;
		}
		return false;
	}

	// =====================================================================================
	// Save and restore
	// =====================================================================================

	/** Writes the whole match (settings, scores, counters, cube, seeds, round history) and closes the stream. */
	public boolean SaveCurrentGame(OutputStream out)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(bytes);
			d.writeInt(SAVE_MAGIC);
			d.writeInt(SAVE_VERSION);
			int[] ints = {m_playerType[0], m_playerType[1], m_AIStrength, m_AIType, m_targetScore, m_matchSeed, m_gameSeed,
					m_manualDiceUsed, m_legacyStats, mRoundNumber, mCurrent};
			for (int v : ints)
				d.writeInt(v);
			boolean[] flags = {m_swapDice, m_isFixedSeedMatch, mDemo, mDoublingOn, mCrawfordOn, mCrawfordUsed, mCrawfordGame,
					mRoundScored, mMatchStatsUpdated, mPassed, m_matchWinForUser, m_matchWinForAI, m_gameWinForUser, m_gameWinForAI};
			for (boolean f : flags)
				d.writeBoolean(f);
			for (int[] a : savedArrays())
			{
				d.writeInt(a[0]);
				d.writeInt(a[1]);
			}
			d.writeInt(mHistory.size());
			for (int[] e : mHistory)
				for (int v : e)
					d.writeInt(v);
			d.flush();
			byte[] data = bytes.toByteArray();
			CRC32 crc = new CRC32();
			crc.update(data);
			DataOutputStream o = new DataOutputStream(out);
			o.write(data);
			o.writeLong(crc.getValue());
			o.flush();
			out.close();
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private int[][] savedArrays()
	{
		return new int[][] {m_scoreGame, m_scoreTotal, m_gammonsGame, m_gammonsMatch, m_backgammonsGame, m_backgammonsMatch,
				m_totalRoundsWonGame, m_totalRoundsWonMatch, m_totalRollsMatch, m_totalDoublesMatch, m_totalDiceMatch,
				m_totalDoubleValueMatch, m_pieceHitsMatch, m_wonFirstDiceRollMatch};
	}

	/** Reads a match written by SaveCurrentGame; false (state unchanged) on a damaged or truncated stream. */
	public boolean RestoreSavedGame(InputStream in)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				bytes.write(buf, 0, n);
			in.close();
			byte[] all = bytes.toByteArray();
			if (all.length < 16)
				return false;
			CRC32 crc = new CRC32();
			crc.update(all, 0, all.length - 8);
			long stored = new DataInputStream(new ByteArrayInputStream(all, all.length - 8, 8)).readLong();
			if (stored != crc.getValue())
				return false;
			DataInputStream d = new DataInputStream(new ByteArrayInputStream(all, 0, all.length - 8));
			if (d.readInt() != SAVE_MAGIC || d.readInt() != SAVE_VERSION)
				return false;
			int[] ints = new int[11];
			for (int i = 0; i < ints.length; i++)
				ints[i] = d.readInt();
			boolean[] flags = new boolean[14];
			for (int i = 0; i < flags.length; i++)
				flags[i] = d.readBoolean();
			int[][] arrays = new int[savedArrays().length][2];
			for (int[] a : arrays)
			{
				a[0] = d.readInt();
				a[1] = d.readInt();
			}
			int n = d.readInt();
			if (n < 0 || n > 10000 || ints[10] < 0 || ints[10] > n)
				return false;
			List<int[]> hist = new ArrayList<int[]>();
			for (int i = 0; i < n; i++)
			{
				int[] e = new int[7];
				for (int k = 0; k < 7; k++)
					e[k] = d.readInt();
				hist.add(e);
			}
			m_playerType[0] = ints[0];
			m_playerType[1] = ints[1];
			m_AIStrength = ints[2];
			m_AIType = ints[3];
			m_targetScore = ints[4];
			m_matchSeed = ints[5];
			m_gameSeed = ints[6];
			m_manualDiceUsed = ints[7];
			m_legacyStats = ints[8];
			mRoundNumber = ints[9];
			m_swapDice = flags[0];
			m_isFixedSeedMatch = flags[1];
			mDemo = flags[2];
			mDoublingOn = flags[3];
			mCrawfordOn = flags[4];
			mCrawfordUsed = flags[5];
			mCrawfordGame = flags[6];
			mRoundScored = flags[7];
			mMatchStatsUpdated = flags[8];
			m_matchWinForUser = flags[10];
			m_matchWinForAI = flags[11];
			m_gameWinForUser = flags[12];
			m_gameWinForAI = flags[13];
			int[][] mine = savedArrays();
			for (int i = 0; i < mine.length; i++)
			{
				mine[i][0] = arrays[i][0];
				mine[i][1] = arrays[i][1];
			}
			mHistory.clear();
			mHistory.addAll(hist);
			needToAnnounceDoubleResponse = false;
			m_autoBearingOff = false;
			mLastSteps.clear();
			replay(ints[10]);
			if (flags[9])
				passTurnIfBlocked();
			if (mCurrent > 0)
				System.arraycopy(mHistory.get(mCurrent - 1), 0, m_animateMoveInfo, 0, 7);
			return true;
		}
		catch (IOException | RuntimeException e)
		{
			return false;
		}
	}
}
