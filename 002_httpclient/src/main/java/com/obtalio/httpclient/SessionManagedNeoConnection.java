/*
 * Keeps one server session id and sends it with every call made on a NeoConnectionInterface, so
 * callers never pass the id themselves. Most public operations follow the same three steps: borrow
 * a connection through getConnection, forward the arguments with the stored sid in front, and give
 * the connection back through returnConnection in a finally block, even when the call throws. The
 * constructor picks the source of connections once: either a single fixed connection or a
 * NeoConnectionPool. login or loginMD5 sets sid; logout and destroy clear it, and finalize calls
 * destroy.
 */
package com.obtalio.httpclient;

import com.obtalio.i18n.resourcemgr.CNResourceMgr;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

/**
 * All methods share one sid field with no synchronization, so every caller of an instance reads
 * and writes the same session id.
 */
public class SessionManagedNeoConnection
{

    /**
     * Id returned by the last successful login or loginMD5. Null means no session is held here,
     * which lets isLoggedIn answer false without a server round trip.
     */
    private String sid;

    /**
     * Fixed connection used when pool is null. Only the first three constructors set it, so it
     * stays null in pool mode.
     */
    private NeoConnectionInterface connect;

    /**
     * When non-null, every borrow goes to this pool instead of connect, and each borrowed
     * connection is handed back after its call.
     */
    private NeoConnectionPool pool;

    /**
     * Direct mode: builds its own NeoConnection to host and port and no pool is used. sid starts
     * null, so isLoggedIn is false until a login succeeds.
     */
    public SessionManagedNeoConnection(String host, int port) throws NeoMalformedURLException,
            NeoInvalidArgumentException
    {
        sid = null;
        connect = null;
        pool = null;
        connect = new NeoConnection(host, port);
    }

    /**
     * Same as the host/port constructor, but the locale and charset are passed on to the new
     * NeoConnection.
     */
    public SessionManagedNeoConnection(String host, int port, Locale inLocale, String inCharset)
            throws NeoServerException, NeoMalformedURLException, NeoInvalidArgumentException
    {
        sid = null;
        connect = null;
        pool = null;
        connect = new NeoConnection(host, port, inLocale, inCharset);
    }

    /**
     * Direct mode around a connection the caller supplies. Only the reference is stored, so
     * getConnection hands out this same object on every call and the caller shares it.
     */
    public SessionManagedNeoConnection(NeoConnectionInterface connect)
    {
        sid = null;
        this.connect = null;
        pool = null;
        this.connect = connect;
    }

    /**
     * Pool mode: connect stays null, so every operation must obtain a connection from the pool. If
     * the pool returns none, getConnection throws NeoConnectionPoolException.
     */
    public SessionManagedNeoConnection(NeoConnectionPool pool)
    {
        sid = null;
        connect = null;
        this.pool = null;
        this.pool = pool;
    }

    /**
     * Sends the stored sid and returns the server's reply string unchanged. Its throws clause
     * omits NeoInvalidArgumentException, as in the other methods with a catch below, so that
     * exception from the borrow or the call is rewrapped.
     */
    public String activateAccessControl() throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException,
            NeoAuthorizationFailedException, NeoPoolClosedException, NeoConnectionPoolException,
            IOException
    {

        String serialResponse = null;
        NeoConnectionInterface nci = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.activateAccessControl(sid);
            }
        catch (NeoInvalidArgumentException e)
            {
                // Only the message survives the rewrap. The original exception type and stack are
                // dropped, so callers see NeoServerException.
                throw new NeoServerException(e.getMessage());
            }
        finally
            {
                // Runs on success and failure alike. If getConnection threw, nci is still null and
                // returnConnection skips it.
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Sends the commit request with sid. NeoInvalidArgumentException is rewrapped as
     * NeoServerException, as in activateAccessControl.
     */
    public String commitTransaction() throws NeoServerException, NeoCommunicationException,
            NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException,
            NeoPoolClosedException, NeoConnectionPoolException, IOException
    {
        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.commitTransaction(sid);
            }
        catch (NeoInvalidArgumentException e)
            {
                throw new NeoServerException(e.getMessage());
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Forwards query after sid. NeoInvalidArgumentException is declared here, so it reaches the
     * caller unchanged instead of being rewrapped.
     */
    public String copyXML(String query) throws NeoServerException, NeoCommunicationException,
            NeoTransactionException, NeoMalformedXPathException, NeoInvalidArgumentException,
            NeoInvalidSessionException, NeoAuthorizationFailedException, NeoPoolClosedException,
            NeoConnectionPoolException, IOException
    {

        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.copyXML(sid, query);
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Forwards query after sid and returns the server reply. All declared exceptions, including
     * NeoMalformedXPathException, pass through unchanged.
     */
    public String deleteXML(String query) throws NeoServerException, NeoCommunicationException,
            NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException,
            NeoInvalidSessionException, NeoAuthorizationFailedException, NeoPoolClosedException,
            NeoConnectionPoolException, IOException
    {

        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.deleteXML(sid, query);
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Ends the server session if it is still live, then forgets sid. The empty catch swallows
     * every exception, so none of the declared exceptions ever reaches the caller, and finalize
     * can call it without failing.
     */
    public void destroy() throws NeoServerException, NeoCommunicationException,
            NeoTransactionException
    {
        try
            {
                // isLoggedIn asks the server only when sid is non-null, so an object that never
                // logged in skips both calls.
                if (isLoggedIn())
                {
                    logout();
                }

                // Reached only when nothing threw first. A failure inside logout still clears sid
                // through logout's own finally block, but a failure in isLoggedIn leaves sid
                // unchanged.
                sid = null;
            }
        catch (Exception e)
            {
            }
    }

    /**
     * The garbage collector calls this before reclaiming the object, so an abandoned session is
     * logged out at that point. destroy runs before super.finalize and throws nothing out of here.
     */
    protected void finalize() throws NeoInvalidArgumentException, Throwable
    {
        destroy();
        super.finalize();
    }

    /**
     * Reads the trace settings with sid. NeoInvalidArgumentException is rewrapped as
     * NeoServerException.
     */
    public String getTraceLevels() throws NeoServerException, NeoCommunicationException,
            NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException,
            NeoPoolClosedException, NeoConnectionPoolException, IOException
    {
        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.getTraceLevels(sid);
            }
        catch (NeoInvalidArgumentException e)
            {
                throw new NeoServerException(e.getMessage());
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * lockType is forwarded as given, with no check here. NeoInvalidArgumentException reaches the
     * caller unchanged.
     */
    public String globalLock(String lockType) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException,
            NeoInvalidSessionException, NeoAuthorizationFailedException, NeoPoolClosedException,
            NeoConnectionPoolException, IOException
    {

        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.globalLock(sid, lockType);
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Forwards the target query and the XML to insert, in that order, after sid.
     */
    public String insertXML(String query, String insertXML) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException,
            NeoMalformedXPathException, NeoMalformedXMLException, NeoInvalidSessionException,
            NeoAuthorizationFailedException, NeoPoolClosedException, NeoConnectionPoolException,
            IOException
    {

        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.insertXML(sid, query, insertXML);
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Opens a server session, stores its id in sid and returns that id.
     */
    public String login(String user, String password) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException,
            NeoAuthorizationFailedException, NeoPoolClosedException, NeoConnectionPoolException,
            IOException
    {
        boolean ili = false;

        try
            {
                // This check runs before this method borrows its own connection, so in pool mode
                // isLoggedIn takes and returns a connection of its own. An invalid-session error
                // counts as not logged in, which lets a stale sid be replaced.
                ili = isLoggedIn();
            }
        catch (NeoInvalidSessionException e)
            {
                // Caught exception and continuing.
            }

        NeoConnectionInterface nci = null;

        try
            {
                nci = getConnection();

                // Thrown inside the try, so the finally block still returns the connection
                // borrowed just above.
                if (ili)
                {
                    // The message is looked up under the HttpClient namespace in the connection's
                    // locale, with the English text as fallback. The result passes through
                    // XMLFormatted before it is thrown.
                    throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted( CNResourceMgr.getInstance().formatMessage( null, "HttpClient"/* namespace */,
                            "msg_AlreadyLoggedIn"/* key */, nci.getLocale(), "Already Logged In" /* default */)));
                }

                // Cleared only after the already-logged-in check, as in loginMD5, so a rejected
                // second login keeps the session id of the open server session. If login throws,
                // `sid` stays null, so this object reads as logged out.
                sid = null;
                sid = nci.login(user, password);
            }
        finally
            {
                returnConnection(nci);
            }

        // Returns the field itself, which is the same id that later calls will send.
        return sid;
    }

    /**
     * Same flow as login, but the credentials go through the connection's MD5 variant. An
     * already-logged-in session keeps its `sid`, because it is cleared only after the check
     * passes.
     */
    public String loginMD5(String user, String password) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException,
            NeoAuthorizationFailedException, NeoPoolClosedException, NeoConnectionPoolException,
            IOException
    {
        boolean ili = false;

        try
            {
                // As in login, an invalid-session error from the server check counts as not logged
                // in and is ignored.
                ili = isLoggedIn();
            }
        catch (NeoInvalidSessionException e)
            {
            }

        NeoConnectionInterface nci = null;

        try
            {
                nci = getConnection();

                if (ili)
                {
                    throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted( CNResourceMgr.getInstance().formatMessage( null, "HttpClient"/* namespace */,
                            "msg_AlreadyLoggedIn"/* key */, nci.getLocale(), "Already Logged In" /* default */)));
                }

                sid = null;
                sid = nci.loginMD5(user, password);
            }
        finally
            {
                returnConnection(nci);
            }

        return sid;
    }

    /**
     * Ends the session on the server and returns its reply. sid is cleared in the finally block on
     * every path, so even a failed logout leaves this object logged out locally.
     */
    public String logout() throws NeoServerException, NeoCommunicationException,
            NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException,
            NeoPoolClosedException, NeoConnectionPoolException, IOException
    {
        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                // The connection is borrowed before the isLoggedIn check. In pool mode with a
                // non-null sid, that check borrows a second connection, so two are out at once.
                nci = getConnection();

                // With sid null this is false without any server call. Calling logout a second
                // time therefore throws NeoInvalidSessionException, with its message formatted in
                // the connection's locale.
                if (!isLoggedIn())
                {
                    throw new NeoInvalidSessionException(NeoInvalidSessionException.XMLFormatted( CNResourceMgr.getInstance().formatMessage( null, "HttpClient"/* namespace */,
                            "msg_InvalidSessionID"/* key */, nci.getLocale(), "Invalid Session ID" /* default */)));
                }

                serialResponse = nci.logout(sid);
            }
        catch (NeoInvalidArgumentException e)
            {
                throw new NeoServerException(e.getMessage());
            }
        finally
            {
                returnConnection(nci);
                // Runs after the connection goes back, on every exit path, including the
                // invalid-session throw above.
                sid = null;
            }

        return serialResponse;
    }

    /**
     * Asks the server whether the stored session is still valid. A non-null sid on its own does
     * not count as logged in.
     */
    public boolean isLoggedIn() throws NeoServerException, NeoCommunicationException,
            NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException,
            NeoPoolClosedException, NeoConnectionPoolException, IOException
    {
        // With no id there is no session, and no connection is borrowed, so this answer needs
        // neither the pool nor connect.
        if (null == sid)
            return false;

        NeoConnectionInterface nci = null;
        boolean serialResponse = false;

        try
            {
                nci = getConnection();
                serialResponse = nci.isLoggedIn(sid);
            }
        catch (NeoInvalidArgumentException e)
            {
                throw new NeoServerException(e.getMessage());
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Forwards the query that selects the target and the replacement XML, after sid. Returns the
     * server's reply string.
     */
    public String modifyXML(String query, String modifyXML) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException,
            NeoMalformedXPathException, NeoMalformedXMLException, NeoInvalidSessionException,
            NeoAuthorizationFailedException, NeoPoolClosedException, NeoConnectionPoolException,
            IOException
    {

        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.modifyXML(sid, query, modifyXML);
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Read query that returns the serialized reply. The overload with a profile returns a
     * NeoQueryResult instead.
     */
    public String queryXML(String query) throws NeoServerException, NeoCommunicationException,
            NeoTransactionException, NeoMalformedXPathException, NeoInvalidArgumentException,
            NeoInvalidSessionException, NeoAuthorizationFailedException, NeoPoolClosedException,
            NeoConnectionPoolException, IOException
    {

        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.queryXML(sid, query);
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }
    
    /**
     * This is the NeoQueryResult alternative of 'queryXML'.
     * 
     * @param query
     * @param profile
     * @return NeoQueryResult
     * @throws NeoServerException
     * @throws NeoMalformedXPathException
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoInvalidSessionException
     * @throws NeoInvalidArgumentException
     * @throws NeoQueryResultExceededMaxException 
     * @throws NeoAuthorizationFailedException 
     * @throws NeoPoolClosedException
     * @throws NeoConnectionPoolException
     * @throws IOException
     */
    public NeoQueryResult queryXML(String query, NeoResultProfile profile)
    throws NeoServerException, NeoMalformedXPathException,
    NeoCommunicationException, NeoTransactionException,
    NeoInvalidSessionException, NeoInvalidArgumentException,
    NeoQueryResultExceededMaxException, NeoAuthorizationFailedException,
    NeoPoolClosedException, NeoConnectionPoolException, IOException {
        
        // Same borrow, call and return steps as the String form. The profile goes through
        // untouched. NeoQueryResultExceededMaxException can only come from the connection call,
        // since getConnection does not declare it.
        NeoConnectionInterface nci = null;
        NeoQueryResult neoQueryResult = null;
        
        try
        {
            nci             = getConnection();
            neoQueryResult  = nci.queryXML(sid, query, profile);
        }
        finally
        {
            returnConnection(nci);
        }

        return neoQueryResult;
    }

    /**
     * Executes a query with an update intent.
     * 
     * @param query
     * @return the server response
     * @throws NeoServerException
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoInvalidArgumentException
     * @throws NeoMalformedXPathException
     * @throws NeoInvalidSessionException
     * @throws NeoAuthorizationFailedException 
     * @throws NeoPoolClosedException
     * @throws NeoConnectionPoolException
     * @throws IOException
     */
    public String queryXMLUpdateIntent(String query) throws NeoServerException, NeoCommunicationException,
            NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException,
            NeoInvalidSessionException, NeoAuthorizationFailedException, NeoPoolClosedException,
            NeoConnectionPoolException, IOException
    {

        // Forwards the update-intent query with sid. NeoInvalidArgumentException propagates
        // unchanged here.
        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.queryXMLUpdateIntent(sid, query);
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }
    
    /**
     * This is the NeoQueryResult alternative of 'queryXMLUpdateIntent'.
     * 
     * @param query
     * @param profile
     * @return NeoQueryResult
     * @throws NeoServerException
     * @throws NeoMalformedXPathException
     * @throws NeoCommunicationException
     * @throws NeoTransactionException
     * @throws NeoInvalidSessionException
     * @throws NeoInvalidArgumentException
     * @throws NeoQueryResultExceededMaxException 
     * @throws NeoAuthorizationFailedException 
     * @throws NeoPoolClosedException
     * @throws NeoConnectionPoolException
     * @throws IOException
     */
    public NeoQueryResult queryXMLUpdateIntent(String query, NeoResultProfile profile)
    throws NeoServerException, NeoMalformedXPathException,
    NeoCommunicationException, NeoTransactionException,
    NeoInvalidSessionException, NeoInvalidArgumentException,
    NeoAuthorizationFailedException, NeoQueryResultExceededMaxException,
    NeoPoolClosedException, NeoConnectionPoolException,
    IOException {
        
        // Borrows, calls with sid, query and profile, and returns the connection in the finally
        // block, as in the other overload.
        NeoConnectionInterface nci = null;
        NeoQueryResult neoQueryResult = null;
        
        try
        {
            nci             = getConnection();
            neoQueryResult  = nci.queryXMLUpdateIntent(sid, query, profile);
        }
        finally
        {
            returnConnection(nci);
        }

        return neoQueryResult;
    }

    /**
     * Forwards query with sid to the flat variant. Unlike queryXML, its throws clause does not
     * list NeoAuthorizationFailedException.
     */
    public String queryFlatXML(String query) throws NeoServerException, NeoCommunicationException,
            NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException,
            NeoInvalidSessionException, NeoPoolClosedException, NeoConnectionPoolException,
            IOException
    {

        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.queryFlatXML(sid, query);
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Update-intent form of queryFlatXML. Passes sid and query through unchanged.
     */
    public String queryFlatXMLUpdateIntent(String query) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException,
            NeoMalformedXPathException, NeoInvalidSessionException,
            NeoAuthorizationFailedException, NeoPoolClosedException, NeoConnectionPoolException,
            IOException
    {

        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.queryFlatXMLUpdateIntent(sid, query);
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * includeDtTmStmp is forwarded as given to the connection's count query, together with sid and
     * query.
     */
    public String queryCountXML(String query, boolean includeDtTmStmp)
            throws NeoServerException, NeoCommunicationException, NeoTransactionException,
            NeoInvalidArgumentException, NeoMalformedXPathException, NeoInvalidSessionException,
            NeoPoolClosedException, NeoConnectionPoolException, IOException
    {

        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.queryCountXML(sid, query, includeDtTmStmp);
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Forwards sid and query to the tree-form query and returns the reply string.
     */
    public String queryTreeXML(String query) throws NeoServerException, NeoCommunicationException,
            NeoTransactionException, NeoInvalidArgumentException, NeoMalformedXPathException,
            NeoInvalidSessionException, NeoPoolClosedException, NeoConnectionPoolException,
            IOException
    {

        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.queryTreeXML(sid, query);
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * The single argument is forwarded after sid in the same position the other calls use for
     * their query.
     */
    public String queryDataContextXML(String path) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException,
            NeoMalformedXPathException, NeoInvalidSessionException, NeoPoolClosedException,
            NeoConnectionPoolException, IOException
    {

        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.queryDataContextXML(sid, path);
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * No range check happens here, so any int value of statistic reaches the connection call.
     */
    public String getServerStatistics(int statistic) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException,
            NeoInvalidSessionException, NeoAuthorizationFailedException, NeoPoolClosedException,
            NeoConnectionPoolException, IOException
    {

        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.getServerStatistics(sid, statistic);
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Sends the clear request with sid. NeoInvalidArgumentException is rewrapped as
     * NeoServerException.
     */
    public String clearServerStatistics() throws NeoServerException, NeoCommunicationException,
            NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException,
            NeoPoolClosedException, NeoConnectionPoolException, IOException
    {
        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.clearServerStatistics(sid);
            }
        catch (NeoInvalidArgumentException e)
            {
                throw new NeoServerException(e.getMessage());
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Even this read sends sid, which is null before login. Argument errors are rewrapped as
     * NeoServerException.
     */
    public String getServerVersion() throws NeoServerException, NeoCommunicationException,
            NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException,
            NeoPoolClosedException, NeoConnectionPoolException, IOException
    {
        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.getServerVersion(sid);
            }
        catch (NeoInvalidArgumentException e)
            {
                throw new NeoServerException(e.getMessage());
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Sends the rollback request with sid. Argument errors are rewrapped as NeoServerException, as
     * for the commit.
     */
    public String rollbackTransaction() throws NeoServerException, NeoCommunicationException,
            NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException,
            NeoPoolClosedException, NeoConnectionPoolException, IOException
    {
        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.rollbackTransaction(sid);
            }
        catch (NeoInvalidArgumentException e)
            {
                throw new NeoServerException(e.getMessage());
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Level is forwarded as given, with no check here. NeoInvalidArgumentException reaches the
     * caller unchanged.
     */
    public String setIsolationLevel(String Level) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException,
            NeoInvalidSessionException, NeoAuthorizationFailedException, NeoPoolClosedException,
            NeoConnectionPoolException, IOException
    {
        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.setIsolationLevel(sid, Level);
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Sends user and password with the current sid, so the request runs under whatever session
     * this object holds.
     */
    public String setPassword(String user, String password) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException,
            NeoInvalidSessionException, NeoAuthorizationFailedException, NeoPoolClosedException,
            NeoConnectionPoolException, IOException
    {
        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.setPassword(sid, user, password);
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Calls the connection's MD5 variant with the password exactly as given. This method does not
     * encode it.
     */
    public String setPasswordMD5(String user, String password) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException,
            NeoInvalidSessionException, NeoAuthorizationFailedException, NeoPoolClosedException,
            NeoConnectionPoolException, IOException
    {
        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.setPasswordMD5(sid, user, password);
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * tracelvl goes to the connection unchanged, with sid first. getTraceLevels reads the same
     * settings back.
     */
    public String setTraceLevels(String tracelvl) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException,
            NeoInvalidSessionException, NeoAuthorizationFailedException, NeoPoolClosedException,
            NeoConnectionPoolException, IOException
    {

        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.setTraceLevels(sid, tracelvl);
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Sends the start request with sid only. Argument errors are rewrapped as NeoServerException.
     */
    public String startTransaction() throws NeoServerException, NeoCommunicationException,
            NeoTransactionException, NeoInvalidSessionException, NeoAuthorizationFailedException,
            NeoPoolClosedException, NeoConnectionPoolException, IOException
    {
        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.startTransaction(sid);
            }
        catch (NeoInvalidArgumentException e)
            {
                throw new NeoServerException(e.getMessage());
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Identical to the no-argument form except that inForceFlush is forwarded as an extra
     * argument.
     */
    public String startTransaction(boolean inForceFlush) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoInvalidSessionException,
            NeoAuthorizationFailedException, NeoPoolClosedException, NeoConnectionPoolException,
            IOException
    {
        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.startTransaction(sid, inForceFlush);
            }
        catch (NeoInvalidArgumentException e)
            {
                throw new NeoServerException(e.getMessage());
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Both durations are forwarded as given, with no range or unit check here. A zero or negative
     * value reaches the connection unchanged.
     */
    public String startTransaction(int maxDuration, int inactivityDuration, boolean inForceFlush)
            throws NeoServerException, NeoCommunicationException, NeoTransactionException,
            NeoInvalidSessionException, NeoAuthorizationFailedException, NeoPoolClosedException,
            NeoConnectionPoolException, IOException
    {
        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.startTransaction(sid, maxDuration, inactivityDuration,
                        inForceFlush);
            }
        catch (NeoInvalidArgumentException e)
            {
                throw new NeoServerException(e.getMessage());
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * source, schema and dbCollPrefix are forwarded in that order after sid.
     * NeoNoFileFoundException can only come from the connection call.
     */
    public String storeFileXML(String source, String schema, String dbCollPrefix)
            throws NeoServerException, NeoCommunicationException, NeoTransactionException,
            NeoInvalidArgumentException, NeoNoFileFoundException, NeoMalformedXMLException,
            NeoInvalidSessionException, NeoAuthorizationFailedException, NeoPoolClosedException,
            NeoConnectionPoolException, IOException
    {

        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.storeFileXML(sid, source, schema, dbCollPrefix);
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Takes the same arguments and declares the same exceptions as storeFileXML, but calls the
     * connection's large-file variant.
     */
    public String storeLargeFileXML(String source, String schema, String dbCollPrefix)
            throws NeoServerException, NeoCommunicationException, NeoTransactionException,
            NeoInvalidArgumentException, NeoNoFileFoundException, NeoMalformedXMLException,
            NeoInvalidSessionException, NeoAuthorizationFailedException, NeoPoolClosedException,
            NeoConnectionPoolException, IOException
    {

        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.storeLargeFileXML(sid, source, schema, dbCollPrefix);
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Overload for a String source. The InputStream and URL overloads below follow the same
     * borrow, call and return steps.
     */
    public String storeXML(String source, String schema, String dbCollPrefix)
            throws NeoServerException, NeoCommunicationException, NeoTransactionException,
            NeoInvalidArgumentException, NeoMalformedXMLException, NeoInvalidSessionException,
            NeoAuthorizationFailedException, NeoPoolClosedException, NeoConnectionPoolException,
            IOException
    {

        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.storeXML(sid, source, schema, dbCollPrefix);
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * The stream is handed to the connection as it is. This method does not close it.
     */
    public String storeXML(InputStream source, String schema, String dbCollPrefix)
            throws NeoServerException, NeoCommunicationException, NeoTransactionException,
            NeoInvalidArgumentException, NeoMalformedXMLException, NeoInvalidSessionException,
            NeoAuthorizationFailedException, NeoPoolClosedException, NeoConnectionPoolException,
            IOException
    {

        NeoConnectionInterface nci = null;
        String serialResponse = null;

        try
            {
                nci = getConnection();
                serialResponse = nci.storeXML(sid, source, schema, dbCollPrefix);
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Overload for a URL source. The URL is passed through without being opened or read here.
     */
    public String storeXML(URL source, String schema, String dbCollPrefix)
            throws NeoServerException, NeoCommunicationException, NeoTransactionException,
            NeoInvalidArgumentException, NeoMalformedXMLException, NeoInvalidSessionException,
            NeoAuthorizationFailedException, NeoPoolClosedException, NeoConnectionPoolException,
            IOException
    {

        NeoConnectionInterface nci = null;
        String serialResponse = null;
        try
            {
                nci = getConnection();
                serialResponse = nci.storeXML(sid, source, schema, dbCollPrefix);
            }
        finally
            {
                returnConnection(nci);
            }

        return serialResponse;
    }

    /**
     * Gives the connection for one call: the fixed connect in direct mode, or a new borrow from
     * the pool. Every caller in this class pairs it with returnConnection in a finally block.
     * Being protected, it may be overridden by subclasses.
     */
    protected NeoConnectionInterface getConnection()
            throws NeoInvalidArgumentException, NeoPoolClosedException,
            NeoConnectionPoolException
    {
        // Direct mode returns connect as stored. If connect is null the caller receives null, and
        // only the binary methods test for that.
        if (pool == null)
            return connect;

        NeoConnectionInterface returnVal = pool.getConnection();

        // A null from the pool becomes an exception here, so in pool mode callers never receive
        // null.
        if (returnVal == null)
        {
            // Uses a fixed English locale, because at this point there is no connection whose
            // locale could be asked.
            throw new NeoConnectionPoolException( CNResourceMgr.getInstance().formatMessage( null, "HttpClient"/* namespace */,
                    "msg_CouldNotGetAConnectionFromThePool"/* key */, new Locale("en") /* locale */,
                    "Could not get a connection from the pool." /* default */));
        }

        return returnVal;
    }

    /**
     * Gives a borrowed connection back to the pool. In direct mode it does nothing, so the fixed
     * connection is never released here. A null conn, left when getConnection threw, is skipped.
     */
    protected void returnConnection(NeoConnectionInterface conn)
    {
        try
            {
                if (pool != null && conn != null)
                {
                    pool.returnConnection(conn);
                }
            }
        catch (NeoConnectionPoolException e)
            {
                // A failure to return the connection is printed and swallowed. It never replaces
                // the result or the exception of the operation that ran in the try block.
                e.printStackTrace();
            }
            
    }

    /**
     * Gives subclasses the current id: null before login and after logout or destroy.
     */
    protected String getSID()
    {
        return sid;
    }

    /**
     * Static helper that needs no session or connection. It delegates to NeoConnection.md5Encode
     * and lets its exceptions through.
     */
    public static String md5Encode(String pass) throws Exception
    {
        return NeoConnection.md5Encode(pass);
    }

    /**
     * Byte-array form of queryXML: the query bytes go to the connection with sid, and the reply
     * comes back as bytes.
     */
    public byte[] queryXMLBinary(byte[] query) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoMalformedXPathException,
            NeoInvalidArgumentException, NeoInvalidSessionException,
            NeoConnectionPoolException, IOException
    {
        byte[] retVal = null;
        NeoConnectionInterface nci = null;

        try
            {
                nci = getConnection();

                // Only direct mode with a null connect makes nci null. The method then returns
                // null instead of calling through, whereas the String methods call the connection
                // without this test.
                if (nci != null)
                {
                    retVal = nci.queryXMLBinary(sid, query);
                }
            }
        finally
            {
                returnConnection(nci);
            }

        return retVal;
    }

    /**
     * Byte-array form of copyXML. Returns null when no connection was obtained.
     */
    public byte[] copyXMLBinary(byte[] query) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoMalformedXPathException,
            NeoInvalidArgumentException, NeoInvalidSessionException,
            NeoAuthorizationFailedException, NeoConnectionPoolException, IOException
    {
        byte[] retVal = null;
        NeoConnectionInterface nci = null;

        try
            {
                nci = getConnection();

                if (nci != null)
                {
                    retVal = nci.copyXMLBinary(sid, query);
                }
            }
        finally
            {
                returnConnection(nci);
            }

        return retVal;
    }

    /**
     * Byte-array form of deleteXML. Returns null when no connection was obtained.
     */
    public byte[] deleteXMLBinary(byte[] query) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException,
            NeoMalformedXPathException, NeoInvalidSessionException,
            NeoAuthorizationFailedException, NeoConnectionPoolException, IOException
    {
        byte[] retVal = null;
        NeoConnectionInterface nci = null;

        try
            {
                nci = getConnection();
                if (nci != null)
                {
                    retVal = nci.deleteXMLBinary(sid, query);
                }
            }
        finally
            {
                returnConnection(nci);
            }

        return retVal;
    }

    /**
     * Byte-array form of insertXML. The query bytes and the XML bytes keep the same order as in
     * the String form.
     */
    public byte[] insertXMLBinary(byte[] query, byte[] insertXML) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException,
            NeoMalformedXPathException, NeoMalformedXMLException,
            NeoInvalidSessionException, NeoAuthorizationFailedException,
            NeoConnectionPoolException, IOException
    {
        byte[] retVal = null;
        NeoConnectionInterface nci = null;

        try
            {
                nci = getConnection();
                if (nci != null)
                {
                    retVal = nci.insertXMLBinary(sid, query, insertXML);
                }
            }
        finally
            {
                returnConnection(nci);
            }

        return retVal;
    }

    /**
     * Byte-array form of queryXMLUpdateIntent. Returns null when no connection was obtained.
     */
    public byte[] queryXMLUpdateIntentBinary(byte[] query) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException,
            NeoMalformedXPathException, NeoInvalidSessionException,
            NeoAuthorizationFailedException, NeoConnectionPoolException, IOException
    {
        byte[] retVal = null;
        NeoConnectionInterface nci = null;

        try
            {
                nci = getConnection();
                if (nci != null)
                {
                    retVal = nci.queryXMLUpdateIntentBinary(sid, query);
                }
            }
        finally
            {
                returnConnection(nci);
            }

        return retVal;
    }

    /**
     * Byte-array form of queryFlatXML. Like the String form, it does not declare
     * NeoAuthorizationFailedException.
     */
    public byte[] queryFlatXMLBinary(byte[] query) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException,
            NeoMalformedXPathException, NeoInvalidSessionException,
            NeoConnectionPoolException, IOException
    {
        byte[] retVal = null;
        NeoConnectionInterface nci = null;

        try
            {
                nci = getConnection();
                if (nci != null)
                {
                    retVal = nci.queryFlatXMLBinary(sid, query);
                }
            }
        finally
            {
                returnConnection(nci);
            }

        return retVal;
    }

    /**
     * Byte-array form of queryFlatXMLUpdateIntent. The reply comes back as the connection's bytes.
     */
    public byte[] queryFlatXMLUpdateIntentBinary(byte[] query) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException,
            NeoMalformedXPathException, NeoInvalidSessionException,
            NeoAuthorizationFailedException, NeoConnectionPoolException, IOException
    {
        byte[] retVal = null;
        NeoConnectionInterface nci = null;

        try
            {
                nci = getConnection();
                if (nci != null)
                {
                    retVal = nci.queryFlatXMLUpdateIntentBinary(sid, query);
                }
            }
        finally
            {
                returnConnection(nci);
            }

        return retVal;
    }

    /**
     * Byte-array form of queryCountXML. includeDtTmStmp is forwarded as given.
     */
    public byte[] queryCountXMLBinary(byte[] query, boolean includeDtTmStmp)
            throws NeoServerException, NeoCommunicationException, NeoTransactionException,
            NeoInvalidArgumentException, NeoMalformedXPathException,
            NeoInvalidSessionException, NeoConnectionPoolException, IOException
    {
        byte[] retVal = null;
        NeoConnectionInterface nci = null;

        try
            {
                nci = getConnection();
                if (nci != null)
                {
                    retVal = nci.queryCountXMLBinary(sid, query, includeDtTmStmp);
                }
            }
        finally
            {
                returnConnection(nci);
            }

        return retVal;
    }

    /**
     * Byte-array form of queryTreeXML. Returns null when no connection was obtained.
     */
    public byte[] queryTreeXMLBinary(byte[] query) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException,
            NeoMalformedXPathException, NeoInvalidSessionException,
            NeoConnectionPoolException, IOException
    {
        byte[] retVal = null;
        NeoConnectionInterface nci = null;

        try
            {
                nci = getConnection();
                if (nci != null)
                {
                    retVal = nci.queryTreeXMLBinary(sid, query);
                }
            }
        finally
            {
                returnConnection(nci);
            }

        return retVal;
    }

    /**
     * Byte-array form of queryDataContextXML. Here the argument is named query.
     */
    public byte[] queryDataContextXMLBinary(byte[] query) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException,
            NeoMalformedXPathException, NeoInvalidSessionException,
            NeoConnectionPoolException, IOException
    {
        byte[] retVal = null;
        NeoConnectionInterface nci = null;

        try
            {
                nci = getConnection();
                if (nci != null)
                {
                    retVal = nci.queryDataContextXMLBinary(sid, query);
                }
            }
        finally
            {
                returnConnection(nci);
            }

        return retVal;
    }

    /**
     * Byte-array form of modifyXML. The query and the replacement XML keep their order after sid.
     */
    public byte[] modifyXMLBinary(byte[] query, byte[] modifyXML) throws NeoServerException,
            NeoCommunicationException, NeoTransactionException, NeoInvalidArgumentException,
            NeoMalformedXPathException, NeoMalformedXMLException,
            NeoInvalidSessionException, NeoAuthorizationFailedException,
            NeoConnectionPoolException, IOException
    {
        byte[] retVal = null;
        NeoConnectionInterface nci = null;

        try
            {
                nci = getConnection();
                if (nci != null)
                {
                    retVal = nci.modifyXMLBinary(sid, query, modifyXML);
                }
            }
        finally
            {
                returnConnection(nci);
            }

        return retVal;
    }

    /**
     * All three inputs, including schema and the collection prefix, are byte arrays here, unlike
     * the String forms of storeXML.
     */
    public byte[] storeXMLBinary(byte[] source, byte[] schema, byte[] dbCollPrefix)
            throws NeoServerException, NeoCommunicationException, NeoTransactionException,
            NeoInvalidArgumentException, NeoMalformedXMLException,
            NeoInvalidSessionException, NeoAuthorizationFailedException,
            NeoConnectionPoolException, IOException
    {
        byte[] retVal = null;
        NeoConnectionInterface nci = null;

        try
            {
                nci = getConnection();
                if (nci != null)
                {
                    retVal = nci.storeXMLBinary(sid, source, schema, dbCollPrefix);
                }
            }
        finally
            {
                returnConnection(nci);
            }

        return retVal;
    }
    
    /**
     * @param inLocale
     * @throws NeoServerException
     * @throws NeoConnectionPoolException
     * @throws NeoInvalidArgumentException
     */
    public void setLocale(Locale inLocale)
    throws NeoServerException, NeoConnectionPoolException, NeoInvalidArgumentException, IOException
    {
        // Only the connection borrowed for this call receives the locale. In pool mode, whether
        // later calls see it depends on which connection the pool hands out.
        NeoConnectionInterface nci = null;
        
        try
        {
            nci = getConnection();
            nci.setLocale(inLocale);
        }
        finally
        {
            returnConnection(nci);
        }
    }
    
    /**
     * @param inCharset
     * @throws NeoServerException
     * @throws NeoConnectionPoolException
     * @throws NeoInvalidArgumentException
     */
    public void setCharset(String inCharset)
    throws NeoServerException, NeoConnectionPoolException, NeoInvalidArgumentException, IOException
    {
        // Like setLocale, this changes only the connection borrowed for this call.
        NeoConnectionInterface nci = null;
        
        try
        {
            nci = getConnection();
            nci.setCharset(inCharset);
        }
        finally
        {
            returnConnection(nci);
        }
    }
    
    /**
     * @return the locale of the connection
     * @throws NeoServerException
     */
    public Locale getLocale() throws NeoServerException, IOException
    {
        // Reads the locale from the connection borrowed for this call, which in pool mode may
        // differ from the one used for the next call.
        NeoConnectionInterface nci  = null;
        Locale returnLocale         = null;
        
        try
        {
            nci = getConnection();
            returnLocale = nci.getLocale();
        }
        catch ( NeoException ex )
        {
            // Any NeoException from borrowing or reading becomes a NeoServerException that keeps
            // only its message, matching the narrow throws clause.
            throw new NeoServerException( ex.getMessage() );
        }
        finally
        {
            returnConnection(nci);
        }
        
        return returnLocale;
    }
    
    /**
     * @return the charset of the connection
     * @throws NeoServerException
     */
    public String getCharset() throws NeoServerException, IOException
    {
        // Reads the charset from the connection borrowed for this call, with the same steps as
        // getLocale.
        NeoConnectionInterface nci  = null;
        String returnCharset        = null;
        
        try
        {
            nci = getConnection();
            returnCharset = nci.getCharset();
        }
        catch ( NeoException ex )
        {
            // Same rewrap as in getLocale: the caller sees only the message, inside a
            // NeoServerException.
            throw new NeoServerException( ex.getMessage() );
        }
        finally
        {
            returnConnection(nci);
        }
        
        return returnCharset;
    }
}
