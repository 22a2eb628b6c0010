/*
 * Each test starts from a stored list holding items a and b. The updates are then checked two
 * ways: by the count each command reports, and by the flattened item texts, one per line. A
 * mismatched closing tag must make insertXML throw NeoMalformedXMLException.
 */
package com.obtalio.httpclient;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** Insert, modify, delete and copy change the stored documents as asked. */
public class UpdateTest extends ServerTestCase {

	@Before
	public void store() throws Exception {
		connection.storeXML(sid, "<list><item>a</item><item>b</item></list>", null, null);
	}

	String flat(String xpath) throws Exception {
		return XMLUtils.trimFlatResults(connection.queryFlatXML(sid, xpath));
	}

	@Test
	public void updatesChangeTheDocuments() throws Exception {
		assertEquals(1, XMLUtils.getInserts(connection.insertXML(sid, "/list", "<item>c</item>")));
		assertEquals("a\nb\nc", flat("//item"));
		assertEquals(1, XMLUtils.getModifications(connection.modifyXML(sid, "//item[.='b']", "<item>B</item>")));
		assertEquals("a\nB\nc", flat("//item"));
		// The predicate matches a and c, everything but B, hence two deletions.
		assertEquals(2, XMLUtils.getDeletions(connection.deleteXML(sid, "//item[.!='B']")));
		assertEquals("B", flat("//item"));
		// Only B is left at this point, so exactly one copy is made.
		assertEquals(1, XMLUtils.getCopies(connection.copyXML(sid, "//item")));
		assertEquals("B\nB", flat("//item"));
		// the copy is a document of its own
		assertEquals(1, XMLUtils.getCount(connection.queryCountXML(sid, "/item", true)));
	}

	@Test(expected = NeoMalformedXMLException.class)
	public void malformedXmlIsRefused() throws Exception {
		connection.insertXML(sid, "/list", "<item>c</itm>");
	}
}
