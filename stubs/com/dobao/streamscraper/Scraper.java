package com.dobao.streamscraper;

import java.net.URI;
import java.util.List;

/**
 * Stand-in for the stream-metadata library, which no registry serves: reads what a stream
 * server says about its streams.
 */
public interface Scraper {
	List<Stream> scrape(URI uri) throws ScrapeException;
}
