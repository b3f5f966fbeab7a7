package uk.co.zalnovik.backgammonfree;

import java.io.IOException;
import java.io.InputStream;

import uk.co.zalnovik.aifbase.AIFBase;

/**
 * Reads saved statistics from an input stream, validates them when asked, and refreshes
 * the stats screen and saved game afterwards.
 */
public class BackgammonFreeActivity extends AIFBase {

	/**
	 * Each slot must already hold a StatsForLevel before a load, because the reads assign into the
	 * existing objects rather than creating them.
	 */
	private StatsForLevel[] mStatsPerLevel_Legacy = new StatsForLevel[7];
	private StatsForLevel[] mStatsPerLevel_Main = new StatsForLevel[7];
	private StatsForLevel[] mStatsPerLevel_ManualDice = new StatsForLevel[7];

	private int mAppState = -1;
	
	/**
	 * Reads the stats into the three per-level arrays in file order. With checkOnly set, it
	 * returns false on the first value outside its allowed range; values read before that point
	 * stay in the arrays. A null input reads nothing and returns true.
	 */
	@Override
	public boolean loadStatsFromStream(InputStream input, boolean checkOnly)
	{
		if (input != null)
		{
			try {	
				byte [] fourBytes = new byte[4];
			    byte [] oneByte = new byte[1];
				// The first byte holds the version of the stats format
				input.read(oneByte);
				// The byte is signed, so stored values 128 to 255 arrive negative and fail this
				// check.
				if (checkOnly && (oneByte[0] < 0 || oneByte[0] > 5))
				{
					return false;
				}
				if (oneByte[0] <= 5)
				{
					if (oneByte[0] < 2) {
						// Oldest format: three levels, stored in every second slot
						int stats_i = 0;
						// Each record is ten 4-byte ints (40 bytes), so this format holds 3 × 40 =
						// 120 bytes after the version byte.
						for (int i = 0; i < 3; i++)
						{
							input.read(fourBytes);
							// The read order is the file layout. Reordering these assignments
							// would load existing saves into the wrong fields.
							mStatsPerLevel_Legacy[stats_i].mMatchWins_User = byteArrayToInt(fourBytes);
							input.read(fourBytes);
							mStatsPerLevel_Legacy[stats_i].mMatchWins_CPU = byteArrayToInt(fourBytes);
							input.read(fourBytes);
							mStatsPerLevel_Legacy[stats_i].mRoundWins_User = byteArrayToInt(fourBytes);
							input.read(fourBytes);
							mStatsPerLevel_Legacy[stats_i].mRoundWins_CPU = byteArrayToInt(fourBytes);
							input.read(fourBytes);
							mStatsPerLevel_Legacy[stats_i].mPointsScored_User = byteArrayToInt(fourBytes);
							input.read(fourBytes);
							mStatsPerLevel_Legacy[stats_i].mPointsScored_CPU = byteArrayToInt(fourBytes);
							input.read(fourBytes);
							mStatsPerLevel_Legacy[stats_i].mDoublesRolled_User = byteArrayToInt(fourBytes);
							input.read(fourBytes);
							mStatsPerLevel_Legacy[stats_i].mDoublesRolled_CPU = byteArrayToInt(fourBytes);
							input.read(fourBytes);
							mStatsPerLevel_Legacy[stats_i].mPiecesHit_User = byteArrayToInt(fourBytes);
							input.read(fourBytes);
							mStatsPerLevel_Legacy[stats_i].mPiecesHit_CPU = byteArrayToInt(fourBytes);
							// Win counts may be 0 to 100000, and points, doubles and hits may be 0
							// to 1000000. The same limits are repeated for every format below.
							if (checkOnly && (
									mStatsPerLevel_Legacy[stats_i].mMatchWins_User < 0 || 
									mStatsPerLevel_Legacy[stats_i].mMatchWins_CPU < 0 || 
									mStatsPerLevel_Legacy[stats_i].mRoundWins_User < 0 ||
									mStatsPerLevel_Legacy[stats_i].mRoundWins_CPU < 0 || 
									mStatsPerLevel_Legacy[stats_i].mPointsScored_User < 0 ||
									mStatsPerLevel_Legacy[stats_i].mPointsScored_CPU < 0 || 
									mStatsPerLevel_Legacy[stats_i].mDoublesRolled_User < 0 ||
									mStatsPerLevel_Legacy[stats_i].mDoublesRolled_CPU < 0 ||
									mStatsPerLevel_Legacy[stats_i].mPiecesHit_User < 0 ||
									mStatsPerLevel_Legacy[stats_i].mPiecesHit_CPU < 0 || 
									
									mStatsPerLevel_Legacy[stats_i].mMatchWins_User > 100000 || 
									mStatsPerLevel_Legacy[stats_i].mMatchWins_CPU > 100000 ||
									mStatsPerLevel_Legacy[stats_i].mRoundWins_User > 100000 || 
									mStatsPerLevel_Legacy[stats_i].mRoundWins_CPU > 100000 || 
									mStatsPerLevel_Legacy[stats_i].mPointsScored_User > 1000000 ||
									mStatsPerLevel_Legacy[stats_i].mPointsScored_CPU > 1000000 || 
									mStatsPerLevel_Legacy[stats_i].mDoublesRolled_User > 1000000 || 
									mStatsPerLevel_Legacy[stats_i].mDoublesRolled_CPU > 1000000 || 
									mStatsPerLevel_Legacy[stats_i].mPiecesHit_User > 1000000 || 
									mStatsPerLevel_Legacy[stats_i].mPiecesHit_CPU > 1000000
									)) {
								return (false);
							}
							// Older records fill slots 0, 2 and 4. Slots 1, 3, 5 and 6 keep
							// whatever they held before.
							stats_i += 2;
						}
					} else {
						// Version 2 has five ten-int records in slots 0 to 4, with no moved-first
						// counts. Slots 5 and 6 are left untouched.
						if (oneByte[0] < 3) {
							for (int i = 0; i < 5; i++)
							{
								input.read(fourBytes);
								mStatsPerLevel_Legacy[i].mMatchWins_User = byteArrayToInt(fourBytes);
								input.read(fourBytes);
								mStatsPerLevel_Legacy[i].mMatchWins_CPU = byteArrayToInt(fourBytes);
								input.read(fourBytes);
								mStatsPerLevel_Legacy[i].mRoundWins_User = byteArrayToInt(fourBytes);
								input.read(fourBytes);
								mStatsPerLevel_Legacy[i].mRoundWins_CPU = byteArrayToInt(fourBytes);
								input.read(fourBytes);
								mStatsPerLevel_Legacy[i].mPointsScored_User = byteArrayToInt(fourBytes);
								input.read(fourBytes);
								mStatsPerLevel_Legacy[i].mPointsScored_CPU = byteArrayToInt(fourBytes);
								input.read(fourBytes);
								mStatsPerLevel_Legacy[i].mDoublesRolled_User = byteArrayToInt(fourBytes);
								input.read(fourBytes);
								mStatsPerLevel_Legacy[i].mDoublesRolled_CPU = byteArrayToInt(fourBytes);
								input.read(fourBytes);
								mStatsPerLevel_Legacy[i].mPiecesHit_User = byteArrayToInt(fourBytes);
								input.read(fourBytes);
								mStatsPerLevel_Legacy[i].mPiecesHit_CPU = byteArrayToInt(fourBytes);
								if (checkOnly && (
										mStatsPerLevel_Legacy[i].mMatchWins_User < 0 || 
										mStatsPerLevel_Legacy[i].mMatchWins_CPU < 0 || 
										mStatsPerLevel_Legacy[i].mRoundWins_User < 0 ||
										mStatsPerLevel_Legacy[i].mRoundWins_CPU < 0 || 
										mStatsPerLevel_Legacy[i].mPointsScored_User < 0 ||
										mStatsPerLevel_Legacy[i].mPointsScored_CPU < 0 || 
										mStatsPerLevel_Legacy[i].mDoublesRolled_User < 0 ||
										mStatsPerLevel_Legacy[i].mDoublesRolled_CPU < 0 ||
										mStatsPerLevel_Legacy[i].mPiecesHit_User < 0 ||
										mStatsPerLevel_Legacy[i].mPiecesHit_CPU < 0 || 
										
										mStatsPerLevel_Legacy[i].mMatchWins_User > 100000 || 
										mStatsPerLevel_Legacy[i].mMatchWins_CPU > 100000 ||
										mStatsPerLevel_Legacy[i].mRoundWins_User > 100000 || 
										mStatsPerLevel_Legacy[i].mRoundWins_CPU > 100000 || 
										mStatsPerLevel_Legacy[i].mPointsScored_User > 1000000 ||
										mStatsPerLevel_Legacy[i].mPointsScored_CPU > 1000000 || 
										mStatsPerLevel_Legacy[i].mDoublesRolled_User > 1000000 || 
										mStatsPerLevel_Legacy[i].mDoublesRolled_CPU > 1000000 || 
										mStatsPerLevel_Legacy[i].mPiecesHit_User > 1000000 || 
										mStatsPerLevel_Legacy[i].mPiecesHit_CPU > 1000000
										)) {
									return (false);
								}
							}
						} else {
							// Version 3 has five records of twelve ints (48 bytes each), adding
							// the moved-first counts after the hit counts.
							if (oneByte[0] < 4) {
								for (int i = 0; i < 5; i++)
								{
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mMatchWins_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mMatchWins_CPU = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mRoundWins_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mRoundWins_CPU = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mPointsScored_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mPointsScored_CPU = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mDoublesRolled_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mDoublesRolled_CPU = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mPiecesHit_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mPiecesHit_CPU = byteArrayToInt(fourBytes);
									// The moved-first counts are read but are not part of the
									// range check.
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mMovedFirst_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mMovedFirst_CPU = byteArrayToInt(fourBytes);
									if (checkOnly && (
											mStatsPerLevel_Legacy[i].mMatchWins_User < 0 || 
											mStatsPerLevel_Legacy[i].mMatchWins_CPU < 0 || 
											mStatsPerLevel_Legacy[i].mRoundWins_User < 0 ||
											mStatsPerLevel_Legacy[i].mRoundWins_CPU < 0 || 
											mStatsPerLevel_Legacy[i].mPointsScored_User < 0 ||
											mStatsPerLevel_Legacy[i].mPointsScored_CPU < 0 || 
											mStatsPerLevel_Legacy[i].mDoublesRolled_User < 0 ||
											mStatsPerLevel_Legacy[i].mDoublesRolled_CPU < 0 ||
											mStatsPerLevel_Legacy[i].mPiecesHit_User < 0 ||
											mStatsPerLevel_Legacy[i].mPiecesHit_CPU < 0 || 
											
											mStatsPerLevel_Legacy[i].mMatchWins_User > 100000 || 
											mStatsPerLevel_Legacy[i].mMatchWins_CPU > 100000 ||
											mStatsPerLevel_Legacy[i].mRoundWins_User > 100000 || 
											mStatsPerLevel_Legacy[i].mRoundWins_CPU > 100000 || 
											mStatsPerLevel_Legacy[i].mPointsScored_User > 1000000 ||
											mStatsPerLevel_Legacy[i].mPointsScored_CPU > 1000000 || 
											mStatsPerLevel_Legacy[i].mDoublesRolled_User > 1000000 || 
											mStatsPerLevel_Legacy[i].mDoublesRolled_CPU > 1000000 || 
											mStatsPerLevel_Legacy[i].mPiecesHit_User > 1000000 || 
											mStatsPerLevel_Legacy[i].mPiecesHit_CPU > 1000000
											)) {
										return (false);
									}
								}
							} else {
								// Versions 4 and 5 hold all seven legacy levels, twelve ints each,
								// so 7 × 48 = 336 bytes precede any main or manual dice stats.
								for (int i = 0; i < 7; i++)
								{
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mMatchWins_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mMatchWins_CPU = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mRoundWins_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mRoundWins_CPU = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mPointsScored_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mPointsScored_CPU = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mDoublesRolled_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mDoublesRolled_CPU = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mPiecesHit_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mPiecesHit_CPU = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mMovedFirst_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mMovedFirst_CPU = byteArrayToInt(fourBytes);
									if (checkOnly && (
											mStatsPerLevel_Legacy[i].mMatchWins_User < 0 || 
											mStatsPerLevel_Legacy[i].mMatchWins_CPU < 0 || 
											mStatsPerLevel_Legacy[i].mRoundWins_User < 0 ||
											mStatsPerLevel_Legacy[i].mRoundWins_CPU < 0 || 
											mStatsPerLevel_Legacy[i].mPointsScored_User < 0 ||
											mStatsPerLevel_Legacy[i].mPointsScored_CPU < 0 || 
											mStatsPerLevel_Legacy[i].mDoublesRolled_User < 0 ||
											mStatsPerLevel_Legacy[i].mDoublesRolled_CPU < 0 ||
											mStatsPerLevel_Legacy[i].mPiecesHit_User < 0 ||
											mStatsPerLevel_Legacy[i].mPiecesHit_CPU < 0 || 
											
											mStatsPerLevel_Legacy[i].mMatchWins_User > 100000 || 
											mStatsPerLevel_Legacy[i].mMatchWins_CPU > 100000 ||
											mStatsPerLevel_Legacy[i].mRoundWins_User > 100000 || 
											mStatsPerLevel_Legacy[i].mRoundWins_CPU > 100000 || 
											mStatsPerLevel_Legacy[i].mPointsScored_User > 1000000 ||
											mStatsPerLevel_Legacy[i].mPointsScored_CPU > 1000000 || 
											mStatsPerLevel_Legacy[i].mDoublesRolled_User > 1000000 || 
											mStatsPerLevel_Legacy[i].mDoublesRolled_CPU > 1000000 || 
											mStatsPerLevel_Legacy[i].mPiecesHit_User > 1000000 || 
											mStatsPerLevel_Legacy[i].mPiecesHit_CPU > 1000000
											)) {
										return (false);
									}
								}
								// Newer formats also hold the main and manual dice stats
								if (oneByte[0] >= 5) {
									// Main stats come before manual dice stats, seven levels each.
									// Any failure from readStatsObject stops the load at once.
									for (int i  = 0; i < 7; i++)
									{
										if (!readStatsObject(input, mStatsPerLevel_Main[i], checkOnly)) {
											return (false);
										}
									}
									for (int i  = 0; i < 7; i++)
									{
										if (!readStatsObject(input, mStatsPerLevel_ManualDice[i], checkOnly)) {
											return (false);
										}
									}
								}
							}
						}
					}
				}
				// The stream is closed here only after every section has been read.
				input.close();
				// When the app state is 8, the stats screen is refreshed and the game is saved, so
				// the loaded values are shown and stored right away.
				if (mAppState == 8) {
					UpdateStatsScreen();
					saveCurrentGame(true, false);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A read failure counts as invalid data, whether or not checkOnly is set.
				return false;
			}
		}
		return true;
	}

	
}
