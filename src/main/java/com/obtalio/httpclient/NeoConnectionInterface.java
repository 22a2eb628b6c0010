/*
 * Declares the operations a client connection offers against the server, each returning the reply
 * as a String, a byte array or a NeoQueryResult. Apart from login, loginMD5 and the locale and
 * charset accessors, every method takes a sessionID as its first argument. The document and query
 * operations come in pairs, a String form and a Binary form working on byte arrays, and several
 * queries add a NeoResultProfile overload that returns a NeoQueryResult. Every method declares
 * IOException, and other failures arrive through the checked Neo exceptions each signature lists.
 */
package com.obtalio.httpclient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

/** This is the interface that defines the common functionality
 * of the connection classes.<br><br>
 * Please see the javadoc in NeoConnection for method descriptions
 */
public interface NeoConnectionInterface {
	
	/**
	 * Request path prefixes; SERVER_CONTEXT, ADMIN_CONTEXT and AC_CONTEXT end in '?' so an encoded
	 * query string can be appended directly to form a request URL.
	 */
	public static final String SERVER_CONTEXT = "/neoquery?";
	public static final String ADMIN_CONTEXT = "/neoadmin?";
	/**
	 * Same path as ADMIN_CONTEXT but with no trailing '?', so it yields the bare path without a
	 * query separator.
	 */
	public static final String ADMIN_POST_CONTEXT = "/neoadmin";
	public static final String AC_CONTEXT = "/sse/ac?";
	/**
	 * Despite the name, this holds the platform line separator, read once when the interface is
	 * initialised: "\r\n" on Windows but "\n" on Unix-like systems.
	 */
	public static final String CRLF = System.getProperty("line.separator");
	
	
	// Transaction isolation levels
	public static final String TL_READ_COMMITTED = "READ_COMMITTED";
	/**
	 * These and TL_READ_COMMITTED are plain Strings naming standard isolation levels, so the
	 * compiler cannot stop other text reaching setIsolationLevel.
	 */
	public static final String TL_READ_UNCOMMITTED = "READ_UNCOMMITTED";
	public static final String TL_REPEATABLE_READ = "REPEATABLE_READ";
	
	
    /**
     * The query is a String here; copyXMLBinary below is the byte-array counterpart and returns
     * raw bytes instead of a String.
     */
    public String copyXML(String sessionID, String queryString)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoMalformedXPathException, NeoInvalidArgumentException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
	public String deleteXML(String sessionID, String queryString)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
    /**
     * Takes only the session, like getTraceLevels, logout, isLoggedIn and the statistics, version
     * and transaction calls.
     */
    public String activateAccessControl(String sessionID)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
    public String getTraceLevels(String sessionID)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
    /**
     * lockCommand is a free-form String, so an unrecognised command can only be caught by the
     * implementation, which may report it through NeoInvalidArgumentException.
     */
    public String globalLock (String sessionID, String lockCommand)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
    /**
     * argument is a second input beside the query, and NeoMalformedXMLException is declared here
     * as well as NeoMalformedXPathException, so each input can be rejected separately.
     */
    public String insertXML(String sessionID, String queryString, String argument)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
	/**
	 * login and loginMD5 take a user name and password instead of a sessionID and declare no
	 * NeoInvalidSessionException, so they can be called before any session exists.
	 */
	public String loginMD5(String userName, String password)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoAuthorizationFailedException, IOException;
    public String login(String userName, String password)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoAuthorizationFailedException, IOException;
	public String logout(String sessionID)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
	/**
	 * Reports session state as a boolean yet still declares NeoInvalidSessionException, so a
	 * caller must handle both a false result and that exception.
	 */
	public boolean isLoggedIn(String sessionID)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
	/**
	 * The plain read queries, this one, queryFlatXML, queryCountXML, queryTreeXML,
	 * queryDataContextXML and their Binary forms, declare no NeoAuthorizationFailedException, so
	 * an implementation cannot throw that checked exception from them, unlike the UpdateIntent and
	 * profile variants.
	 */
	public String queryXML(String sessionID, String queryString)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoMalformedXPathException, NeoInvalidArgumentException, NeoInvalidSessionException, IOException;
	/**
	 * The four NeoResultProfile overloads return a NeoQueryResult instead of text and are the only
	 * members declaring NeoQueryResultExceededMaxException.
	 */
	public NeoQueryResult queryXML(String sessionID, String queryString, NeoResultProfile queryProfile)throws NeoServerException, NeoMalformedXPathException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoInvalidArgumentException, NeoQueryResultExceededMaxException, NeoAuthorizationFailedException, IOException;
	/**
	 * With a profile this Binary form returns a NeoQueryResult, whereas queryXMLBinary without a
	 * profile returns byte[].
	 */
	public NeoQueryResult queryXMLBinary(String sessionID, byte[] queryString, NeoResultProfile queryProfile)throws NeoServerException, NeoMalformedXPathException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoInvalidArgumentException, NeoQueryResultExceededMaxException, NeoAuthorizationFailedException, IOException;
	/**
	 * The UpdateIntent variants mirror the plain queries but each declares
	 * NeoAuthorizationFailedException.
	 */
	public String queryXMLUpdateIntent(String sessionID, String queryString)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, NeoAuthorizationFailedException, NeoAuthorizationFailedException, IOException;
	public NeoQueryResult queryXMLUpdateIntent(String sessionID, String queryString, NeoResultProfile queryProfile)throws NeoServerException, NeoMalformedXPathException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoInvalidArgumentException, NeoQueryResultExceededMaxException, NeoAuthorizationFailedException, IOException;	
	public NeoQueryResult queryXMLUpdateIntentBinary(String sessionID, byte[] queryString, NeoResultProfile queryProfile)throws NeoServerException, NeoMalformedXPathException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoInvalidArgumentException, NeoQueryResultExceededMaxException, NeoAuthorizationFailedException, IOException;
	public String queryFlatXML(String sessionID, String queryString)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, IOException;
	public String queryFlatXMLUpdateIntent(String sessionID, String queryString)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
	public String queryCountXML(String sessionID, String queryString, boolean simpleCount)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, IOException;
	public String queryTreeXML(String sessionID, String queryString)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, IOException;
	public String queryDataContextXML(String sessionID, String queryString)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, IOException;
	/**
	 * type is a bare int with no constants declared here, so unsupported values can only be
	 * rejected at run time, through NeoInvalidArgumentException.
	 */
	public String getServerStatistics(String sessionID, int type)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
	public String clearServerStatistics(String sessionID)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
	public String getServerVersion(String sessionID)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
	/**
	 * Expects one of the TL_ constants above for level; any other String compiles and is left to
	 * the implementation to reject.
	 */
	public String setIsolationLevel(String sessionID, String level)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
    /**
     * Note the order: password comes before userName, the reverse of login, and since both are
     * Strings a swapped call still compiles; setPasswordMD5 uses the same order.
     */
    public String setPassword(String sessionID, String password, String userName)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
    public String setPasswordMD5(String sessionID, String password, String userName)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
    public String setTraceLevels(String sessionID, String sTraceLevels)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
	/**
	 * The three startTransaction overloads add readOnly and then timeout and retryCount; the
	 * shorter forms leave those choices to the implementation.
	 */
	public String startTransaction(String sessionID)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
	public String startTransaction(String sessionID, boolean readOnly)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
	public String startTransaction(String sessionID, int timeout, int retryCount, boolean readOnly)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
	/**
	 * commitTransaction and rollbackTransaction take only the session, so the transaction they end
	 * is identified through that session.
	 */
	public String commitTransaction(String sessionID)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
	public String rollbackTransaction(String sessionID)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
    public String modifyXML(String sessionID, String queryString, String argument)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
    /**
     * storeFileXML and storeLargeFileXML are the only members taking a documentLocation and the
     * only ones declaring NeoNoFileFoundException.
     */
    public String storeFileXML(String sessionID, String documentLocation, String documentName, String collectionPath)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoNoFileFoundException, NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
	/**
	 * The three storeXML overloads take the document from a String, an InputStream or a URL, each
	 * with the same documentName and collectionPath.
	 */
	public String storeXML(String sessionID, String xmlString, String documentName, String collectionPath)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;    
	public String storeXML(String sessionID, InputStream in, String documentName, String collectionPath)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
	public String storeXML(String sessionID, URL url, String documentName, String collectionPath)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
	public String storeLargeFileXML(String sessionID, String documentLocation, String documentName, String collectionPath)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoNoFileFoundException, NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
    /**
     * Unlike most session-only calls, this also declares NeoInvalidArgumentException.
     */
    public String flushTXLogs(String sessionID)throws NeoServerException, NeoTransactionException, NeoCommunicationException, NeoInvalidSessionException, NeoAuthorizationFailedException, NeoInvalidArgumentException, IOException;
    /**
     * The Binary forms take and return raw byte arrays, leaving any text decoding of the reply to
     * the caller.
     */
    public byte[] queryXMLBinary(String sessionID, byte[] queryString)throws NeoServerException, NeoCommunicationException,NeoTransactionException, NeoMalformedXPathException, NeoInvalidArgumentException, NeoInvalidSessionException, IOException;
    public byte[] copyXMLBinary(String sessionID, byte[] queryString)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoMalformedXPathException, NeoInvalidArgumentException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
	public byte[] deleteXMLBinary(String sessionID, byte[] queryString)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
    public byte[] insertXMLBinary(String sessionID, byte[] queryString, byte[] argument)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
	public byte[] queryXMLUpdateIntentBinary(String sessionID, byte[] byteQuery)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
	public byte[] queryFlatXMLBinary(String sessionID, byte[] queryString)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, IOException;
	public byte[] queryFlatXMLUpdateIntentBinary(String sessionID, byte[] queryString)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
	public byte[] queryCountXMLBinary(String sessionID, byte[] queryString, boolean simpleCount)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, IOException;
	public byte[] queryTreeXMLBinary(String sessionID, byte[] queryString)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, IOException;
	public byte[] queryDataContextXMLBinary(String sessionID, byte[] queryString)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, IOException;
    public byte[] modifyXMLBinary(String sessionID, byte[] queryString, byte[] argument)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
	/**
	 * Unlike storeXML, the document name and encDocumentResults arrive as bytes, and there is no
	 * collectionPath parameter.
	 */
	public byte[] storeXMLBinary(String sessionID, byte[] xmlBytes, byte[] encDocumentname, byte[] encDocumentResults)throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException;
	/**
	 * setLocale, setCharset, getLocale and getCharset take no sessionID and declare only server,
	 * argument and IO exceptions, so these settings are not tied to a session argument.
	 */
	public void setLocale(Locale locale) throws NeoServerException, NeoInvalidArgumentException, IOException;
	public void setCharset(String charsetName) throws NeoServerException, NeoInvalidArgumentException, IOException;
	public Locale getLocale() throws NeoServerException, IOException;
	public String getCharset() throws NeoServerException, IOException;
}
