package com.obtalio.httpclient;

/** This exception is thrown when a query result exceeds the maximum the server allows.
 */
public class NeoQueryResultExceededMaxException extends NeoException {

    /**
     * The message is handed to the NeoException constructor unchanged. This class adds no state of
     * its own.
     */
    public NeoQueryResultExceededMaxException (String s){
        super(s);
    }

}
