/*
 * Runs the app's one screen: a tab bar switching between a player pane, a contact form and a
 * WebView pane, plus play/stop control of Just4FunRadioService. Commands go to the service through
 * startService/stopService. State comes back as broadcasts that PlayerBroadcast turns into view
 * updates posted on uiHandler. The static Just4FunRadioService.isStartedPlay flag is shared by
 * both sides. The volume slider maps a percentage onto the music stream and saves it through
 * Just4FunRadioSettings, and the contact form is mailed by a background EmailTask.
 */
package com.valtavex.Just4FunRadio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miciniti.email.Mail;

/**
 * One onClick serves every tab, button and link by view id; the constants interface supplies the
 * intent actions, extra keys, URLs and dialog ids used unqualified below.
 */
public class Just4FunRadioMain extends Activity implements View.OnClickListener, Just4FunRadioConstants {
	public static final String KEY_HEADER_AD = "header";
	public static final String KEY_URL_AD = "key_url_ad";
	private static final String TAG = "Just4FunRadioMain";

	private LinearLayout mLyRadio, mLyEmail, mLyFacebook, mLyTwitter;
	private CheckBox mBtRadio, mBtEmail, mBtFacebook, mBtTwitter, mBtnPlay;
	private TextView mTvRadio, mTvEmail, mTvFacebook, mTvTwitter;
	private EditText contactName, contactEmail, contactMessage;
	private Button contactButton;
	private TextView contactTitle;

	private TextView mTvArtist, mTvSong, mTvVolume, mTvWebsite;
	private SeekBar mVolume;
	private PlayerBroadcast mPlayerBroadcast;

	private WebView mWebView;
	private TextView mTvHeader;
	private ProgressBar mProgressBar;
	private LinearLayout mLayoutRadio, mLayoutWeb, mLayoutEmail;

	private String mUrlAd = "";

	/**
	 * Created with the activity on the main thread, so Runnables posted here run on the UI thread;
	 * receiver callbacks and updateSong go through it before touching views.
	 */
	private Handler uiHandler = new Handler();

	/**
	 * True while the radio pane is active; onKeyDown reads it to choose between closing at once
	 * and first stepping back through WebView history.
	 */
	private boolean radio = true;
	/**
	 * Set while an EmailTask is outstanding so sendMessage refuses a second send; cleared in
	 * onPostExecute or when the wait dialog is cancelled.
	 */
	private boolean emailing = false;
	

	// -------------------------------------------------------------------------
	// ON CREATE
	// -------------------------------------------------------------------------
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Registered before any view is looked up; its callbacks only post to uiHandler, and
		// onDestroy unregisters it.
		registerBroadcastReceiver();

		mBtnPlay = (CheckBox) findViewById(R.id.play);
		mBtRadio = (CheckBox) findViewById(R.id.radio);
		mBtEmail = (CheckBox) findViewById(R.id.email);
		mBtFacebook = (CheckBox) findViewById(R.id.facebook);
		mBtTwitter = (CheckBox) findViewById(R.id.twitter);

		mTvRadio = (TextView) findViewById(R.id.radio_title);
		mTvEmail = (TextView) findViewById(R.id.email_title);
		mTvFacebook = (TextView) findViewById(R.id.facebook_title);
		mTvTwitter = (TextView) findViewById(R.id.twitter_title);

		mLyRadio = (LinearLayout) findViewById(R.id.radio_layout);
		mLyEmail = (LinearLayout) findViewById(R.id.email_layout);
		mLyFacebook = (LinearLayout) findViewById(R.id.facebook_layout);
		mLyTwitter = (LinearLayout) findViewById(R.id.twitter_layout);

		contactTitle = (TextView) findViewById(R.id.contact_title);
		contactName = (EditText) findViewById(R.id.contact_name);
		contactEmail = (EditText) findViewById(R.id.contact_email);
		contactMessage = (EditText) findViewById(R.id.contact_message);
		contactButton = (Button) findViewById(R.id.contact_button);

		mVolume = (SeekBar) findViewById(R.id.volume);
		mTvArtist = (TextView) findViewById(R.id.artist);
		mTvSong = (TextView) findViewById(R.id.song);
		mTvVolume = (TextView) findViewById(R.id.volume_text);
		mTvWebsite = (TextView) findViewById(R.id.website);

		mWebView = (WebView) findViewById(R.id.show_ad_webview);
		mTvHeader = (TextView) findViewById(R.id.txt_header_ad);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);

		mLayoutRadio = (LinearLayout) findViewById(R.id.music_layout);
		mLayoutWeb = (LinearLayout) findViewById(R.id.web_layout);
		mLayoutEmail = (LinearLayout) findViewById(R.id.sender_layout);

		mBtnPlay.setOnClickListener(this);
		mBtRadio.setOnClickListener(this);
		mBtEmail.setOnClickListener(this);
		mBtTwitter.setOnClickListener(this);
		mBtFacebook.setOnClickListener(this);
		mTvWebsite.setOnClickListener(this);
		contactButton.setOnClickListener(this);

		// Throughout this class checked means idle: playerStarted unchecks the button and
		// playerStopped checks it again.
		mBtnPlay.setChecked(true);

		Intent mIntent = getIntent();

		// When opened from the playback notification, show the song carried under KEY_SONG and
		// switch the button to its playing state if the service already reports playback.
		if (mIntent != null
				&& mIntent.getAction().equals(SERVICE_SHOW_NOTIFICATION)) {
			String mCurrentSong = mIntent
					.getStringExtra(KEY_SONG);
			updateSong(mCurrentSong);
			if (Just4FunRadioService.isStartedPlay) {
				this.mBtnPlay.setChecked(false);
			}
		}

		mVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				setVolume(progress);
				mTvVolume.setText(progress + "%");
			}
		});

		// The listener is set first, so setProgress may already call setVolume; setProgress fires
		// it only when the value changes, so the explicit call below applies the saved level even
		// when it equals the current progress.
		int volume = Just4FunRadioSettings.getVolume(this);
		mTvVolume.setText(volume + "%");
		mVolume.setProgress(volume);

		setVolume(volume);

		// The screen always opens on the radio tab.
		loadRadio();
	}

	// -------------------------------------------------------------------------
	// ON DESTROY
	// -------------------------------------------------------------------------
	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.destroyDrawingCache();
			mWebView.destroy();
		}

		if (mPlayerBroadcast != null) {
			unregisterReceiver(mPlayerBroadcast);
			mPlayerBroadcast = null;
		}

		super.onDestroy();
	}

	// -------------------------------------------------------------------------
	// REGISTER BROADCAST RECEIVER
	// -------------------------------------------------------------------------
	public void registerBroadcastReceiver() {
		mPlayerBroadcast = new PlayerBroadcast();

		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(INTENT_EXCEPTION);
		mIntentFilter.addAction(INTENT_PLAY);
		mIntentFilter.addAction(INTENT_STOP);
		mIntentFilter.addAction(INTENT_BUFFERING);
		mIntentFilter.addAction(INTENT_UPDATE_SONG);

		registerReceiver(mPlayerBroadcast, mIntentFilter);
	}

	// -------------------------------------------------------------------------
	// BROADCAST RECEIVER
	// -------------------------------------------------------------------------
	private class PlayerBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Maps each registered action to a UI update; INTENT_BUFFERING is registered but
			// matches no branch, so it is received and ignored. Any exception is printed and
			// dropped.
			if (intent != null) {
				try {
					String action = intent.getAction();

					if (action.equals(INTENT_PLAY)) {
						playerStarted();
					} else if (action
							.equals(INTENT_STOP)) {
						playerStopped();
					} else if (action
							.equals(INTENT_EXCEPTION)) {
						String msg = intent
								.getStringExtra(KEY_MESSAGE);
						playerException(msg);
					} else if (action
							.equals(INTENT_UPDATE_SONG)) {
						String mCurrentSong = intent
								.getStringExtra(KEY_SONG);
						updateSong(mCurrentSong);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	// -------------------------------------------------------------------------
	// PLAYER STARTED
	// -------------------------------------------------------------------------
	public void playerStarted() {
		// Besides the button, it writes the service's static isStartedPlay flag, so the next play
		// click stops rather than starts.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				mBtnPlay.setChecked(false);
				Just4FunRadioService.isStartedPlay = true;
			}
		});
	}

	// -------------------------------------------------------------------------
	// PLAYER STOPPED
	// -------------------------------------------------------------------------
	public void playerStopped() {
		// Clears the now-playing text and returns the button to idle along with the shared flag.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				mTvArtist.setText("");
				mTvSong.setText("");
				mBtnPlay.setChecked(true);
				Just4FunRadioService.isStartedPlay = false;
			}
		});
	}

	// -------------------------------------------------------------------------
	// PLAYER EXCEPTION
	// -------------------------------------------------------------------------
	public void playerException(final String msg) {
		// Shows the error text, or a generic one when msg is null, in a dialog, then resets the UI
		// as if playback stopped; playerStopped posts again, so that reset runs after this
		// Runnable.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				String text = "An error occured!";
				if (msg != null)
					text = "Error: " + msg;

				new AlertDialog.Builder(Just4FunRadioMain.this)
						.setTitle(R.string.text_exception)
						.setMessage(text)
						.setNeutralButton(R.string.button_close,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								}).show();

				playerStopped();
			}
		});
	}

	// -------------------------------------------------------------------------
	// ON KEY DOWN
	// -------------------------------------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the radio pane active back finishes at once; otherwise, including the email pane,
		// it first walks the WebView history and finishes only when none is left.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (radio) {
				finish();
			} else {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// -------------------------------------------------------------------------
	// ON CLICK
	// -------------------------------------------------------------------------
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.play:

				// Read once, so the toggle below acts on the state last reported through the
				// service broadcasts.
				boolean isStarted=Just4FunRadioService.isStartedPlay;
				
				// Offline: show the lost-connection dialog and force the button back to idle. No service
				// call is made.
				if (!Just4FunRadioSettings.isOnline(Just4FunRadioMain.this)) {
					
					showDialog(DIALOG_LOSE_CONNECTION);
					mBtnPlay.setChecked(true);
					
				}else{
					// Not playing: show the playing state at once and start the service with the
					// stream URL under KEY_URL_PLAY; INTENT_PLAY later confirms it through
					// playerStarted.
					if (!isStarted) {
						mBtnPlay.setChecked(false);
						
						Intent mIntent = new Intent(Just4FunRadioMain.this, Just4FunRadioService.class);
						mIntent.putExtra(Just4FunRadioService.KEY_URL_PLAY, URL_STREAMING);
						
						startService(mIntent);
						
					} else {

						// Playing: show idle and stop the service; in this class isStartedPlay is
						// cleared only when INTENT_STOP reaches playerStopped.
						mBtnPlay.setChecked(true);
						
						Intent mIntent = new Intent(Just4FunRadioMain.this, Just4FunRadioService.class);
						stopService(mIntent);
						
					}
				}

				break;
			case R.id.radio:
				loadRadio();
				break;
			case R.id.email:
				loadEmail();
				break;
			case R.id.facebook:
				loadFacebook();
				break;
			case R.id.twitter:
				loadTwitter();
				break;
			case R.id.website:
				loadAbout();
				break;
			case R.id.contact_button:
				sendMessage();
				break;
			}

		} catch (Exception e) {
			// An Exception from any click handler is logged under TAG and swallowed, so it does
			// not end the activity.
			Log.e(TAG, "exc", e);
			e.printStackTrace();
		}
	}

	// -------------------------------------------------------------------------
	// UPDATE SONG
	// -------------------------------------------------------------------------
	public void updateSong(String mCurrentSong) {
		// Expects " - "-separated metadata: each " - " becomes "|" and the split treats runs of
		// "|" as one separator. "Artist - Album - Title" gives three parts and shows "ARTIST" over
		// "Title"; "Artist - Song" gives two, so "Song" shows as the second line. Null or empty
		// input changes nothing.
		if (mCurrentSong != null && !mCurrentSong.equals("")) {

			final String[] mSong = mCurrentSong.replace(" - ", "|").split("[|]+");

			if (mSong != null) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						String artist = "";
						String album = "";
						String title = "";

						if (mSong.length > 0 && mSong[0] != null)
							artist = mSong[0].trim();

						if (mSong.length > 1 && mSong[1] != null)
							album = mSong[1].trim();

						if (mSong.length > 2 && mSong[2] != null)
							title = mSong[2].trim();

						System.out.println("------->Artist="+ artist);
						System.out.println("------->Album="+ album);
						System.out.println("------->Song="+ title);

						// A title wins over the album: the second line shows the title when one
						// exists, otherwise the album.
						if (title.length() != 0) {
							album = "";
						}

						mTvArtist.setText(artist.toUpperCase());
						mTvSong.setText(album + ((title.length() == 0) ? "" : (((album.length() == 0) ? "" : " - ") + title)));
					}
				});
			}

		}
	}

	// -------------------------------------------------------------------------
	// SET VOLUME
	// -------------------------------------------------------------------------
	public void setVolume(int volume) {
		// Maps a 0-100 percentage onto the device's maximum index for the music stream,
		// truncating: with a maximum of 15, 50 gives 7.5 and sets 7. The percentage, not the
		// stream index, is what gets saved.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		double mSettingVolume = (volume / 100.0)
				* mMaxVolume;

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				(int) mSettingVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

		Just4FunRadioSettings.saveVolume(this, volume);
	}
	
	// -------------------------------------------------------------------------
	// CREATE DIALOG
	// -------------------------------------------------------------------------
	private Dialog createDialog(int titleId, int messageId) {
		// Builds a modal alert that cannot be cancelled, so it closes only through OK, whose null
		// listener just dismisses it.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(titleId)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(messageId)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, null);
		return dialogBuilder.create();
	}

	// -------------------------------------------------------------------------
	// ON CREATE DIALOG
	// -------------------------------------------------------------------------
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Only the lost-connection warning is built here. showDialog creates it once and
		// reuses it afterwards.
		switch (id) {
		case DIALOG_LOSE_CONNECTION:
			dialog = createDialog(R.string.warning, R.string.lose_connection);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	// -------------------------------------------------------------------------
	// ON CREATE OPTIONS MENU
	// -------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.my_option_menu_en, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	// -------------------------------------------------------------------------
	// ON OPTIONS ITEM SELECTED
	// -------------------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.about: {
			loadAbout();
			result = true;
			break;
		}
		// Close stops the service as well as finishing, whereas back only finishes the activity
		// and leaves the started service running.
		case R.id.close: {
			mBtnPlay.setChecked(true);
			Intent mIntent = new Intent(Just4FunRadioMain.this, Just4FunRadioService.class);
			stopService(mIntent);
			finish();
			result = true;
			break;
		}
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Title colours for the selected tab and for all other tabs.
	 */
	private int onColor = Color.WHITE;
	private int offColor = Color.rgb(0x77, 0x77, 0x77);

	// -------------------------------------------------------------------------
	// UNLOAD
	// -------------------------------------------------------------------------
	private void unload() {
		// Puts all four tabs in the off state; each load method calls it first and then highlights
		// one tab, so only one looks selected.
		mTvRadio.setTextColor(offColor);
		mTvFacebook.setTextColor(offColor);
		mTvTwitter.setTextColor(offColor);
		mTvEmail.setTextColor(offColor);

		mBtRadio.setChecked(false);
		mBtFacebook.setChecked(false);
		mBtTwitter.setChecked(false);
		mBtEmail.setChecked(false);

		mLyRadio.setBackgroundResource(0);
		mLyFacebook.setBackgroundResource(0);
		mLyTwitter.setBackgroundResource(0);
		mLyEmail.setBackgroundResource(0);
	}

	// -------------------------------------------------------------------------
	// LOAD RADIO
	// -------------------------------------------------------------------------
	private void loadRadio() {
		unload();

		mBtRadio.setChecked(true);
		mTvRadio.setTextColor(onColor);
		mLyRadio.setBackgroundResource(R.drawable.selectbutton);

		// Panes are switched with INVISIBLE rather than GONE, so hidden panes keep their layout
		// space.
		mLayoutRadio.setVisibility(LinearLayout.VISIBLE);
		mLayoutWeb.setVisibility(LinearLayout.INVISIBLE);
		mLayoutEmail.setVisibility(LinearLayout.INVISIBLE);

		radio = true;
	}

	// -------------------------------------------------------------------------
	// LOAD EMAIL
	// -------------------------------------------------------------------------
	public void loadEmail() {
		unload();

		mBtEmail.setChecked(true);
		mTvEmail.setTextColor(onColor);
		mLyEmail.setBackgroundResource(R.drawable.selectbutton);

		mLayoutEmail.setVisibility(LinearLayout.VISIBLE);
		mLayoutRadio.setVisibility(LinearLayout.INVISIBLE);
		mLayoutWeb.setVisibility(LinearLayout.INVISIBLE);

		// With radio false, back checks WebView history even from this pane.
		radio = false;
	}

	// -------------------------------------------------------------------------
	// LOAD FACEBOOK
	// -------------------------------------------------------------------------
	public void loadFacebook() {
		unload();

		mBtFacebook.setChecked(true);
		mTvFacebook.setTextColor(onColor);
		mLyFacebook.setBackgroundResource(R.drawable.selectbutton);
		// The pane switch and page load happen in loadWeb, using this tab's header and URL
		// constants.
		loadWeb(FACEBOOK_HEADER, FACEBOOK_URL);
	}

	// -------------------------------------------------------------------------
	// LOAD TWITTER
	// -------------------------------------------------------------------------
	public void loadTwitter() {
		unload();

		mBtTwitter.setChecked(true);
		mTvTwitter.setTextColor(onColor);
		mLyTwitter.setBackgroundResource(R.drawable.selectbutton);
		loadWeb(TWITTER_HEADER, TWITTER_URL);
	}

	// -------------------------------------------------------------------------
	// LOAD ABOUT
	// -------------------------------------------------------------------------
	public void loadAbout() {
		unload();

		mTvRadio.setTextColor(onColor);
		mLyRadio.setBackgroundResource(R.drawable.selectbutton);

		loadWeb(ABOUT_US_HEADER, ABOUT_US_URL);
	}

	// -------------------------------------------------------------------------
	// LOAD WEB
	// -------------------------------------------------------------------------
	protected void loadWeb(String header, String url) {
		// The web pane and header are shown even when offline; then only the lost-connection
		// dialog appears, nothing loads and radio keeps its previous value.
		mTvRadio.setTextColor(offColor);
		mLayoutRadio.setVisibility(LinearLayout.INVISIBLE);
		mLayoutWeb.setVisibility(LinearLayout.VISIBLE);
		mLayoutEmail.setVisibility(LinearLayout.INVISIBLE);
		mUrlAd = url;
		mTvHeader.setText(header);
		
		if (!Just4FunRadioSettings.isOnline(Just4FunRadioMain.this)) {
			mProgressBar.setVisibility(ProgressBar.INVISIBLE);
			showDialog(DIALOG_LOSE_CONNECTION);
		} else {
			// The WebView is reconfigured and given a new client on every call; JavaScript and DOM
			// storage are enabled for the loaded pages.
			mWebView.getSettings().setLoadsImagesAutomatically(true);
			mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.getSettings().setDomStorageEnabled(true);
			
			// Hides the spinner when a page finishes; shouldOverrideUrlLoading loads each followed
			// link in this same WebView and returns true, so navigation stays inside the pane.
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					mProgressBar.setVisibility(ProgressBar.INVISIBLE);
				}
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					System.out.println("Overiding "+url);
					view.loadUrl(url);
					return true;
				}
			});			
			
			// Spinner shown before the load starts; onPageFinished hides it.
			mProgressBar.setVisibility(ProgressBar.VISIBLE);
			
			System.out.println ("Loading " + mUrlAd);
			mWebView.loadUrl(mUrlAd);
			
			// Cleared only once a load actually begins.
			radio = false;
		}
	}

	private class EmailMessage {
		String name, email, message;

		public EmailMessage(String name, String email, String message) {
			this.name = name;
			this.email = email;
			this.message = message;
		}
	}

	/**
	 * While a send runs it only repeats a please-wait toast. Otherwise the first empty field among
	 * name, email and message gets focus and its prompt; a field of only spaces counts as filled.
	 * With all three filled, emailing is set before the task starts so a quick second tap is
	 * refused.
	 */
	private void sendMessage() {
		// One toast is reused for whichever message applies; its empty text is replaced before it
		// is shown.
		Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);

		if (emailing) {
			toast.setText("Sending an email...\nPlease wait...");
			toast.show();
		} else {
			String name = contactName.getText().toString(), email = contactEmail
					.getText().toString(), message = contactMessage.getText()
					.toString();

			if (name.length() == 0) {
				contactName.requestFocus();
				toast.setText(R.string.your_name);
				toast.show();
			} else if (email.length() == 0) {
				contactEmail.requestFocus();
				toast.setText(R.string.your_email);
				toast.show();
			} else if (message.length() == 0) {
				contactMessage.requestFocus();
				toast.setText(R.string.your_message);
				toast.show();
			} else {
				EmailMessage msg = new EmailMessage(name, email, message);

				emailing = true;
				new EmailTask().execute(msg);
			}
		}
	}

	/**
	 * Sends off the UI thread: onPreExecute shows a cancelable spinner and clears the status
	 * title, doInBackground sends, and onPostExecute reports the result and resets emailing.
	 */
	private class EmailTask extends AsyncTask<EmailMessage, String, Boolean> {
		ProgressDialog waitDlg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			waitDlg = new ProgressDialog(Just4FunRadioMain.this);

			waitDlg.setCancelable(true);
			waitDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitDlg.setMessage(getResources().getString(
					R.string.message_sending));

			// Cancelling only closes the dialog and clears emailing; the send carries on and
			// onPostExecute still reports its outcome.
			waitDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface d) {
					emailing = false;
				}
			});

			waitDlg.show();

			contactTitle.setText("");
		}

		@Override
		protected void onProgressUpdate(String... msg) {
			try {
				// Shows the first progress string in the dialog; any exception, such as from an
				// empty array, is ignored.
				String message = msg[0];
				if (message != null)
					waitDlg.setMessage(message);
			} catch (Exception e) {
				// ignored
			}
		}

		@Override
		protected Boolean doInBackground(EmailMessage... params) {
			EmailMessage msg = params[0];
			// A null message yields a null result, which onPostExecute treats as failure.
			if (msg == null)
				return null;

			return sendEmail(msg);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			waitDlg.dismiss();
			waitDlg = null;

			int status;
			// Only a true result counts as sent; null or false leaves the form text in place so
			// the user can resend.
			if ((result != null) && (result)) {
				status = R.string.message_sent;

				contactName.setText("");
				contactEmail.setText("");
				contactMessage.setText("");
			} else {
				status = R.string.message_unsent;
			}

			Toast toast = Toast.makeText(Just4FunRadioMain.this, status,
					Toast.LENGTH_LONG);
			toast.show();

			contactTitle.setText(status);

			emailing = false;
		}

		public boolean sendEmail(EmailMessage msg) {
			// Builds one message from the app mailer account to the address from
			// Just4FunRadio.getAppEmail, with the sender's name and address in the subject and
			// their text as body. Any exception from send is logged and reported as false, so the
			// caller sees only the boolean.
			Mail m = new Mail(Just4FunRadio.getAppMailerAddress(),
					Just4FunRadio.getAppMailerPassword());

			String from = msg.email, email = Just4FunRadio.getAppEmail(), title = "Message from "
					+ msg.name
					+ "<"
					+ from
					+ "> via Just4FunRadio Android App", message = msg.message;

			m.setTo(new String[] { email });
			m.setFrom(from);
			m.setSubject(title);
			m.setBody(message);

			boolean ret = false;
			try {
				ret = m.send();
			} catch (Exception e) {
				Log.e("MailApp", "Could not send email", e);
			}

			return ret;
		}
	}
}
