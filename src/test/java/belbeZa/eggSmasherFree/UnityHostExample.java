/*
 * Plays through the AndroidHelper entry points in one Robolectric run, roughly in the order a game
 * would use them, and prints what each one produced. It makes no assertions of its own. Only
 * awaitLog can fail it, if the scan message never appears.
 */
package belbeZa.eggSmasherFree;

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

import mediastore.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	@Test
	public void playTheGameScripts() throws Exception
	{
		// Echoing the log to standard output makes the UnityPlayer stub's messages, such as the
		// SaveAs and LoadFile calls, show up in the printed run.
		ShadowLog.stream = System.out;
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("belbeZa.eggSmasherFree");
		AndroidHelper activity = Robolectric.buildActivity(AndroidHelper.class, launch).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		System.out.println("launched: " + launch.getComponent().getClassName());

		AndroidHelper.ShowMessage(activity, "Level complete!");
		System.out.println("ShowMessage: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		AndroidHelper.showToast(activity, "Egg smashed", Toast.LENGTH_SHORT);
		System.out.println("showToast: " + ShadowToast.getTextOfLatestToast());

		AndroidHelper.SaveFile(activity, "Save your eggs as");
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) shadowOf(save).getView();
		System.out.println("SaveFile: " + shadowOf(save).getMessage() + ", suggests " + name.getText());
		name.setText("myEggs");
		save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work that the OK click posted, so the SaveAs message is logged before the load
		// step starts.
		shadowOf(Looper.getMainLooper()).idle();

		AndroidHelper.LoadFile(activity);
		IntentForResult load = shadow.getNextStartedActivityForResult();
		System.out.println("LoadFile: " + load.intent.getParcelableExtra(Intent.EXTRA_INTENT) + ", request code " + load.requestCode);
		shadow.receiveResult(load.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/eggs.svg")));

		// The provider is registered before updateGallery so that the scan finds a provider at the
		// media store authority.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		AndroidHelper.updateGallery(activity, File.createTempFile("egg", ".png").getPath());
		// Waits up to about five seconds for a MediaScannerConnection message that starts with
		// "Scanned".
		System.out.println("updateGallery: " + AndroidHelperTest.awaitLog("MediaScannerConnection", "Scanned"));

		AndroidHelper.SignIn(activity);
		// The sign-in request is answered OK so the scores below are kept. Of 120 and then 80, the
		// GamesClient stub keeps 120, which the printed extras show as bestScore.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		System.out.println("SignIn: " + ShadowToast.getTextOfLatestToast());
		AndroidHelper.NewScore("eggsSmashed", 120);
		AndroidHelper.NewScore("eggsSmashed", 80);
		AndroidHelper.ShowLeaderboard(activity, "eggsSmashed");
		IntentForResult board = shadow.getNextStartedActivityForResult();
		System.out.println("ShowLeaderboard: " + board.intent.getExtras() + ", request code " + board.requestCode);
		AndroidHelper.SignOut(activity);
		// Expected to print false after the sign-out.
		System.out.println("SignOut: signed in " + AndroidHelper.mGameHelper.isSignedIn());
	}
}
