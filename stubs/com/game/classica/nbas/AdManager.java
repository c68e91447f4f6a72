package com.game.classica.nbas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.game.classica.nbas.callback.ResultListener;
import com.game.classica.nbas.widget.ExitConfirmListener;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK, which can't be had here. Banners, configure, More and the Edit page are
 * the SDK's own and do nothing; the exit dialog and share work with Android's own parts.
 */
public class AdManager {

	/**
	 * An activity that listens gets one result when it registers, as the SDK answers its set-up.
	 */
	private static void register(Activity activity) {
		if (activity instanceof ResultListener) {
			((ResultListener) activity).onResult(new JSONObject());
		}
	}

	public static void init(Activity activity) {
		register(activity);
	}

	public static void onCreate(Activity activity) {
		register(activity);
	}

	public static void configure(Activity activity, int value) {
	}

	public static void showBanner(Activity activity, ViewGroup layout) {
	}

	public static void showMore(Activity activity) {
	}

	public static void openEditPage(Activity activity) {
	}

	public static void onGameOver(Activity activity) {
	}

	/**
	 * Hands a line of text naming the app to Android's share chooser.
	 */
	public static void share(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
		activity.startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * Asks whether to exit; yes calls onConfirm, no leaves things as they are.
	 */
	public static void showExitDialog(Activity activity, final ExitConfirmListener listener) {
		new AlertDialog.Builder(activity)
				.setMessage("Exit?")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onConfirm();
					}
				})
				.setNegativeButton(android.R.string.no, null)
				.show();
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onActivityPause(Activity activity) {
	}

	public static void onActivityResume(Activity activity) {
	}

	public static void onActivityDestroy(Activity activity) {
	}
}
