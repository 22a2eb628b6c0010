package com.obtalio.httpclient;

/** This exception is thrown when a transaction has been rolled back by the server.
 */
public class NeoTransactionRollbackException extends NeoTransactionException {

    /**
     * A handler for NeoTransactionException catches this too, since this class extends it.
     */
    public NeoTransactionRollbackException (String s){
        super(s);
    }

}
