package com.obtalio.httpclient;

import org.junit.After;
import org.junit.Before;

import stubs.NeoServerStub;

/**
 * Starts the server's stand-in on a free loopback port for each test, with the shipped
 * statistics file and no documents, and logs a NeoConnection in.
 */
public abstract class ServerTestCase {

	static final String STATISTICS = System.getProperty("basedir", "../..") + "/stubs/statistics.xml";

	protected NeoServerStub stub;
	protected NeoConnection connection;
	protected String sid;

	@Before
	public void startAndLogin() throws Exception {
		stub = new NeoServerStub(0, "admin", "secret", STATISTICS);
		connection = new NeoConnection("localhost", stub.getPort());
		sid = connection.login("admin", "secret");
	}

	@After
	public void stopStub() {
		stub.stop();
	}
}
