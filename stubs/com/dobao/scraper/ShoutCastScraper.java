package com.dobao.scraper;

import com.dobao.streamscraper.ScrapeException;
import com.dobao.streamscraper.Scraper;
import com.dobao.streamscraper.Stream;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the stream-metadata library, which no registry serves. It asks the stream URL for
 * in-stream metadata (Icy-MetaData: 1), takes the content type from the response and the current
 * song from the StreamTitle of the first metadata block, which follows icy-metaint bytes of audio.
 */
public class ShoutCastScraper implements Scraper {
	private static final int TIMEOUT_MS = 5000;
	private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';");

	@Override
	public List<Stream> scrape(URI uri) throws ScrapeException {
		try {
			HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestProperty("Icy-MetaData", "1");
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + connection.getResponseCode());
				}
				int metaInt = connection.getHeaderFieldInt("icy-metaint", 0);
				String song = metaInt > 0 ? readTitle(new DataInputStream(connection.getInputStream()), metaInt) : null;
				return Collections.singletonList(new Stream(connection.getContentType(), song));
			} finally {
				connection.disconnect();
			}
		} catch (IOException | RuntimeException e) {
			throw new ScrapeException("Unable to scrape " + uri, e);
		}
	}

	private static String readTitle(DataInputStream in, int metaInt) throws IOException {
		in.readFully(new byte[metaInt]);
		byte[] metadata = new byte[in.readUnsignedByte() * 16];
		in.readFully(metadata);
		Matcher matcher = STREAM_TITLE.matcher(new String(metadata, StandardCharsets.UTF_8));
		return matcher.find() ? matcher.group(1) : null;
	}
}
