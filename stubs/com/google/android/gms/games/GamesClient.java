// Stand-in for Google Play Games' client, not rebuilt here: best scores are kept in memory, and a
// leaderboard screen is an Intent carrying the board and its best score.
package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class GamesClient
{
	Map<String, Long> mBestScores = new HashMap<String, Long>();

	public void submitScore(String leaderboardId, long score)
	{
		mBestScores.merge(leaderboardId, score, Math::max);
	}

	public Intent getLeaderboardIntent(String leaderboardId)
	{
		Intent intent = new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
		Long best = mBestScores.get(leaderboardId);
		if (best != null)
			intent.putExtra("bestScore", (long) best);
		return intent;
	}
}
