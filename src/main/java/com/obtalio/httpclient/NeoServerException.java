package com.obtalio.httpclient;

/** This exception is thrown when a general error occurs in the server.
 */
public class NeoServerException extends NeoException {

    public NeoServerException (String s){
        super(s);
    }

    /**
     * This form also passes the underlying exception to NeoException. The mappings in
     * SessionManagedNeoConnection use only the message form.
     */
    public NeoServerException (String s, Exception e){
        super(s,e);
    }

}
