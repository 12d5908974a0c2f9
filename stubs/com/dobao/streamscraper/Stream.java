package com.dobao.streamscraper;

/**
 * Stand-in for the stream-metadata library, which no registry serves: one stream's content type
 * and the song it is playing.
 */
public class Stream {
	private final String contentType;
	private final String currentSong;

	public Stream(String contentType, String currentSong) {
		this.contentType = contentType;
		this.currentSong = currentSong;
	}

	public String getContentType() {
		return contentType;
	}

	public String getCurrentSong() {
		return currentSong;
	}
}
