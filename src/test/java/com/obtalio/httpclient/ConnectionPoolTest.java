/*
 * Exercises NeoConnectionPool with no server started: the tests only count connections, check
 * limits and read error messages. The constructor's first two numbers act as the starting and
 * maximum connection counts and the third as the idle timeout in seconds, as the counts and
 * messages below show.
 */
package com.obtalio.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Locale;

import org.junit.Test;

/** The pool hands out and takes back connections within its sizes. */
public class ConnectionPoolTest {

	@Test
	public void handsOutAndTakesBackWithinItsSizes() throws Exception {
		// Starts with two connections, allows three, and times out after 60 seconds; the third
		// getConnection finds none idle and returns null.
		NeoConnectionPool pool = new NeoConnectionPool(2, 3, 60, "localhost", 7700);
		NeoConnection first = pool.getConnection();
		assertNotNull(pool.getConnection());
		assertNull(pool.getConnection());
		assertEquals(2, pool.getActiveConnections());
		// Returning moves first from checked out to idle, so a second return of it is refused.
		pool.returnConnection(first);
		assertEquals(1, pool.getIdleConnections());
		try {
			pool.returnConnection(first);
			fail("a connection was taken back twice");
		} catch (NeoConnectionPoolException e) {
			assertEquals("Could not add connection to pool, it was not on the checked out list.", e.getMessage());
		}
		// Adding 1 makes 3 in all, two idle and one out; adding 3 more would make 6, past the
		// maximum of 3.
		pool.addConnections(1);
		assertEquals(2, pool.getIdleConnections());
		try {
			pool.addConnections(3);
			fail("the pool grew past its maximum");
		} catch (NeoConnectionPoolException e) {
			assertEquals("Can not increase the pool size to 6 max is 3", e.getMessage());
		}
		// Only the tab-separated counts at the end of the summary are checked.
		assertTrue(pool.toString().endsWith("Idle Connections:\t2\nChecked Out Connections:\t1\nTimed Out Connections:\t0"));
	}

	@Test
	public void idleConnectionsPastTheTimeoutAreDropped() throws Exception {
		// Both idle connections have a one-second timeout; sleeping over two seconds lets both
		// expire, and each counts as a timeout.
		NeoConnectionPool pool = new NeoConnectionPool(2, 2, 1, "localhost", 7700);
		Thread.sleep(2100);
		assertEquals(0, pool.getIdleConnections());
		assertEquals(2, pool.getTimeOuts());
		assertNull(pool.getConnection());
		pool.replenishConnections();
		assertEquals(2, pool.getIdleConnections());
	}

	@Test
	public void replenishingWithConnectionsCheckedOut() throws Exception {
		NeoConnectionPool pool = new NeoConnectionPool(2, 2, 60, "localhost", 7700);
		NeoConnection out = pool.getConnection();
		// Replenishing while one connection is out must not overfill: once it is returned, idle is
		// exactly the pool size of 2.
		pool.replenishConnections();
		pool.resetTimeoutMonitor();
		pool.returnConnection(out);
		assertEquals(2, pool.getIdleConnections());
	}

	@Test
	public void connectionsTakeThePoolsLocaleAndCharset() throws Exception {
		// The pool passes its locale and charset on to the connections it hands out.
		NeoConnection c = new NeoConnectionPool(1, 1, 60, "localhost", 7700, Locale.JAPAN, "Shift_JIS").getConnection();
		assertEquals(Locale.JAPAN, c.getLocale());
		assertEquals("Shift_JIS", c.getCharset());
	}

	@Test
	public void badSizesAndTimeoutsAreRefused() throws Exception {
		// Each call below breaks one rule: no connections, more starting connections than the
		// maximum, or a timeout under one second.
		try {
			new NeoConnectionPool(0, 1, 60, "localhost", 7700);
			fail("no connections");
		} catch (NeoConnectionPoolException e) {
			assertEquals("Both maxConnections and totalConnections need to be greater than 1.", e.getMessage());
		}
		try {
			new NeoConnectionPool(3, 2, 60, "localhost", 7700);
			fail("more connections than the maximum");
		} catch (NeoConnectionPoolException e) {
			assertEquals("maxConnections (2) must be greater than totalConnections (3).", e.getMessage());
		}
		try {
			new NeoConnectionPool(1, 1, 0, "localhost", 7700);
			fail("a timeout under one second");
		} catch (NeoInvalidArgumentException e) {
			assertEquals("Cannot set the time out to less than 1 second.", e.getMessage());
		}
		try {
			new NeoConnectionPool(1, 1, 5, "localhost", 7700).setConnectionTimeOut(0);
			fail("a timeout under one second");
		} catch (NeoInvalidArgumentException e) {
		}
	}

	@Test
	public void aClosedPoolHandsOutNothing() throws Exception {
		NeoConnectionPool pool = new NeoConnectionPool(1, 2, 60, "localhost", 7700);
		// removeAllConnections closes the pool; getConnection then throws instead of returning
		// null as an exhausted pool does.
		pool.removeAllConnections();
		assertEquals(0, pool.getIdleConnections());
		try {
			pool.getConnection();
			fail("a closed pool handed out a connection");
		} catch (NeoPoolClosedException e) {
			assertEquals("The pool has already been closed no new connections can be released.", e.getMessage());
		}
	}
}
