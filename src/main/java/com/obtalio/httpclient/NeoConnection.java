/*
 * Sends requests to a server that has a query context and an administration context, and returns
 * each reply as trimmed text once an XMLUtils check has passed. Most query calls go through
 * queryXMLInternal. It sends a GET with cmd, input and data parameters, or a multipart POST
 * through executePostMultiPartForm once input plus data exceed GetPostThreshold characters. Admin
 * calls use adminContextInternal (a GET) or adminContextInternalPost, which writes a raw POST on a
 * new socket and parses the reply with readResponse; storeLargeFileXML follows the same getSocket,
 * write, readResponse order with a precomputed Content-Length. Each request to the server is made
 * while holding m_socketLock, so one instance sends one request at a time. The byte[] methods
 * convert with m_charset and delegate to the String methods.
 */
package com.obtalio.httpclient;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * HTTP connection driver for the query and administration contexts of the server.
 */

public class NeoConnection implements NeoConnectionInterface {

	/** Query Context Root, modified by NeoConnection(hostname, portnum, contextRoot ) */
	String queryContext = "/neoquery?";
	/** Administration Context Root, modified by NeoConnection(hostname, portnum, contextRoot ) */
	String adminContext = "/neoadmin?";
	/** Rules Context Root, not modified by the contextRoot constructor */
	String rulesContext = "/sse/ac?";

	/**
	 * Ends every raw header line and multipart delimiter; storeLargeFileXML adds its length of 2
	 * to the Content-Length for each file part it closes.
	 */
	final String CRLF = "\r\n";
	
	/**
	 * Indexed by the statType passed to getServerStatistics: 0 selects GETSTATS and 6 selects
	 * GETSTATS_WINDOW, while any index outside 0..6 sends an empty command.
	 */
	final String[] m_statsCommands = new String[] {"GETSTATS","GETSTATS_ADMIN","GETSTATS_STORAGE","GETSTATS_ACCESS","GETSTATS_BUFFER","GETSTATS_TRANSACTION","GETSTATS_WINDOW"};

	/**
	 * convertToPOST compares character counts with this value: a 1024-character query stays a GET,
	 * while 1025 characters, or 600 of input plus 500 of data, switch to a multipart POST.
	 */
	public static final int GetPostThreshold = 1024;

	/**
	 * Size of the byte buffer used to drain response streams in executePostMultiPartForm,
	 * queryXMLInternal and adminContextInternal.
	 */
	public static final int readResponseChunkSize=4096;

	/**
	 * Charset for URL-encoding parameters, for writing multipart bodies and for decoding response
	 * bodies; it is separate from m_charset, which only the byte[] methods use.
	 */
	public static final String ENC="UTF-8";
	
	/**
	 * Complete "Host: host:port" header line with its CRLF, built by init and placed before
	 * Content-Length in raw POSTs; it stays null if init never runs.
	 */
	private String HTTP_HOST;
   /**
    * Used to serialize requests; the methods that use getSocket() share socket,
    * socketIn, and socketOut
    */
	private Object m_socketLock = new Object();

	/**
	 * For HTTP
	 */	
	private String host=null;
	/**
	 * Greater than zero once init has accepted it; zero after the no-argument constructor.
	 */
	private int port;
	
	/**
	 * For Socket
	 */
	private Socket m_socket = null;
	/**
	 * Recreated by each getSocket call; readResponse closes it, and that closes the socket.
	 */
	private BufferedReader m_socketIn = null;
	/**
	 * Uses the platform default charset; raw POST headers, multipart headers and file contents are
	 * written through it.
	 */
	private BufferedWriter m_socketOut = null;

	/**
	 * Locale and charset of the connection; the byte[] methods convert with this charset
	 */
	private Locale m_locale = Locale.getDefault();
	/**
	 * Read only by toText and toBytes; setCharset checks a name before storing it here.
	 */
	private String m_charset = ENC;

	/**
	 * Construct a new NeoConnection for host and port.
	 * This does not open a connection to the host, but stores the information for
	 * future request methods.
	 */
	public NeoConnection(String host, int port ) throws NeoMalformedURLException, NeoInvalidArgumentException {
			// Only stores and checks host and port; no socket or URL connection is opened until a
			// request method runs.
			init(host, port);	
	}
 
	/**
	 * Leaves host null, port 0 and HTTP_HOST unset; in the code shown, only the protected init
	 * method assigns them.
	 */
	public NeoConnection() { 
		host = null;
	}

	/**
	 * Construct a new NeoConnection for host and port using contextRoot as a prefix for queryContext and
	 * adminContext. If contextRoot is null or empty, it is ignored.
	 * This does not open a connection to the host, but stores the information for
	 * future request methods.
	 */
	public NeoConnection(String host, int port, String contextRoot ) throws NeoMalformedURLException, NeoInvalidArgumentException {

		//set contextRoot if applicable
		if( contextRoot != null && contextRoot.length() > 0 )
		{
			// Example: contextRoot "app" becomes "/app", so the contexts become "/app/neoadmin?"
			// and "/app/neoquery?"; rulesContext keeps its value. This must happen before init,
			// because init builds its check URLs from the prefixed contexts.
			if( contextRoot.charAt(0) != '/' )
				contextRoot = "/"+contextRoot;
			adminContext = contextRoot + adminContext; 
			queryContext = contextRoot + queryContext;
		}

		//initialize connection
		init( host, port );
	}

	/**
	 * Construct a new NeoConnection for host and port with the locale and charset of the connection.
	 */
	public NeoConnection(String host, int port, Locale locale, String charset) throws NeoMalformedURLException, NeoInvalidArgumentException {
		// init runs first, so a bad host or port fails before the locale and charset are applied;
		// setCharset then rejects names the JVM does not support.
		init(host, port);
		setLocale(locale);
		setCharset(charset);
	}

	/**
	 * Init method just stores host and port information
	 * Responsible for error on inappropriate host names and port numbers
	 */
	protected void init(String host, int port) throws NeoMalformedURLException, NeoInvalidArgumentException {

		// Rejects a null or empty host; a host of only spaces passes here and is left to the URL
		// check below.
		checkParam(host, "host", "NeoConnection", false);
		// A port of 0 is rejected as well, although the message speaks of negative ports.
		if (port <= 0)
			throw new NeoInvalidArgumentException("Cannot connect to negative port: " + port);

		this.host = host;
		this.port = port;
		// tempURL holds the URL being checked, so the exception names the one that failed; the URL
		// objects are built only to check syntax and are then discarded.
		String tempURL = null;
		try {
			tempURL = "http://"+host+":"+port+adminContext;
			new URL(tempURL);
			tempURL = "http://"+host+":"+port+queryContext;
			new URL(tempURL);
		}
		catch (MalformedURLException e) {
			throw new NeoMalformedURLException(tempURL+" is not a valid URL", e);
		}		

		// Built once here because the raw socket requests cannot rely on URLConnection to add the
		// Host header.
		HTTP_HOST = "Host: "+host+":"+port+"\r\n";	
	}

	/**
	 * Sends COPY with the trimmed XPath and no data, and checks the reply with checkQueryErrors.
	 * The checked exceptions this method does not declare are rethrown as NeoServerException
	 * carrying only their message, which drops the original type and cause.
	 */
	public String copyXML(String sid, String XPath) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoMalformedXPathException, NeoInvalidArgumentException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {

		try {
			checkParam(XPath, "query", "copyXML", false);
			return XMLUtils.checkQueryErrors( queryXMLInternal(sid, queryContext, "COPY",XPath.trim(), null) );
		}
		catch( NeoDestroyedResultChunkException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoQueryResultExceededMaxException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoMalformedXMLException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoACException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		
	
	}

	/**
	 * Same flow as copyXML, but with the DELETE command.
	 */
	public String deleteXML(String sid, String XPath) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {

		try {
			checkParam(XPath, "query", "deleteXML", false);
			return XMLUtils.checkQueryErrors(queryXMLInternal(sid, queryContext, "DELETE", XPath.trim(), null));
		}
		catch( NeoDestroyedResultChunkException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoQueryResultExceededMaxException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoMalformedXMLException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoACException e )
		{
			throw new NeoServerException( e.getMessage() );
		}

		
	}
	
	/**
	 * ACTIVATEAC goes as an admin GET with no arguments; the NeoInvalidArgumentException that
	 * adminContextInternal raises for an IllegalArgumentException becomes NeoServerException,
	 * because this method does not declare it.
	 */
	public String activateAccessControl(String sid) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {
	    try {
	        return XMLUtils.checkAdminErrors( adminContextInternal(sid, "ACTIVATEAC",null) );
	    } catch (NeoInvalidArgumentException e) {
	        throw new NeoServerException(e.getMessage());
	    }
	}

	/**
	 * GETTRCLVL admin GET, with the same mapping of NeoInvalidArgumentException to
	 * NeoServerException as activateAccessControl.
	 */
	public String getTraceLevels(String sid) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {
	    try {
	        return XMLUtils.checkAdminErrors( adminContextInternal(sid, "GETTRCLVL",null) );
	    } catch (NeoInvalidArgumentException e) {
	        throw new NeoServerException(e.getMessage());
	    }
	}

	
	/**
	 * lockType is sent untrimmed as the input parameter, and the reply is checked with
	 * checkNoXMLErrors rather than checkXMLErrors.
	 */
	public String globalLock(String sid, String lockType) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {

		checkParam( lockType, "lockType", "globalLock", false);
		return XMLUtils.checkNoXMLErrors( queryXMLInternal(sid, queryContext, "GLOBAL_LOCK", lockType, null) );
	
	}

	/**
	 * Both the path and the XML are trimmed; the XML goes as the data parameter, so its length
	 * counts toward the POST threshold: a 100-character path with a 1000-character fragment totals
	 * 1100 and is sent as multipart POST.
	 */
	public String insertXML(String sid, String XPath, String insertXML) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {

		try {
			checkParam( XPath, "query", "insertXML", false);
			checkParam( insertXML, "insertXML", "insertXMl", false);
			return XMLUtils.checkXMLErrors( queryXMLInternal(sid, queryContext, "INSERT",XPath.trim(), insertXML.trim()) );
		}
		catch( NeoDestroyedResultChunkException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoQueryResultExceededMaxException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoACException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
	
	}
	
	/**
	 * Takes a password that is already hashed and sends it unchanged; getSID then extracts the
	 * session id from the checked admin reply.
	 */
	public String loginMD5(String user, String passwordMD5) throws NeoServerException,NeoCommunicationException,
																	NeoTransactionException,NeoInvalidArgumentException,
																	NeoAuthorizationFailedException, IOException {

		checkParam( user, "user", "login", false);
		checkParam( passwordMD5, "password", "login", false);
		
		try {
		    String str = null;
		    
		    // Uses the raw-socket POST, so user and passwd travel URL-encoded in the request body
		    // rather than in the request URL; no sid header is sent because there is no session
		    // yet.
		    str = adminContextInternalPost(null,"GETSESSION","&user="+URLEncoder.encode(user, "UTF-8")+"&passwd="+URLEncoder.encode(passwordMD5, "UTF-8"));
		    str = XMLUtils.checkAdminErrors( str );
		    return XMLUtils.getSID(str);
		} catch (NeoException e) {
			// If the exception message mentions "passwd", the exception is replaced by a
			// NeoServerException holding only the class name, so that message text is not passed
			// on; any other exception is rethrown by its type.
			if (e.getMessage().indexOf("passwd")==-1)
				if (e instanceof NeoCommunicationException) throw (NeoCommunicationException)e;
				else if (e instanceof NeoTransactionException) throw (NeoTransactionException)e;
				else if (e instanceof NeoInvalidSessionException) throw (NeoServerException)e;
				else if (e instanceof NeoServerException) throw (NeoServerException)e;
				else if (e instanceof NeoInvalidArgumentException) throw (NeoInvalidArgumentException)e;
				else throw (NeoAuthorizationFailedException)e;
			else
				throw new NeoServerException(e.getClass().getName() );
		} 
	
	}

	/**
	 * Same flow as loginMD5, except that the plain password is first hashed with md5Encode into 32
	 * lowercase hex characters.
	 */
	public String login(String user, String passwordBuf) throws NeoServerException,NeoCommunicationException,
																NeoTransactionException,NeoInvalidArgumentException,
																NeoAuthorizationFailedException, IOException {

		checkParam( user, "user", "login", false);
		checkParam( passwordBuf, "password", "login", false);
		
		try {
		    String str = null;
		    // Hashing happens inside the try, so a failure in md5Encode reaches the generic catch
		    // below.
		    passwordBuf = md5Encode(passwordBuf);
		    
		    str = adminContextInternalPost(null,"GETSESSION","&user="+URLEncoder.encode(user, "UTF-8")+"&passwd="+URLEncoder.encode(passwordBuf, "UTF-8"));
		    str = XMLUtils.checkAdminErrors( str );
			return XMLUtils.getSID(str);
		} catch (NeoException e) {
			if (e.getMessage().indexOf("passwd")==-1)
				if (e instanceof NeoCommunicationException) throw (NeoCommunicationException)e;
				else if (e instanceof NeoTransactionException) throw (NeoTransactionException)e;
				else if (e instanceof NeoInvalidSessionException) throw (NeoServerException)e;
				else if (e instanceof NeoServerException) throw (NeoServerException)e;
				else if (e instanceof NeoInvalidArgumentException) throw (NeoInvalidArgumentException)e;
				else throw (NeoAuthorizationFailedException)e;
			else
				throw new NeoServerException(e.getClass().getName() );
		} 
		catch (Exception e) {
			// Any exception not matched above, including those from md5Encode and URLEncoder,
			// becomes a NeoServerException whose message is only the class name.
			throw new NeoServerException(e.getClass().getName() );
		}
	
	}

	/**
	 * ENDSESSION admin GET for the given sid; the checked reply is returned as is.
	 */
	public String logout(String sid) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {
	    try {
	        return XMLUtils.checkAdminErrors( adminContextInternal(sid,"ENDSESSION",null) );
	    } catch (NeoInvalidArgumentException e) {
	        throw new NeoServerException(e.getMessage());
	    }
	}
	
	/**
	 * Returns true only when the checked reply begins with "<true/>"; any other checked reply, for
	 * example "<false/>", gives false.
	 */
	public boolean isLoggedIn(String sid) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {
	    try {
	        String str = XMLUtils.checkAdminErrors( adminContextInternal(sid,"ISVALID_SESSION",null) );
	        boolean islog = str.startsWith("<true/>");
	        return islog;
		} catch (NeoInvalidArgumentException e) {
			throw new NeoServerException(e.getMessage());
		} 
	}

	/**
	 * Sends one free-form query. Text that starts with a letter may carry a leading command word,
	 * which then becomes cmd with the rest as input; everything else goes as cmd QUERY.
	 * Authorization failures and other undeclared types are rewrapped as NeoServerException.
	 */
	public String queryXML(String sid, String query) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoMalformedXPathException, NeoInvalidArgumentException, NeoInvalidSessionException, IOException {

		try {
			// The first check catches null; the second runs after trim, so a query of only
			// whitespace is rejected as empty.
			checkParam( query,"query","queryXML",false);
			query = query.trim();
			checkParam( query,"query","queryXML",false);
	
			String command=null, commandQuery=null;

			//chop up the query if it is not written in XPath
			char firstChar = query.charAt(0);
			// Command detection applies only to a query that starts with an ASCII letter; "/a" or
			// "//a" goes straight to QUERY.
			if( (firstChar >= 'a' && firstChar <= 'z') || (firstChar >= 'A' && firstChar <= 'Z') )
			{
				//look for the first command/query delimiter
				int cmdIdx=-1, commandQueryIdx=-1;
	
				int querylen = query.length();
				// Examples: "count //a" finds the space at index 5, so the command is COUNT and
				// the input is "//a". In "name(x)", '(' stops the scan, so the text stays a QUERY.
				// "version" reaches its last index without a delimiter, so it becomes command
				// VERSION with null input. A one-letter query skips the loop and is sent as QUERY.
				for( int i = 1; i < querylen; i++ )
				{
					char whatC = query.charAt(i);
					if( command == null ) //looking for the command
					{
						if( whatC == ' ' || whatC == '\t' ) {
							// Only the command is upper-cased; the query that follows keeps its
							// case.
							command = query.substring(0,i).toUpperCase();
						}
						else if( (whatC < 'a' || whatC > 'z') && (whatC < 'A' || whatC > 'Z') && (whatC < '0' || whatC > '9') && whatC != '_' )
						{
							//could be a function name, we are not interested in those
							break;
						}
					}
					// This runs in the same pass that found the space, and skips spaces and tabs
					// until the first other character decides the outcome.
					if( command != null ) //looking for the query
					{
						if( whatC != ' ' && whatC != '\t' )
						{
							// "foo $q" and "sum (x)" are treated as expressions, not commands, and
							// the whole text is sent as QUERY. Only the first character after the
							// whitespace is tested, so "abc def(x)" still yields command ABC with
							// input "def(x)".
							if( whatC == '(' || whatC == '$' )
							{
								//we have a function with parens or a query name, so no command
								command = null;
								break;
							}
							//we have the query
							commandQueryIdx=i;
							commandQuery = query.substring(commandQueryIdx,querylen);
							commandQuery = commandQuery.trim();
							break;
						}
					}
					else if( i == querylen-1 ) //neither command nor command/query delim
					{
						command = query.toUpperCase();
						break;
					}
				}
			}

			// A null command means the whole trimmed text is an expression for the QUERY command.
			if (command == null) {
				return XMLUtils.checkXMLErrors( queryXMLInternal(sid, queryContext,"QUERY",query, null) );
			} else {
				// commandQuery stays null for a command with no argument, and queryXMLInternal
				// then sends no input parameter.
				checkParam( command, "command", "queryXML",false);
				if (commandQuery!=null) checkParam( commandQuery, "commandQuery","queryXML",false);
				return XMLUtils.checkXMLErrors( queryXMLInternal(sid, queryContext,command,commandQuery,null) );
			}

		}
		catch( NeoMalformedXMLException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoDestroyedResultChunkException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoQueryResultExceededMaxException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoAuthorizationFailedException e )
		{
			// This overload does not declare NeoAuthorizationFailedException, so it is rewrapped,
			// unlike in the chunked overload below.
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoACException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
	
	}

	/**
	 * Return chunked XML result based on profile.
	 * Returned XML result only contains the information defined in Result Profile
	 * 
	 * @param sid
	 * @param xpQuery
	 * @param profile
	 * @return com.obtalio.httpclient.NeoQueryResult, or null when there are no result chunks
	 * @throws NeoInvalidArgumentException when a null or empty query or a null profile is passed
	 */
	public NeoQueryResult queryXML(String sid, String xpQuery, NeoResultProfile profile) throws NeoServerException, NeoMalformedXPathException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoInvalidArgumentException, NeoQueryResultExceededMaxException, NeoAuthorizationFailedException, IOException {

		// Sends QUERY_CHUNKED with the profile's XML as the data parameter, so a long profile can
		// push the request over the POST threshold. The checked reply seeds a NeoQueryResult that
		// keeps this connection and the sid.
		try {
			checkParam(xpQuery, "query", "queryXML", false);
			checkObjectParamNull(profile, "profile", "queryXML returns NeoQueryResult");

			String result=null, cmd;
			NeoQueryResult qResult = null;
	
				cmd = "QUERY_CHUNKED";	

			result = queryXMLInternal(sid, queryContext, cmd, xpQuery.trim(), profile.get_XML());

			result = XMLUtils.checkXMLErrors(result);
			qResult = new NeoQueryResult(this, sid, result, profile);
			// A result that reports zero or fewer chunks is returned as null instead of an empty
			// result object.
			if (qResult.get_TotalNeoResultChunks() <= 0) return null;
			return qResult;
		}
		catch( NeoMalformedXMLException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoDestroyedResultChunkException e )
		{
			throw new NeoServerException( e.getMessage() );
		}

		catch( NeoACException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		
	}



	/**
	 * Method for the Query UPDATE command with an XPath query parameter.
	 * 
	 * @param sid
	 * @param xpQuery XPath query string. Must not be null
	 * @return Query results as an XML String.
	 * @throws NeoInvalidArgumentException when a null or empty query is passed
	 */
	public String queryXMLUpdateIntent(String sid, String xpQuery) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {

		// The argument check runs outside the try, so its NeoInvalidArgumentException reaches the
		// caller unwrapped.
		checkParam(xpQuery, "query", "queryXMLUpdateIntent", false);
		
		try		
		{
			// QUERYUPDATE with the trimmed query and no data; undeclared exception types are
			// rewrapped as NeoServerException.
			return XMLUtils.checkXMLErrors( queryXMLInternal(sid, queryContext, "QUERYUPDATE", xpQuery.trim(), null) );
		}
		catch( NeoMalformedXMLException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoDestroyedResultChunkException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoQueryResultExceededMaxException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoACException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
	}

	/**
	 * Query UPDATE command returning a chunked XML result based on profile.
	 * Returned XML result only contains the information defined in Result Profile
	 * 
	 * @param sid
	 * @param xpQuery
	 * @param profile
	 * @return com.obtalio.httpclient.NeoQueryResult, or null when there are no result chunks
	 * @throws NeoInvalidArgumentException when a null or empty query or a null profile is passed
	 */
	public NeoQueryResult queryXMLUpdateIntent(String sid, String xpQuery,
			NeoResultProfile profile) throws NeoServerException,
			NeoMalformedXPathException, NeoCommunicationException,
			NeoTransactionException, NeoInvalidSessionException, NeoInvalidArgumentException,
			NeoQueryResultExceededMaxException, NeoAuthorizationFailedException, IOException {

		

		// Same flow as the chunked queryXML, but with QUERYUPDATE_CHUNKED.
		try {
			checkParam(xpQuery,"query", "queryXMLUpdateIntent", false);
			checkObjectParamNull(profile,"profile", "queryXMLUpdateIntent returns NeoQueryResult");
	
			String result;
			NeoQueryResult qResult = null;

			result = queryXMLInternal(
					sid, queryContext, "QUERYUPDATE_CHUNKED", xpQuery.trim(), profile
							.get_XML());

			result = XMLUtils.checkXMLErrors(result);
			qResult = new NeoQueryResult(this, sid, result, profile);
			if (qResult.get_TotalNeoResultChunks() <= 0) return null;
			return qResult;
		}
		catch( NeoMalformedXMLException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoDestroyedResultChunkException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoACException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
	}



	/**
	 * FLAT query command.
	 * Returned XML is just a single string. No control of profile
	 * 
	 * @param sid
	 * @param xpQuery
	 * @return the query result
	 * @throws NeoInvalidArgumentException when a null or empty query is passed
	 */
	public String queryFlatXML(String sid, String xpQuery) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, IOException {
				
		// FLAT command with the trimmed query; authorization failures are rewrapped because this
		// method does not declare them.
		checkParam(xpQuery, "query", "queryFlatXML", false);
		
		try {
			return XMLUtils.checkXMLErrors( queryXMLInternal(sid, queryContext, "FLAT", xpQuery.trim(), null) );
		}
		catch( NeoAuthorizationFailedException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoMalformedXMLException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoDestroyedResultChunkException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoQueryResultExceededMaxException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoACException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		
	}

	/**
	 * FLATUPDATE query command.
	 * Returned XML is just a single string. No control of profile
	 * 
	 * @param sid
	 * @param xpQuery
	 * @return the query result
	 * @throws NeoInvalidArgumentException when a null or empty query is passed
	 */
	public String queryFlatXMLUpdateIntent(String sid, String xpQuery) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {

		// FLATUPDATE command with the trimmed query; unlike queryFlatXML, authorization failures
		// pass through unchanged.
		checkParam(xpQuery, "query", "queryFlatXMLUpdateIntent", false);

		try		
		{
			return XMLUtils.checkXMLErrors( queryXMLInternal(sid, queryContext, "FLATUPDATE", xpQuery.trim(), null) );
		}
		catch( NeoMalformedXMLException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoDestroyedResultChunkException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoQueryResultExceededMaxException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoACException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		
	}
	


	
	/**
	 * isAcid true sends COUNT and false sends COUNTNOTACID, both with the trimmed query as input.
	 */
	public String queryCountXML(String sid, String xpQuery, boolean isAcid) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, IOException {

		checkParam(xpQuery, "query", "queryCountXML", false);

		try		
		{
			return XMLUtils.checkXMLErrors( queryXMLInternal(sid, queryContext, 
							((isAcid == true) ? "COUNT" : "COUNTNOTACID"), 
							xpQuery.trim(), null) );
		}
		catch( NeoAuthorizationFailedException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoMalformedXMLException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoDestroyedResultChunkException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoQueryResultExceededMaxException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoACException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		
	}
	
	
	
	/**
	 * TREE command with the trimmed query; checked with checkXMLErrors like the other query
	 * commands.
	 */
	public String queryTreeXML(String sid, String xpQuery) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, IOException {

		checkParam(xpQuery, "query", "queryTreeXML", false);

		try {
			return XMLUtils.checkXMLErrors( queryXMLInternal(sid, queryContext, "TREE", xpQuery.trim(), null) );
		}
		catch( NeoAuthorizationFailedException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoMalformedXMLException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoDestroyedResultChunkException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoQueryResultExceededMaxException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoACException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		
	
	}

	/* 
	 * DataContext Query
	 */
	
	public String queryDataContextXML(String sid, String datacontext) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, IOException {

		// The trimmed data-context text is sent as the input of DATAQUERY.
		checkParam(datacontext, "data", "queryDataContextXML", false);

		try{
			return XMLUtils.checkXMLErrors( queryXMLInternal(sid, queryContext,"DATAQUERY", datacontext.trim(), null) );
		}
		catch( NeoAuthorizationFailedException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoMalformedXMLException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoDestroyedResultChunkException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoQueryResultExceededMaxException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoACException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		
	
	}
	

	/**
	 * Maps statType to a command through m_statsCommands: 2 selects GETSTATS_STORAGE, and -1 or 7
	 * leaves the command empty, so the request ends in "cmd=". Input is null, so this is always a
	 * GET.
	 */
	public String getServerStatistics(String sid, int statType) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {
		
		try
		{
			String cmd;
	    	
	    	
			if( statType >=0 && statType <= m_statsCommands.length-1 )
			{
				cmd = m_statsCommands[statType];
			}
			else
			{
			    cmd = "";
			}    	
			return XMLUtils.checkXMLErrors( queryXMLInternal(sid, queryContext,cmd, null, null) );
		}
		catch( NeoMalformedXMLException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoMalformedXPathException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoDestroyedResultChunkException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoQueryResultExceededMaxException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoACException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		
	
	}

	/**
	 * CLEARSTATS with no input; every exception type this method does not declare becomes
	 * NeoServerException.
	 */
	public String clearServerStatistics(String sid) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {

		try
		{
			return XMLUtils.checkXMLErrors( queryXMLInternal(sid, queryContext,"CLEARSTATS", null, null) );
		} catch (NeoInvalidArgumentException e) {
			throw new NeoServerException(e.getMessage());
		}
		catch( NeoMalformedXMLException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoMalformedXPathException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoDestroyedResultChunkException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoQueryResultExceededMaxException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoACException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		
	
	}

	/**
	 * VERSION with no input; the checked reply is returned as is.
	 */
	public String getServerVersion(String sid) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {

		try
		{
			return XMLUtils.checkXMLErrors( queryXMLInternal(sid, queryContext,"VERSION", null, null)); 
		} catch (NeoInvalidArgumentException e) {
			throw new NeoServerException(e.getMessage());
		}
		
		catch( NeoMalformedXMLException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoMalformedXPathException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoDestroyedResultChunkException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoQueryResultExceededMaxException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoACException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		
	
	}

	/**
	 * isolationLevel is sent untrimmed as the input of TRANSACTION_ISOLATION and checked with
	 * checkNoXMLErrors.
	 */
	public String setIsolationLevel(String sid, String isolationLevel) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {

		checkParam(isolationLevel,"level", "setIsolationLevel",false);
		return XMLUtils.checkNoXMLErrors( queryXMLInternal(sid, queryContext,"TRANSACTION_ISOLATION",isolationLevel, null) );
	
	}

	/**
	 * Hashes the new password with md5Encode, then posts SETPASSWD with the sid header over the
	 * raw socket. Exceptions of the listed types are rethrown unchanged; any other exception
	 * becomes a NeoServerException holding only its class name.
	 */
	public String setPassword(String sid, String user, String passwordBuf) throws NeoServerException,
					NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException,
					NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {

		checkParam(user,"user", "setPassword", false);
		checkParam(passwordBuf,"password", "setPassword", false);
		
		try
		{
			passwordBuf = md5Encode(passwordBuf);
			
			return XMLUtils.checkAdminErrors( adminContextInternalPost(sid, "SETPASSWD","&user="+URLEncoder.encode(user, "UTF-8")+"&passwd="+URLEncoder.encode(passwordBuf, "UTF-8")) );
		} catch (NeoCommunicationException e) {
			throw e;
		} catch (NeoTransactionException e) {
			throw e;
		} catch (NeoInvalidArgumentException e) {
			throw e;
		} catch (NeoInvalidSessionException e) {
			throw e;
		} catch (NeoAuthorizationFailedException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
		    throw new NeoServerException(e.getClass().getName() );
		}
	
	}

	/**
	 * Sends the given hash unchanged, with no local mapping, so every exception propagates as
	 * thrown; URLEncoder's encoding failure arrives as an IOException.
	 */
	public String setPasswordMD5(String sid, String user, String passwordMD5) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {

		checkParam(user,"user", "setPassword", false);
		checkParam(passwordMD5,"password", "setPassword", false);

		return XMLUtils.checkAdminErrors( adminContextInternalPost(sid, "SETPASSWD","&user="+URLEncoder.encode(user, "UTF-8")+"&passwd="+URLEncoder.encode(passwordMD5, "UTF-8")) );
	
	}

	/**
	 * canBlank is true, so "" is accepted and sent as an empty RHTRCLVL value, while null is still
	 * rejected.
	 */
	public String setTraceLevels(String sid, String traceLevels) throws NeoServerException,NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException,NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {

		checkParam(traceLevels,"tracelvl", "setTraceLevels", true); //Trace levels can be set to empty
		// The argument string starts with '&' and is already encoded, because adminContextInternal
		// appends it to the URL as is.
		String tsvl = "&RHTRCLVL="+URLEncoder.encode(traceLevels, ENC);
		return XMLUtils.checkAdminErrors(adminContextInternal(sid, "TRCLVL",tsvl));
	
	}


	/*****************************************************************************
	 * Transactions
	 */
	public String startTransaction(String sid) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {

		// TRANSACTION_START with no input leaves the flush choice to the server.
		try {
			return XMLUtils.checkNoXMLErrors(queryXMLInternal(sid, queryContext,"TRANSACTION_START",null, null) );
		} catch (NeoInvalidArgumentException e) {
			throw new NeoServerException(e.getMessage());
		}
	
	}

	public String startTransaction(String sid, boolean isFlush) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {

		try {
			// Sends FLUSH or NOFLUSH as the input of TRANSACTION_START.
			return XMLUtils.checkNoXMLErrors( queryXMLInternal(sid, queryContext,"TRANSACTION_START",(isFlush ? "FLUSH" : "NOFLUSH"), null) );
		} catch (NeoInvalidArgumentException e) {
			throw new NeoServerException(e.getMessage());
		}
	
	}

	public String startTransaction(String sid, int maxDuration, int inactivityDuration, boolean isFlush) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {

		try {
			// Example: maxDuration 60, inactivityDuration 10 and isFlush false give "NOFLUSH
			// MAXDURATION=60 INACTIVITYDURATION=10", which is then URL-encoded as input; the
			// numbers are passed through unchecked.
			StringBuffer cmdBuf = new StringBuffer((isFlush ? "FLUSH" : "NOFLUSH"));
			cmdBuf.append(" MAXDURATION=");
			cmdBuf.append(maxDuration);
			cmdBuf.append(" INACTIVITYDURATION=");
			cmdBuf.append(inactivityDuration);
			return XMLUtils.checkNoXMLErrors( queryXMLInternal(sid, queryContext,"TRANSACTION_START", cmdBuf.toString(), null));
		} catch (NeoInvalidArgumentException e) {
			throw new NeoServerException(e.getMessage());
		}
	
	}

	public String commitTransaction(String sid) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {

		try {
			// Commit and rollback carry only the command and the sid header; the server works out
			// which transaction from the session.
			return XMLUtils.checkNoXMLErrors( queryXMLInternal(sid, queryContext,"TRANSACTION_COMMIT", null, null) );
		} catch (NeoInvalidArgumentException e) {
			throw new NeoServerException(e.getMessage());
		}
	
	}

	public String rollbackTransaction(String sid) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {

		try {
			return XMLUtils.checkNoXMLErrors( queryXMLInternal(sid, queryContext,"TRANSACTION_ROLLBACK", null, null) );
		} catch (NeoInvalidArgumentException e) {
			throw new NeoServerException(e.getMessage());
		}
	
	}
	
	/**
	 * MODIFY takes the trimmed path as input and the trimmed modification XML as data, so together
	 * they may cross the POST threshold.
	 */
	public String modifyXML(String sid, String XPath, String modificationXML) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {

		try 
		{
			checkParam(XPath,"query", "modifyXML", false);
			checkParam(modificationXML,"modifyXML", "modifyXML", false);
	
			return XMLUtils.checkXMLErrors( queryXMLInternal(sid, queryContext,"MODIFY",XPath.trim(), modificationXML.trim()) );
		}
		catch( NeoDestroyedResultChunkException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoQueryResultExceededMaxException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		catch( NeoACException e )
		{
			throw new NeoServerException( e.getMessage() );
		}
		
	
	}	


	/**
	 * storeFileXML stores XMLfileName and corresponding schemaFileName using multipart 
	 * 
	 * @param sid
	 * @param XMLfileName
	 * @param schemaFileName
	 * @param prefixFileName
	 */
	public String storeFileXML(String sid, String XMLfileName, String schemaFileName, String prefixFileName) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoNoFileFoundException, NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {

		// retString gathers the reply line by line; sVal holds the current line.
		String retString = "", sVal="";

      // The lock is held for the whole upload and reply, so no other request from this instance
      // runs alongside.
      synchronized( m_socketLock ) {
	
			// Null becomes empty, quotes become spaces and the result is trimmed, so "\"a.xml\""
			// turns into "a.xml" and can sit inside a quoted filename attribute.
			if( XMLfileName == null )
				XMLfileName = "";
			XMLfileName = XMLfileName.replace('"',' ');
			XMLfileName = XMLfileName.trim();
         // Only the XML source is required; schema and prefix names may end up empty.
         if( XMLfileName.length() < 1 )
         {
            throw new NeoInvalidArgumentException("<Error>\n"+
               "\t<Name>Invalid Argument </Name>\n"+
               "\t<Message>"+"No source file specified."+"</Message>\n"+
               "\t<Exception-Number>1</Exception-Number>\n"+
               "</Error>");
         }

			if( schemaFileName == null )
				schemaFileName = "";
			schemaFileName = schemaFileName.replace('"',' ');
			schemaFileName = schemaFileName.trim();

			if( prefixFileName == null )
				prefixFileName = "";
			prefixFileName = prefixFileName.replace('"',' ');
			prefixFileName = prefixFileName.trim();

			// The boundary comes from the current time, so it differs between calls made in
			// different milliseconds.
			String boundary = getBoundary();
   
			FileInputStream	fileInputStream = null;
			byte[] buf = new byte[1024];
			int read = 0;
	        try {
	            
				// setDoOutput makes URLConnection send a POST; cmd=STORE rides in the query string
				// and the files go in the multipart body.
				URL url = new URL("http://"+host+":"+port+queryContext+"cmd=STORE");
				URLConnection urlConnection = url.openConnection();
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);
				if (sid!=null) urlConnection.setRequestProperty("sid", sid);

				OutputStream out = urlConnection.getOutputStream();
				// Autoflush is on and the text parts are encoded with ENC; file bytes are written
				// raw, without conversion.
				PrintStream ps = new PrintStream(out, true, ENC);

				ps.print("--" + boundary + "\r\n");
				// The schema part carries the schema file name as its value, not the file
				// contents, and has an empty filename attribute.
				if( schemaFileName.length() > 0 )
				{
					ps.print("Content-Disposition: form-data; name=\"schemafile\"; filename=\"" + "" + "\"" + "\r\n"+"\r\n"+schemaFileName.trim()+"\r\n");
					ps.print("--"+boundary+"\r\n");	
				}
				if (prefixFileName.length() > 0) {
					ps.print("Content-Disposition: form-data; name=\"prefixfile\" filename=\"" + prefixFileName + "\"" +"\r\n"
						+"Content-Type: text/xml"+ "\r\n"+ "\r\n");
					// A missing prefix file throws FileNotFoundException here and is reported by
					// the catch below as NeoNoFileFoundException.
					fileInputStream = new FileInputStream(prefixFileName);
					while( (read=fileInputStream.read(buf)) != -1 )
					{
						ps.write(buf,0,read);
					}
					fileInputStream.close();
					// Setting the field to null marks the stream as closed, so the finally block
					// does not close it again.
					fileInputStream = null;
					ps.print("\r\n"+"\r\n"+"--"+boundary+"\r\n");
				}
				
				ps.print("Content-Disposition: form-data; name=\"xmlsourcefile\" filename=\"" + XMLfileName + "\"" + "\r\n");
				ps.print("Content-Type: text/xml\r\n"+"\r\n");

				fileInputStream = new FileInputStream(XMLfileName);
				while( (read=fileInputStream.read(buf)) != -1 )
				{
					ps.write(buf,0,read);
				}
				fileInputStream.close();
				fileInputStream = null;

				// A blank line, then the closing delimiter "--boundary--", end the body.
				ps.print("\r\n" + "\r\n" + "--" + boundary + "--");
				ps.flush();
				ps.close();

				// The reply is decoded with the platform default charset, and each line is
				// rejoined with '\n'.
				BufferedReader sIn = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				while ((sVal = sIn.readLine()) != null)
					retString = retString + sVal + '\n';
				sIn.close();
			} catch (java.lang.Error e) {
				throw new NeoServerException("Unable to Send File: " + e);
			} catch (FileNotFoundException e) {
				StringBuffer msg = new StringBuffer("Unable to locate file:\n");
				msg.append(e.getMessage());
				int fileNameLoc = msg.toString().indexOf('(');
				if (fileNameLoc != -1) {
					msg.insert(fileNameLoc, CRLF);
				}
				throw new NeoNoFileFoundException(
						"<Error>\n"
								+ "\t<Name>Invalid File</Name>\n"
								+ "\t<Message>"
								+ msg.toString()
								+ "</Message>\n"
								+ "\t<Exception-Number>14</Exception-Number>\n"
								+ "</Error>", e);

			} catch (IOException e) {
				// throwNeoCommunicationException always throws, so no code after this line runs on
				// this path.
				throwNeoCommunicationException("The requested resource cannot be located or is not supported", e);
			} finally {
				// Closes a file stream left open when a read or write failed part way through.
				if (fileInputStream != null) {
				   try {
				      fileInputStream.close();
				   } catch (IOException e) {}
				}
			}

			// The length test comes first so charAt is never called on an empty reply; a non-empty
			// reply that does not start with '<' is raised as NeoServerException with the raw
			// text.
			if (retString.length() == 0 || retString.trim().charAt(0) != '<') {
				throw new NeoServerException(retString);
			}
      } //end synch

	// The store-specific error check runs after the lock is released.
	return (XMLUtils.checkStoreErrors(retString));
	}
	

	/**
	 * xmlString must be non-null and non-empty, while null schema or prefix strings become "" and
	 * their parts are left out.
	 */
	public String storeXML(String sid, String xmlString, String schemaString, String prefixString) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {
		checkParam(xmlString,"source","storeXML",false);
		if (schemaString==null) schemaString="";
		if (prefixString==null) prefixString="";


		String boundary = getBoundary();
		String retString = "", sVal="";

      // Built and sent the same way as storeFileXML, except that the schema and prefix parts carry
      // the given strings instead of file names or file bytes.
      synchronized( m_socketLock ) {
	        try {
				URL url = new URL("http://"+host+":"+port+queryContext+"cmd=STORE");
				URLConnection urlConnection = url.openConnection();
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				urlConnection.setRequestProperty( "Content-Type", "multipart/form-data; boundary="+boundary );
				if (sid!=null) urlConnection.setRequestProperty("sid", sid);

				PrintStream ps = new PrintStream(urlConnection.getOutputStream(), true, ENC);

				ps.print("--" + boundary + "\r\n");
				// Whitespace-only schema or prefix strings count as absent, but non-empty ones are
				// sent untrimmed.
				if (schemaString.trim().length() > 0) {
					ps.print("Content-Disposition: form-data; name=\"schemafile\"; filename=\"" + "" + "\"" + "\r\n"
						+ "\r\n" + schemaString+"\r\n" +"--"+boundary+"\r\n");
				}
				if (prefixString.trim().length() > 0) {
					ps.print("Content-Disposition: form-data; name=\"prefixfile\" filename=\"" + "" + "\""+ "\r\n"+"Content-Type: text/xml"+ "\r\n"+ "\r\n"+prefixString+"\r\n"+ "\r\n"
							+"--"+boundary+"\r\n");
				}
				// The XML source is always the last part and is followed by the closing delimiter,
				// so the body ends correctly whichever optional parts came before.
				ps.print("Content-Disposition: form-data; name=\"xmlsourcefile\" filename=\"" + "" + "\""+ "\r\n"+"Content-Type: text/xml"+ "\r\n"+ "\r\n"+xmlString+"\r\n"+ "\r\n" + "--" + boundary + "--");

				ps.flush();
				ps.close();

				BufferedReader sIn = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				while ((sVal = sIn.readLine()) != null)
					retString = retString + sVal + '\n';
				sIn.close();
			} catch (IOException e) {
				throwNeoCommunicationException("The requested resource cannot be located or is not supported", e);
			}

			// The same check on the reply as storeFileXML: non-empty and starting with '<'.
			if (retString.length() == 0 || retString.trim().charAt(0) != '<') {
				throw new NeoServerException(retString);
			}
      } //end synch

		return(XMLUtils.checkStoreErrors(retString));
	}
	
   /**
    * Reads the whole stream as lines in the platform default charset, ending each line with "\n";
    * the stream is not closed here.
    */
   public String storeXML(String sid, InputStream inputStream, String schemaString, String prefixString) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {

		String line=null;
		StringBuffer xmlStringBuf = new StringBuffer();

		BufferedReader inputReader = new BufferedReader( new InputStreamReader(inputStream) );
		while( (line=inputReader.readLine())!= null )
			xmlStringBuf.append(line+"\n");
		
		// Only a stream with no lines at all is rejected; a single empty line gives "\n" and
		// passes.
		if( xmlStringBuf.length() == 0 )
			throw new NeoMalformedXMLException("Found no XML content on the input stream");

		return (storeXML(sid, xmlStringBuf.toString(), schemaString, prefixString ));
	}
	
	public String storeXML(String sid, URL datasetURL, String schemaString, String prefixString) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {
		// The stream opened here is closed in finally, whether the store succeeds or fails.
		InputStream inputStream = datasetURL.openStream();
		try {
			return storeXML(sid, inputStream, schemaString, prefixString );
		} finally {
			inputStream.close();
		}
	}

   /**
    * storeLargeFileXML stores XMLfileName and corresponding schemaFileName using multipart/form-data
    * This methods requires knowing the size of the files being transferred
    * 
    * @param sid
    * @param XMLfileName
    * @param schemaFileName
    * @param prefixFileName
    */
   public String storeLargeFileXML(String sid, String XMLfileName, String schemaFileName, String prefixFileName) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoNoFileFoundException, NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {
      
         // Unlike storeFileXML, this writes the request by hand on a raw socket and announces its
         // length in advance, so every byte counted below must match what is written.
         String retString = "";
         BufferedReader xmlSource= null;
         BufferedReader prefixSource=null;
         long fileSize;
         
      // The lock covers opening the files, writing on the socket and reading the reply, because
      // the socket fields are shared.
      synchronized( m_socketLock ) {
         
      if( XMLfileName == null )
         XMLfileName = "";
      XMLfileName = XMLfileName.replace('"',' ');
      XMLfileName = XMLfileName.trim();
         if( XMLfileName.length() < 1 )
         {
            throw new NeoInvalidArgumentException("<Error>\n"+
               "\t<Name>Invalid Argument </Name>\n"+
               "\t<Message>"+"No source file specified."+"</Message>\n"+
               "\t<Exception-Number>1</Exception-Number>\n"+
               "</Error>");
         }

      if( schemaFileName == null )
         schemaFileName = "";
      schemaFileName = schemaFileName.replace('"',' ');
      schemaFileName = schemaFileName.trim();

      if( prefixFileName == null )
         prefixFileName = "";
      prefixFileName = prefixFileName.replace('"',' ');
      prefixFileName = prefixFileName.trim();

         try {
  			// The source file is opened before any connection is made, so a missing file fails
  			// without network traffic.
  			xmlSource = new BufferedReader(new FileReader(XMLfileName));
  	     } catch (FileNotFoundException e ) {
			StringBuffer msg = new StringBuffer("Unable to locate file:\n");
			msg.append(e.getMessage());
			int fileNameLoc = msg.toString().indexOf('(');
			if (fileNameLoc!=-1) {
				msg.insert(fileNameLoc, CRLF);
			}
			throw new NeoNoFileFoundException("<Error>\n"
						+ "\t<Name>Invalid File</Name>\n" + "\t<Message>"
						+ msg.toString() + "</Message>\n"
						+ "\t<Exception-Number>14</Exception-Number>\n"
						+ "</Error>", e);
  	     }
  		 if( prefixFileName.length() > 0 ) {  
  		 	try {
  				prefixSource = new BufferedReader(new FileReader(prefixFileName));
  			 } catch (FileNotFoundException e ) {
  				 // The XML reader is already open, so it is closed before the prefix error is
  				 // thrown; this message uses e.toString(), not the split text used for the XML
  				 // file.
  				 xmlSource.close();
  				 throw new NeoNoFileFoundException("<Error>\n"
  							+ "\t<Name>"+ "Invalid File" + "</Name>\n"
  							+ "\t<Message>"+ e.toString() + "</Message>\n"
  							+ "\t<Exception-Number>"+ "14" + "</Exception-Number>\n"
  							+ "</Error>"
  							, e);
  			 }
  		 }
 
         String boundary = getBoundary();
      
         String schemaData  = "";
		 String prefixData = "";
		 String xmlSourceData = "";
		 String endTrans="";
   
	     // Content-Length counts only the body: the schema part, both part headers, each file's
	     // size, one CRLF after each non-empty prefix and after the XML, and the closing
	     // delimiter. Example: no schema or prefix and a 1000-byte XML file gives 1000 + 2 + the
	     // two header lengths + the closing-delimiter length.
	     int postSize = 0;
	     int prefixSize = 0;
		 if( schemaFileName.length() > 0 )
		 {
			 schemaData = "--"+boundary+"\r\n" +
			 			"Content-Disposition: form-data; name=\"schemafile\"; filename=\"" +
			 			"\"" + "\r\n"+"\r\n"+ schemaFileName.trim() +"\r\n";
		 }
		 // The prefix part header is always built and sent, with an empty filename when there is
		 // no prefix, so it is always counted.
		 prefixData = createfileBoundaryHeader(boundary,"prefixfile",prefixFileName);	 			
		 xmlSourceData = createfileBoundaryHeader(boundary,"xmlsourcefile",XMLfileName);
		 endTrans = "--"+ boundary + "--" +"\r\n"; 
		 //This size includes the data from the headers, the actual data files and the CRLF that writeFileContents adds
 
		 if (prefixSource != null) { 
			 prefixSize = (int) new File(prefixFileName).length();
			 postSize += prefixSize;
			 // The CRLF is counted only for a non-empty prefix, matching the write below, which
			 // skips writeFileContents and its CRLF when the prefix has no content.
			 if (prefixSize > 0) postSize += CRLF.length();
		 }
		 if (xmlSource != null) { 
			 fileSize = new File(XMLfileName).length();
			 // writeFileContents always writes a CRLF after the XML data, so it is counted here
			 // without condition.
			 postSize += fileSize + CRLF.length();
		 }
		 postSize += schemaData.getBytes().length;
		 postSize += prefixData.getBytes().length;
		 postSize += xmlSourceData.getBytes().length;
		 postSize += endTrans.length();
		  
         // Request line and Content-Type built from queryContext, for example "POST
         // /neoquery?cmd=STORE HTTP/1.1".
         String hdr0 = "POST "+queryContext+"cmd=STORE HTTP/1.1"+CRLF+"Content-Type: multipart/form-data; boundary="+boundary+CRLF;
         String hdr1 = hdr0+"User-Agent: Java1.3.0_02"+CRLF+"Accept: text/html, image/gif, image/jpeg, *; q=.2, */*; q=.2"+CRLF+"Connection: keep-alive"+CRLF;
	     if (sid!=null) hdr1+="sid: "+sid+CRLF;
         
         // The double CRLF ends the headers, so the body starts right after.
         String header = hdr1+HTTP_HOST+"Content-Length: "+postSize+CRLF+CRLF;
		
         try {
            // If the connection fails, both open readers are closed before rethrowing, because
            // nothing else would close them.
            getSocket();
         } catch (NeoCommunicationException e) {
            xmlSource.close();
            if (prefixSource != null) prefixSource.close();
            throw e;
         }

	 try {
		// Write order: headers, then the optional schema part, the prefix header and contents, the
		// XML header and contents, and last the closing delimiter.
		m_socketOut.write(header);
	 	m_socketOut.flush();
	 	// Multipart messages with no files (except for last term)
		if (schemaFileName.length() > 0) {
	    		m_socketOut.write(schemaData);
			m_socketOut.flush();  
         } 
		m_socketOut.write(prefixData);
		// A prefix file that exists but is empty gets its header only; its reader is closed here
		// without writing, matching the size count above.
		if (prefixSize > 0) { 
	    		writeFileContents(prefixSource); 
		} else if (prefixSource != null) {
			prefixSource.close();
		}
		m_socketOut.flush();  
		// Final Multi-Part header has file
		m_socketOut.write(xmlSourceData);
		// writeFileContents closes xmlSource and adds the trailing CRLF.
		writeFileContents(xmlSource);
		m_socketOut.write(endTrans);
		m_socketOut.flush();  

  
         } catch (IOException e) {
	    	throwNeoCommunicationException("The requested resource cannot be located or is not supported", e);
         }
			
	 // readResponse returns an error phrase rather than throwing when the status is not 200, so
	 // that text goes on to checkStoreErrors.
	 retString = readResponse();

         // An empty reply, which includes the interrupted-wait case of readResponse, becomes
         // NeoServerException.
         if( retString.length() < 1 ) {
         	throw new NeoServerException( retString );
         }
      } //end synch

	  return (XMLUtils.checkStoreErrors(retString));

   }



	/**
	 * Twenty-seven dashes followed by the current time in milliseconds as lowercase hex; two calls
	 * in the same millisecond return the same boundary.
	 */
	private String getBoundary()
		{
		return "---------------------------" + Long.toHexString(System.currentTimeMillis());
		}

	/**
	 * throws com.obtalio.httpclient.NeoCommunicationException
	 */
	private void getSocket() throws NeoCommunicationException
		{
		//this method assumes m_socketLock is held by the concrete sub-routine calling this
		try {
			// Each call opens a new socket and replaces all three socket fields; the caller must
			// hold m_socketLock and must follow with readResponse, which closes the input.
			m_socket = new Socket(host,port);
			// One char per byte, so readResponse can read Content-Length bytes
			m_socketIn = new BufferedReader(new InputStreamReader(m_socket.getInputStream(), "ISO-8859-1"));
			// The writer uses the platform default charset, unlike the reader's fixed single-byte
			// charset.
			m_socketOut = new BufferedWriter(new OutputStreamWriter(m_socket.getOutputStream()));
		} catch (IOException e) {
			throwNeoCommunicationException("Can not communicate with "+host, e);
		}
		}

	/**
	 * Example: boundary B, name "xmlsourcefile" and file "a.xml" give "--B", CRLF, a
	 * Content-Disposition line with name and filename, "Content-Type: text/xml", and a blank line
	 * after which the file data follows.
	 */
	private String createfileBoundaryHeader(String boundary,String inName, String inFileName)
		{

		return
		"--" + boundary + CRLF +
		"Content-Disposition: form-data; name=\"" + inName + "\"; filename=\"" + inFileName + "\"" + CRLF +
		"Content-Type: text/xml"+ CRLF+ CRLF;
		}

	/**
	 * Use this to write out the Data from a BufferedReader that is open
	 * on the file with data.
	 * The reader is closed when done.
	 * NOTE: If the file does not contain any Data
	 * then the "\r\n" that must be written after the data
	 * is still sent.
	 * 
	 * @param dataFile
	 * @return int, the number of characters written
	 * @throws NeoCommunicationException
	 */
	private int writeFileContents(BufferedReader dataFile)
			throws NeoCommunicationException {
		// Counts characters, not bytes, since it reads through a Reader; storeLargeFileXML does
		// not use the returned value.
		int bytesWritten = 0;
		try {
			if (dataFile != null) {
				int read = 0;
				char[] buf = new char[1024];
				while ((read = dataFile.read(buf)) != -1) {
					bytesWritten += read;
					m_socketOut.write(buf, 0, read);
				}
			}
			// The CRLF that closes the part is written even when dataFile is null, so the part
			// framing stays intact.
			m_socketOut.write(CRLF);
			m_socketOut.flush();

		} catch (IOException e) {
			throwNeoCommunicationException("Can not communicate with "
					+ host, e);
		} finally {
			// The reader is closed on success and on failure; an exception thrown while closing
			// replaces any exception from the write above.
			if (dataFile != null) {
				try {
					dataFile.close();
				} catch (IOException e) {
					throwNeoCommunicationException(
							"Could not close file: \n" + e.toString(),
							e);
				}
			}
		}
		return bytesWritten;

	}
	// end writeFileContents()
	
	private void writeParm(String parmName, String parmValue, String boundary) throws NeoCommunicationException {
      try {
			// Writes one part header on m_socketOut, so getSocket must already have run; the
			// header is flushed right away.
			m_socketOut.write(
				"--" + boundary + "\n" +
				"Content-Disposition: form-data; name=\"" + parmName + "\" filename=\"" + parmValue + "\"" + CRLF +
				"Content-Type: text/xml"+ CRLF+ CRLF );
			m_socketOut.flush();
		} catch (IOException e) {
			throwNeoCommunicationException("Can not communicate with "+host, e);
		}
	}

	private String readResponse() throws NeoCommunicationException
		{
		String retValue=null;
		try {
                    //Wait for data until exception
                    while( !m_socketIn.ready() )
                        {
			Thread.sleep(2);
                        }

                    //Get HTTP Header Information
                    StringBuffer responseBuf = new StringBuffer();
                    String line;
                
                    // Reads header lines until one has two characters or fewer; the blank line
                    // after the headers has length 0 once readLine strips its terminator.
                    while( (line = m_socketIn.readLine()).length() > 2 )
                        {
			responseBuf.append(line+"\n");
                        }

                    // Upper-casing makes the header search below case-insensitive.
                    String headerResponse = responseBuf.toString().toUpperCase();
                
                    // Get the HTTP Status Code
                    int idx = headerResponse.indexOf("HTTP/")+9;
                    int errNbr = Integer.parseInt(headerResponse.substring(idx,idx+3)); 
                    switch (errNbr)
                        {
                            case 200:
                                {
                                // All Is Well
                                // Find the Content Length
                                idx = headerResponse.lastIndexOf("CONTENT-LENGTH:")+16;
                                int contentLength = Integer.parseInt(headerResponse.substring( idx, headerResponse.indexOf("\n",idx)));

                                  // The reader decodes ISO-8859-1, one character per byte, so
                                  // casting each character back recovers the exact bytes; for
                                  // example a 2-byte UTF-8 "é" arrives as 2 characters, goes back
                                  // to 2 bytes and decodes as one character with ENC.
                                  byte[] rawData = new byte[contentLength];
                                  for( int i = 0; i< contentLength; i++)
                                      rawData[i]=(byte) m_socketIn.read();

                                retValue = new String(rawData,0,contentLength,ENC).trim();
                                break;
                                }
                            // For any status other than 200, the rest of the stream is read and
                            // the error is returned as text, not thrown; callers pass that text to
                            // their XMLUtils checks.
                            default:
                                {
                            // An Error Occurred
                            // Get HTTP Response Body Content
                            responseBuf.setLength(0);
                            while( (line = m_socketIn.readLine())!= null )
                                    {
				responseBuf.append(line+"\r\n");
                                    }
                    	    headerResponse = responseBuf.toString().toUpperCase();
                    // Find the Phrase being presented
                    idx = headerResponse.indexOf("<H1>")+4;
                    // Takes the upper-cased text between <H1> and </H1>, so "<h1>Not Found</h1>"
                    // yields "NOT FOUND".
                    String phrase = headerResponse.substring(idx,headerResponse.indexOf("</H1>",idx));
                    retValue= "Error processing your request because  "+phrase;
            
                    //Remove Socket Once class Called
			m_socket=null;
                }
            }

		}
		catch (IOException e) {
			throwNeoCommunicationException("Can not communicate with "+host, e);
		}
		catch (InterruptedException e) {
                    // An interrupted wait returns "", which both callers reject as an empty reply
                    // with NeoServerException.
                    retValue = "";
		}
		finally {
			// closing the reader closes the socket
			try {
				m_socketIn.close();
			} catch (IOException e) {
			}
		}

		//Remove Socket Once completing
		m_socket=null;
		// The result is null only when the communication exception above was thrown, and in that
		// case this return is never reached.
		return retValue;
		}

	/**
	 * checkParam( String param, String paramName, String methodName, boolean canBlank)
	 * throws NeoInvalidArgumentException
	 * 
	 *  methodName is optional. If it is null it is omitted, else the parameter name reported
	 *  for a null param is " paramName-methodName "
	 *  
	 * @param param
	 * @param paramName
	 * @param methodName
	 * @param canBlank true when an empty param is allowed
	 * @throws NeoInvalidArgumentException
	 */
	protected void checkParam(String param, String paramName, String methodName, boolean canBlank )
		throws NeoInvalidArgumentException
	{
		// Example: a null query checked for "copyXML" reports "query-copyXML is null". The method
		// suffix is added only for null, so an empty query reports just "query is empty".
		if (param == null) {
			if (methodName != null) {
				paramName = paramName.concat("-").concat(methodName);
			}
			throw new NeoInvalidArgumentException(
                NeoInvalidArgumentException.XMLFormatted(paramName+" is null"));
		} else if( true == canBlank )
			return;
		else if( param.equals("") )
		{
			throw new NeoInvalidArgumentException(
				NeoInvalidArgumentException.XMLFormatted(paramName + " is empty"));
		}
	
	}
	
	private void checkObjectParamNull( Object obj, String paramName, String methodName) throws NeoInvalidArgumentException
	{
		// Same null rule and message format as checkParam, for non-string arguments such as
		// profiles and locales.
		if (obj == null) {
			if (methodName != null) {
				paramName = paramName.concat("-").concat(methodName);
			}
			throw new NeoInvalidArgumentException(
                NeoInvalidArgumentException.XMLFormatted(paramName+" is null"));
		}
	
	}

	/**
	 * Constructs a HTTP POST with MimeType of multipart/form-data
	 *
	 * @param sid
	 * @param urlTail The URL part after port, must terminate in ?
	 * @param cmd The HTTP Multi Part Form Command
	 * @param input either a XPath or a file name prefaced with x.
	 * @param inputData optional data part
	 * @return java.lang.String
	 */
	protected String executePostMultiPartForm(String sid, String urlTail, String cmd, String input, String inputData ) throws NeoCommunicationException, NeoServerException, NeoInvalidArgumentException {
		
		String retString = null;
		String boundary = getBoundary();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[readResponseChunkSize];
		int read = 0;
		String HTTPStatusLine = "";

		try {
			// cmd stays in the URL; input and data go in the multipart body, which has no length
			// limit.
			URL url = new URL("http://" + host + ":" + port + urlTail
					+ "cmd=" + cmd);
			URLConnection urlConnection = url.openConnection();
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			if (sid!=null) urlConnection.setRequestProperty("sid", sid);

			OutputStream out = urlConnection.getOutputStream();
			// No autoflush; the explicit flush and close below send the body before the reply is
			// read.
			PrintStream ps = new PrintStream(out, false, ENC);

			// Example: boundary B, input "//a" and no data give "--B", a form-data header named
			// input, a blank line, "//a", CRLF and "--B--".
			String inputheader ="--" + boundary + "\nContent-Disposition: form-data, name=\"input\"\n"+CRLF+input;
			
			// A null or empty data value leaves out the data part completely.
			if( null != inputData && inputData.length() > 0 ) {
				inputheader += CRLF+"--" + boundary +"\nContent-Disposition: form-data, name=\"data\"\n"+CRLF+inputData;
			}
			
			ps.print(inputheader
					+ CRLF + "--" + boundary + "--");
			ps.flush();
			ps.close();

			retString = "";
			// Reading the status line before getInputStream keeps it available to the catch,
			// because getInputStream throws IOException for an error status.
			HTTPStatusLine = urlConnection.getHeaderField(0);
            InputStream in = urlConnection.getInputStream();

            // Collects raw bytes in chunks of readResponseChunkSize and decodes only once at the
            // end, so a multi-byte character split across two chunks is not damaged.
            while( (read = in.read(buf))!= -1) 
            	baos.write(buf,0,read);
            in.close();

            retString = new String ( baos.toByteArray(), ENC);
		} catch (IOException e) {
			// A status line containing 404 gets the "cannot be located" message; any other failure
			// reports the status line itself.
			if (HTTPStatusLine.indexOf("404") != -1) {
				throwNeoCommunicationException("The requested resource cannot be located or is not supported", e);
			} else { 
				throwNeoCommunicationException("Unknown HTTP Error Status Code: "+HTTPStatusLine, e);
			}
		} catch (IllegalArgumentException e) {
                	// An IllegalArgumentException raised while building or opening the request is
                	// reported as a caller error.
                	throw new NeoInvalidArgumentException( "User supplied a invalid argument.", e );
		}

		// retString is non-null here, because every failure above has thrown; a reply of only
		// whitespace counts as empty.
		retString = retString.trim();
		if (retString.length() == 0) {
			throw new NeoServerException(retString);
		}
		return (retString);
	}
	
	/****************************************************************************
	 *	This method will determine if it is necessary to convert an input string
	 *	used in a GET method to a POST format
	 *
	 *	@param input 
	 *	@param inputData if null, not applicable
	 *	@return true of false dependent if conversion is necessary
	 */
	protected boolean convertToPOST(String input, String inputData) {

		// A null input never causes a POST, whatever the data: for example null input with 5000
		// characters of data gives false.
		if( null == input )
			return false;

		if( null == inputData )
			 return (input.length() > GetPostThreshold);
		else
			 return ((input.length()+inputData.length()) > GetPostThreshold);
	}
	

	/**
	 * Constructs a HTTP GET or POST access in accordance to input, data and the GetPostThreshold member
	 *
	 * @param sid
	 * @param context URL portion of query, must end in ? or &
	 * @param cmd The HTTP Query Command
	 * @param input either a XPath, data, query parameter or a file name prefaced with x.
	 * @param inputData optional value for the data parameter
	 * @return java.lang.String
	 */
	protected String queryXMLInternal(String sid, String context, String cmd, String input, String inputData )
				throws NeoCommunicationException, NeoServerException, NeoInvalidArgumentException {
				
		// All query traffic, GET or POST, runs under the lock, so one instance sends one request
		// at a time.
		synchronized( m_socketLock ) {

			// Commands sent with null input, such as VERSION or the transaction commands, always
			// take the GET branch.
			if( (null != input) && convertToPOST(input, inputData) ) {
				 //Handle requests that would exceed the maximum HTTP request size for GET methods
				 return executePostMultiPartForm(sid, context, cmd, input, inputData );
			} else {
				 ByteArrayOutputStream baos   = new ByteArrayOutputStream();
				 byte[] buf = new byte[readResponseChunkSize];
				 int read = 0;
				 String retString = null;
				 String HTTPStatusLine = "";

				 try {
					 // context must end in '?' or '&' because "cmd=" is appended directly; a query
					 // "//a" gives ".../neoquery?cmd=QUERY&input=%2F%2Fa".
					 String reqString = "http://"+host+":"+port+context+"cmd="+cmd;

					 if( null != input )
					 	 reqString+="&input="+URLEncoder.encode(input, ENC);
					 // A non-null data value is appended even when empty, giving "&data=".
					 if( null != inputData )
					     reqString+="&data="+URLEncoder.encode(inputData, ENC);

					 URL url = new URL(reqString);
					 URLConnection urlConnection = url.openConnection();
					 // The session id goes in a "sid" request header, not in the URL.
					 if (sid!=null) urlConnection.setRequestProperty("sid", sid);

					 HTTPStatusLine = urlConnection.getHeaderField(0);
					 InputStream in = urlConnection.getInputStream();
                     
					 while( (read = in.read(buf))!= -1) 
						baos.write(buf,0,read);
					 in.close();

		            retString = new String ( baos.toByteArray(), ENC );
				 } catch (IOException e) {
 					// The null check covers a connection that failed before any status line was
 					// read.
 					if ( HTTPStatusLine != null && HTTPStatusLine.indexOf("404") != -1 ) {
						throwNeoCommunicationException("The requested resource cannot be located or is not supported", e);
					 } else { 
						throwNeoCommunicationException("Unknown HTTP Error Status Code: "+HTTPStatusLine,e);
					 }
				 } catch (IllegalArgumentException e) {
                	throw new NeoInvalidArgumentException( "User supplied a invalid argument.", e );
				 }

				 // After the catches retString is set, because throwNeoCommunicationException
				 // always throws; a blank reply becomes NeoServerException.
				 retString = retString.trim();
				 if (retString.equals("")) {
					throw new NeoServerException(retString);
				 }

				 return retString;
			   }    
		} 
	} 
	
	private String adminContextInternal(String sid, String cmd, String args) throws NeoCommunicationException, NeoTransactionException,NeoInvalidSessionException, NeoServerException, NeoAuthorizationFailedException, NeoInvalidArgumentException { 
		int read = 0;
		String retString = null;
		ByteArrayOutputStream baos   = new ByteArrayOutputStream();
		byte[] buf = new byte[readResponseChunkSize];
			
 		synchronized( m_socketLock ) {
				try {
				   // args is appended as given, so callers pass text that starts with '&' and is
				   // already URL-encoded, as setTraceLevels does.
				   String url = "http://"+host+":"+port+adminContext+"cmd="+cmd;
				   if (null!=args) url+=args;
				   URL u = new URL(url);
				   URLConnection urlConnection = u.openConnection();
				   if (sid!=null) urlConnection.setRequestProperty("sid", sid);

				   InputStream in = urlConnection.getInputStream();
							
				   while( (read = in.read(buf))!= -1) 
					 	baos.write(buf,0,read);
				    
				   in.close();

				   retString = new String ( baos.toByteArray(), ENC ).trim();

				   // Admin replies must be XML: an empty reply, or one that does not start with
				   // '<' after trimming, is raised with its text as NeoServerException.
				   if (retString.length() == 0 || retString.charAt(0) != '<') {
				   	throw new NeoServerException(retString);
				   }
				} catch (IOException e) {
					throwNeoCommunicationException("The requested resource cannot be located or is not supported", e);
				} catch (IllegalArgumentException e) {
                	throw new NeoInvalidArgumentException( "User supplied a invalid argument.", e );
				}
		
			return retString;
			}
	}
	
	public String flushTXLogs(String sid) throws NeoServerException,NeoTransactionException,NeoCommunicationException,NeoInvalidSessionException,NeoAuthorizationFailedException,NeoInvalidArgumentException, IOException {
      // FLUSH_TX_LOGS admin GET; unlike the other admin wrappers, this method declares
      // NeoInvalidArgumentException and passes it on unchanged.
      return XMLUtils.checkAdminErrors(adminContextInternal(sid,"FLUSH_TX_LOGS",null)); 
	}

	private String adminContextInternalPost(String sid, String cmd, String args) throws NeoCommunicationException, NeoTransactionException,NeoInvalidSessionException, NeoServerException, NeoAuthorizationFailedException, NeoInvalidArgumentException {
		
		String retString = null;
		
		synchronized( m_socketLock ) {
				try {
					/* Construct HTTP Header for POST Method */ 
					String header = 
						"POST "+adminContext.substring(0, adminContext.length()-1)+" HTTP/1.1"+CRLF	
					   	+"User-Agent: Java1.3.0_02"+CRLF
					   	+"Accept: text/html, image/gif, image/jpeg, *; q=.2, */*; q=.2"+CRLF
					   	+"Connection: keep-alive"+CRLF;
				
					if (sid!=null) header+="sid: "+sid+CRLF;

					// The body is form data, for example "CMD=GETSESSION&user=u&passwd=h" plus
					// CRLF; the CRLF is added only when args is present.
					String body = "";
					if (cmd!=null) 
						body = "CMD="+cmd;
					if (args!=null)
						body +=args+CRLF;
			
					// Content-Length uses the character count. The callers' arguments are
					// URL-encoded and the commands are constants, so the body is ASCII and the
					// count equals the bytes written.
					int postSize = body.length();
					// Host header, Content-Length, the blank line and the body are joined into one
					// string and sent with a single write.
					header += HTTP_HOST
								+"Content-Length: "+postSize+CRLF
								+CRLF+body;

					// The socket is opened only after the request text is complete; getSocket
					// fills the fields that the write and readResponse use.
					getSocket();
				
					m_socketOut.write(header);
					m_socketOut.flush();  
					retString = readResponse();

					// An empty reply, including the interrupted-wait case, becomes
					// NeoServerException.
					if( retString.length() < 1 ) {
		         		throw new NeoServerException( retString );
					}

				} catch (IOException e) {
					throwNeoCommunicationException("The requested resource cannot be located or is not supported", e);
				} catch (IllegalArgumentException e) {
                	throw new NeoInvalidArgumentException( "User supplied a invalid argument.", e );
				}
					
			return retString;
		}
	}						
	
	private void throwNeoCommunicationException(String msg, Exception ex)
		throws NeoCommunicationException 
	{
		
		// Always throws and never returns normally, which is why callers can end a failure branch
		// with this call.
		String bldMsg;
		
		if( null == msg )
			msg = "";
			
		// Example: msg "Can not communicate with h" is wrapped in an Error element with Name
		// "Communication Error" and Exception-Number 3; a null msg leaves the Message element
		// empty.
		bldMsg = "<Error>\n"
						+ "\t<Name>"+ "Communication Error" + "</Name>\n"
						+ "\t<Message>"+ msg + "</Message>\n"
						+ "\t<Exception-Number>"+ "3" + "</Exception-Number>\n"
						+ "</Error>";
		
		throw new NeoCommunicationException( bldMsg, ex );
	}
	
	/*****************************************************************************
	 * Locale, charset and the byte[] variants, which go through the String methods
	 */
	public void setLocale(Locale locale) throws NeoInvalidArgumentException {
		// m_locale is only stored here and returned by getLocale; no request uses it.
		checkObjectParamNull(locale, "locale", "setLocale");
		m_locale = locale;
	}

	public Locale getLocale() {
		return m_locale;
	}

	public void setCharset(String charsetName) throws NeoInvalidArgumentException {
		checkParam(charsetName, "charset", "setCharset", false);
		try {
			// Charset.forName throws IllegalArgumentException subclasses for a bad or unsupported
			// name, so m_charset keeps its old value when the check fails.
			Charset.forName(charsetName);
		} catch (IllegalArgumentException e) {
			throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted("Unsupported charset: " + charsetName), e);
		}
		m_charset = charsetName;
	}

	public String getCharset() {
		return m_charset;
	}

	private String toText(byte[] bytes) throws IOException {
		// A null array becomes a null String, so the called String method's argument check reports
		// it as null.
		return (bytes == null) ? null : new String(bytes, m_charset);
	}

	private byte[] toBytes(String text) throws IOException {
		// A null result passes through as null instead of failing in getBytes.
		return (text == null) ? null : text.getBytes(m_charset);
	}

	public NeoQueryResult queryXMLBinary(String sid, byte[] xpQuery, NeoResultProfile profile) throws NeoServerException, NeoMalformedXPathException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoInvalidArgumentException, NeoQueryResultExceededMaxException, NeoAuthorizationFailedException, IOException {
		// Decodes the query with m_charset and returns the same NeoQueryResult, or null when there
		// are no chunks, as queryXML does.
		return queryXML(sid, toText(xpQuery), profile);
	}

	public NeoQueryResult queryXMLUpdateIntentBinary(String sid, byte[] xpQuery, NeoResultProfile profile) throws NeoServerException, NeoMalformedXPathException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, NeoInvalidArgumentException, NeoQueryResultExceededMaxException, NeoAuthorizationFailedException, IOException {
		return queryXMLUpdateIntent(sid, toText(xpQuery), profile);
	}

	public byte[] queryXMLBinary(String sid, byte[] query) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoMalformedXPathException, NeoInvalidArgumentException, NeoInvalidSessionException, IOException {
		// Conversion uses m_charset in both directions, while the request itself is still encoded
		// with ENC.
		return toBytes(queryXML(sid, toText(query)));
	}

	public byte[] copyXMLBinary(String sid, byte[] XPath) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoMalformedXPathException, NeoInvalidArgumentException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {
		return toBytes(copyXML(sid, toText(XPath)));
	}

	public byte[] deleteXMLBinary(String sid, byte[] XPath) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {
		return toBytes(deleteXML(sid, toText(XPath)));
	}

	public byte[] insertXMLBinary(String sid, byte[] XPath, byte[] insertXML) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {
		return toBytes(insertXML(sid, toText(XPath), toText(insertXML)));
	}

	public byte[] queryXMLUpdateIntentBinary(String sid, byte[] xpQuery) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {
		return toBytes(queryXMLUpdateIntent(sid, toText(xpQuery)));
	}

	public byte[] queryFlatXMLBinary(String sid, byte[] xpQuery) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, IOException {
		return toBytes(queryFlatXML(sid, toText(xpQuery)));
	}

	public byte[] queryFlatXMLUpdateIntentBinary(String sid, byte[] xpQuery) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {
		return toBytes(queryFlatXMLUpdateIntent(sid, toText(xpQuery)));
	}

	public byte[] queryCountXMLBinary(String sid, byte[] xpQuery, boolean isAcid) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, IOException {
		return toBytes(queryCountXML(sid, toText(xpQuery), isAcid));
	}

	public byte[] queryTreeXMLBinary(String sid, byte[] xpQuery) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, IOException {
		return toBytes(queryTreeXML(sid, toText(xpQuery)));
	}

	public byte[] queryDataContextXMLBinary(String sid, byte[] datacontext) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, IOException {
		return toBytes(queryDataContextXML(sid, toText(datacontext)));
	}

	public byte[] modifyXMLBinary(String sid, byte[] XPath, byte[] modificationXML) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {
		return toBytes(modifyXML(sid, toText(XPath), toText(modificationXML)));
	}

	public byte[] storeXMLBinary(String sid, byte[] xmlBytes, byte[] schemaBytes, byte[] prefixBytes) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, IOException {
		// Null schema or prefix arrays become null strings, and storeXML then turns them into ""
		// and leaves out those parts.
		return toBytes(storeXML(sid, toText(xmlBytes), toText(schemaBytes), toText(prefixBytes)));
	}

    // Encode a string using MD5 encoding
    public static String md5Encode(String inputStr) throws Exception {
            // Lowercase hex digits, so the result is always 32 characters from 0-9 and a-f.
            final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7',
                                            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            byte resultBuf[];
            char retBuf[];
            int retBufSize, resultBufIdx;
            try {
            	// Holds the packed input; byteArr has room for 256 bytes, so longer packed input
            	// ends in an ArrayIndexOutOfBoundsException, which login and setPassword report as
            	// NeoServerException.
            	byte byteArr[] = new byte[256];
            	char charArr[] = new char[256];
            	
                retBufSize = 0;
                // Each char packs into one byte when its high byte is zero, otherwise into the
                // high byte then the low byte: 'A' (0x41) gives 0x41 and char 0x0141 gives 0x01,
                // 0x41. For ASCII text this matches the text's own bytes.
                for (int i=0; i<inputStr.length(); ++i) {
                    int curChar = inputStr.charAt(i);
                    if ((curChar & 0xFF00) != 0) {
                        byteArr[retBufSize++] = (byte) (((curChar & 0xFF00)>>8) & 0xFF);
                    }
                    byteArr[retBufSize++] = (byte) (curChar & 0xFF);
                }
    
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(byteArr, 0, retBufSize);
                resultBuf = md.digest();
                retBufSize = 0; resultBufIdx = 0;
    
                // Each of the 16 digest bytes becomes two hex characters, high nibble first;
                // masking removes sign extension, so byte 0xA5 becomes "a5".
                for (int i=0; i<resultBuf.length; ++i) {
                    charArr[retBufSize++] =
                        hexDigits[((int) resultBuf[resultBufIdx] & 0xF0)>>4];
                    charArr[retBufSize++] =
                        hexDigits[(int) resultBuf[resultBufIdx] & 0x0F];
                    resultBufIdx++;
                }
                return(new String(charArr, 0, retBufSize));
                
            } catch (Exception ex) {
                // Rethrows unchanged, so a missing MD5 algorithm or an index error reaches the
                // caller as is.
                throw ex;
            }
    }
}
