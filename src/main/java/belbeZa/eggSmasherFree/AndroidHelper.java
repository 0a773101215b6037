/*
 * Bridges a Unity game to Android and Google Play Games services: static methods are called by the
 * game to show toasts and dialogs, pick or name files, refresh the media gallery, sign in and out,
 * submit scores and open leaderboards. onCreate builds the shared GameHelper that the lifecycle
 * overrides and every Play Games method rely on, so it must run before any of them. Results travel
 * back to the game as Unity messages to the "Main Camera" object. A pending leaderboard ID bridges
 * a sign-in attempt and the later sign-in callback.
 */
package belbeZa.eggSmasherFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.games.GamesClient;
import com.google.example.games.basegameutils.GameHelper;
import com.google.example.games.basegameutils.GameHelper.GameHelperListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AndroidHelper extends UnityPlayerActivity
{
	static MediaScannerConnection msConn;
	static String thisFileName = "";
	
	static EditText input;
	static String inputName;
	/**
	 * Request code for the file chooser; onActivityResult matches it to know a picked file came
	 * back.
	 */
	static int LOAD_FILE = 10000; 
	/**
	 * Request code for the leaderboard screen; no branch in onActivityResult acts on it beyond
	 * forwarding to GameHelper.
	 */
	static int REQUEST_LEADERBOARD = 20000; 

	static GameHelper mGameHelper = null;
	static Activity activity;
	/**
	 * Leaderboard waiting to open once sign-in succeeds; ShowLeaderboard sets it and the sign-in
	 * listener reads it.
	 */
	static String LeaderboardID = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Creates mGameHelper and activity before onStart, which calls mGameHelper directly.
        InitializeGooglePlay(this);

        Log.d("OverrideActivity", "onCreate called!");
    }
    
    @Override
    protected void onStart() 
    {
      super.onStart();
      mGameHelper.onStart(this);
    }

    
    @Override
    protected void onStop() 
    {
      super.onStop();
      mGameHelper.onStop();
    }

    
    @Override
    protected void onActivityResult(int request, int response, Intent data) 
    {
      super.onActivityResult(request, response, data);
      // GameHelper gets every result first, since sign-in resolution also returns through this
      // callback.
      mGameHelper.onActivityResult(request, response, data);
      if(request == LOAD_FILE && response == RESULT_OK && data != null)
          UnityPlayer.UnitySendMessage("Main Camera", "LoadFile", data.getDataString());
    }

    
    public static void showToast(final Context context, final String message, final int duration) 
    {
    	((Activity) context).runOnUiThread(new Runnable() 
    	{
    		public void run() 
    		{
    			Toast.makeText(context, message, duration).show();
        	}
    	});
    }
    
	public static void updateGallery(Context context, final String imageFileName) 
	{
		// Each call's callbacks keep their own connection.
		final MediaScannerConnection[] conn = new MediaScannerConnection[1];
		// The static msConn always points to the newest connection, while each callback uses its
		// own array slot.
		msConn = conn[0] = new MediaScannerConnection(context, new MediaScannerConnectionClient() 
		{
			@Override
			public void onMediaScannerConnected() 
			{
				// after successfully connect any file name can be passed as path
				conn[0].scanFile(imageFileName, null);
				Log.i("msClient obj  in Photo Utility", "connection established"); 
			}
			
			@Override
			public void onScanCompleted(String path, Uri uri) 
			{
				// The connection stays open only until this file's scan finishes.
				conn[0].disconnect();
				Log.i("msClient obj in Photo Utility", "scan completed");
			}
		});
			
		// after creating the connection it has to be opened by connect()
		msConn.connect();
	}
	
    static String getDateString() 
    {
	    // Uses hh, a 12-hour clock without an AM/PM marker, so a morning and an evening save in
	    // the same minute and second yield the same name.
	    return new SimpleDateFormat("yyyyMMMdd_hh_mm_ss", Locale.getDefault()).format(new Date());
	}
    
    public static void ShowMessage(final Context context, final String text) 
    {
    	((Activity) context).runOnUiThread(new Runnable() 
    	{
    		public void run() 
    	    {
    	    	AlertDialog dialog = new AlertDialog.Builder(context)
    	    	       .setPositiveButton("OK", null)
    	    	       .setMessage(text)
    	    	       .create();

    	        dialog.show();
        	}
    	});
    }
 
    public static void SaveFile(final Context context, final String text) 
    {
    	((Activity) context).runOnUiThread(new Runnable() 
    	{
    		public void run() 
    	    {
	        	final String date = getDateString();
	    	    // Kept static so the Save click handler reads this same field after the dialog
	    	    // returns.
	    	    input = new EditText(context);
	    	    // Proposes the last name the user saved under, or a timestamp name if nothing was
	    	    // saved yet.
	    	    if("".equals(thisFileName))
	    	    	input.setText(date);
	    	    else
	    	    	input.setText(thisFileName);
	    	    input.selectAll();
	    	    AlertDialog dialog = new AlertDialog.Builder(context)
	    	        .setView(input)
	    	        .setPositiveButton("Save", new DialogInterface.OnClickListener() 
	    		    {
	    		        public void onClick(DialogInterface dialog, int which) 
	    		        {
	    					inputName = input.getText().toString();
	    					try
	    					{
	    					    // Remembered so the next SaveFile dialog proposes the same name.
	    					    thisFileName = inputName;
	    					    // The game performs the actual save; this code only supplies the
	    					    // chosen name.
	    					    UnityPlayer.UnitySendMessage("Main Camera", "SaveAs", inputName);
	    					}
	    					catch (Exception e) 
	    					{
	    					}
	    		        }
	    		    })
	    	        .setMessage(text)
	    	        .create();

	    		dialog.show();
	    	}
    	});
	}
 
    static void LoadFile(final Context context)
    {   

        Intent intent = new Intent(); 
        // Accepts any MIME type; the extras set a title and button label for file pickers that
        // read them.
        intent.setType("*/*"); 
        intent.setAction(Intent.ACTION_GET_CONTENT); 
        intent.putExtra("org.openintents.extra.TITLE", "Choose SVG file");
        intent.putExtra("org.openintents.extra.BUTTON_TEXT", "Open");
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, "File Chooser"), LOAD_FILE); 
    }
 
    static void InitializeGooglePlay(Activity context)
    {
    	mGameHelper = new GameHelper(context);
    	activity = context;
    	
    	final GameHelperListener listener = new GameHelperListener() 
    	{

    		@Override
    		public void onSignInFailed()
    		{
    			Log.w("ANROID HELPER", "Failed to initilize");
    			showToast(activity, "Sign in failed", 1000);
    		}

    		@Override
    		public void onSignInSucceeded() 
    		{
    			Log.w("ANROID HELPER", "Succeeded to initilize");
    			showToast(activity, "Sign in succeeded", 1000);
    			
        		// Completes a request ShowLeaderboard deferred while the user was signed out.
        		if(LeaderboardID != "")
        		{
            		if(mGameHelper.isSignedIn() == true)
	            	{
	            		ShowLeaderboard(activity, LeaderboardID);
	            	}
        		}
    		}
    	};
    	
    	mGameHelper.setup(listener);

    }
 
    
	static void SignIn(final Context context)
    {   
    	// Uses the shared activity for the toast but the caller's context to reach the UI thread.
    	if(mGameHelper.isSignedIn() == true)
    	{
			showToast(activity, "All ready signed in", 1000);
    	}
    	else
    	{
	    	((Activity) context).runOnUiThread(new Runnable()
	    	{
	    		@Override
	    		public void run() 
	    		{
	    		  if(mGameHelper != null) mGameHelper.beginUserInitiatedSignIn();
	    		}
	    	});
    	}			 
    }
    
	static void SignOut(final Context context)
    {   
    	// Mirrors SignIn: signs out only when a session exists, otherwise just tells the user.
    	if(mGameHelper.isSignedIn() == false)
    	{
			showToast(activity, "All ready signed out", 1000);
    	}
    	else
    	{
	    	((Activity) context).runOnUiThread(new Runnable()
	    	{
	    		@Override
	    		public void run() 
	    		{
	    		  if(mGameHelper != null) 
	    			  mGameHelper.signOut();
	    		}
	    	});
    	}			 
    }
    
    
	/**
	 * Submission is skipped without error when no helper or games client exists yet.
	 */
	static void NewScore(final String LEADERBOARD_ID, final int score)
	{
    	try
    	{
        	if(mGameHelper != null)
        	{
    	    	GamesClient client = mGameHelper.getGamesClient();
    	    	if(client != null)
    	    		client.submitScore(LEADERBOARD_ID, score);
	    	}
    	}
    	catch(Exception e)
    	{
    	}		
	}
	
	
    static void ShowLeaderboard(final Context context, final String LEADERBOARD_ID)
    {	
		// Clears any earlier pending request, so only the latest ID is kept.
		LeaderboardID = "";
    	if(mGameHelper.isSignedIn() == false)
    	{
    		// remembered so the leaderboard opens once sign-in succeeds
    		LeaderboardID = LEADERBOARD_ID;
			showToast(activity, "Trying to sign in...", 1000);
    	   	// The sign-in listener later reopens this leaderboard if sign-in succeeds.
    	   	SignIn(context);
    	}
    	else
    	{
	    	try
	    	{
	        	if(mGameHelper != null)
	        	{
	    	    	GamesClient client = mGameHelper.getGamesClient();
	    	    	if(client != null)
	    	    	{
	    	    		// The screen is started with REQUEST_LEADERBOARD so its result comes back
	    	    		// through onActivityResult.
	    	    		Intent i = client.getLeaderboardIntent(LEADERBOARD_ID);
	    	    		((Activity) context).startActivityForResult(i, REQUEST_LEADERBOARD);
	    	    	}
		    	}
	    	}
	    	catch(Exception e)
	    	{
	    	}		
		}
    }
}
