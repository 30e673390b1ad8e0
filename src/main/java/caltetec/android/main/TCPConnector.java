package caltetec.android.main;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

/**
 * The socket connection used when Common.connMode is 1: requests go out as UTF lines, and its
 * thread reads replies framed by an int length; {@link #getResponse} hands back the last one.
 */
public class TCPConnector implements Runnable {

	private final String host;
	private final int port;
	private Socket socket;
	private DataOutputStream out;
	private byte[] response;

	/** @param address "host:port", as a server's tcpUrl gives it */
	public TCPConnector(String address) {
		int colon = address.lastIndexOf(':');
		host = address.substring(0, colon);
		port = Integer.parseInt(address.substring(colon + 1));
	}

	public boolean isOpened() {
		return socket != null && !socket.isClosed();
	}

	/** Connects; 0 on success, -1 on failure. */
	public int open() {
		try {
			socket = new Socket(host, port);
			out = new DataOutputStream(socket.getOutputStream());
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	/** Sends one request; 0 on success, -1 on failure. */
	public int doSend(String request) {
		try {
			out.writeUTF(request);
			out.flush();
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	public synchronized byte[] getResponse() {
		byte[] r = response;
		response = null;
		return r;
	}

	@Override
	public void run() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				byte[] reply = new byte[in.readInt()];
				in.readFully(reply);
				synchronized (this) {
					response = reply;
				}
			}
		} catch (Exception e) {
			try {
				socket.close();
			} catch (Exception ignored) {
			}
		}
	}
}
