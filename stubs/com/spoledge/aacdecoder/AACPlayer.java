package com.spoledge.aacdecoder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stand-in for the AAC decoder library and its audio output: no AAC decoder can be had on the JVM.
 * On its own thread it opens the stream and reads it as a player would, reporting to the callback:
 * started once data flows, the buffer while it reads, stopped when stopped, the exception when the
 * stream fails. Nothing is decoded or heard.
 */
public class AACPlayer {
	private static final int TIMEOUT_MS = 5000;

	private final PlayerCallback callback;
	private final int audioBufferCapacityMs;
	private volatile boolean stopped;

	public AACPlayer(PlayerCallback callback, int audioBufferCapacityMs, int decodeBufferCapacityMs) {
		this.callback = callback;
		this.audioBufferCapacityMs = audioBufferCapacityMs;
	}

	public void playAsync(final String url) {
		stopped = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				play(url);
			}
		}, "AACPlayer").start();
	}

	public void stop() {
		stopped = true;
	}

	private void play(String url) {
		try {
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[16 * 1024];
				boolean started = false;
				while (!stopped) {
					if (in.read(buffer) < 0) throw new IOException("The stream ended");
					if (!started) {
						started = true;
						callback.playerStarted();
					}
					callback.playerPCMFeedBuffer(true, audioBufferCapacityMs, audioBufferCapacityMs);
				}
			}
			callback.playerStopped(0);
		} catch (Exception e) {
			if (!stopped) callback.playerException(e);
		}
	}
}
