package example.radio;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the station's stream server (stream.radio.example:7688), on this machine's loopback.
 * Each listener gets "HTTP/1.0 200 OK" with the given Content-Type and silent stream bytes at
 * 128 kbit/s until it leaves. A listener that asks for in-stream metadata (Icy-MetaData: 1) is told
 * icy-metaint and gets a StreamTitle block after every META_INT bytes.
 * Titles advance in turn: each listener that asks for metadata gets the next of the given titles,
 * round robin, so a player polling the title sees the song change.
 *
 * Run: java -cp target/classes example.radio.StreamServer [content-type [port [title ...]]]
 */
public class StreamServer implements Closeable {
	public static final int META_INT = 8192;

	private final ServerSocket server = new ServerSocket();
	private final String contentType;
	private final String[] titles;
	private final AtomicInteger nextTitle = new AtomicInteger();
	private final Thread acceptor = new Thread(this::accept, "StreamServer");

	public StreamServer(int port, String contentType, String... titles) throws IOException {
		this.contentType = contentType;
		this.titles = titles;
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket listener = server.accept();
				Thread thread = new Thread(() -> serve(listener), "StreamServer listener");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket listener) {
		try (Socket socket = listener) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			boolean metadata = false;
			for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
				metadata |= line.replace(" ", "").equalsIgnoreCase("Icy-MetaData:1");
			}
			String title = metadata ? titles[nextTitle.getAndIncrement() % titles.length] : null;
			OutputStream out = socket.getOutputStream();
			out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + contentType + "\r\n"
					+ (metadata ? "icy-metaint: " + META_INT + "\r\n" : "") + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
			byte[] audio = new byte[META_INT];
			while (!server.isClosed()) {
				out.write(audio);
				if (metadata) out.write(titleBlock(title));
				out.flush();
				Thread.sleep(500);
			}
		} catch (IOException | InterruptedException e) {
			// the listener left
		}
	}

	private static byte[] titleBlock(String title) {
		byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
		int blocks = (text.length + 15) / 16;
		byte[] block = new byte[1 + blocks * 16];
		block[0] = (byte) blocks;
		System.arraycopy(text, 0, block, 1, text.length);
		return block;
	}

	@Override
	public void close() throws IOException {
		server.close();
		try {
			acceptor.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void main(String[] args) throws Exception {
		String contentType = args.length > 0 ? args[0] : "audio/mpeg";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 7688;
		String[] titles = args.length > 2 ? Arrays.copyOfRange(args, 2, args.length)
				: new String[] { "Example Artist - Example Album - First Song", "Example Artist - Second Song" };
		new StreamServer(port, contentType, titles);
		System.out.println("Serving " + contentType + " on port " + port + " with titles " + Arrays.toString(titles));
		Thread.currentThread().join();
	}
}
