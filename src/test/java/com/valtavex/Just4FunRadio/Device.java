package com.valtavex.Just4FunRadio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's part, played in Robolectric and no more: launches the app as Android does, runs the
 * service the app starts and stops, gives MediaPlayer the stream's media info, runs the main looper
 * along with real time, taps by id name, and takes a picture of the window.
 */
public class Device {
	private static final long STEP_MS = 50;

	private ActivityController<Just4FunRadioMain> screen;
	private ServiceController<Just4FunRadioService> service;
	private int startId;

	public Device() {
		Just4FunRadioService.isStartedPlay = false; // as in a new process
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Just4FunRadioConstants.URL_STREAMING),
				new ShadowMediaPlayer.MediaInfo(24 * 60 * 60 * 1000, 100));
	}

	/** Launches the launcher activity with the manifest's MAIN intent. */
	public Just4FunRadioMain start() {
		return open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Opens the main screen with the given intent over the current one. */
	public Just4FunRadioMain open(Intent intent) {
		if (screen != null) screen.pause().stop();
		intent.setClass(RuntimeEnvironment.getApplication(), Just4FunRadioMain.class);
		screen = Robolectric.buildActivity(Just4FunRadioMain.class, intent).setup();
		run(0);
		return screen.get();
	}

	public Just4FunRadioMain screen() {
		return screen.get();
	}

	public String text(int id) {
		return ((TextView) screen().findViewById(id)).getText().toString();
	}

	public boolean checked(int id) {
		return ((CheckBox) screen().findViewById(id)).isChecked();
	}

	public Just4FunRadioService service() {
		return service == null ? null : service.get();
	}

	public Notification notification() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(Just4FunRadioConstants.NOTIFICATION_ID);
	}

	/**
	 * A tap by id name: a view, a menu item, "notification" (opens the posted notification's
	 * intent), or "name=value" (types into a field or sets a bar's progress).
	 */
	public void tap(String tap) {
		if (tap.equals("notification")) {
			open(shadowOf(notification().contentIntent).getSavedIntent());
			return;
		}
		String[] nameValue = tap.split("=", 2);
		int id = screen().getResources().getIdentifier(nameValue[0], "id", screen().getPackageName());
		View view = screen().findViewById(id);
		if (nameValue.length == 2 && view instanceof SeekBar) {
			((SeekBar) view).setProgress(Integer.parseInt(nameValue[1]));
		} else if (nameValue.length == 2) {
			((TextView) view).setText(nameValue[1]);
		} else if (view != null) {
			view.performClick();
		} else {
			shadowOf(screen()).getOptionsMenu().performIdentifierAction(id, 0);
		}
		run(0);
	}

	/** Runs the main looper along with real time for the given number of seconds. */
	public void run(double seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do {
			serveService();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
			serveService();
			if (System.currentTimeMillis() < end) sleep();
		} while (System.currentTimeMillis() < end);
		if (screen.get().isFinishing()) screen.pause().stop().destroy();
	}

	/** Creates, starts and destroys the service as Android would when the app asks. */
	private void serveService() {
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		for (Intent intent; (intent = application.getNextStartedService()) != null;) {
			if (service == null) service = Robolectric.buildService(Just4FunRadioService.class, intent).create();
			service.withIntent(intent).startCommand(0, ++startId);
		}
		boolean stopped = false;
		while (application.getNextStoppedService() != null) stopped = true;
		if (service != null && (stopped || shadowOf(service.get()).isStoppedBySelf())) {
			service.destroy();
			service = null;
		}
	}

	/** Saves a picture of the window, with the dialog showing over it, under target/. */
	public File picture(String name) throws IOException {
		View window = screen().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		window.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View dialogWindow = dialog.getWindow().getDecorView();
			canvas.translate((window.getWidth() - dialogWindow.getWidth()) / 2f,
					(window.getHeight() - dialogWindow.getHeight()) / 2f);
			dialogWindow.draw(canvas);
		}
		File file = new File("target", name + ".png");
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsoluteFile();
	}

	private static void sleep() {
		try {
			Thread.sleep(STEP_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
