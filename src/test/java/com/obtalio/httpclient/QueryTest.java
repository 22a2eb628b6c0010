/*
 * Runs each query form of NeoConnection against two stored catalog documents holding items 1 to 3,
 * and compares results trimmed by XMLUtils. It also covers a command word in front of the query, a
 * malformed XPath, an unreachable port, the switch to POST for long queries, and argument checks
 * that fail before any request.
 */
package com.obtalio.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

/** The query forms give results computed from the stored documents. */
public class QueryTest extends ServerTestCase {

	@Before
	public void store() throws Exception {
		// Items 1 and 2 share one document and item 3 is alone in a second, so price=5 matches
		// pear and plum across both.
		connection.storeXML(sid, "<catalog><item id=\"1\"><name>apple</name><price>3</price></item>"
				+ "<item id=\"2\"><name>pear</name><price>5</price></item></catalog>", null, null);
		connection.storeXML(sid, "<catalog><item id=\"3\"><name>plum</name><price>5</price></item></catalog>", null, null);
	}

	@Test
	public void eachQueryFormAnswersFromTheDocuments() throws Exception {
		String results = XMLUtils.trimQueryResults(connection.queryXML(sid, "//item[price=5]/name"));
		assertEquals("<name>pear</name>\n<name>plum</name>", results);
		assertEquals(results, XMLUtils.trimQueryResults(connection.queryXMLUpdateIntent(sid, "//item[price=5]/name")));
		assertEquals("apple\npear\nplum", XMLUtils.trimFlatResults(connection.queryFlatXML(sid, "//name")));
		// Only the first four characters are compared, so the name is checked and whatever follows
		// it is not.
		assertEquals("pear", XMLUtils.trimFlatResults(connection.queryFlatXMLUpdateIntent(sid, "//item[@id=2]")).substring(0, 4));
		assertEquals(3, XMLUtils.getCount(connection.queryCountXML(sid, "//item", true)));
		assertEquals(2, XMLUtils.getCount(connection.queryCountXML(sid, "//item[price=5]", false)));
		// The tree form keeps the ancestors of the match but only the matched child, so price is
		// left out.
		assertEquals("<catalog><item id=\"3\"><name>plum</name></item></catalog>",
				XMLUtils.trimQueryResults(connection.queryTreeXML(sid, "//item[@id=3]/name")));
		// The data-context query matches by text value, returning both prices equal to 5.
		assertEquals("<price>5</price>\n<price>5</price>",
				XMLUtils.trimQueryResults(connection.queryDataContextXML(sid, "5")));
	}

	@Test
	public void aCommandBeforeTheQueryIsSentAsThatCommand() throws Exception {
		// A leading word is sent as that command: count counts the three items, and VERSION gives
		// the version answer.
		assertEquals(3, XMLUtils.getCount(connection.queryXML(sid, "count //item")));
		assertTrue(connection.queryXML(sid, "VERSION").startsWith("<Version>"));
	}

	@Test(expected = NeoMalformedXPathException.class)
	public void aMalformedXPathIsRefused() throws Exception {
		connection.queryXML(sid, "//item[");
	}

	@Test(expected = NeoCommunicationException.class)
	public void anUnreachableServerIsACommunicationError() throws Exception {
		// nothing listens on this port
		new NeoConnection("localhost", 1).queryXML(sid, "//item");
	}

	@Test
	public void aQueryOverTheGetLimitGoesAsAPost() throws Exception {
		StringBuilder query = new StringBuilder("//item[name='plum' or name='");
		// Grows the query four characters at a time until it passes GetPostThreshold; the
		// or-clause still matches only plum, so the answer is id 3.
		while (query.length() <= NeoConnection.GetPostThreshold)
			query.append("none");
		query.append("']/@id");
		assertTrue(connection.convertToPOST(query.toString(), null));
		assertEquals("3", XMLUtils.trimQueryResults(connection.queryXML(sid, query.toString())));
	}

	@Test
	public void anEmptyArgumentIsRefusedBeforeAnyRequest() throws Exception {
		// nothing listens on this port: a request would fail as a communication error
		NeoConnection unconnected = new NeoConnection("localhost", 1);
		// Each bad argument is reported by name: the empty query, then the null text to insert.
		try {
			unconnected.queryXML(sid, "");
			fail("an empty query was accepted");
		} catch (NeoInvalidArgumentException e) {
			assertTrue(e.getMessage().contains("query is empty"));
		}
		try {
			unconnected.insertXML(sid, "/catalog", null);
			fail("a null argument was accepted");
		} catch (NeoInvalidArgumentException e) {
			assertTrue(e.getMessage().contains("insertXML-insertXMl is null"));
		}
	}
}
