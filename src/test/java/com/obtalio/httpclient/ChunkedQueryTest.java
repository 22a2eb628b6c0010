/*
 * Checks the chunked query forms: with a NeoResultProfile the answer reports how many chunks the
 * matches fill, null stands for no match, and a null profile is refused.
 */
package com.obtalio.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** A query with a result profile gives its chunks, or null when there are none. */
public class ChunkedQueryTest extends ServerTestCase {

	@Test
	public void chunksFollowTheResultsAndTheProfile() throws Exception {
		connection.storeXML(sid, "<l><i/><i/><i/><i/><i/></l>", null, null);
		// Five matches in chunks of 2 fill 3 chunks: 2, 2 and 1.
		assertEquals(3, connection.queryXML(sid, "//i", new NeoResultProfile(2)).get_TotalNeoResultChunks());
		assertEquals(1, connection.queryXMLUpdateIntent(sid, "//i", new NeoResultProfile(5)).get_TotalNeoResultChunks());
		assertNull(connection.queryXML(sid, "//none", new NeoResultProfile(2)));
		assertNull(connection.queryXMLUpdateIntent(sid, "//none", new NeoResultProfile(2)));
	}

	@Test(expected = NeoInvalidArgumentException.class)
	public void aProfileIsRequired() throws Exception {
		connection.queryXML(sid, "//i", null);
	}
}
