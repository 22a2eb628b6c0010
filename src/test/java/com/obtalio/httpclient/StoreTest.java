/*
 * Stores a document through each storeXML overload (string, stream, URL), storeFileXML and
 * storeLargeFileXML, then counts elements with queryCountXML to show each one was kept. Temporary
 * files come from file(); a raw-socket test checks the large-file request path under a context
 * root, and missing files and malformed XML are refused.
 */
package com.obtalio.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.FutureTask;

import org.junit.Test;

/** Each way of storing a document keeps it, so that it can be queried. */
public class StoreTest extends ServerTestCase {

	/**
	 * Writes xml to a new temporary file, deleted when the JVM exits; FileWriter uses the platform
	 * default encoding.
	 */
	static File file(String xml) throws Exception {
		File f = File.createTempFile("store", ".xml");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write(xml);
		w.close();
		return f;
	}

	/**
	 * Counts elements of that name across every stored document.
	 */
	int count(String name) throws Exception {
		return XMLUtils.getCount(connection.queryCountXML(sid, "//" + name, true));
	}

	@Test
	public void everyStoreFormKeepsTheDocument() throws Exception {
		// The server starts with no documents, so the five stores here get ids 1 to 5 and the
		// large-file store reports 5.
		String answer = connection.storeXML(sid, "<a><v>1</v></a>", null, null);
		assertEquals(1, XMLUtils.getStores(answer));
		assertEquals(1, XMLUtils.getStoreLastDocID(answer));
		connection.storeXML(sid, new ByteArrayInputStream("<b><v>2</v></b>".getBytes()), "", "");
		connection.storeXML(sid, file("<c><v>3</v></c>").toURI().toURL(), null, null);
		connection.storeFileXML(sid, file("<d><v>4</v></d>").getPath(), null, null);
		answer = connection.storeLargeFileXML(sid, file("<e><v>5</v></e>").getPath(), null, null);
		assertEquals(5, XMLUtils.getStoreLastDocID(answer));
		for (String name : new String[] { "a", "b", "c", "d", "e" })
			assertEquals(name, 1, count(name));
		// Each of the five documents holds one v element.
		assertEquals(5, count("v"));
	}

	@Test
	public void storingFromAStreamKeepsTheLineBreaks() throws Exception {
		// Line breaks appear in the tag and in the text; the flat result must keep the one in the
		// text.
		connection.storeXML(sid, new ByteArrayInputStream("<a\nn='1'>first\nsecond</a>".getBytes()), null, null);
		assertEquals("first\nsecond", XMLUtils.trimFlatResults(connection.queryFlatXML(sid, "//a")));
	}

	@Test
	public void aLargeFileWithAJapaneseNameIsStored() throws Exception {
		File f = file("<f><v>6</v></f>");
		// Adds a Japanese prefix to the name in the same directory, so the path holds non-ASCII
		// characters.
		File named = new File(f.getParent(), "データ" + f.getName());
		assertTrue(f.renameTo(named));
		named.deleteOnExit();
		connection.storeLargeFileXML(sid, named.getPath(), null, null);
		assertEquals(1, count("f"));
	}

	@Test
	public void aLargeFileGoesUnderTheContextRoot() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			FutureTask<String> seen = answerOnce(server, "<Store-Results><Last-Doc-ID>1</Last-Doc-ID></Store-Results>");
			new NeoConnection("localhost", server.getLocalPort(), "ctx").storeLargeFileXML(sid, file("<g/>").getPath(), null, null);
			// The large-file store posts to /ctx/neoquery with cmd=STORE and closes its socket
			// afterwards.
			assertEquals("POST /ctx/neoquery?cmd=STORE HTTP/1.1 closed", seen.get());
		}
	}

	@Test
	public void aMissingFileIsReportedBeforeSending() throws Exception {
		// The directory does not exist, so both calls fail: storeFileXML reports exception number
		// 14, and storeLargeFileXML names the file.
		String missing = new File("no-such-dir/missing.xml").getPath();
		try {
			connection.storeFileXML(sid, missing, null, null);
			fail("storeFileXML sent a missing file");
		} catch (NeoNoFileFoundException e) {
			assertTrue(e.getMessage().contains("<Exception-Number>14</Exception-Number>"));
		}
		try {
			connection.storeLargeFileXML(sid, missing, null, null);
			fail("storeLargeFileXML sent a missing file");
		} catch (NeoNoFileFoundException e) {
			assertTrue(e.getMessage().contains("missing.xml"));
		}
	}

	@Test(expected = NeoMalformedXMLException.class)
	public void malformedXmlIsRefused() throws Exception {
		connection.storeXML(sid, "<a><b></a>", null, null);
	}
}
