/*
 * Robolectric tests that launch AndroidHelper through the package's launch intent and drive its
 * static entry points, checking the toasts, dialogs, started activities and Unity messages that
 * result. Each test gets a freshly built activity from launch(). Sign-in is completed by answering
 * the sign-in request the activity started, through answerSignIn, and leaderboard screens are read
 * back through nextLeaderboard. Work that finishes later is awaited by polling the Robolectric log
 * with awaitLog.
 */
package belbeZa.eggSmasherFree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelperTest
{
	Intent launch;
	AndroidHelper activity;

	@Before
	public void launch()
	{
		// The intent is resolved from the package's manifest, so the launched class is whatever
		// the package declares as its launcher. setup() then takes the activity through its
		// start-up lifecycle until it is visible.
		launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("belbeZa.eggSmasherFree");
		activity = Robolectric.buildActivity(AndroidHelper.class, launch).setup().get();
	}

	/**
	 * Polls the captured log for the tag up to 100 times, 50 ms apart, so for about five seconds.
	 * It returns the first message of that tag that starts with prefix, including messages logged
	 * earlier in the test, and an empty prefix takes the first message of the tag. If no message
	 * matches, the test fails with an AssertionError.
	 */
	static String awaitLog(String tag, String prefix) throws InterruptedException
	{
		for (int i = 0; i < 100; i++)
		{
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
				if (item.msg.startsWith(prefix))
					return item.msg;
			Thread.sleep(50);
		}
		throw new AssertionError("no log " + tag + ": " + prefix);
	}

	void answerSignIn(int response)
	{
		// Takes the earliest started-for-result intent not yet consumed, which the callers expect
		// to be the sign-in screen, and answers it with the given result code and no data. The
		// request leaves the queue, so it cannot be answered twice.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, response, null);
	}

	String nextLeaderboard()
	{
		// The test expects request code 20000 for the leaderboard screen. The board's id is read
		// from the leaderboardId extra, as the GamesClient stub's leaderboard intent carries it.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(20000, started.requestCode);
		return started.intent.getStringExtra("leaderboardId");
	}

	@Test
	public void launchIntentStartsAndroidHelperWithSignInHelper()
	{
		assertEquals(AndroidHelper.class.getName(), launch.getComponent().getClassName());
		// Besides naming the launcher class, the launch is expected to publish the activity in
		// AndroidHelper's static field and to leave the helper signed out.
		assertSame(activity, AndroidHelper.activity);
		assertFalse(AndroidHelper.mGameHelper.isSignedIn());
	}

	@Test
	public void showToastAndShowMessage()
	{
		AndroidHelper.showToast(activity, "Egg smashed", Toast.LENGTH_SHORT);
		assertEquals("Egg smashed", ShadowToast.getTextOfLatestToast());

		AndroidHelper.ShowMessage(activity, "Level complete");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Level complete", shadowOf(dialog).getMessage());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}

	@Test
	public void saveFileSuggestsTimestampThenSendsAndRemembersTheName() throws Exception
	{
		// This pattern uses a 12-hour hour with no AM/PM marker. The suggestion is compared with
		// the time before and after SaveFile, so a change of second during the call still matches
		// one of the two.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMMdd_hh_mm_ss", Locale.getDefault());
		String before = format.format(new Date());
		AndroidHelper.SaveFile(activity, "Save as");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText field = (EditText) shadowOf(dialog).getView();
		String suggested = field.getText().toString();
		assertEquals("Save as", shadowOf(dialog).getMessage());
		assertTrue(suggested, suggested.equals(before) || suggested.equals(format.format(new Date())));

		field.setText("eggs1");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work that the OK click posted, before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Main Camera.SaveAs(eggs1)", awaitLog("UnityPlayer", ""));

		// A second SaveFile is expected to reuse the static input field, which should still hold
		// the last typed name rather than a new timestamp.
		AndroidHelper.SaveFile(activity, "Save as");
		assertEquals("eggs1", AndroidHelper.input.getText().toString());
	}

	@Test
	public void loadFileSendsTheChosenFile() throws Exception
	{
		AndroidHelper.LoadFile(activity);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// LoadFile is expected to wrap an any-type GET_CONTENT request in a chooser under request
		// code 10000, and then to pass the chosen Uri's string to LoadFile on Main Camera.
		assertEquals(10000, started.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
		Intent target = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
		assertEquals("*/*", target.getType());
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://f/1")));
		assertEquals("Main Camera.LoadFile(content://f/1)", awaitLog("UnityPlayer", ""));
	}

	@Test
	public void signInFailsOnCancelSucceedsOnOkAndIsNotRepeated()
	{
		// The test runs in three rounds. A cancelled answer leaves the helper signed out with a
		// failure toast, and an OK answer signs in. A third call while signed in only shows a
		// toast and starts no new sign-in screen.
		AndroidHelper.SignIn(activity);
		answerSignIn(Activity.RESULT_CANCELED);
		assertEquals("Sign in failed", ShadowToast.getTextOfLatestToast());
		assertFalse(AndroidHelper.mGameHelper.isSignedIn());

		AndroidHelper.SignIn(activity);
		answerSignIn(Activity.RESULT_OK);
		assertEquals("Sign in succeeded", ShadowToast.getTextOfLatestToast());
		assertTrue(AndroidHelper.mGameHelper.isSignedIn());

		AndroidHelper.SignIn(activity);
		assertEquals("All ready signed in", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void signOut()
	{
		// Signing out while already signed out only shows a toast. Signing out after a completed
		// sign-in is expected to clear the signed-in state.
		AndroidHelper.SignOut(activity);
		assertEquals("All ready signed out", ShadowToast.getTextOfLatestToast());

		AndroidHelper.SignIn(activity);
		answerSignIn(Activity.RESULT_OK);
		AndroidHelper.SignOut(activity);
		assertFalse(AndroidHelper.mGameHelper.isSignedIn());
	}

	@Test
	public void newScoreKeepsBestWhileSignedInAndDropsWhileSignedOut()
	{
		// The 50 is sent while signed out, and the test expects it to be dropped. Of 7 and 3, sent
		// after sign-in, the stub keeps the larger, so bestScore reads 7, not 50; -1 would mean
		// that no score was kept.
		AndroidHelper.NewScore("eggs", 50);
		AndroidHelper.SignIn(activity);
		answerSignIn(Activity.RESULT_OK);
		AndroidHelper.NewScore("eggs", 7);
		AndroidHelper.NewScore("eggs", 3);
		Intent board = AndroidHelper.mGameHelper.getGamesClient().getLeaderboardIntent("eggs");
		assertEquals(7, board.getLongExtra("bestScore", -1));
	}

	@Test
	public void showLeaderboardSignsInFirstThenOpensTheBoardOnce()
	{
		// While signed out, ShowLeaderboard is expected to show a toast and start sign-in first,
		// then open the board once sign-in succeeds. The null check shows that it opens only one
		// board. Once signed in, a second request opens its board at once.
		AndroidHelper.ShowLeaderboard(activity, "eggs");
		assertEquals("Trying to sign in...", ShadowToast.getTextOfLatestToast());
		answerSignIn(Activity.RESULT_OK);
		assertEquals("eggs", nextLeaderboard());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		AndroidHelper.ShowLeaderboard(activity, "time");
		assertEquals("time", nextLeaderboard());
	}

	@Test
	public void updateGalleryScansTheFile() throws Exception
	{
		// Registers the stub media store under the platform's MediaStore authority so the scan in
		// updateGallery has a provider to reach. The test expects the recorded path in canonical
		// form.
		MediaStoreProvider store = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		File picture = File.createTempFile("egg", ".png");
		AndroidHelper.updateGallery(activity, picture.getPath());
		awaitLog("msClient obj in Photo Utility", "scan completed");
		assertEquals(Arrays.asList(picture.getCanonicalPath()), store.scannedPaths);
	}
}
