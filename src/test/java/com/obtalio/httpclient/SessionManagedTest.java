/*
 * Tests SessionManagedNeoConnection, which keeps its own session id so its calls take no sid,
 * built from host and port, from a pool, or around an existing connection. Over a pool each call
 * borrows a connection and gives it back, so none stay active between calls, and destroy ends the
 * session. Calls before login fail as invalid sessions, and an exhausted or closed pool shows up
 * as the pool's own exceptions.
 */
package com.obtalio.httpclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Locale;

import org.junit.Test;

/** The session is kept by the object, over one connection or over a pool. */
public class SessionManagedTest extends ServerTestCase {

	@Test
	public void overOneConnectionTheSessionIsKept() throws Exception {
		// The charset given at construction is reported before any login.
		SessionManagedNeoConnection managed = new SessionManagedNeoConnection("localhost", stub.getPort(), Locale.JAPAN, "EUC-JP");
		assertEquals("EUC-JP", managed.getCharset());
		String managedSid = managed.login("admin", "secret");
		assertTrue(managed.isLoggedIn());
		managed.storeXML("<a><b>1</b></a>", null, null);
		assertEquals(1, XMLUtils.getCount(managed.queryCountXML("//b", true)));
		// A second login while the session is live is refused rather than replacing it.
		try {
			managed.login("admin", "secret");
			fail("a second login replaced the live session");
		} catch (NeoInvalidArgumentException e) {
			assertTrue(e.getMessage().contains("Already Logged In"));
		}
		managed.logout();
		assertFalse(managed.isLoggedIn());
		// The plain connection confirms the session ended on the server, not only in the object.
		assertFalse(connection.isLoggedIn(managedSid));
	}

	@Test
	public void overAPoolEachCallGivesItsConnectionBack() throws Exception {
		NeoConnectionPool pool = new NeoConnectionPool(2, 2, 60, "localhost", stub.getPort());
		SessionManagedNeoConnection managed = new SessionManagedNeoConnection(pool);
		// loginMD5 takes the digest, made here by the class's own md5Encode.
		managed.loginMD5("admin", SessionManagedNeoConnection.md5Encode("secret"));
		String managedSid = managed.getSID();
		managed.storeXML("<a><b>1</b><b>2</b></a>", null, null);
		assertEquals("1\n2", XMLUtils.trimFlatResults(managed.queryFlatXML("//b")));
		// Both calls borrowed a connection and gave it back, so both are idle and none active.
		assertEquals(2, pool.getIdleConnections());
		assertEquals(0, pool.getActiveConnections());
		managed.destroy();
		assertFalse(connection.isLoggedIn(managedSid));
		assertEquals(2, pool.getIdleConnections());
	}

	@Test
	public void overAPoolTheCharsetHoldsForEveryConnection() throws Exception {
		SessionManagedNeoConnection managed = new SessionManagedNeoConnection(new NeoConnectionPool(2, 2, 60, "localhost", stub.getPort()));
		managed.login("admin", "secret");
		managed.storeXML("<商品><名前>りんご</名前></商品>", null, null);
		// A charset set after login must reach whichever pooled connection the next call borrows;
		// the loop makes two calls so that more than one may be used.
		managed.setCharset("Shift_JIS");
		for (int i = 0; i < 2; i++)
			assertArrayEquals("<Count>1</Count>".getBytes(), managed.queryCountXMLBinary("//名前".getBytes("Shift_JIS"), true));
	}

	@Test
	public void callsBeforeLoginAreRefused() throws Exception {
		SessionManagedNeoConnection managed = new SessionManagedNeoConnection(connection);
		assertFalse(managed.isLoggedIn());
		try {
			managed.queryXML("//a");
			fail("a query ran without a session");
		} catch (NeoInvalidSessionException e) {
		}
		try {
			managed.logout();
			fail("logout without a session");
		} catch (NeoInvalidSessionException e) {
			assertTrue(e.getMessage().contains("Invalid Session ID"));
		}
	}

	@Test
	public void anEmptyPoolOrAClosedPoolIsReported() throws Exception {
		NeoConnectionPool pool = new NeoConnectionPool(1, 1, 60, "localhost", stub.getPort());
		SessionManagedNeoConnection managed = new SessionManagedNeoConnection(pool);
		// Taking the only connection empties the pool, so login cannot borrow one.
		pool.getConnection();
		try {
			managed.login("admin", "secret");
			fail("a connection came from an empty pool");
		} catch (NeoConnectionPoolException e) {
			assertEquals("Could not get a connection from the pool.", e.getMessage());
		}
		pool.removeAllConnections();
		try {
			managed.login("admin", "secret");
			fail("a connection came from a closed pool");
		} catch (NeoPoolClosedException e) {
		}
	}
}
