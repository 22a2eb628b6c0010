package com.obtalio.httpclient;

import com.obtalio.i18n.resourcemgr.CNResourceMgr;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * Pool of NeoConnection objects to one host and port. Idle entries live in checkedInConnections as
 * two-element arrays holding the connection and the time it was created or returned;
 * checkedOutConnections holds those arrays for the connections handed out by getConnection. A
 * null checkedInConnections marks the pool as closed.
 */
public class NeoConnectionPool {
    Vector checkedOutConnections = new Vector();
    Vector checkedInConnections = new Vector();
    
    int totalConnections;
    int maxConnections;
    
    int timeOut;
    
    int portNumber;
    String hostAddress;
    
    private Constructor creator;
    
    /**
     * These defaults apply only to the first constructor; the locale-taking constructor overwrites
     * all three.
     */
    private String gstrLanguage = "en";
    private String gstrCharset = "UTF-8";
    private  Locale glocLocale = new Locale(gstrLanguage);
    private CNResourceMgr gcrmResourceMgr=null ;
    
    public NeoConnectionPool(int totalConnections,int maxConnections,int timeout, String hostAddress, int portNumber)
    throws NeoConnectionPoolException, NeoMalformedURLException, NeoInvalidArgumentException {
    	gcrmResourceMgr=CNResourceMgr.getInstance();
        // Rejects zero or negative sizes, so a value of 1 passes even though the message text says
        // greater than 1.
        if((maxConnections < 1) || (totalConnections < 1)){
            throw new NeoConnectionPoolException(gcrmResourceMgr.formatMessage(null, "HttpClient", "msg_BothMaxConnectionsAndTotalConnsMustBeGreaterThan1",
            		glocLocale,
            		"Both maxConnections and totalConnections need to be greater than 1."));
          }
          // Equal values are allowed, so totalConnections == maxConnections passes despite the
          // message wording.
          if(totalConnections > maxConnections)
          {
        	  Object[] arrArgs = {new Integer(maxConnections),new Integer(totalConnections)};
              throw new NeoConnectionPoolException(gcrmResourceMgr.formatMessage(arrArgs, "HttpClient", "msg_MaxConnsMustBeGreaterThanTotalConns",
              		glocLocale,
              		"maxConnections (" + maxConnections + ")  must be greater than " + "totalConnections (" + totalConnections + ")."));
            
          } else {
            this.totalConnections = totalConnections;
            this.maxConnections = maxConnections;

            // The timeout is in seconds, matching the seconds difference computed in
            // checkTimeOuts.
            if(timeout < 1){
            	throw new NeoInvalidArgumentException(gcrmResourceMgr.formatMessage(null, "HttpClient", "msg_CannotSetTheTimeoutToLessThan1Second", 
            			glocLocale,
            			"Cannot set the time out to less than 1 second."));
            } else {
              this.timeOut = timeout;
              this.hostAddress = hostAddress;
              this.portNumber = portNumber;
          
              // Every initial connection is created and stamped with the current time before the
              // constructor returns.
              createAndAddConnections(totalConnections);
            }
          }
    }
    /**
     * Constructor taking a locale and a charset.
     *
     * The language is derived from Locale.toString() with '_' replaced by '-'
     * and lower-cased.  Both the locale and the charset must be given; the
     * charset must not be empty.
       
     * @param totalConnections
     * @param maxConnections
     * @param timeout
     * @param hostAddress
     * @param portNumber
     * @param inLocale
     * @param inCharset
     * @throws NeoConnectionPoolException
     * @throws NeoMalformedURLException
     * @throws NeoInvalidArgumentException
     */
    public NeoConnectionPool(int totalConnections, int maxConnections, 
                             int timeout, String hostAddress,
                             int portNumber, Locale inLocale, String inCharset)
                             throws NeoConnectionPoolException, 
                             NeoMalformedURLException, 
                             NeoInvalidArgumentException {
    	
    	
    	gcrmResourceMgr=CNResourceMgr.getInstance();
        //check if the locale is null
        checkObjectParamNull(inLocale, "inLocale", "NeoConnectionPool");
        //check if the charset is null
        checkParam(inCharset, "inCharset", "NeoConnectionPool", false);
        //set local to the selected language
        glocLocale=inLocale;
        // Example: a Locale of language "en" and country "US" prints as "en_US" and becomes
        // "en-us".
        String strTemp=inLocale.toString();
        strTemp=strTemp.replaceAll("_", "-");
        strTemp=strTemp.toLowerCase();
        
        //set language
        gstrLanguage=strTemp;
        //set charset
        gstrCharset=inCharset;
        // The size and timeout checks run only after the locale is set, so their error messages
        // use the caller's locale.
        if((maxConnections < 1) || (totalConnections < 1)){
            throw new NeoConnectionPoolException(gcrmResourceMgr.formatMessage(null, "HttpClient", "msg_BothMaxConnectionsAndTotalConnsMustBeGreaterThan1",
            		glocLocale,
            		"Both maxConnections and totalConnections need to be greater than 1."));
          }
          if(totalConnections > maxConnections) {
        	  Object[] arrArgs = {new Integer(maxConnections),new Integer(totalConnections)};
              throw new NeoConnectionPoolException(gcrmResourceMgr.formatMessage(arrArgs, "HttpClient", "msg_MaxConnsMustBeGreaterThanTotalConns",
              		glocLocale,
              		"maxConnections (" + maxConnections + ")  must be greater than " + "totalConnections (" + totalConnections + ")."));
            
          } else {
            this.totalConnections = totalConnections;
            this.maxConnections = maxConnections;

            if(timeout < 1){
            	throw new  NeoInvalidArgumentException(gcrmResourceMgr.formatMessage(null, "HttpClient", "msg_CannotSetTheTimeoutToLessThan1Second", 
            			glocLocale,
            			"Cannot set the time out to less than 1 second."));
            } else {
              this.timeOut = timeout;
              this.hostAddress = hostAddress;
              this.portNumber = portNumber;
          
              createAndAddConnections(totalConnections);
            }
          }
    }

    /**
     * returnConnection
     */
    public void returnConnection(NeoConnectionInterface connection) 
      throws NeoConnectionPoolException {
      boolean didRemove = false;

      synchronized(checkedOutConnections) {
        // Only a connection that this pool handed out can be returned; a second return of the same
        // connection finds nothing to remove and throws.
        for(int i = 0; i < checkedOutConnections.size() && !didRemove; i++) {
          if(((Object[])checkedOutConnections.elementAt(i))[0] == connection) {
            checkedOutConnections.removeElementAt(i);
            didRemove = true;
          }
        }
      }

      if(didRemove) {
        // After removeAllConnections the checked-out entry is still removed, but the connection is
        // dropped instead of being re-queued.
        if(checkedInConnections != null){
          Object[] vals = new Object[2];
          vals[0] = connection;
          // The return time restarts the idle timeout for this connection.
          vals[1] = new java.util.Date();

          synchronized(checkedInConnections) {
            // Appended at the tail, so the list stays ordered oldest first, which checkTimeOuts
            // relies on.
            checkedInConnections.add(vals);
          }
        }
      } else {
        throw new NeoConnectionPoolException(gcrmResourceMgr.formatMessage(null, "HttpClient", "msg_CouldNotAddConnectionNotCheckedOut", 
        		glocLocale, 
        		"Could not add connection to pool, it was not on the checked out list."));
      }
    }

    /**
     * getConnection
     */
    public NeoConnection getConnection()
      throws NeoPoolClosedException {
      //Check to see if the pool has been closed
      if(checkedInConnections == null){
        throw new NeoPoolClosedException(gcrmResourceMgr.formatMessage(null, "HttpClient", "msg_ThePoolHasAlreadyBeenClosed", 
        		glocLocale, 
        		"The pool has already been closed no new connections can be released."));
      }

      // Expired idle connections are purged first, so a stale one is never handed out.
      checkTimeOuts();

      Object checkedInCnx;

      synchronized(checkedInConnections) {
        int notCheckedIn = checkedInConnections.size();
        if(notCheckedIn == 0) {
          // An empty pool returns null rather than blocking or creating a new connection.
          return null;
        }

        // Takes the oldest idle entry.
        checkedInCnx = checkedInConnections.remove(0);
      }

      synchronized(checkedOutConnections) {
        checkedOutConnections.add(checkedInCnx);
      }

      return (NeoConnection)((Object[])checkedInCnx)[0];
    }

    /**
     * getConnectionTimeOut
     */
    public int getConnectionTimeOut() {
      return timeOut;
    }

    /**
     * setConnectionTimeOut
     */
    public synchronized void setConnectionTimeOut(int t) throws NeoInvalidArgumentException {
      if(t < 1){
         throw new  NeoInvalidArgumentException(gcrmResourceMgr.formatMessage(null, "HttpClient", "msg_CannotSetTheTimeoutToLessThan1Second", 
      			glocLocale,
      			"Cannot set the time out to less than 1 second."));
      } else {
        this.timeOut = t;
      }
    }

    /**
     * getIdleConnections
     */
    public int getIdleConnections(){
      checkTimeOuts();
      if(checkedInConnections == null) {
        return 0;
      }

      return checkedInConnections.size();
    }

    /**
     * getTimeOuts
     */
    public int getTimeOuts() {
      checkTimeOuts();
      // Connections that are neither idle nor checked out are counted as timed out. Example: a
      // total of 5 with 2 idle and 1 out gives 2.
      return(totalConnections - getIdleConnections() - checkedOutConnections.size());
    }

    /**
     * removeConnections
     */
    public void removeConnections(int numberToRemove) {
      // Removes the oldest idle entries first; asking for at least the idle count empties the
      // list. A closed pool has nothing to remove.
      if(checkedInConnections == null) {
        return;
      }
      if(numberToRemove < checkedInConnections.size()) {
        for(int i = 0; i < numberToRemove; i++) {
          checkedInConnections.remove(0);
        }
      } else {
        checkedInConnections.clear();
      }
    }

    /**
     * removeAllConnections
     */
    public void removeAllConnections() {
      // Closes the pool; later getConnection and createAndAddConnection calls throw
      // NeoPoolClosedException.
      checkedInConnections = null;
    }

    /**
     * getActiveConnections
     */
    public int getActiveConnections() {
      checkTimeOuts();
      return checkedOutConnections.size();
    }

    /**
     * resetTimeoutMonitor
     * traverses through checkedOutConnections and resets the timeout date
     */
    public void resetTimeoutMonitor() {
      synchronized(checkedOutConnections) {
        for(int i = 0; i < checkedOutConnections.size(); i++) {
          Object[] timeoutObj = (Object[])checkedOutConnections.elementAt(i);
          timeoutObj[1] = new java.util.Date();
        }
      }
    }
    /**
     * replenishConnections
     */
    public void replenishConnections() throws NeoPoolClosedException {
      checkTimeOuts();

      try {
        // Recreates exactly as many connections as getTimeOuts reports missing.
        createAndAddConnections(getTimeOuts());
      } catch (NeoException err) {
        err.printStackTrace();
        // On failure the exception is printed and the method returns early, so resetTimeoutMonitor
        // is skipped.
        return;
      }

      resetTimeoutMonitor();
    }

    /**
     * addConnections
     */
    public void addConnections(int numberToAdd)
      throws NeoConnectionPoolException {
      checkTimeOuts();

      int availableConnections = getTimeOuts();
      // Connections beyond the timed-out count grow totalConnections. Example: a request for 4
      // with 1 timed out adds 3 to the total.
      int extraAvailable = numberToAdd - availableConnections;

      //see if we are going to have to add totalConnections
      if(extraAvailable > 0) {
        // The growth may never push totalConnections past maxConnections.
        if((totalConnections + extraAvailable) > maxConnections) {
        	Object[] arrArgs = {new Integer(maxConnections),new Integer(totalConnections + extraAvailable)};
            throw new NeoConnectionPoolException(gcrmResourceMgr.formatMessage(arrArgs, "HttpClient", 
            		"msg_CannotIncreaseThePoolSize",
            		glocLocale,
            		"Can not increase the pool size to " + (totalConnections + extraAvailable) + " max is " + maxConnections));
          
        } else {
          this.totalConnections += extraAvailable;
        }
      }

      try {
        createAndAddConnections(numberToAdd);
      } catch (NeoException err) {
        // Creation failures are printed and swallowed, so totalConnections may already have been
        // raised without the connections behind it.
        err.printStackTrace();
      }
    }

    /**
     * createAndAddConnection
     */
    private void createAndAddConnection()
      throws NeoPoolClosedException, NeoMalformedURLException, NeoInvalidArgumentException {
      //Check to see if the pool has been closed
      if(checkedInConnections == null){
        throw new NeoPoolClosedException(gcrmResourceMgr.formatMessage(null, "HttpClient", "msg_ThisPoolHasAlreadyBeenClosedNoNewMayBeAdded", 
        		glocLocale, "This pool has already been closed, no new connections can be added."));
      }

      //make and store in vector..
      NeoConnection temp = new NeoConnection(hostAddress, portNumber, glocLocale, gstrCharset);
      Object[] cnxArr = new Object[2];
      cnxArr[0] = temp;
      cnxArr[1] = new java.util.Date();

      // This locks the pool object, not the list that other methods synchronize on.
      synchronized(this) {
        checkedInConnections.add(cnxArr);
      }
    }

    /**
     * createAndAddConnections
     */
    private void createAndAddConnections(int numberToCreate)
      throws NeoPoolClosedException, NeoMalformedURLException, NeoInvalidArgumentException {
      for(int i = 0; i < numberToCreate; i++) {
        createAndAddConnection();
      }
    }

    /**
     * toString
     */
    public String toString() {
      checkTimeOuts();
      
      Object []arrArgs={getClass().getName(),new Integer(getIdleConnections()),new Integer(checkedOutConnections.size()),new Integer(getTimeOuts())};
      String outStr =gcrmResourceMgr.formatMessage(arrArgs, "HttpClient", 
    		  "msg_NeoConnPoolToStringTemplate",
    		  glocLocale, getClass().getName() + "\n"  +
                             "Idle Connections:\t" + getIdleConnections() + "\n" +
                             "Checked Out Connections:\t" + checkedOutConnections.size() + "\n" +
                             "Timed Out Connections:\t" + getTimeOuts());
      
      
      return outStr;
    }

    /**
     * checkTimeOuts
     */
    private void checkTimeOuts() {
      try {
        //see if the pool has been closed
        if (checkedInConnections == null) {
          return;
        }
        //if not, remove any timeouts
        long diff;
        synchronized(checkedInConnections) {
          while(checkedInConnections.size() > 0) {
            Object[] timeoutObj = (Object[])checkedInConnections.elementAt(0);
            // Age in whole seconds since the entry was stamped, for example 65000 ms gives 65.
            diff = ((new java.util.Date()).getTime() - ((java.util.Date)timeoutObj[1]).getTime()) / 1000;

            // An entry expires only once its age is strictly greater than timeOut.
            if((int)diff > timeOut) {
              checkedInConnections.remove(0);
            } else {
              // The list is oldest first, so the first entry that has not expired ends the scan.
              break;
            }
          }
        }
      } catch (ClassCastException err) {
        //ignored
      }
    }
    
    /**
	   * <p>
	   * Checks a <code>String</code> 
	   * parameter for null and, unless only the null
	   * check is requested, for being empty.
	   * </p>
	   *
	   * @param param The <code>String</code> parameter to check
	   * @param paramName The parameter name to use with the exception.
	   *        
	   * @param methodName The method name to use with the exception.
	   *        
	   * @param bCheckNullOnly if true, only the null check is done.
	   * @throws NeoInvalidArgumentException Thrown if param
	   * is <code>null</code> or empty
	   */
	  protected void checkParam(String param,String paramName,
	                            String methodName,
	                            boolean bCheckNullOnly)
	               throws NeoInvalidArgumentException {
	    
	    if (param == null) {
	      if (methodName != null) {
	        // A method name is appended to the reported parameter name, as in
	        // "inCharset-NeoConnectionPool".
	        paramName = paramName.concat("-").concat(methodName);
	      }
	      
	      Object []arrArgs={paramName};
	      throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted(gcrmResourceMgr.formatMessage(arrArgs, "HttpClient", 
	    		  "msg_IsNull",
	        		  glocLocale,paramName + " is null")));
	      
	    }
	    // With bCheckNullOnly set to true, an empty string is accepted.
	    if (true == bCheckNullOnly) {
	    	return ;
	    }
	    if (param.equals("")) {
	    	
	    Object []arrArgs={paramName};
		  throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted(gcrmResourceMgr.formatMessage(arrArgs, "HttpClient", 
		    		  "msg_IsEmpty",
		        		  glocLocale,paramName + " is empty")));
	     
	    }  
	    
	  }

	  /**
	   * <p>
	   * Checks a <code>Object</code> 
	   * parameter for null to make sure it is not
	   * null pointer.
	   * </p>
	   *
	   * @param param The <code>Object</code> parameter to check
	   * @param paramName The parameter name to use with the exception.
	   * @param methodName The method name to use with the exception.
	   * @throws NeoInvalidArgumentException Thrown if param
	   * is set to <code>null</code>
	   */
	  private void checkObjectParamNull(Object param,
	                                    String paramName,
	                                    String methodName)
	               throws NeoInvalidArgumentException {
	    if (param == null) {
	      if (methodName != null) {
	        paramName = paramName.concat("-").concat(methodName);
	      }
	      Object []arrArgs={paramName};
	      throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted(gcrmResourceMgr.formatMessage(arrArgs, "HttpClient", 
	        		 "msg_IsNull",
	        		  glocLocale,paramName + " is null")));
	      
	    }
	  }

  /**
    * <p>
    * CONVENIENCE Method:<code>getLocale()</code> returns the
    * <code>Locale</code> used by this pool.
    * </p>
    *
    * @return the <code>Locale</code> of this pool.
    *
    */
   public Locale getLocale() {
       return glocLocale;
   }

  /**
    * <p>
    * CONVENIENCE Method:<code>setCharset()</code>
    * returns the charset used by this pool.
    * </p>
    *
    * @return <code>String</code> representing the charset.
    *
    */
   public String  setCharset() {

      // Despite its name this is a getter; it returns the charset and changes nothing.
      return gstrCharset;
   }
}
