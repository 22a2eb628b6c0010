package com.obtalio.httpclient;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import stubs.NeoServerStub;

/**
 * Starts the server's stand-in on a free loopback port for a test class, with the shipped
 * statistics file and no documents, and logs a NeoConnection in before each test.
 */
public abstract class ServerTestCase {

	static final String STATISTICS = System.getProperty("basedir", "../..") + "/stubs/statistics.xml";

	protected static NeoServerStub stub;
	protected NeoConnection connection;
	protected String sid;

	@BeforeClass
	public static void startStub() throws Exception {
		stub = new NeoServerStub(0, "admin", "secret", STATISTICS);
	}

	@AfterClass
	public static void stopStub() {
		stub.stop();
	}

	@Before
	public void login() throws Exception {
		connection = new NeoConnection("localhost", stub.getPort());
		sid = connection.login("admin", "secret");
	}
}
