/*
 * Checks the main screen with no stream playing. Tabs switch panels and load web pages, the back
 * key steps through WebView history, the volume bar drives the music stream and is restored after
 * a restart, and a lost-connection warning shows when no network is active. Each test gets a new
 * Device and keeps the screen it opened in a field the helpers read.
 */
package com.valtavex.Just4FunRadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
	/**
	 * One row per tab: the tab's button, its title text and its layout, in the order assertShows
	 * reads them.
	 */
	private static final int[][] TABS = { { R.id.radio, R.id.radio_title, R.id.radio_layout },
			{ R.id.email, R.id.email_title, R.id.email_layout }, { R.id.facebook, R.id.facebook_title, R.id.facebook_layout },
			{ R.id.twitter, R.id.twitter_title, R.id.twitter_layout } };

	private final Device device = new Device();
	private Just4FunRadioMain screen;

	/**
	 * Exactly the given panel must be VISIBLE and the other two INVISIBLE. Only the given tab may
	 * be checked, with a white title and a background on its layout; the others are grey with no
	 * background.
	 */
	private void assertShows(int panel, int tab) {
		for (int layout : new int[] { R.id.music_layout, R.id.sender_layout, R.id.web_layout }) {
			assertEquals(layout == panel ? View.VISIBLE : View.INVISIBLE, screen.findViewById(layout).getVisibility());
		}
		for (int[] each : TABS) {
			boolean chosen = each[0] == tab;
			assertEquals(chosen, device.checked(each[0]));
			assertEquals(chosen ? Color.WHITE : Color.rgb(0x77, 0x77, 0x77), ((TextView) screen.findViewById(each[1])).getCurrentTextColor());
			assertEquals(chosen, screen.findViewById(each[2]).getBackground() != null);
		}
	}

	/**
	 * The shadow WebView does not finish a load by itself, so the helper calls onPageFinished to
	 * check that the progress bar hides.
	 */
	private void assertPage(String header, String url) {
		WebView web = screen.findViewById(R.id.show_ad_webview);
		assertEquals(header, device.text(R.id.txt_header_ad));
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar1).getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void tabsSwitchPanelsAndWebPagesLoad() {
		screen = device.start();
		device.tap("email");
		assertShows(R.id.sender_layout, R.id.email);
		device.tap("facebook");
		assertShows(R.id.web_layout, R.id.facebook);
		assertPage("Facebook", "https://m.facebook.com/exampleradio");
		device.tap("twitter");
		assertShows(R.id.web_layout, R.id.twitter);
		assertPage("Twitter", "https://mobile.twitter.com");
		// Both taps lead to the same page. The radio tab is chosen first each time, so each tap
		// starts from the music panel.
		for (String about : new String[] { "about", "website" }) {
			device.tap("radio");
			assertShows(R.id.music_layout, R.id.radio);
			device.tap(about);
			assertEquals(View.VISIBLE, screen.findViewById(R.id.web_layout).getVisibility());
			assertPage("About Us", "http://www.radio.example");
		}
	}

	private void back() {
		// Only a key-down is sent; the assertions show the screen acts on it without a key-up.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backStepsThroughWebHistoryThenLeaves() {
		screen = device.start();
		device.tap("facebook");
		WebView web = screen.findViewById(R.id.show_ad_webview);
		// Two history entries let the first back go back a page instead of leaving.
		shadowOf(web).pushEntryToHistory("https://m.facebook.com/exampleradio");
		shadowOf(web).pushEntryToHistory("https://m.facebook.com/exampleradio/about");
		back();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(screen.isFinishing());
		back();
		assertTrue(screen.isFinishing());

		// A fresh screen that never showed a web page finishes on the first back.
		screen = device.start();
		back();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void volumeSetsTheMusicStreamAndIsRestored() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		screen = device.start();
		assertEquals(15, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		// 50% of the maximum 15 is 7.5, kept as 7; in the same way 30% gives 4.5, kept as 4.
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		device.tap("volume=30");
		assertEquals("30%", device.text(R.id.volume_text));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Zeroing the stream before restarting shows that the screen restores its own 30% and sets
		// the stream back to 4; reading the stream would have shown 0%.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		screen = device.start();
		assertEquals(30, ((SeekBar) screen.findViewById(R.id.volume)).getProgress());
		assertEquals("30%", device.text(R.id.volume_text));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	private void assertLostConnectionWarning() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(screen.getString(R.string.warning), shadowOf(dialog).getTitle().toString());
		assertEquals(screen.getString(R.string.lose_connection), shadowOf(dialog).getMessage().toString());
		// After dismissing, the next check's isShowing passes only if the warning is shown again.
		dialog.dismiss();
	}

	@Test
	public void offlineShowsTheLostConnectionWarning() {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, play and the Facebook tab should each warn instead of starting
		// the service or loading a page.
		shadowOf(network).setActiveNetworkInfo(null);
		screen = device.start();
		device.tap("play");
		assertLostConnectionWarning();
		assertTrue(device.checked(R.id.play));
		assertNull(device.service());
		device.tap("facebook");
		assertLostConnectionWarning();
		assertNull(shadowOf((WebView) screen.findViewById(R.id.show_ad_webview)).getLastLoadedUrl());
	}
}
