package caltetec.android.main;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends one request at a time over HTTP in the background; {@link #getResponse} hands back the
 * reply once it is there. A failed request answers with an error reply: byte 0, the code -5, then
 * the reason as UTF-16 text (the layout World.responseConnError reads).
 */
public class HttpConnector {

	public static final int TIMEOUT = 15000;

	private String url;
	private byte[] response;
	private boolean busy;

	public synchronized boolean isBusy() {
		return busy;
	}

	/** Starts sending the GET request {@code url}; a reply not yet taken is dropped. */
	public synchronized void doSend(final String url) {
		this.url = url;
		this.response = null;
		this.busy = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(url);
			}
		}, "http").start();
	}

	/** The reply, once; null while none has come. */
	public synchronized byte[] getResponse() {
		byte[] r = response;
		response = null;
		return r;
	}

	/** Sends {@code target}, as it was asked: a request sent right after it does not take its place. */
	void send(String target) {
		byte[] reply;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				reply = out.toByteArray();
			}
			conn.disconnect();
		} catch (Exception e) {
			byte[] text = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_16BE);
			reply = new byte[text.length + 2];
			reply[1] = -5;
			System.arraycopy(text, 0, reply, 2, text.length);
		}
		synchronized (this) {
			if (target == url) {
				response = reply;
				busy = false;
			}
		}
	}
}
