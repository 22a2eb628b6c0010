package com.obtalio.httpclient;

import com.obtalio.i18n.resourcemgr.CNResourceMgr;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

/**
 * A 'Session Managed' NeoConnection.
 * Session Managed means that the calls to this class will track the session by the SID returned from the server when
 * login is called.  You can then call the other methods without caring what the SID is.
 * If no pool has been given, the connect object set from the constructor is used
 * to communicate to the DB.
 */
public class SessionManagedNeoConnection {
	/**
	 * The session id that the server returns from login or loginMD5. It is sent with every other
	 * call, and null means no session.
	 */
	private String sid = null;
	private NeoConnectionInterface connect = null;
	private NeoConnectionPool pool = null;
	
	// Input session Locale and Charset
	private String gstrLanguage = "en";
	/**
	 * The charset reported by getCharset. It changes only through the second constructor or
	 * through setCharset.
	 */
	private String gstrCharset = "UTF-8";
	/**
	 * Built from the default language field, because field initializers run in declaration order.
	 * The second constructor and setLocale replace it.
	 */
	private Locale glocLocale = new Locale(gstrLanguage);
	/**
	 * The locale and charset given to setLocale and setCharset; every connection borrowed from the
	 * pool is set to them. Null until set, so the connections keep the pool's own.
	 */
	private Locale glocPoolLocale = null;
	private String gstrPoolCharset = null;
    /**
     * Set in every constructor, before any message lookup can happen.
     */
    private CNResourceMgr gcrmResourceMgr = null;
    
	
	/**
	 * Creates a new SessionManagedNeoConnection instance configured to talk to the database at the specified host and port.
	 * @param host The name of the host housing the database.
	 * @param port The port number.
     * @exception NeoInvalidArgumentException Exception thrown when invalid arguments
     * cause the function to fail.
     * @exception NeoMalformedURLException Exception thrown when a URL is not
     * properly formatted.
	 */
	public SessionManagedNeoConnection (String host, int port) 
		throws NeoMalformedURLException, NeoInvalidArgumentException {
		
        // The resource manager supplies localized messages for the exceptions this class throws.
        gcrmResourceMgr = CNResourceMgr.getInstance();
		// This constructor keeps the default language and charset fields, en and UTF-8, and passes
		// neither to the connection.
		connect = new NeoConnection (host, port);
	}
	
	/**
	 * Creates a new SessionManagedNeoConnection instance configured to talk to the database at the specified host and port.
	 * @param host The name of the host housing the database.
	 * @param port The port number.
     * @param inLocale localization specification for a user's specific data.
     * @param inCharset Character Set encoding scheme used to represent a specific alphabet.
     * @exception NeoInvalidArgumentException Exception thrown when invalid arguments
     * cause the function to fail.
     * @exception NeoMalformedURLException Exception thrown when a URL is not
     * properly formatted.
     * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
	 */
	public SessionManagedNeoConnection (String host, int port, Locale inLocale, String inCharset) 
		throws NeoServerException, NeoMalformedURLException, NeoInvalidArgumentException {
		
        // Same as above, but the connection is also given the locale and charset.
        gcrmResourceMgr = CNResourceMgr.getInstance();
		connect = new NeoConnection (host, port, inLocale, inCharset);
        // The fields are assigned only after the connection was created without throwing, so
        // getLocale and getCharset report what the connection was built with.
        glocLocale = inLocale;
        gstrCharset = inCharset;
	}
	
	/**
	 * Creates a new SessionManagedNeoConnection instance for talking to the database
	 * @param connect the connection used to talk to the database
     * @exception NeoMalformedURLException Exception thrown when a URL is not
     * properly formatted.
	 */
	public SessionManagedNeoConnection (NeoConnectionInterface connect) 
		throws NeoMalformedURLException {
        gcrmResourceMgr = CNResourceMgr.getInstance();
		// Whoever supplies this connection keeps ownership of it. This class never closes it or
		// returns it anywhere.
		this.connect = connect;
	}
	
	/**
	 * Creates a new SessionManagedNeoConnection instance for talking to the database
	 * @param pool a pool of NeoConnectionInterface objects.
	 */
	public SessionManagedNeoConnection (NeoConnectionPool pool) {
        gcrmResourceMgr = CNResourceMgr.getInstance();
		// With a pool, each call borrows a connection and returns it. The connect field stays
		// null.
		this.pool = pool;
	}

	
	/**
     * This method activates the access control list(s)
     * @return server response
     * @throws NeoInvalidSessionException
     * @throws NeoAuthorizationFailedException 
     * @throws NeoTransactionException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
	 */
	public String activateAccessControl () throws 
		NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException, 
				NeoAuthorizationFailedException, NeoPoolClosedException, NeoConnectionPoolException, IOException {
		String response = null;
		// Starts as null so that finally can tell a failed getConnection apart from a borrowed
		// connection.
		NeoConnectionInterface tmp = null;
		try {
			// The connection is borrowed inside try so that its return is guaranteed whatever the
			// outcome of the call.
			tmp = getConnection();
			response = (tmp.activateAccessControl(sid));
		}catch (NeoInvalidArgumentException e) {
			throw new NeoServerException(e.getMessage());
		}
		finally {
			returnConnection(tmp);
		}
		return response;
	}

    /**
     * This method is called to commit the transaction.
     * @return server response
     * @throws NeoInvalidSessionException
     * @throws NeoTransactionException 
     * @throws NeoAuthorizationFailedException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
     */
    public String commitTransaction () 
        throws	NeoServerException, NeoCommunicationException, 
        		NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, 
        		NeoPoolClosedException, NeoConnectionPoolException, IOException {

    	NeoConnectionInterface tmp = null;
    	String response = null;
		try {
			tmp = getConnection();
			// The commit applies to whatever transaction the server ties to this sid, not to any
			// particular pooled connection.
			response = tmp.commitTransaction(sid);
		}catch (NeoInvalidArgumentException e) {
			throw new NeoServerException(e.getMessage());
		}
		finally {
			returnConnection(tmp);
		}
		return response;
    }
	
	/**
     * This method is called to copy the data.
     * @param query XPath object based- pointers
	 * @return query result
     * @exception NeoMalformedXPathException 
     * @throws NeoInvalidSessionException
     * @throws NeoInvalidArgumentException 
     * @throws NeoTransactionException 
     * @throws NeoAuthorizationFailedException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
     */
	public String copyXML (String query) 
		throws NeoServerException, NeoCommunicationException, 
                NeoTransactionException, NeoMalformedXPathException, NeoInvalidArgumentException, 
                NeoInvalidSessionException, NeoAuthorizationFailedException, NeoPoolClosedException, 
                NeoConnectionPoolException, IOException {
		NeoConnectionInterface tmp = null; 
		String response = null;
		try {
			tmp = getConnection();
			// This method declares NeoInvalidArgumentException, so it is passed on to the caller
			// unchanged instead of being mapped.
			response = tmp.copyXML (sid, query);
		
		}
		finally {
			returnConnection(tmp);
		}
		return response;
	}

	/**
	 * This method is called to delete XML data
	 * @param query query string (IN)
	 * @return server response
     * @exception NeoTransactionException
     * @exception NeoMalformedXPathException
     * @exception NeoInvalidArgumentException
     * @throws NeoInvalidSessionException
     * @throws NeoAuthorizationFailedException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
	 */
	public String deleteXML (String query) 
        throws	NeoServerException, NeoCommunicationException, NeoTransactionException, 
                NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, 
                NeoAuthorizationFailedException, NeoPoolClosedException, NeoConnectionPoolException, 
                IOException {
        NeoConnectionInterface tmp = null;
        String response = null;
		try {
			tmp = getConnection();
			// The server call runs under the current sid. If login has not run, null is sent.
			response =  tmp.deleteXML (sid, query);
		}
		
		finally {
			returnConnection(tmp);
		}
		return response;

	}

	/**
	 * This method is called to destroy session
	 * @throws NeoServerException
	 * @throws NeoTransactionException
	 * @throws NeoCommunicationException
     * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
	 */
	public void destroy() throws NeoServerException, NeoCommunicationException, NeoTransactionException  {
		// Every exception is swallowed, so destroy can run from finalize and other cleanup paths
		// without failing.
		try {
			// logout is attempted only for a session the server still accepts. If isLoggedIn
			// itself throws, control skips straight to the catch and sid keeps its value.
			if (isLoggedIn())
				logout ();
			// Reached only when the check and the logout both finish without throwing. logout
			// already clears sid in its own finally block.
			sid = null;
		}
		catch (Exception e) {
			// ignore
		}
	}
	
 	/**
	 * This method finalizes the process
	 * @throws Throwable
	 */
	protected void finalize () throws NeoInvalidArgumentException, Throwable {
		// Runs destroy when the object is garbage collected. The timing is up to the JVM, so
		// callers that need the session ended at a known point should call destroy or logout
		// themselves.
		destroy ();
		// Calls the superclass finalizer after the session has been ended.
		super.finalize ();
	}
	
	/**
     * This method is called to get the trace levels
     * @return server Response
     * @throws NeoInvalidSessionException
     * @throws NeoTransactionException 
     * @throws NeoAuthorizationFailedException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
     */
    public String getTraceLevels ()  throws NeoServerException, NeoCommunicationException, 
                NeoTransactionException, NeoInvalidSessionException,NeoAuthorizationFailedException,
                NeoPoolClosedException, NeoConnectionPoolException, IOException {
    	NeoConnectionInterface tmp = null;
    	String response = null;
		try {
			tmp = getConnection();
			response = tmp.getTraceLevels(sid);
		}catch (NeoInvalidArgumentException e) {
			throw new NeoServerException(e.getMessage());
		}
		finally {
			returnConnection(tmp);
		}
    	return response;
    }    
	
	/**
     * This method is called to lock the database.
     * @param lockType lock type(SHARE)
     * @throws NeoInvalidSessionException
     * @throws NeoInvalidArgumentException
     * @throws NeoTransactionException 
     * @throws NeoAuthorizationFailedException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
     */
    public String globalLock (String lockType)
        throws NeoServerException, NeoCommunicationException, NeoTransactionException, 
                NeoInvalidArgumentException, NeoInvalidSessionException, NeoAuthorizationFailedException, 
                NeoPoolClosedException, NeoConnectionPoolException, IOException {
    	NeoConnectionInterface tmp = null; 
    	String response = null;
		try {
			tmp = getConnection();
			// The lock is taken under the current session id, whichever connection carries the
			// request.
			response =  tmp.globalLock(sid, lockType);
		}
		finally {
			returnConnection(tmp);
		}
		return response;
    }   

	/**
     * This method inserts XML data.
     * @param query query string (IN).
     * @param insertXML data to be inserted (IN).
     * @return server response.
     * @throws NeoInvalidSessionException
     * @throws NeoMalformedXMLException
     * @throws NeoMalformedXPathException
     * @throws NeoInvalidArgumentException
     * @throws NeoTransactionException
     * @throws NeoAuthorizationFailedException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
     */
	public String insertXML (String query, String insertXML) 
		throws	NeoServerException, NeoCommunicationException, NeoTransactionException, 
                NeoInvalidArgumentException, NeoMalformedXPathException, NeoMalformedXMLException, 
                NeoInvalidSessionException, NeoAuthorizationFailedException, NeoPoolClosedException, 
                NeoConnectionPoolException, IOException {

    	NeoConnectionInterface tmp = null;
    	String response = null;
		try {
			tmp = getConnection();
			// NeoInvalidArgumentException and the XML and XPath parse exceptions reach the caller
			// unchanged.
			response = tmp.insertXML (sid, query, insertXML);
		}
		finally {
			returnConnection(tmp);
		}
		return response;
    }

	
	/**
	 * This method is called to login an user
	 * @param user
	 * @param password (clear password)
	 * @return server response
	 * @throws NeoAuthorizationFailedException
	 * @throws NeoTransactionException 
	 * @throws NeoInvalidArgumentException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @throws IOException
	 * @throws NeoCommunicationException 
	 * @throws NeoServerException 
	 */
	public String login (String user, String password) 
	throws	NeoServerException, NeoCommunicationException,
			NeoTransactionException, NeoInvalidArgumentException, 
			NeoAuthorizationFailedException, NeoPoolClosedException, 
			NeoConnectionPoolException, IOException {
		
		// If the session check below fails with an invalid session, this stays false and the
		// method goes on to log in.
		boolean alreadyLoggedIn = false;
		/** Check to see if we are already logged in **/
		try {
			// The server is asked here only when a sid is held. With no sid, isLoggedIn answers
			// false without a server call.
			alreadyLoggedIn = isLoggedIn();
		}
		catch (NeoInvalidSessionException i) {
			/** Probably just not logged in which is fine **/
		}
		
		/** Login if not already alreadyLoggedIn **/
		if (false == alreadyLoggedIn) {
			// A stale sid is dropped before the new login. If the login call then throws, the
			// object is left with no session rather than the rejected one.
			if (null != sid) sid = null;
	    	NeoConnectionInterface tmp = null;
	    	try {
	    		tmp = getConnection();
	    		// Every later call on this object sends the sid stored here. The same value is
	    		// also returned to the caller.
	    		sid =  tmp.login(user, password);
	    	}
        	finally {
        		returnConnection(tmp);
        	}
	    	// The connection has already gone back to the pool through the finally block by the
	    	// time the sid is returned.
	    	return sid;
		}
		else {
			// Logging in a second time while a session the server still accepts is held is
			// refused. The caller must log out first, or the live session would be overwritten.
			throw new NeoInvalidArgumentException(
                NeoInvalidArgumentException.XMLFormatted(gcrmResourceMgr.formatMessage(null, 
                														   "HttpClient",
    																	   "msg_AlreadyLoggedIn",
    																	   glocLocale,
    																	   "Already Logged In")));
		}
	}

	/**
	 * This method is called to login an user
	 * @param user (IN)
	 * @param password (MD5 encrypted password)
	 * @return server response
	 * @throws NeoAuthorizationFailedException
	 * @throws NeoTransactionException 
	 * @throws NeoInvalidArgumentException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @throws NeoCommunicationException 
	 * @throws NeoServerException 
	 * @throws IOException
	 */
	public String loginMD5 (String user, String password) 
	throws NeoServerException, NeoCommunicationException, 
			NeoTransactionException, NeoInvalidArgumentException, 
			NeoAuthorizationFailedException, NeoPoolClosedException, 
			NeoConnectionPoolException, IOException {

		// Same flow as login, but the password is passed on to loginMD5 as the caller gave it.
		boolean alreadyLoggedIn = false;
		/** Check to see if we are already logged in **/
		try {
			alreadyLoggedIn = isLoggedIn();
		}
		catch (NeoInvalidSessionException i) {
			/** Probably just not logged in which is fine **/
		}
		
		/** Login if not already alreadyLoggedIn **/
		if (false == alreadyLoggedIn) {
			// A stale sid is cleared so that a failed MD5 login leaves no session behind.
			if (null != sid) sid = null;
	    	NeoConnectionInterface tmp = null;
	    	try {
	    		tmp = getConnection();
	    		// Later calls use the sid returned by the MD5 login.
	    		sid =  tmp.loginMD5(user, password);
	    	}
        	finally {
        		returnConnection(tmp);
        	}
	    	return sid;
		}
		else {
			// Refused while the server still accepts the current sid, as in login.
			throw new NeoInvalidArgumentException(
                NeoInvalidArgumentException.XMLFormatted(gcrmResourceMgr.formatMessage(null, 
    																	   "HttpClient",
    																	   "msg_AlreadyLoggedIn",
    																	   glocLocale,
    																	   "Already Logged In")));
		}
	}

	
	/**
	 * This method is called to log out from the server
	 * @return server response
	 * @throws NeoInvalidSessionException
	 * @throws NeoAuthorizationFailedException
	 * @throws NeoTransactionException
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
	 * @exception NeoConnectionPoolException Exception thrown when a connection pool error occurs.
	 * @exception NeoPoolClosedException Exception thrown when the connection pool is closed
	 */
	public String logout() throws	NeoServerException, NeoCommunicationException, 
									NeoTransactionException, NeoInvalidSessionException, 
									NeoAuthorizationFailedException, NeoPoolClosedException, 
									NeoConnectionPoolException, IOException {
		// This costs one server round trip before the logout itself. With no sid, it fails fast
		// with an invalid-session exception.
		if(isLoggedIn()) {
		    NeoConnectionInterface tmp = null;
		    String response = null;
			try {
				tmp = getConnection();
				response = tmp.logout(sid);
			} catch (NeoInvalidArgumentException e) {
				throw new NeoServerException(e.getMessage());
			}
			finally {
				returnConnection(tmp);
				// The sid is cleared in finally, so it is dropped even when the server logout
				// throws. Afterwards isLoggedIn is false and login is allowed again.
				sid = null;
			}
			return response;
		} else {
			// Reached when there is no sid or when the server no longer accepts it.
			throw new NeoInvalidSessionException(
                NeoInvalidSessionException.XMLFormatted(gcrmResourceMgr.formatMessage(null, 
    																		"HttpClient",
        																	"msg_InvalidSessionID",
        																	glocLocale,
        																	"Invalid Session ID")));
		}

	}
	
	 /** 
     * This method is called to check if the sid is logged in
     * @return true if logged in
     * @throws NeoInvalidSessionException
     * @throws NeoAuthorizationFailedException 
     * @throws NeoTransactionException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
     */
	public boolean isLoggedIn()	throws NeoServerException, NeoCommunicationException, 
										NeoTransactionException, NeoInvalidSessionException, 
										NeoAuthorizationFailedException, NeoPoolClosedException, 
										NeoConnectionPoolException, IOException {
		// A null sid means no session. This answers false without borrowing a connection or
		// contacting the server.
		if (null == sid) return false;
		NeoConnectionInterface tmp = null;
		boolean result = false;
		try {
		    tmp = getConnection();
		    // With a sid present, the server decides. A sid that has expired on the server side
		    // gives false here even though it is still stored.
		    result =  tmp.isLoggedIn(sid);
		} catch (NeoInvalidArgumentException e) {
			throw new NeoServerException(e.getMessage());
		}
		finally {
			returnConnection(tmp);
		}
		
		return result;
	}
	
	/**
     * This method is called to modify XML data.
     * @param query query string.
     * @param modifyXML Modify XML string
     * @return server response
     * @exception NeoServerException Server exception.
     * @exception NeoCommunicationException Communication error exception.
     * @throws NeoTransactionException
     * @throws NeoAuthorizationFailedException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
     */
	public String modifyXML (String query, String modifyXML) 
        throws	NeoServerException, NeoCommunicationException, 
                NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, 
                NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, 
                NeoPoolClosedException, NeoConnectionPoolException, IOException {
    	NeoConnectionInterface tmp = null;	
    	String response = null;
    	try {
    		tmp = getConnection();
    		// The query and the replacement XML are passed on as given. The server call does any
    		// validation.
    		response = tmp.modifyXML (sid, query, modifyXML);
    	}
    	finally {
    		returnConnection(tmp);    			
    	}
		return response;
	}
	
 /**
     * This method queries XML data.
     * @param query query string.
     * @return server response
     * @throws NeoMalformedXPathException 
     * @throws NeoTransactionException 
     * @throws NeoInvalidArgumentException 
     * @throws NeoAuthorizationFailedException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
     */
    public String queryXML(String query) 
    		throws	NeoServerException, NeoCommunicationException,
    				NeoTransactionException, NeoMalformedXPathException,
    				NeoInvalidArgumentException, NeoInvalidSessionException, 
    				NeoAuthorizationFailedException, NeoPoolClosedException,
    				NeoConnectionPoolException, IOException {
    	NeoConnectionInterface tmp = null;
    	String response = null;
		try {
			tmp = getConnection();
			// Returns the raw server response string, with no parsing on the client side.
			response = tmp.queryXML (sid, query);
		}
		finally {
			returnConnection(tmp);
		}
		return response;
    }

    /**
     * This method queries XML data.
     * @param query query string (IN)
     * @param profile result profile
     * @return the query result.
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoMalformedXPathException
     * @throws IOException 
     * @throws NeoConnectionPoolException 
     * @throws NeoPoolClosedException 
     * @throws NeoServerException
     * @throws NeoInvalidSessionException
     * @throws NeoInvalidArgumentException
     * @throws NeoQueryResultExceededMaxException
     * @throws NeoAuthorizationFailedException
     */
	public NeoQueryResult queryXML (String query, NeoResultProfile profile)
		throws	NeoServerException,NeoMalformedXPathException, NeoCommunicationException,
				NeoTransactionException, NeoInvalidSessionException, NeoInvalidArgumentException,
				NeoQueryResultExceededMaxException, NeoAuthorizationFailedException, 
				NeoPoolClosedException, NeoConnectionPoolException, IOException {
		NeoConnectionInterface tmp = null;
		NeoQueryResult neoQueryResult = null;
		try {
			tmp = getConnection (); 
			// The profile is passed straight to the connection, which builds the NeoQueryResult. A
			// NeoQueryResultExceededMaxException from that call reaches the caller.
			neoQueryResult = tmp.queryXML(sid, query, profile);
		} finally {
			returnConnection (tmp);
		}
		return neoQueryResult;
	}
	
    /**
     * This method queries XML data with update intent.
     * @param query query string
     * @return server response
     * @throws NeoInvalidSessionException
     * @throws NeoInvalidArgumentException
     * @throws NeoMalformedXPathException
     * @throws NeoTransactionException 
     * @throws NeoAuthorizationFailedException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
     */
	public String queryXMLUpdateIntent(String query) 
            throws	NeoServerException, NeoCommunicationException, 
                    NeoTransactionException, NeoInvalidArgumentException, 
                    NeoMalformedXPathException, NeoInvalidSessionException,
                    NeoAuthorizationFailedException, NeoPoolClosedException,
                    NeoConnectionPoolException, IOException {
		NeoConnectionInterface tmp = null;
		String response = null;
        try {
            tmp = getConnection();
            // The same query path as queryXML, but with update intent. The server call does any
            // locking this implies, under the current sid.
            response =  tmp.queryXMLUpdateIntent(sid, query);
        }
        finally {
        	returnConnection(tmp);
        }
        return response;
	}

	/**
     * This method queries XML data with update intent.
     * @param query query string (IN)
     * @param profile result profile
     * @return the query result.
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoMalformedXPathException
     * @throws NeoInvalidArgumentException
     * @throws NeoQueryResultExceededMaxException 
	 * @throws NeoAuthorizationFailedException 
	 * @throws NeoInvalidSessionException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
     */
	public NeoQueryResult queryXMLUpdateIntent (String query, NeoResultProfile profile)
		throws	NeoServerException,NeoMalformedXPathException, NeoCommunicationException,
				NeoTransactionException, NeoInvalidSessionException, NeoInvalidArgumentException,
				NeoAuthorizationFailedException, NeoQueryResultExceededMaxException,
				NeoPoolClosedException, NeoConnectionPoolException, IOException {

		NeoConnectionInterface tmp = null;
		NeoQueryResult neoQueryResult = null;
		try {
			tmp = getConnection (); 
			// The profile form of queryXMLUpdateIntent. It also passes on
			// NeoQueryResultExceededMaxException.
			neoQueryResult = tmp.queryXMLUpdateIntent(sid, query, profile);
		} finally {
			returnConnection (tmp);
		}
		return neoQueryResult;
	}
	
	/**
     * This method queries Flat XML.
     * @param query query string (IN)
     * @return server response
     * @throws NeoTransactionException
     * @throws NeoMalformedXPathException
     * @throws NeoCommunicationException
     * @throws NeoInvalidArgumentException
	 */
	public String queryFlatXML(String query) 
        throws	NeoServerException, NeoCommunicationException, 
			NeoTransactionException, NeoInvalidArgumentException, 
			NeoMalformedXPathException, NeoInvalidSessionException, 
			NeoPoolClosedException, NeoConnectionPoolException, IOException {
		NeoConnectionInterface tmp = null;
		String response = null;

        try {
            tmp = getConnection();
            // The flat result format comes from the connection. This class only supplies the sid.
            response =  tmp.queryFlatXML(sid, query);
        }
        finally {
        	returnConnection(tmp);
        }
		return response;

	}
	
	/**
     * This method queries Flat XML with update intent.
     * @param query query string.
     * @return server response
     * @exception NeoTransactionException
     * @exception NeoMalformedXPathException
     * @exception NeoCommunicationException
     * @exception NeoInvalidArgumentException
     * @exception NeoAuthorizationFailedException 
	 * @throws NeoInvalidSessionException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
     */
	public String queryFlatXMLUpdateIntent(String query) 
        throws	NeoServerException, NeoCommunicationException, NeoTransactionException, 
                NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, 
                NeoAuthorizationFailedException, NeoPoolClosedException, NeoConnectionPoolException, 
                IOException {
		NeoConnectionInterface tmp = null;
		String response = null;
        try {
            tmp = getConnection();
            // The flat result with update intent. Any exceptions beyond those declared here come
            // from the connection.
            response =  tmp.queryFlatXMLUpdateIntent (sid, query);
        }
        finally {
        	returnConnection(tmp);
        }
        return response;
	}

	
	/**
     * This method queries the count of XML.
     * @param query query string.
     * @param acid
     * @return server response
     * @throws NeoTransactionException
     * @throws NeoMalformedXPathException
     * @throws NeoInvalidArgumentException
	 * @throws NeoInvalidSessionException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
     */
    public String queryCountXML(String query, boolean acid) throws NeoServerException, NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, NeoPoolClosedException, NeoConnectionPoolException, IOException {
    	NeoConnectionInterface tmp = null;
		String response = null;
        try {
            tmp =getConnection();
            // The acid flag is passed to the server unchanged.
            response = tmp.queryCountXML (sid, query, acid);
        } finally {
        	returnConnection(tmp);
        }
        return response;
    }
	
    /**
     * This method queries the Tree XML.
     * @param query XPath query
     * @return queryTree
     * @throws NeoTransactionException
     * @throws NeoMalformedXPathException
     * @throws NeoInvalidArgumentException
	 * @throws NeoInvalidSessionException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
     */
    public String queryTreeXML(String query) 
            throws NeoServerException, NeoCommunicationException, NeoTransactionException, 
                    NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, 
                    NeoPoolClosedException, NeoConnectionPoolException, IOException {
        NeoConnectionInterface tmp = null;
		String response = null;
		try {
			tmp = getConnection();
			// The tree-shaped result comes back as one string.
			response = tmp.queryTreeXML(sid, query);
		}
		finally {
			returnConnection (tmp);
			}
		return response;
        }

	/**
     * This method queries XML Meta Data.
     * @param data query string.
     * @return server response
     * @throws NeoTransactionException
     * @throws NeoMalformedXPathException
     * @throws NeoInvalidArgumentException
	 * @throws NeoInvalidSessionException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
     */
    public String queryDataContextXML(String data) 
            throws NeoServerException, NeoCommunicationException, NeoTransactionException,
                    NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException, 
                    NeoPoolClosedException, NeoConnectionPoolException, IOException {
        NeoConnectionInterface tmp = null;
		String response = null;
		try {
				tmp = getConnection();
				// The argument is sent to the server as given.
				response = tmp.queryDataContextXML (sid, data);
			}
			finally {
				returnConnection (tmp);
				}
			return response;
    }
	
	/**
     * This method is called to get the server statistics.
     * @param statisticType type of server statistics
     * @return server response
     * @throws NeoTransactionException 
     * @throws NeoInvalidArgumentException 
     * @throws NeoInvalidSessionException 
     * @throws NeoAuthorizationFailedException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
     */
    public String getServerStatistics(int statisticType)
            throws  NeoServerException, NeoCommunicationException, 
                    NeoTransactionException, NeoInvalidArgumentException, 
                    NeoInvalidSessionException, NeoAuthorizationFailedException,
                    NeoPoolClosedException, NeoConnectionPoolException, IOException {
		NeoConnectionInterface tmp = null;
		String response = null;
        try {
            tmp = getConnection();
            // statisticType is passed on unchecked. The server rejects values it does not know
            // with NeoInvalidArgumentException.
            response =  tmp.getServerStatistics (sid, statisticType);
        }
        finally {
        	returnConnection(tmp);
        }
        return response;
	}
    
	/**
     * This method is called to clear the server statistics.
     * @return server response 
     * @throws NeoTransactionException 
     * @throws NeoInvalidSessionException 
     * @throws NeoAuthorizationFailedException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
     */
    public String clearServerStatistics() 
            throws  NeoServerException, NeoCommunicationException, 
                    NeoTransactionException, NeoInvalidSessionException, 
                    NeoAuthorizationFailedException, NeoPoolClosedException, 
                    NeoConnectionPoolException, IOException {
        NeoConnectionInterface tmp = null;
		String response = null;

        try {
            tmp = getConnection();
            // Clearing statistics has no arguments besides the sid, so an argument error can only
            // come from the sid. It is mapped to NeoServerException.
            response =  tmp.clearServerStatistics (sid);
        } catch (NeoInvalidArgumentException e) {
			throw new NeoServerException(e.getMessage());
		}
		finally {
        	returnConnection(tmp);
        }
        return response;
    }

    /**
     * This method is called to get the server version
     * @return server version
     * @throws NeoInvalidSessionException
     * @throws NeoTransactionException 
     * @throws NeoAuthorizationFailedException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
     */
    public String getServerVersion() 
            throws  NeoServerException, NeoCommunicationException, NeoTransactionException, 
            		NeoInvalidSessionException, NeoAuthorizationFailedException, NeoPoolClosedException, 
            		NeoConnectionPoolException, IOException {
        NeoConnectionInterface tmp = null;
		String response = null;

        try {
            tmp = getConnection();
            // The version request is still sent with the sid. An argument error is mapped to
            // NeoServerException.
            response =  tmp.getServerVersion (sid);
        } catch (NeoInvalidArgumentException e) {
			throw new NeoServerException(e.getMessage());
		}
		finally {
        	returnConnection(tmp);
        }
        return response;

    }
    
	/**
     * This method is called to rollback the transaction.
     * @return server Response
     * @throws NeoInvalidSessionException 
     * @throws NeoTransactionException 
     * @throws NeoAuthorizationFailedException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
     */
    public String rollbackTransaction ()
        throws	NeoServerException, NeoCommunicationException, 
        		NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, 
        		NeoPoolClosedException, NeoConnectionPoolException, IOException {
        		
    	NeoConnectionInterface tmp = null;
    	String response = null;
		try {
			tmp = getConnection();
			// A rollback through another pooled connection still reaches the same transaction,
			// because the server is keyed by sid.
			response = tmp.rollbackTransaction (sid);
		} catch (NeoInvalidArgumentException e) {
			throw new NeoServerException(e.getMessage());
		}
		finally {
			returnConnection(tmp);
		}
		return response;
    }
	
    /**
     * This method sets the server isolation level.
     * @param level isolation level
     * @return server response
     * @exception NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoInvalidArgumentException
     * @throws NeoAuthorizationFailedException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
    */
    public String setIsolationLevel(String level) 
            throws	NeoServerException, NeoCommunicationException, NeoTransactionException, 
                    NeoInvalidArgumentException, NeoInvalidSessionException, NeoAuthorizationFailedException, 
                    NeoPoolClosedException, NeoConnectionPoolException, IOException {
        NeoConnectionInterface tmp = null;
        String response = null;
		try {
            tmp = getConnection();
            // The level string is passed on unchecked. Its validation is left to the connection
            // and the server.
            response =  tmp.setIsolationLevel (sid, level);
        } finally {
        	returnConnection(tmp);
        }
        return response;
    }

    /**
     * This method sets password.
     * @param user : String object based - user name
     * @param password : String object based - password
     * @throws NeoInvalidSessionException
     * @throws NeoAuthorizationFailedException 
     * @throws NeoInvalidArgumentException 
     * @throws NeoTransactionException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @throws IOException 
	 * @exception NeoServerException  Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
     */
    public String setPassword(String user, String password) 
            throws  NeoServerException, NeoCommunicationException,
                    NeoTransactionException, NeoInvalidArgumentException, NeoInvalidSessionException, 
                    NeoAuthorizationFailedException, NeoPoolClosedException, NeoConnectionPoolException, 
                    IOException {
        NeoConnectionInterface tmp = null;
        String response = null;
		try {
            tmp = getConnection();
            // The plain password is passed on as given. The user argument is independent of the
            // logged-in session user.
            response =  tmp.setPassword(sid, user, password);
        }
        finally {
        	returnConnection(tmp);
        }
        return response;
    }

/**
     * This method sets password.
     * @param user : String object based - user name (IN)
     * @param password : String object based - password (MD5 encrypted, IN)
     * @throws NeoInvalidSessionException
     * @throws NeoAuthorizationFailedException 
     * @throws NeoInvalidArgumentException 
     * @throws NeoTransactionException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @throws IOException 
	 * @exception NeoServerException  Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
     */
    public String setPasswordMD5(String user, String password)
        throws  NeoServerException, NeoCommunicationException,
        		NeoTransactionException, NeoInvalidArgumentException, NeoInvalidSessionException, 
        		NeoAuthorizationFailedException, NeoPoolClosedException, NeoConnectionPoolException, 
        		IOException {
        NeoConnectionInterface tmp = null;
        String response = null;
		try {
            tmp = getConnection();
            // The caller supplies a password that is already hashed. md5Encode below can produce
            // one.
            response =  tmp.setPasswordMD5(sid, user, password);
        }
        finally {
        	returnConnection(tmp);
        }
        return response;
    }

	/**
     * This method is called to set the trace levels
     * @param tracelvl
     * @return server Response
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoInvalidArgumentException
     * @throws NeoInvalidSessionException
     * @throws NeoAuthorizationFailedException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
     */
    public String setTraceLevels(String tracelvl) 
            throws NeoServerException, NeoCommunicationException, NeoTransactionException, 
                    NeoInvalidArgumentException, NeoInvalidSessionException, NeoAuthorizationFailedException, 
                    NeoPoolClosedException, NeoConnectionPoolException, IOException {
        NeoConnectionInterface tmp = null;
        String response = null;
		try {
            tmp = getConnection();
            // The trace level string is sent unchanged under the current sid.
            response =  tmp.setTraceLevels(sid, tracelvl);
        }
        finally {
        	returnConnection(tmp);
        }
        return response;
    }
 
	/**
     * This method is called to start the transaction.
     * @return server response
     * @throws NeoInvalidSessionException
     * @throws NeoTransactionException 
     * @throws NeoAuthorizationFailedException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
     */
    public String startTransaction () 
        throws	NeoServerException, NeoCommunicationException, 
        		NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException, 
        		NeoPoolClosedException, NeoConnectionPoolException, IOException {

    	NeoConnectionInterface tmp = null;
    	String response = null;
		try {
			tmp = getConnection();
			// The transaction is tied to the sid, so later calls on any pooled connection take
			// part in it.
			response = tmp.startTransaction(sid);
		}catch (NeoInvalidArgumentException e) {
			throw new NeoServerException(e.getMessage());
		}
		finally {
			returnConnection(tmp);
		}
		return response;
    }
	
	 /**
     * This method is called to start the transaction.
	 * @param flushOnCommit
     * @return server response
     * @throws NeoInvalidSessionException
     * @throws NeoTransactionException 
     * @throws NeoAuthorizationFailedException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
     */
    public String startTransaction (boolean flushOnCommit) 
        throws NeoServerException, NeoCommunicationException, NeoTransactionException, 
        		NeoInvalidSessionException, NeoAuthorizationFailedException, NeoPoolClosedException, 
        			NeoConnectionPoolException, IOException {
    	NeoConnectionInterface tmp = null;
    	String response = null;
		try {
			tmp = getConnection();
			// flushOnCommit is passed to the server as given.
			response = tmp.startTransaction(sid, flushOnCommit);
		}catch (NeoInvalidArgumentException e) {
			throw new NeoServerException(e.getMessage());
		}
		finally {
			returnConnection(tmp);
		}
		return response;
    }


	/**
     * This method is called to start the transaction.
	 * @param maxDuration
	 * @param inactivityDuration
	 * @param flushOnCommit
     * @return server response
     * @throws NeoInvalidSessionException
     * @throws NeoTransactionException 
     * @throws NeoAuthorizationFailedException 
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoCommunicationException Exception thrown when general
     * communication errors occur between a client and a server.
     */
    public String startTransaction (int maxDuration, int inactivityDuration, boolean flushOnCommit) 
        throws NeoServerException, NeoCommunicationException, NeoTransactionException,
        		NeoInvalidSessionException, NeoAuthorizationFailedException, NeoPoolClosedException, 
        			NeoConnectionPoolException, IOException {
    	NeoConnectionInterface tmp = null;
    	String response = null;
		try {
			tmp = getConnection();
			// Both durations are passed on unchecked. Their units and valid range are decided by
			// the connection and the server.
			response = tmp.startTransaction(sid, maxDuration, inactivityDuration, flushOnCommit);
		}catch (NeoInvalidArgumentException e) {
			throw new NeoServerException(e.getMessage());
		}
		finally {
			returnConnection(tmp);
		}
		return response;
    }


	/**
     * This method is called to store the file.
     * @param sourceFile path of the file (IN)
     * @param schemaURI path of the xsd (IN)
     * @param prefixFile prefix for the sequence numbers (IN)
     * @return server response
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoInvalidArgumentException
     * @throws NeoMalformedXMLException
     * @throws NeoNoFileFoundException
     * @throws NeoInvalidSessionException
     * @throws NeoAuthorizationFailedException 
	 * @throws NeoConnectionPoolException 
	 * @throws NeoPoolClosedException 
	 * @throws IOException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     */
	public String storeFileXML (String sourceFile, String schemaURI, String prefixFile) 
		throws	NeoServerException, NeoCommunicationException, 
		        NeoTransactionException, NeoInvalidArgumentException, NeoNoFileFoundException, 
		        NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, 
		        NeoPoolClosedException, NeoConnectionPoolException, IOException {

		NeoConnectionInterface tmp = null;
		String response = null;
        try {
            tmp = getConnection();
            // The file path and schema are passed on. NeoNoFileFoundException comes from the
            // connection.
            response =  tmp.storeFileXML(sid, sourceFile, schemaURI, prefixFile);
        }
        finally {
        	returnConnection(tmp);
        }
        return response;
	}
	    
	/**
     * This method is called to store a large file.
     * @param sourceFile path of the file (IN)
     * @param schemaURI path of the xsd (IN)
     * @param prefixFile prefix for the sequence numbers (IN)
     * @return server response
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoInvalidArgumentException
     * @throws NeoMalformedXMLException
     * @throws NeoNoFileFoundException
     * @throws NeoInvalidSessionException
     * @throws NeoAuthorizationFailedException 
	 * @throws NeoConnectionPoolException 
	 * @throws NeoPoolClosedException 
	 * @throws IOException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     */
    public String storeLargeFileXML (String sourceFile, String schemaURI, String prefixFile) 
        throws	NeoServerException, NeoCommunicationException, 
        		NeoTransactionException, NeoInvalidArgumentException, NeoNoFileFoundException, 
        		NeoMalformedXMLException, NeoInvalidSessionException, NeoAuthorizationFailedException, 
        		NeoPoolClosedException, NeoConnectionPoolException, IOException {

        NeoConnectionInterface tmp = null;
        String response = null;
        try {
            tmp = getConnection();
            // The same arguments as storeFileXML, but sent through the large-file path of the
            // connection.
            response =  tmp.storeLargeFileXML(sid, sourceFile, schemaURI, prefixFile);
        }
        finally {
        	returnConnection(tmp);
        }
    	return response;
    }
	
    /**
     * This method is called to store the XML.
     * @param source document text (IN)
     * @param schema path of the xsd (IN)
     * @param prefix for the sequence numbers (IN)
     * @return server response
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoInvalidArgumentException
     * @throws NeoMalformedXMLException
     * @throws NeoInvalidSessionException
     * @throws NeoAuthorizationFailedException
	 * @throws NeoPoolClosedException 
	 * @throws NeoConnectionPoolException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     */
    public String storeXML (String source, String schema, String prefix) 
        throws	NeoServerException, NeoCommunicationException, 
        		NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXMLException, 
        		NeoInvalidSessionException, NeoAuthorizationFailedException, NeoPoolClosedException, 
        		NeoConnectionPoolException, IOException {

    	NeoConnectionInterface tmp = null;
    	String response = null;
		
		try {
			tmp = getConnection();
			// The document text is sent as given.
			response =  tmp.storeXML(sid, source, schema, prefix);
		}
		finally {
			returnConnection(tmp);
		}
		return response;
    }
    
    /**
     * This method is called to store the XML.
     * @param source document input stream
     * @param schema path of the xsd
     * @param prefix for the sequence numbers
     * @return server response
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoInvalidArgumentException
     * @throws NeoMalformedXMLException
     * @throws NeoInvalidSessionException
     * @throws NeoAuthorizationFailedException 
	 * @throws NeoConnectionPoolException 
	 * @throws NeoPoolClosedException 
	 * @throws IOException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     */
    public String storeXML (InputStream source, String schema, String prefix) 
        throws	NeoServerException, NeoCommunicationException, 
        		NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXMLException, 
        		NeoInvalidSessionException, NeoAuthorizationFailedException, NeoPoolClosedException, 
        		NeoConnectionPoolException, IOException {

    	NeoConnectionInterface tmp = null;
    	String response = null;
		
		try {
			tmp = getConnection();
			// The stream belongs to the caller. This method neither closes it nor rewinds it.
			response =  tmp.storeXML(sid, source, schema, prefix);
		}
		finally {
			returnConnection(tmp);
		}
		return response;
    }
    
    /**
     * This method is called to store the XML.
     * @param source URL of the document
     * @param schema path of the xsd
     * @param prefix for the sequence numbers
     * @return server response
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoInvalidArgumentException
     * @throws NeoMalformedXMLException
     * @throws NeoInvalidSessionException
     * @throws NeoAuthorizationFailedException
	 * @throws NeoConnectionPoolException 
	 * @throws NeoPoolClosedException 
	 * @throws IOException 
	 * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     */
    public String storeXML (URL source, String schema, String prefix)
        throws	NeoServerException, NeoCommunicationException, 
        		NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXMLException, 
        		NeoInvalidSessionException, NeoAuthorizationFailedException, NeoPoolClosedException, 
        		NeoConnectionPoolException, IOException {

    	NeoConnectionInterface tmp = null;
    	String response = null;
		
		try {
			tmp = getConnection();
			// The URL is passed to the connection, which reads from it.
			response =  tmp.storeXML(sid, source, schema, prefix);
		}
		finally {
			returnConnection(tmp);
		}
		return response;
    }
    
    /**
     * Picks the connection for one call. Without a pool, the single connection given at
     * construction is returned every time and is never handed back. With a pool, each call borrows
     * its own connection, so the session lives only in sid and not in any particular connection.
     */
    protected NeoConnectionInterface getConnection () throws NeoInvalidArgumentException, NeoPoolClosedException, NeoConnectionPoolException {
      
    	// The pool takes priority. The constructors set only one of pool and connect, so exactly
    	// one of them is in use.
    	if (pool == null) {
        	return connect;
		}

		NeoConnection tmp = pool.getConnection ();

		// Throw an exception if we were unable to get a connection from the pool.
		if(tmp == null) {
			throw new NeoConnectionPoolException(gcrmResourceMgr.formatMessage(null, 
														  "HttpClient",
														  "msg_CouldNotGetAConnectionFromThePool",
														  glocLocale,
														  "Could not get a connection from the pool."));
		}
		else {
			if (glocPoolLocale != null) tmp.setLocale(glocPoolLocale);
			if (gstrPoolCharset != null) tmp.setCharset(gstrPoolCharset);
			return tmp;
		}
			
    }
    
    /**
     * Gives a borrowed connection back to the pool. Every public method calls this from its
     * finally block, so a connection goes back even when the server call throws.
     */
    protected void returnConnection (NeoConnectionInterface nc) {
		try {
			// Without a pool there is nothing to return. The single connection stays open for
			// reuse by the next call.
			if (pool != null) {
				// The argument is null when getConnection threw before assigning tmp. Skipping it
				// keeps that original exception from being hidden by a second failure.
				if (nc != null) {
					pool.returnConnection (nc);
				}
			}
		}
		catch (NeoConnectionPoolException e) {
			e.printStackTrace();
		}
    }

    /**
     * Exposes the current session id to subclasses. It is null when no session is held.
     */
    protected String getSID () {
        return sid;
    } 

    /**
     * A convenience method to convert a String into an MD5 hash.
     * @param str to hash
     * @throws Exception
     */
    public static String md5Encode(String str) throws Exception {
        // Delegates to the static helper on NeoConnection. Its output suits loginMD5 and
        // setPasswordMD5.
        return NeoConnection.md5Encode(str);
    }


	/**
     * This method queries XML data.
     * @param query byte array
     * @return byte array.
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoMalformedXPathException
     * @throws NeoInvalidArgumentException
     * @throws NeoInvalidSessionException
     * @throws NeoConnectionPoolException
     * @throws NeoServerException
     * @throws IOException
     */
	public byte[] queryXMLBinary (byte[] query)
        throws	NeoServerException, NeoCommunicationException, 
                NeoTransactionException, NeoMalformedXPathException, 
                NeoInvalidArgumentException, NeoInvalidSessionException, 
                NeoConnectionPoolException, IOException {
		byte[] result =null;
        NeoConnectionInterface con=null;
        try {
            con = getConnection();
            // getConnection can return null only without a pool, when the connection given at
            // construction is null. In that case this method returns null instead of throwing.
            if (con!=null)
          result =  con.queryXMLBinary(sid, query);
        }
        finally {
        	returnConnection(con);
        }
		return result;
	}
	
	/**
     * This method copies XML data.
     * @param query byte array
     * @return byte array.
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoMalformedXPathException
     * @throws NeoInvalidArgumentException
     * @throws NeoInvalidSessionException
     * @throws NeoAuthorizationFailedException
     * @throws NeoConnectionPoolException
     * @throws NeoServerException
     * @throws IOException
     */
	public byte[] copyXMLBinary (byte[] query)
        throws	NeoServerException, NeoCommunicationException, 
                NeoTransactionException, NeoMalformedXPathException, 
                NeoInvalidArgumentException, NeoInvalidSessionException, 
                NeoAuthorizationFailedException, NeoConnectionPoolException, 
                IOException {
		byte[] result =null;
        NeoConnectionInterface con=null;
        try {
            con = getConnection();
            // Returns null without calling the server when no connection is available.
            if (con!=null)
          result =  con.copyXMLBinary(sid, query);
        }
        finally {
        	returnConnection(con);
        }
		return result;
	}

	/**
     * This method deletes XML data.
     * @param query byte array
     * @return byte array.
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoMalformedXPathException
     * @throws NeoInvalidArgumentException
     * @throws NeoInvalidSessionException
     * @throws NeoAuthorizationFailedException
     * @throws NeoConnectionPoolException
     * @throws NeoServerException
     * @throws IOException
     */
	public byte[] deleteXMLBinary (byte[] query)
        throws	NeoServerException, NeoCommunicationException, 
                NeoTransactionException, NeoInvalidArgumentException, 
                NeoMalformedXPathException, NeoInvalidSessionException, 
                NeoAuthorizationFailedException, NeoConnectionPoolException, 
                IOException {
		byte[] result =null;
        NeoConnectionInterface con=null;
        try {
            con = getConnection();
            // As above, a missing connection yields a null result.
            if (con!=null)
          result =  con.deleteXMLBinary(sid, query);
        }
        finally {
        	returnConnection(con);
        }
		return result;
	}
	

	/**
     * This method inserts XML data.
     * @param query byte array
     * @param insertXML data to be inserted
     * @return byte array.
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoInvalidArgumentException
     * @throws NeoMalformedXPathException
     * @throws NeoMalformedXMLException
     * @throws NeoInvalidSessionException
     * @throws NeoAuthorizationFailedException
     * @throws NeoConnectionPoolException
     * @throws NeoServerException
     * @throws IOException
     */
	public byte[] insertXMLBinary (byte[] query, byte[] insertXML)
        throws	NeoServerException, NeoCommunicationException, 
                NeoTransactionException, NeoInvalidArgumentException, 
                NeoMalformedXPathException, NeoMalformedXMLException, 
                NeoInvalidSessionException, NeoAuthorizationFailedException, 
                NeoConnectionPoolException, IOException {
		byte[] result =null;
        NeoConnectionInterface con=null;
        try {
            con = getConnection();
            // A null result also comes back when the connection is absent.
            if (con!=null)
          result =  con.insertXMLBinary(sid, query, insertXML);
        }
        finally {
        	returnConnection(con);
        }
		return result;
	}
	
	/**
     * This method queries the XML Update Intent.
     * @param query byte array
     * @return byte array.
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoMalformedXPathException
     * @throws NeoInvalidArgumentException
     * @throws NeoInvalidSessionException
     * @throws NeoAuthorizationFailedException 
     * @throws NeoConnectionPoolException
     * @throws NeoServerException
     * @throws IOException
     */
	public byte[] queryXMLUpdateIntentBinary (byte[] query)
        throws	NeoServerException, NeoCommunicationException, 
                NeoTransactionException, NeoInvalidArgumentException, 
                NeoMalformedXPathException, NeoInvalidSessionException,
                NeoAuthorizationFailedException, NeoConnectionPoolException, 
                IOException {
		byte[] result =null;
        NeoConnectionInterface con=null;
        try {
            con = getConnection();
            // Returns null without a server call when there is no connection.
            if (con!=null)
          result =  con.queryXMLUpdateIntentBinary(sid, query);
        }
        finally {
        	returnConnection(con);
        }
		return result;
	}

	/**
	 * This method queries the flat XML.
     * @param query byte array
     * @return byte array.
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoMalformedXPathException
     * @throws NeoInvalidArgumentException
     * @throws NeoInvalidSessionException
     * @throws NeoConnectionPoolException
     * @throws NeoServerException
     * @throws IOException
     */
	public byte[] queryFlatXMLBinary (byte[] query)
        throws	NeoServerException, NeoCommunicationException, 
                NeoTransactionException, NeoInvalidArgumentException, 
                NeoMalformedXPathException, NeoInvalidSessionException, 
                NeoConnectionPoolException, IOException {
		byte[] result = null;
        NeoConnectionInterface con=null;
        try {
            con = getConnection();
            // Returns null when no connection is available.
            if (con!=null)
                result =  con.queryFlatXMLBinary(sid, query);
        }
        finally {
        	returnConnection(con);
        }
		return result;
	}
	/**
     * This method queries the flat XML with update intent.
     * @param query byte array
     * @return byte array.
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoMalformedXPathException
     * @throws NeoInvalidArgumentException
     * @throws NeoInvalidSessionException
     * @throws NeoAuthorizationFailedException
     * @throws NeoConnectionPoolException
     * @throws NeoServerException
     * @throws IOException
     */
	public byte[] queryFlatXMLUpdateIntentBinary (byte[] query)
        throws	NeoServerException, NeoCommunicationException, 
                NeoTransactionException, NeoInvalidArgumentException, 
                NeoMalformedXPathException, NeoInvalidSessionException, 
                NeoAuthorizationFailedException, NeoConnectionPoolException, 
                IOException {
		byte[] result = null;
        NeoConnectionInterface con=null;
        try {
            con = getConnection();
            // A missing connection gives null, not an exception.
            if (con!=null)
          result =  con.queryFlatXMLUpdateIntentBinary(sid, query);
        }
        finally {
        	returnConnection(con);
        }
		return result;
	}

/**
	 * This method queries the count XML.
     * @param query XPath query
     * @param acid
     * @return byte array
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoMalformedXPathException
     * @throws NeoInvalidArgumentException
     * @throws NeoInvalidSessionException
     * @throws NeoConnectionPoolException
     * @throws NeoServerException
     * @throws IOException
     */
	public byte[] queryCountXMLBinary (byte[] query, boolean acid)
        throws	NeoServerException, NeoCommunicationException, 
                NeoTransactionException, NeoInvalidArgumentException, 
                NeoMalformedXPathException, NeoInvalidSessionException, 
                NeoConnectionPoolException, IOException {
		byte[] result = null;
        NeoConnectionInterface con=null;
        try {
            con = getConnection();
            // The acid flag is passed on unchanged, as in queryCountXML.
            if (con!=null)
          result =  con.queryCountXMLBinary(sid, query,acid);
        }
        finally {
        	returnConnection(con);
        }
		return result;
	}

	
	/**
	 * This method queries the Tree XML.
     * @param query XPath query
     * @return byte array
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoMalformedXPathException
     * @throws NeoInvalidArgumentException
     * @throws NeoInvalidSessionException
     * @throws NeoConnectionPoolException
     * @throws NeoServerException
     * @throws IOException
     */
	public byte[] queryTreeXMLBinary (byte[] query)
        throws	NeoServerException, NeoCommunicationException, 
                NeoTransactionException, NeoInvalidArgumentException, 
                NeoMalformedXPathException, NeoInvalidSessionException, 
                NeoConnectionPoolException, IOException {
		byte[] result = null;
        NeoConnectionInterface con=null;
        try {
            con = getConnection();
            // Returns null when no connection is available.
            if (con!=null)
          result =  con.queryTreeXMLBinary(sid, query);
        }
        finally {
        	returnConnection(con);
        }
		return result;
	}

/**
	 * This method queries the XML Meta Data(DataContextXML).
     * @param data XPath query
     * @return byte array
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoMalformedXPathException
     * @throws NeoInvalidArgumentException
     * @throws NeoInvalidSessionException
     * @throws NeoConnectionPoolException
     * @throws NeoServerException
     * @throws IOException
     */
	public byte[] queryDataContextXMLBinary (byte[] data)
        throws	NeoServerException, NeoCommunicationException, 
                NeoTransactionException, NeoInvalidArgumentException, 
                NeoMalformedXPathException, NeoInvalidSessionException, 
                NeoConnectionPoolException, IOException {
		byte[] result = null;
        NeoConnectionInterface con=null;
        try {
            con = getConnection();
            // Returns null when no connection is available.
            if (con!=null)
          result =  con.queryDataContextXMLBinary(sid, data);
        }
        finally {
        	returnConnection(con);
        }
		return result;
	}

/** 
     * This method modifies XML data.
     * @param query byte array
     * @param modifyXML modify XML data
     * @return byte array.
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoMalformedXPathException
     * @throws NeoInvalidArgumentException
     * @throws NeoMalformedXMLException
     * @throws NeoInvalidSessionException
     * @throws NeoAuthorizationFailedException
     * @throws NeoConnectionPoolException
     * @throws NeoServerException
     * @throws IOException
     */
	public byte[] modifyXMLBinary (byte[] query, byte[] modifyXML)
        throws	NeoServerException, NeoCommunicationException, 
                NeoTransactionException, NeoInvalidArgumentException, 
                NeoMalformedXPathException, NeoMalformedXMLException, 
                NeoInvalidSessionException, NeoAuthorizationFailedException, 
                NeoConnectionPoolException, IOException {
		byte[] result =null;
        NeoConnectionInterface con=null;
        try {
            con = getConnection();
            // A missing connection yields null.
            if (con!=null)
          result =  con.modifyXMLBinary(sid, query, modifyXML);
        }
        finally {
        	returnConnection(con);
        }
		return result;
	}

	/**
     * This method stores XML.
     * @param source document bytes
     * @param schema schema bytes
     * @param prefix prefix bytes
     * @return byte array.
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoInvalidArgumentException
     * @throws NeoMalformedXMLException
     * @throws NeoInvalidSessionException
     * @throws NeoAuthorizationFailedException
     * @throws NeoConnectionPoolException
     * @throws NeoServerException
     * @throws IOException
     */
	public byte[] storeXMLBinary (byte[] source, byte[] schema, byte[] prefix)
        throws	NeoServerException, NeoCommunicationException, 
                NeoTransactionException, NeoInvalidArgumentException, 
                NeoMalformedXMLException, NeoInvalidSessionException, 
                NeoAuthorizationFailedException, NeoConnectionPoolException, 
                IOException {
		byte[] result = null;
        NeoConnectionInterface con=null;
        try {
            con = getConnection();
            // All three byte arrays are passed to the connection as given.
            if (con!=null)
          result =  con.storeXMLBinary(sid, source, schema, prefix);
        }
        finally {
        	returnConnection(con);
        }
		return result;
	}
	
    /** 
     * This method is used to set the locale.
     * @param inLocale localization specification for a user's specific data.
     * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoConnectionPoolException Exception thrown when a connection pool error occurs.
     * @exception NeoInvalidArgumentException Exception thrown when invalid arguments
     * cause the function to fail.
     * @exception IOException Exception thrown when an IO error occurs.
     */
	public void setLocale (Locale inLocale) throws NeoServerException, NeoConnectionPoolException, NeoInvalidArgumentException, IOException {
		NeoConnectionInterface con = null;
		try {	
			// Without a pool, the single connection changes. With a pool, getConnection gives every
			// later borrowed connection the new locale too.
			con = getConnection ();
			con.setLocale (inLocale);
			// The field is updated only after the connection accepted the locale. A failure leaves
			// the reported locale and the message locale unchanged.
			glocLocale = inLocale;
			glocPoolLocale = inLocale;
		}
		finally {
			returnConnection (con);
		}
	}
	
    /** 
     * This method is used to set the Character Set.
     * @param inCharset Character Set encoding scheme used to represent a specific alphabet.
     * @exception NeoServerException Exception thrown when a general error occurs in 
     * the server.
     * @exception NeoConnectionPoolException Exception thrown when a connection pool error occurs.
     * @exception NeoInvalidArgumentException Exception thrown when invalid arguments
     * cause the function to fail.
     * @exception IOException Exception thrown when an IO error occurs.
     */
	public void setCharset (String inCharset) throws NeoServerException, NeoConnectionPoolException, NeoInvalidArgumentException, IOException {
		NeoConnectionInterface con = null;
			try	{	
				con = getConnection ();
				// With a pool, getConnection gives every later borrowed connection the new charset too.
				con.setCharset (inCharset);
				// Assigned only after the connection accepted the charset, so getCharset never
				// reports one that was rejected.
				gstrCharset = inCharset;
				gstrPoolCharset = inCharset;
		}
		finally {
			returnConnection (con);
		}
	}
	
    /** 
     * This method is used to get the locale of the client side.
     * @return localization specification for a user's specific data.
     * @exception IOException Exception thrown when an IO error occurs.
     * @exception NeoServerException Exception thrown when a general error occurs in the server.
     */
	public Locale getLocale () throws NeoServerException, IOException{
		// Returns the locale stored on the client. It is not read back from any connection.
		return glocLocale;
	}
			
    /** 
     * This method is used to get the Character Set of the client side.
     * @return Character Set encoding scheme used to represent a specific alphabet.
     * @exception IOException Exception thrown when an IO error occurs.
     * @exception NeoServerException Exception thrown when a general error occurs in the server.
     */
	public String getCharset () throws NeoServerException, IOException{	
		// Returns the charset stored on the client, without asking the server.
		return gstrCharset;		
	}

}
