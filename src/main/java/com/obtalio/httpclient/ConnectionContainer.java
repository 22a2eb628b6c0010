package com.obtalio.httpclient;

/** This class is used internally, it allows the NeoServer class to either use
 * a NeoConnectionPool wrapped in a SessionManager, or simply a NeoConnection,
 * which may not be from a NeoConnectionPool.  This saves writing the same
 * code twice.
 */
class ConnectionContainer {
	private SessionManagedNeoConnection m_smNeoConnection;
	private NeoConnection m_neoConnection;
	
	private String m_sid;
    private boolean m_bIsSessionManaged;
    
    // Constructors
    /** Creates an empty container; the connection is set later
     * through one of the setConnection methods.
     */
	public ConnectionContainer () {
		m_smNeoConnection = null;
		m_neoConnection = null;
		m_sid = null;
		m_bIsSessionManaged = false;
	}

    /** Use this constructor if you only want a NeoConnection instead 
     * of using a NeoConnectionPool.
     */
	public ConnectionContainer (NeoConnection nc , String sid) {
		this();
		setConnection(nc, sid);
	}
	
    /** This constructor enables you to treat the a NeoConnectionPool 
     * session managed as you would a regular NeoConnection.
     */
	public ConnectionContainer (SessionManagedNeoConnection smnc) {
		this();
		setConnection(smnc);
	}
	
	protected void setConnection (SessionManagedNeoConnection smnc){
		m_smNeoConnection = smnc;
		m_sid = smnc.getSID();
		m_bIsSessionManaged = true;
	}
	
	protected void setConnection (NeoConnection nc, String sid){
		m_neoConnection = nc;
		m_sid = sid;
		m_bIsSessionManaged = false;
	}
	
	protected NeoConnection getConnection() throws NeoInvalidArgumentException, NeoPoolClosedException, NeoConnectionPoolException {
		NeoConnectionInterface nci = null;
		NeoConnection nc = null;
		// Only the session-managed path asks a pool for a connection; the direct path always hands
		// back the same NeoConnection given at construction.
		if (m_bIsSessionManaged){
			nci = m_smNeoConnection.getConnection();
			// A pooled connection that is not a NeoConnection yields null here, so callers must
			// handle a null return.
			if (nci instanceof NeoConnection ){
				nc = (NeoConnection)nci;
			}
		} else {
			nc = m_neoConnection;
		}
		return nc;
	}
	
	/**
	 * Only a session-managed connection goes back to its pool; a direct NeoConnection stays with
	 * the caller.
	 */
	protected void returnConnection (NeoConnection nc){
		if (m_bIsSessionManaged){
			m_smNeoConnection.returnConnection(nc);
		}
	}
	
	protected String getSID(){
		return m_sid;
	}

}
