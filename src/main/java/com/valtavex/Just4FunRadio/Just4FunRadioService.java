/*
 * Plays an internet radio stream as an Android service and reports its progress through
 * broadcasts. Each start intent carries a URL. start stops any current player, then a background
 * task scrapes the stream to pick MP3 or AAC; on success it builds a player and starts polling for
 * the song title. StreamTask broadcasts the title and updates the notification when it changes,
 * then reschedules itself through the handler while isStartedPlay stays true. onDestroy stops
 * playback and cancels both tasks and the pending poll.
 */
package com.valtavex.Just4FunRadio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.dobao.scraper.ShoutCastScraper;
import com.dobao.streamscraper.ScrapeException;
import com.dobao.streamscraper.Scraper;
import com.dobao.streamscraper.Stream;
import com.spoledge.aacdecoder.PlayerCallback;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class Just4FunRadioService extends Service implements PlayerCallback, Just4FunRadioConstants {

	private static final String TAG = "Just4FunRadioService";
	
	/**
	 * Ten seconds between title polls.
	 */
	private static final long UPDATE_DELAY = 10 * 1000;

	/**
	 * Notification manager.
	 */
	private NotificationManager mNotificationManager;

	public static final String KEY_URL_PLAY = "KEY_URL_PLAY";

	public static final String AUDIO_BUFFER_SIZE = "audioBufferSizeMs";

	public static final String AUDIO_BUFFER_CAPACITY = "audioBufferCapacityMs";

	private String mUrl;

	/**
	 * The player.
	 */
	private Just4FunRadioPlayer player;

	/**
	 * This static flag also gates the poll runnable, so once stop clears it, polling ends at the
	 * next tick.
	 */
	public static boolean isStartedPlay = false;

	public String mOldSong = "";

	/**
	 * Written on the scrape thread in doInBackground and read on the main thread in onPostExecute
	 * and createNotificationPlay.
	 */
	public String mNewSong = "";

	private Context mContext;
	
	private StreamTask mStreamTask;
	
	private AsyncTask<Void, Void, Integer> mTypeTask;
	
	private Runnable mUpdateRunnable;
	
	/**
	 * Created while the service is constructed, so posted runnables run on that thread's looper.
	 */
	private Handler mHandler = new Handler();
	
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A restart after the system killed the service brings no intent, so no stream to play.
		if (intent == null) {
			stop();
			return;
		}
		mUrl = intent.getStringExtra(KEY_URL_PLAY);
		start();
	}

	/**
	 * Starts playing.
	 */
	private void start() {

		if (player != null) {
			player.stop();
			player = null;
		}

		// load stream off the main thread; a newer start or onDestroy cancels a load still running,
		// so it starts no player. Playing counts from here, so the play button stops a load.
		if (mTypeTask != null) mTypeTask.cancel(true);
		isStartedPlay = true;
		mTypeTask = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return getStreamType();
			}

			@Override
			protected void onPostExecute(Integer type) {
				// -1 comes from getStreamType when no content type matched or the scrape failed.
				if (type == -1) {
					isStartedPlay = false;
					sendMessageToUI(INTENT_EXCEPTION, "Unable to load stream!");
				} else {

					// The service is passed as the PlayerCallback, so player events come back
					// through the methods below.
					player = new Just4FunRadioPlayer(type, Just4FunRadioService.this);
					player.playAsync(mUrl);
			
					isStartedPlay = true;
			
					// Starts the title poll chain that scheduleUpdateSong keeps going.
					onLoadTitleSong();
				}
			}
		}.execute();
	}

	/**
	 * Stops playing.
	 */
	private void stop() {

		// The catch ensures that a failing player.stop still lets the flag reset, the notification
		// cancel and stopSelf run.
		try {
			if (player != null) {
				player.stop();
				player = null;
			}
		} catch (Exception e) {
			// ignore
		}
		isStartedPlay = false;
		mNotificationManager.cancel(NOTIFICATION_ID);
		// onDestroy calls stop again. By then player is null, so the repeat only clears the flag
		// and the notification.
		this.stopSelf();
	}



	@Override
	public void playerException(Throwable t) {
		sendMessageToUI(INTENT_EXCEPTION, null);
		stop();
	}

	@Override
	public void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs) {
		// Buffer fill and capacity are in milliseconds and travel as int extras under the two
		// public keys.
		Intent mIntent = new Intent(INTENT_BUFFERING);
		mIntent.putExtra(AUDIO_BUFFER_SIZE, audioBufferSizeMs);
		mIntent.putExtra(AUDIO_BUFFER_CAPACITY, audioBufferCapacityMs);
		sendBroadcast(mIntent);
	}

	@Override
	public void playerStarted() {
		sendMessageToUI(INTENT_PLAY, "");
	}

	@Override
	public void playerStopped(int perf) {
		sendMessageToUI(INTENT_STOP, "");
	}

	public void sendMessageToUI(String intentAction, String msg) {
		Intent mIntent = new Intent(intentAction);
		mIntent.putExtra(KEY_MESSAGE, msg);
		sendBroadcast(mIntent);
	}

	@Override
	public void onDestroy() {
		this.stop();
		
		if (mTypeTask != null) {
			mTypeTask.cancel(true);
			mTypeTask = null;
		}
		
		if (mStreamTask != null) {
			mStreamTask.cancel(true);
			mStreamTask = null;
		}
		
		if (mUpdateRunnable != null) {
			mHandler.removeCallbacks(mUpdateRunnable);
			mUpdateRunnable = null;
		}
		
		super.onDestroy();
	}
	
	
	public void createNotificationPlay(String mCurrentSong) {
		CharSequence contentText = "Just 4 Fun Radio";
		Notification notification = new Notification(R.drawable.icon_nitification, contentText, System.currentTimeMillis());

		// The notification cannot be swiped away. Only the cancel in stop removes it.
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

		Context context = getApplicationContext();

		Intent notificationIntent = new Intent(this, Just4FunRadioMain.class);
		notificationIntent.putExtra(KEY_SONG, mNewSong);
		notificationIntent.setAction(SERVICE_SHOW_NOTIFICATION);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
		// tapping the notification delivers the latest mNewSong.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, mCurrentSong, contentText, contentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}
	
	/**
	 * Async task for stream metadata.
	 */
	private class StreamTask extends AsyncTask<Void, Void, Void> {
		public StreamTask(Context mContext) {
		}

		@Override
		protected Void doInBackground(Void... params) {

			Scraper scraper = new ShoutCastScraper();

			try {
				// If several streams come back, the last one's title wins. If the scrape throws,
				// mNewSong keeps its old value, so onPostExecute sees no change.
				List<Stream> streams = scraper.scrape(new URI(mUrl));
				for (Stream str : streams) {
					mNewSong = str.getCurrentSong();
					System.out.println("Song Title: " + mNewSong);
					String content = str.getContentType();
					System.out.println("Type: " + content);
				}
				return null;
			} catch (ScrapeException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// For example, a title of "A" followed by "A" again gives no broadcast or
			// notification, only a reschedule.
			if (mNewSong != null && !mNewSong.equals(mOldSong)) {
				mOldSong = mNewSong;
				createNotificationPlay(mNewSong);
				Intent mIntent = new Intent(INTENT_UPDATE_SONG);
				mIntent.putExtra(KEY_SONG, mNewSong);
				Just4FunRadioService.this.sendBroadcast(mIntent);
			}
			// The task reschedules whether or not the title changed, which keeps the chain alive.
			scheduleUpdateSong();
		}
	}
	
	public void onLoadTitleSong() {
		Log.i(TAG, "onLoadTitleSong");
		mStreamTask = new StreamTask(mContext);
		mStreamTask.execute((Void) null);
	}
	
	
	public void scheduleUpdateSong() {
		// Each call replaces the field, so onDestroy can remove only the most recently posted
		// runnable.
		mUpdateRunnable = new Runnable() {
		
		@Override
		public void run() {
			System.out.println("------------->1");
			if (isStartedPlay) {
				onLoadTitleSong();
			}
			
		}
		};
		
		mHandler.postDelayed(mUpdateRunnable, UPDATE_DELAY);
	}

	/**
	 * Detects the stream type from the content type reported by the stream:
	 * 0 for MP3, 1 for AAC.
	 * 
	 * @return type or -1 if failed to detect
	 */
	public int getStreamType() {
		// Stays -1 when there are no streams, no content type matches, or the scrape throws.
		int type = -1;
		Scraper scraper = new ShoutCastScraper();

		try {
			List<Stream> streams = scraper.scrape(new URI(mUrl));
			for (Stream str : streams) {
				String content = str.getContentType();

				if (content != null) {
					content = content.toLowerCase().trim();

					// For example, " Audio/MPEG" becomes "audio/mpeg", which contains "/mp" and so
					// means MP3, while "audio/aacp" means AAC. A later stream overrides an earlier
					// match.
					if (content.contains("audio")) {
						if (content.contains("/mp")) {
							type = URL_FORMAT_MP3;
						} else if (content.contains("/aa")) {
							type = URL_FORMAT_AAC;
						}
					}
				}
				System.out.println("Type: " + content);
			}

		} catch (ScrapeException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		return type;
	}

}
