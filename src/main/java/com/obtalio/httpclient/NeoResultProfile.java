package com.obtalio.httpclient;

/**
 * The result profile of a chunked query: how many results the server puts in one result chunk.
 * get_XML() is sent with the query as its data part.
 */
public class NeoResultProfile {

	private int m_resultsPerChunk;

	public NeoResultProfile(int resultsPerChunk) {
		m_resultsPerChunk = resultsPerChunk;
	}

	public String get_XML() {
		// The count is written as given, with no check, so zero or a negative value reaches the
		// server unchanged.
		return "<Result-Profile><Results-Per-Chunk>" + m_resultsPerChunk
				+ "</Results-Per-Chunk></Result-Profile>";
	}
}
