package com.obtalio.httpclient;

/** This exception is thrown when a transaction runs past its time limit.
 */
public class NeoTransactionTimeoutException extends NeoTransactionException {

    /**
     * Extends NeoTransactionException, so transaction handlers also catch timeouts.
     */
    public NeoTransactionTimeoutException (String s){
        super(s);
    }

}
