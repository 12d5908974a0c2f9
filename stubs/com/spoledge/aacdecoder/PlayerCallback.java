package com.spoledge.aacdecoder;

/**
 * Stand-in for the AAC decoder library, which no registry serves: what the player reports.
 */
public interface PlayerCallback {
	void playerStarted();

	void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs);

	void playerStopped(int perf);

	void playerException(Throwable t);
}
