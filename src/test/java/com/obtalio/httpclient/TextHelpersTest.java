/*
 * Tests the string helpers with no server: escaping and tag parsing in XMLEncoder and XMLUtils,
 * error answers read back by XMLUtils, NeoParseUtil, NeoCharIterator's walk through multibyte
 * encodings, and message lookup in CNResourceMgr. Each assertion pins a worked input to its exact
 * output.
 */
package com.obtalio.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import org.junit.Test;

import com.obtalio.i18n.NeoCharIterator;
import com.obtalio.i18n.resourcemgr.CNResourceMgr;

/** The text helpers do what their comments say. */
public class TextHelpersTest {

	@Test
	public void xmlEncoderEscapesTheFiveEntitiesAndBack() {
		String text = "a<b>&'\"c &lt;";
		// Each of the five characters becomes a named entity and an existing &lt; is escaped
		// again; unencoding reverses both, and a bare & with no entity stays as it is.
		assertEquals("a&lt;b&gt;&amp;&apos;&quot;c &amp;lt;", XMLEncoder.xmlEncode(text));
		assertEquals(text, XMLEncoder.xmlUnencode(XMLEncoder.xmlEncode(text)));
		assertEquals("a & b", XMLEncoder.xmlUnencode("a & b"));
	}

	@Test
	public void xmlUtilsEncodeDecodeAndTags() {
		// encode writes three-digit numeric entities but leaves an existing &lt; alone, so
		// encoding twice changes nothing.
		assertEquals("a&#060;b &#038; c&lt;d&#039;&#034;", XMLUtils.encode("a<b & c&lt;d'\""));
		assertEquals(XMLUtils.encode("a<b"), XMLUtils.encode(XMLUtils.encode("a<b")));
		// decode takes numeric entities with or without the leading zero, and named ones;
		// &#038;lt; is decoded only once, to &lt;.
		assertEquals("<a>&&lt;'x\"", XMLUtils.decode("&#060;a&#62;&amp;&#038;lt;&apos;x&quot;"));
		assertEquals("it's &lt;", XMLUtils.unencode("it&apos;s &lt;"));
		// True only for a complete entity at the index; the unterminated &lt is rejected.
		assertTrue(XMLUtils.isEncoding(1, "a&lt;b"));
		assertFalse(XMLUtils.isEncoding(1, "a&lt"));

		String lines = "<line>name apple</line><line>name pear&apos;s</line><line>names x</line>";
		// Takes the text after the name and a space in the first matching line, or an empty string
		// when no line matches.
		assertEquals("apple", XMLUtils.getTagData(lines, "name"));
		assertEquals("", XMLUtils.getTagData(lines, "price"));
		// With false the name must be followed by a space, which is dropped, so names x is
		// skipped; the default form takes every line starting with the name and keeps the rest,
		// space included.
		assertEquals(Arrays.asList("apple", "pear's"), XMLUtils.getTagDataList(lines, "name", false));
		assertEquals(Arrays.asList(" apple", " pear's", "s x"), XMLUtils.getTagDataList(lines, "name"));

		Vector v = new Vector(Arrays.asList("pear", "apple", "fig", "apple"));
		// removeDups drops the second apple, and quickSort puts the range in string order.
		XMLUtils.removeDups(v);
		assertEquals(Arrays.asList("apple", "fig", "pear"), XMLUtils.quickSort(v, 0, v.size() - 1));
		Vector n = new Vector(Arrays.asList("10", "9", "100", "1"));
		// Compared as numbers, 9 comes before 10, where string order would put it after.
		assertEquals(Arrays.asList("1", "9", "10", "100"), XMLUtils.quickSortNumeric(n, 0, 3));
	}

	@Test(expected = NeoMalformedXPathException.class)
	public void anErrorBuiltByCreateXMLErrorIsReadBack() throws Exception {
		// createXMLError writes the exception as an error answer, and checkAllErrors throws the
		// matching type when it reads it back.
		XMLUtils.checkAllErrors(XMLUtils.createXMLError(new NeoMalformedXPathException("bad")));
	}

	@Test
	public void anExceptionWithoutAMessageStillMakesAnError() {
		assertTrue(XMLUtils.createXMLError(new Exception()).startsWith("<Error>"));
	}

	@Test(timeout = 10000)
	public void parseUtilCollectsRepeatedTagsAndRefusesANamelessTag() throws Exception {
		// The timeout turns a parse that never returns into a failure.
		assertEquals(Arrays.asList("1", "2"), NeoParseUtil.getVectorTagValues("v", "<r><v>1</v><v>2</v></r>", 10));
		try {
			// A space after the opening bracket leaves the tag with no name.
			NeoParseUtil.getNextTagValueEx("a", 0, "<a>< b></a>");
			fail("a tag without a name was read");
		} catch (NeoInvalidArgumentException e) {
			assertTrue(e.getMessage().contains("not well-formed"));
		}
	}

	@Test
	public void rollbackAndTimeoutErrorsAreReadBackAsThemselves() throws Exception {
		for (Exception e : new Exception[] { new NeoTransactionRollbackException("r"), new NeoTransactionTimeoutException("t") }) {
			try {
				XMLUtils.checkAllErrors(XMLUtils.createXMLError(e));
				fail("no error was read back");
			} catch (NeoTransactionException read) {
				assertEquals(e.getClass(), read.getClass());
			}
		}
	}

	/**
	 * Walks text's bytes in the given encoding and joins each character's width in bytes, so aあ漢b
	 * in UTF-8 gives 1, 3, 3, 1.
	 */
	String widths(String text, String encoding, String name) throws Exception {
		byte[] bytes = text.getBytes(encoding);
		NeoCharIterator it = new NeoCharIterator(bytes, bytes.length, name);
		StringBuilder sb = new StringBuilder();
		while (it.nextChar())
			sb.append(it.charWidth_m);
		return sb.toString();
	}

	@Test
	public void charIteratorWalksEachEncoding() throws Exception {
		assertEquals("1331", widths("aあ漢b", "UTF-8", "utf-8"));
		// The Japanese encodings take two bytes for each kana or kanji.
		assertEquals("1221", widths("aあ漢b", "Shift_JIS", "SHIFT_JIS"));
		assertEquals("1221", widths("aあ漢b", "EUC-JP", "EUC-JP"));
		assertEquals("1221", widths("aあ漢b", "ISO-2022-JP", "ISO-2022-JP"));
		// Half-width katakana ｱ takes a single byte in Shift_JIS.
		assertEquals("1121", widths("aｱ漢b", "Shift_JIS", "SHIFT_JIS"));

		// 丐 is 0x98A0 and あ 0x82A0 in Shift_JIS: the lead bytes must tell them apart
		byte[] bytes = "丐あ".getBytes("Shift_JIS");
		NeoCharIterator it = new NeoCharIterator(bytes, bytes.length, "SHIFT_JIS");
		// あ is found at byte offset 2, just past 丐's two bytes.
		assertTrue(it.findChar("あ".getBytes("Shift_JIS"), 2));
		assertEquals(2, it.charOffset_m);
		// a lead byte alone at the end of the buffer
		it = new NeoCharIterator(new byte[] { (byte) 0x82 }, 1, "SHIFT_JIS");
		// A single byte cannot hold a two-byte match, so findChar returns false.
		assertFalse(it.findChar("あ".getBytes("Shift_JIS"), 2));

		bytes = "xaab".getBytes("UTF-8");
		it = new NeoCharIterator(bytes, bytes.length, "UTF-8");
		// In xaab the first a is followed by another a, so the match starts at index 2, not 1.
		assertTrue(it.findAsciiString("ab"));
		assertEquals(2, it.index_m);
		// The comparison does not move the index, and index 2 holds a, not b.
		assertFalse(it.compareAsciiCurrent("b"));
		assertEquals(2, it.index_m);

		// Skipping the two remaining bytes reaches the end, where nextChar returns false.
		it.skipBytes(2);
		assertTrue(it.done());
		assertFalse(it.nextChar());
	}

	@Test(expected = java.io.UnsupportedEncodingException.class)
	public void charIteratorRefusesAnUnknownEncoding() throws Exception {
		// The iterator does not accept UTF-16.
		new NeoCharIterator(new byte[0], 0, "UTF-16");
	}

	@Test
	public void resourceManagerLooksUpAndFormats() throws Exception {
		CNResourceMgr mgr = CNResourceMgr.getInstance();
		assertEquals("{0} is null", mgr.getResourceAsString("HttpClient", "msg_IsNull"));
		// With the Japanese locale the pattern comes out in the same text as the default lookup.
		assertEquals("x is null", mgr.formatMessage(new Object[] { "x" }, "HttpClient", "msg_IsNull", Locale.JAPAN, "default"));
		// This overload formats the given pattern directly, with no bundle.
		assertEquals("5 items", mgr.formatMessage(new Object[] { 5 }, "{0} items", Locale.US, "default"));
		// An unknown bundle gives back the default text.
		assertEquals("default", mgr.formatMessage(null, "NoSuchResource", "msg_IsNull", Locale.US, "default"));
		assertTrue(mgr.getResourcesAsTreeMap("HttpClient").containsKey("msg_CannotIncreaseThePoolSize"));
		assertEquals(Locale.ROOT, mgr.getSupportedLocale("HttpClient", new Locale[] { Locale.JAPAN, Locale.ROOT }));
		// After reset the locales are loaded again, and the root bundle appears under the empty
		// key.
		mgr.reset();
		assertTrue(mgr.getSupportedLocales("HttpClient").containsKey(""));
	}
}
