// Stand-in for Google Play Games' sign-in helper, not rebuilt here: the sign-in screen is an
// Intent of its own, and the user's answer to it signs in or not.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.GamesClient;

public class GameHelper
{
	public interface GameHelperListener
	{
		void onSignInFailed();

		void onSignInSucceeded();
	}

	public static final String ACTION_SIGN_IN = "com.google.example.games.basegameutils.SIGN_IN";
	public static final int RC_SIGN_IN = 9001;

	Activity mActivity;
	GameHelperListener mListener;
	GamesClient mGamesClient = new GamesClient();
	boolean mSignedIn = false;

	public GameHelper(Activity activity)
	{
		mActivity = activity;
	}

	public void setup(GameHelperListener listener)
	{
		mListener = listener;
	}

	public void onStart(Activity activity)
	{
		mActivity = activity;
	}

	public void onStop()
	{
	}

	public boolean isSignedIn()
	{
		return mSignedIn;
	}

	public void signOut()
	{
		mSignedIn = false;
	}

	public void beginUserInitiatedSignIn()
	{
		mActivity.startActivityForResult(new Intent(ACTION_SIGN_IN), RC_SIGN_IN);
	}

	public void onActivityResult(int request, int response, Intent data)
	{
		if (request != RC_SIGN_IN)
			return;
		mSignedIn = response == Activity.RESULT_OK;
		if (mSignedIn)
			mListener.onSignInSucceeded();
		else
			mListener.onSignInFailed();
	}

	public GamesClient getGamesClient()
	{
		return mSignedIn ? mGamesClient : null;
	}
}
