/*
 * Plays the stream end to end against a StreamServer on loopback port 7688, which answers with a
 * chosen content type, silent bytes and titles in turn. Device starts and stops the service as the
 * app asks. The static Just4FunRadioService.isStartedPlay and the play box, unchecked while
 * playing, show the state. Device.run gives real time so the player and title reads on other
 * threads can report back. The port is fixed, so each server must close before the next one binds;
 * stopServer does this after each test and between cases.
 */
package com.valtavex.Just4FunRadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import example.radio.StreamServer;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StreamTest {
	private final Device device = new Device();
	private StreamServer server;

	@After
	public void stopServer() throws Exception {
		// device.service() is null when the service was built outside Device, as in
		// mapsTheContentTypeToTheStreamType.
		if (device.service() != null) {
			device.service().stopSelf();
			device.run(1); // lets the player's thread see the stop before the next test
		}
		if (server != null) server.close();
	}

	private void play(String contentType, String... titles) throws Exception {
		// With no content type, no server starts and the connection to the port fails.
		if (contentType != null) server = new StreamServer(7688, contentType, titles);
		device.start();
		device.tap("play");
		device.run(1.5);
	}

	/**
	 * True if the app has sent a broadcast with that action at any point in the test so far.
	 */
	private static boolean sent(String action) {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(intent -> action.equals(intent.getAction()));
	}

	private void assertPlaying() {
		assertTrue(sent(Just4FunRadioConstants.INTENT_PLAY));
		assertFalse(device.checked(R.id.play));
		assertTrue(Just4FunRadioService.isStartedPlay);
	}

	@Test
	public void playsAnMp3Stream() throws Exception {
		play("audio/mpeg", "A - B");
		assertPlaying();
	}

	@Test
	public void playsAnAacStream() throws Exception {
		play("audio/aacp", "A - B");
		assertPlaying();
	}

	@Test
	public void showsAndNotifiesTheSongPlaying() throws Exception {
		// Each listener that asks for metadata gets the next title in turn. The assertions expect
		// the second title, so one metadata read comes before the one that is shown. The artist is
		// the first part in capitals and the song is the last part.
		play("audio/mpeg", "Read For The Type", "Artist One - Album - Song One", "Artist Two - Song Two");
		Notification notification = device.notification();
		assertEquals("Artist One - Album - Song One", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("ARTIST ONE", device.text(R.id.artist));
		assertEquals("Song One", device.text(R.id.song));

		// Ten seconds of looper time run the delayed title poll, then real time lets its read
		// finish and fetch the third title.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		device.run(1.5);
		assertEquals("ARTIST TWO", device.text(R.id.artist));
		assertEquals("Song Two", device.text(R.id.song));

		device.tap("notification");
		Intent opened = device.screen().getIntent();
		assertEquals(Just4FunRadioConstants.SERVICE_SHOW_NOTIFICATION, opened.getAction());
		assertEquals("Song Two", device.text(R.id.song));
		assertFalse(device.checked(R.id.play));
	}

	@Test
	public void stopsFromThePlayButtonAndTheCloseMenu() throws Exception {
		play("audio/mpeg", "A - B", "C - D");
		Just4FunRadioMain screen = device.screen();
		device.tap("play");
		assertNull(device.service());
		assertNull(device.notification());
		assertFalse(Just4FunRadioService.isStartedPlay);
		assertTrue(device.checked(R.id.play));
		// After ten seconds of looper time and a second of real time, the notification has still
		// not come back, which shows the stop also ended the polling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		device.run(1);
		assertNull("the title polling ended", device.notification());

		device.tap("play");
		device.run(1.5);
		assertTrue(Just4FunRadioService.isStartedPlay);
		device.tap("close");
		assertNull(device.service());
		assertFalse(Just4FunRadioService.isStartedPlay);
		assertTrue(screen.isFinishing());
	}

	private void assertStreamError(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		assertTrue(device.checked(R.id.play));
		assertFalse(Just4FunRadioService.isStartedPlay);
	}

	@Test
	public void reportsStreamErrors() throws Exception {
		play(null);
		assertStreamError("Error: Unable to load stream!");

		// A text/html stream gets the same message as no server at all;
		// mapsTheContentTypeToTheStreamType gives it type -1.
		play("text/html", "A - B");
		assertStreamError("Error: Unable to load stream!");
		server.close();

		// Replaces the 24-hour media info that Device registered with one that reports an I/O
		// error 500 ms in, so the MPEG stream fails once it plays.
		ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(60 * 1000, 100);
		failing.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Just4FunRadioConstants.URL_STREAMING), failing);
		play("audio/mpeg", "A - B");
		assertStreamError("An error occured!");
		assertNull(device.service());
		server.close();

		// The failing media info is still registered, yet the aacp stream plays; it fails only
		// when the server closes and the stream ends.
		play("audio/aacp", "A - B");
		assertPlaying();
		server.close();
		device.run(1.5);
		assertStreamError("An error occured!");
		assertNull(device.service());
	}

	@Test
	public void loadsTheStreamOffTheMainThreadAndStopsTheLoad() throws Exception {
		try (ServerSocket silent = new ServerSocket(7688)) { // takes the connection and never answers
			// Taps come right after start with no real time between them, so the load is still
			// waiting when play is tapped again and stopped.
			device.start();
			device.tap("play");
			assertNull("the screen waits for no scrape", ShadowAlertDialog.getLatestAlertDialog());
			assertFalse(device.checked(R.id.play));
			device.tap("play");
			assertNull(device.service());
		}
		// A second of real time after the socket closes lets the stopped load end; it must show no
		// dialog and leave play checked.
		device.run(1);
		assertNull("the stopped load reports nothing", ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(Just4FunRadioService.isStartedPlay);
		assertTrue(device.checked(R.id.play));
	}

	@Test
	public void stopsWhenRestartedWithoutAnIntent() {
		Just4FunRadioService service = Robolectric.buildService(Just4FunRadioService.class).create().get();
		service.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertFalse(Just4FunRadioService.isStartedPlay);
	}

	@Test
	public void mapsTheContentTypeToTheStreamType() throws Exception {
		// Pairs of content type and expected stream type: MPEG and MP4 give 0, aacp gives 1, and
		// anything else or no server gives -1.
		String[][] cases = { { "audio/mpeg", "0" }, { "audio/aacp", "1" }, { "audio/mp4", "0" }, { "text/html", "-1" }, { null, "-1" } };
		for (String[] type : cases) {
			server = type[0] == null ? null : new StreamServer(7688, type[0], "A - B");
			Intent intent = new Intent().putExtra(Just4FunRadioService.KEY_URL_PLAY, Just4FunRadioConstants.URL_STREAMING);
			ServiceController<Just4FunRadioService> service = Robolectric.buildService(Just4FunRadioService.class, intent).create().startCommand(0, 1);
			assertEquals(type[0], Integer.parseInt(type[1]), service.get().getStreamType());
			service.destroy();
			// Closes this case's server so the next case can bind 7688.
			stopServer();
		}
	}

	@Test
	public void splitsTheSongIntoArtistAndSong() {
		Just4FunRadioMain screen = device.start();
		// Each case is text, expected artist and expected song. The last case expects "A", which
		// empty text cannot give, so it depends on the case before it and the order must stay as
		// it is.
		String[][] cases = { { "a - b - c", "A", "c" }, { "a - b", "A", "b" }, { "a", "A", "" }, { "", "A", "" } };
		for (String[] song : cases) {
			screen.updateSong(song[0]);
			device.run(0);
			assertEquals(song[0], song[1], device.text(R.id.artist));
			assertEquals(song[0], song[2], device.text(R.id.song));
		}
	}
}
