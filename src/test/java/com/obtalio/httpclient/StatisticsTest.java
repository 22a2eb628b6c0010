/*
 * Checks getServerStatistics, clearServerStatistics and getServerVersion: type 0 gives every
 * group, types 1 to 6 each give exactly one group in GROUPS order, and an unknown type is a server
 * error.
 */
package com.obtalio.httpclient;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The statistics groups, clearing them, and the server version. */
public class StatisticsTest extends ServerTestCase {

	/**
	 * Index i holds the group for statistics type i + 1.
	 */
	static final String[] GROUPS = { "Admin", "Storage", "Access", "Buffer", "Transaction", "Window" };

	@Test
	public void eachTypeGivesItsGroup() throws Exception {
		String all = connection.getServerStatistics(sid, 0);
		for (int i = 0; i < GROUPS.length; i++) {
			assertTrue(all.contains("<" + GROUPS[i] + ">"));
			String group = connection.getServerStatistics(sid, i + 1);
			assertTrue(group, group.startsWith("<Statistics><" + GROUPS[i] + ">"));
			for (int j = 0; j < GROUPS.length; j++)
				assertTrue(i == j || !group.contains("<" + GROUPS[j] + ">"));
		}
		assertTrue(connection.getServerStatistics(sid, 2).contains("<Map-2-Size>"));
	}

	@Test
	public void clearResetsTheCounts() throws Exception {
		connection.getServerVersion(sid);
		// Type 3 is GROUPS[2], the Access group, which holds the request count read here.
		assertTrue(!connection.getServerStatistics(sid, 3).contains("<Requests>1</Requests>"));
		connection.clearServerStatistics(sid);
		assertTrue(connection.getServerStatistics(sid, 3).contains("<Requests>1</Requests>"));
	}

	@Test
	public void versionIsAnswered() throws Exception {
		assertTrue(connection.getServerVersion(sid).startsWith("<Version>"));
	}

	@Test(expected = NeoServerException.class)
	public void anUnknownTypeIsAServerError() throws Exception {
		// Types run from 0 to 6, so 7 is outside the range.
		connection.getServerStatistics(sid, 7);
	}
}
