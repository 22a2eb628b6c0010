package com.obtalio.httpclient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;

import stubs.NeoServerStub;

/**
 * Starts the server's stand-in on a free loopback port for each test, with the shipped
 * statistics file and no documents, and logs a NeoConnection in.
 */
public abstract class ServerTestCase {

	/**
	 * Without the basedir property, the file is looked for two directories above the working
	 * directory.
	 */
	static final String STATISTICS = System.getProperty("basedir", "../..") + "/stubs/statistics.xml";

	protected NeoServerStub stub;
	protected NeoConnection connection;
	protected String sid;

	@Before
	public void startAndLogin() throws Exception {
		// Port 0 asks for a free port; getPort gives back the one taken.
		stub = new NeoServerStub(0, "admin", "secret", STATISTICS);
		connection = new NeoConnection("localhost", stub.getPort());
		sid = connection.login("admin", "secret");
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	/**
	 * Answers one raw-socket request with answer on a thread of its own; gives its request line
	 * and whether the client then closed the socket.
	 */
	static FutureTask<String> answerOnce(ServerSocket server, String answer) {
		// A FutureTask lets seen.get() wait for the serving thread and rethrow its failure.
		FutureTask<String> seen = new FutureTask<>(() -> answer(server, answer));
		new Thread(seen).start();
		return seen;
	}

	private static String answer(ServerSocket server, String answer) throws Exception {
		try (Socket s = server.accept()) {
			// ISO-8859-1 maps each byte to one char, so skipping chars skips exactly
			// Content-Length bytes.
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
			String request = in.readLine();
			long length = 0;
			// Header lines are read up to the blank line that ends them.
			for (String line; !(line = in.readLine()).isEmpty();)
				if (line.toUpperCase().startsWith("CONTENT-LENGTH:"))
					length = Long.parseLong(line.substring(15).trim());
			// skip may skip fewer chars than asked, so it repeats until the whole body is gone.
			while (length > 0)
				length -= in.skip(length);
			// answer.length() is a valid byte count only because ISO-8859-1 gives one byte per
			// char.
			s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + answer.length() + "\r\n\r\n" + answer).getBytes("ISO-8859-1"));
			// After answering, the thread waits up to 5 s for the client to close. A timeout
			// reports the socket as open.
			s.setSoTimeout(5000);
			try {
				return request + (in.read() == -1 ? " closed" : " open");
			} catch (SocketTimeoutException e) {
				return request + " open";
			}
		}
	}
}
