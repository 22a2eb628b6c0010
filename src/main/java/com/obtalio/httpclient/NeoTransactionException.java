package com.obtalio.httpclient;

/** This exception is thrown when a transaction cannot be started, committed or rolled back.
 */
public class NeoTransactionException extends NeoException {

    /**
     * Base class of the deadlock, rollback and timeout exceptions, so catching this type also
     * catches all three.
     */
    public NeoTransactionException (String s){
        super(s);
    }

}
