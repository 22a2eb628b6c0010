package com.obtalio.httpclient;

/** This exception is thrown when a file to be sent cannot be found.
 */
public class NeoNoFileFoundException extends NeoException {

    /**
     * The exception raised while accessing the file is kept as the cause.
     */
    public NeoNoFileFoundException (String s, Exception e){
        super(s,e);
    }

}
