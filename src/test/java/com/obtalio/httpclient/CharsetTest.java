/*
 * Checks that each byte-array method of NeoConnection, given Shift_JIS input on a connection built
 * with that charset, returns the same bytes as encoding the matching String method's result from
 * the default connection. Both connections use one server and one session, so documents stored
 * through one are seen by the other. The insert, modify, copy and delete steps run in order, and
 * each acts on the node the step before left.
 */
package com.obtalio.httpclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;

import org.junit.Test;

/** The byte[] methods give the String methods' results in the connection's charset. */
public class CharsetTest extends ServerTestCase {

	/**
	 * Encodes with the JDK's Shift_JIS charset rather than through the connection, so the expected
	 * bytes never depend on the code under test.
	 */
	byte[] sjis(String s) throws Exception {
		return s.getBytes("Shift_JIS");
	}

	@Test
	public void byteMethodsConvertWithTheConnectionsCharset() throws Exception {
		NeoConnection japanese = new NeoConnection("localhost", stub.getPort(), Locale.JAPAN, "Shift_JIS");
		assertEquals(Locale.JAPAN, japanese.getLocale());
		assertEquals("Shift_JIS", japanese.getCharset());
		// Stores two 名前 nodes, so the counts below start at 2.
		japanese.storeXMLBinary(sid, sjis("<商品><名前>りんご</名前><名前>みかん</名前></商品>"), null, null);

		assertArrayEquals(sjis(connection.queryXML(sid, "//名前")), japanese.queryXMLBinary(sid, sjis("//名前")));
		assertArrayEquals(sjis(connection.queryFlatXML(sid, "//名前")), japanese.queryFlatXMLBinary(sid, sjis("//名前")));
		assertArrayEquals(sjis(connection.queryTreeXML(sid, "//名前")), japanese.queryTreeXMLBinary(sid, sjis("//名前")));
		assertArrayEquals(sjis(connection.queryXMLUpdateIntent(sid, "//名前")), japanese.queryXMLUpdateIntentBinary(sid, sjis("//名前")));
		assertArrayEquals(sjis(connection.queryFlatXMLUpdateIntent(sid, "//名前")), japanese.queryFlatXMLUpdateIntentBinary(sid, sjis("//名前")));
		assertArrayEquals(sjis(connection.queryDataContextXML(sid, "みかん")), japanese.queryDataContextXMLBinary(sid, sjis("みかん")));
		assertArrayEquals(sjis("<Count>2</Count>"), japanese.queryCountXMLBinary(sid, sjis("//名前"), true));
		// Insert adds なし, modify renames it to もも, copy makes a second もも, and delete removes
		// both, hence 2.
		assertArrayEquals(sjis("<Insert-Nodes>1</Insert-Nodes>"), japanese.insertXMLBinary(sid, sjis("/商品"), sjis("<名前>なし</名前>")));
		assertArrayEquals(sjis("<Modified-Nodes>1</Modified-Nodes>"), japanese.modifyXMLBinary(sid, sjis("//名前[.='なし']"), sjis("<名前>もも</名前>")));
		assertArrayEquals(sjis("<Copies>1</Copies>"), japanese.copyXMLBinary(sid, sjis("//名前[.='もも']")));
		assertArrayEquals(sjis("<Deleted-Nodes>2</Deleted-Nodes>"), japanese.deleteXMLBinary(sid, sjis("//名前[.='もも']")));
		// After the delete only the two original names remain.
		assertEquals("りんご\nみかん", XMLUtils.trimFlatResults(connection.queryFlatXML(sid, "//名前")));
		// Two matches fit in a single chunk of 5.
		assertEquals(1, japanese.queryXMLBinary(sid, sjis("//名前"), new NeoResultProfile(5)).get_TotalNeoResultChunks());
		// No もも node is left after the delete, so the chunked form gives null.
		assertNull(japanese.queryXMLUpdateIntentBinary(sid, sjis("//もも"), new NeoResultProfile(5)));
	}

	@Test(expected = NeoInvalidArgumentException.class)
	public void anUnknownCharsetIsRefused() throws Exception {
		connection.setCharset("no-such-charset");
	}
}
