package com.obtalio.httpclient;

/**
 * The answer of a chunked query: the number of result chunks that the server made from the
 * results under the profile given with the query.
 */
public class NeoQueryResult {

	private int m_totalNeoResultChunks;

	/**
	 * Reads the Total-Result-Chunks value of the server's answer; an answer without it has no
	 * chunks.
	 */
	public NeoQueryResult(NeoConnectionInterface connection, String sid, String resultXML, NeoResultProfile profile) {
		// indexOf finds the first occurrence of each tag, so only the first Total-Result-Chunks
		// pair in the answer is read.
		int start = resultXML.indexOf("<Total-Result-Chunks>");
		int end = resultXML.indexOf("</Total-Result-Chunks>");
		if (start != -1 && end > start) {
			// 21 is the length of "<Total-Result-Chunks>", so the substring starts right after the
			// opening tag. A value that is not an integer throws NumberFormatException.
			m_totalNeoResultChunks = Integer.parseInt(resultXML.substring(start + 21, end).trim());
		}
	}

	public int get_TotalNeoResultChunks() {
		return m_totalNeoResultChunks;
	}
}
