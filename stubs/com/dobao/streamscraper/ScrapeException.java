package com.dobao.streamscraper;

/**
 * Stand-in for the stream-metadata library, which no registry serves: any failure to read a
 * stream server.
 */
public class ScrapeException extends Exception {
	public ScrapeException(String message, Throwable cause) {
		super(message, cause);
	}
}
