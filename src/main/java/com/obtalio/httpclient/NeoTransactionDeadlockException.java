package com.obtalio.httpclient;

/** This exception is thrown when a transaction is ended by a deadlock.
 */
public class NeoTransactionDeadlockException extends NeoTransactionException {

    /**
     * Extends NeoTransactionException, so a handler for that class also catches deadlocks.
     */
    public NeoTransactionDeadlockException (String s){
        super(s);
    }

}
