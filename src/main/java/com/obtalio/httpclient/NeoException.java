package com.obtalio.httpclient;

/** The checked base class of the exceptions thrown by the HTTP client.
 */
public class NeoException extends Exception {

    /**
     * The message is stored unchanged and returned by getMessage.
     */
    public NeoException (String s){
        super(s);
    }

    /**
     * The cause e is kept, so its stack trace is reported alongside this one.
     */
    public NeoException (String s, Exception e){
        super(s,e);
    }

}
